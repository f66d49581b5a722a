/*
 * Four int codes for one trip's completion state: 0, 1 and 2, with -1 for OHTER.
 */
package cn.norvatix.zoutour.model.nouse;

/**
 *      单个行程完成状态
 */
public class TripPlanStatus {
    public static final int NONE = 0;
    public static final int COUNTRY  = 1;
    public static final int CITY = 2 ;
    public static final int OHTER = -1;
}
