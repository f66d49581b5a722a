package cn.norvatix.zoutour.model.trip;

/**
 * Response of make_plan; nothing of it is read.
 */
public class PlanSubmit {
}
