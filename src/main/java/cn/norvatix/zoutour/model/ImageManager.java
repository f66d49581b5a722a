package cn.norvatix.zoutour.model;

/**
 * Named only as a field type; no member of it is used.
 */
public class ImageManager {
}
