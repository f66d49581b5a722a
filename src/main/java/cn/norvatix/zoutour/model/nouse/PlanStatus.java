/*
 * Names seven int codes, 1 through 7, for trip plan creation; the class keeps no state and only
 * gives shared numbers to compare against.
 */
package cn.norvatix.zoutour.model.nouse;

/**
 *   PlanStatus is for trip plan create
 */
public class PlanStatus {
    public static final int COUNTRYSELECTED = 1;
    public static final int COUNTRYTOCITY  = 2;
    public static final int CITYSELECTED = 3 ;
    public static final int PLANSELECTED = 4 ;
    public static final int DEPARTUREDSELECTED = 5;
    public static final int FINISHED = 6;
    public static final int FEATURED = 7;
}
