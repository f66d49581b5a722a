/*
 * Mutable x, y point, a vertex of the animated route paths.
 */
package cn.norvatix.zoutour.view;

public class Position {
    public float x, y;
}
