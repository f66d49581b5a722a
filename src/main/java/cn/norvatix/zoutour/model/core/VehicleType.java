/*
 * Integer constants for transit vehicle kinds, numbered 0 to 17, plus OTHER as -1. A reflective
 * lookup maps a name string to its constant.
 */
package cn.norvatix.zoutour.model.core;

import java.lang.reflect.Field;

public class VehicleType {
    public static final int RAIL = 0;
    public static final int METRO_RAIL = 1;
    public static final int SUBWAY = 2;
    public static final int TRAM = 3;
    public static final int MONORAIL = 4;
    public static final int HEAVY_RAIL =5;
    public static final int COMMUTER_TRAIN = 6;
    public static final int HIGH_SPEED_TRAIN = 7;
    public static final int BUS =8;
    public static final int INTERCITY_BUS = 9;
    public static final int TROLLEYBUS = 10;
    public static final int SHARE_TAXI = 11;
    public static final int FERRY = 12;
    public static final int CABLE_CAR = 13;
    public static final int GONDOLA_LIFT = 14;
    public static final int FUNICULAR = 15;
    public static final int TRAIN = 16;
    public static final int METRO = 17;


    public static final int OTHER = -1;


    /**
     * Walks the declared fields and returns the int of the first whose name equals typeName
     * ignoring case. For example, "high_speed_train" gives 7 and "bus" gives 8. Names with no
     * match fall through to OTHER (-1), and "other" itself also yields -1 through its field. A
     * null typeName throws NullPointerException at equalsIgnoreCase.
     */
    public static int getVehicleType(String typeName) {
        Field[] fields = VehicleType.class.getDeclaredFields();
        for (Field f : fields) {
            if (typeName.equalsIgnoreCase(f.getName())) {
                try {
                    return f.getInt(null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return OTHER;
    }

}
