package cn.norvatix.zoutour.model.trip;

/**
 * Body of calculate_direction; no caller fills it.
 */
public class calculatedirection_request {
}
