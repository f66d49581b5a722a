/*
 * POI subtype that adds no fields or behaviour of its own.
 */
package cn.norvatix.zoutour.model.core;

public class Region extends POI {
}
