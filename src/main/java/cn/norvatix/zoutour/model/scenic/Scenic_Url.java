package cn.norvatix.zoutour.model.scenic;

/**
 * No member of it is read.
 */
public class Scenic_Url {
}
