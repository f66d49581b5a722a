/*
 * Integer constants for travel modes, plus a lookup that turns a mode name into its value by
 * reflection over this class's fields.
 */
package cn.norvatix.zoutour.model.core;

import java.lang.reflect.Field;

public class TravelMode {
    public static final int WALKING = 1;
    public static final int DRIVING = 2;
    public static final int TRANSIT = 3;
    public static final int WALK = 4;
    public static final int TRAIN = 5;
    public static final int CAR = 6;


    /**
     * Compares modeName case-insensitively with each declared field name, so "driving" returns 2
     * and "Walk" returns 4. An unmatched name returns -1, and a null modeName throws
     * NullPointerException.
     */
    public static int getTravelmode(String modeName) {
        Field[] fields = TravelMode.class.getDeclaredFields();
        for (Field f : fields) {
            if (modeName.equalsIgnoreCase(f.getName())) {
                try {
                    return f.getInt(null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

}
