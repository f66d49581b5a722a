package cn.norvatix.zoutour.utils;

/**
 * Named only as a field type; no member of it is used.
 */
public class JumpingBeans {
}
