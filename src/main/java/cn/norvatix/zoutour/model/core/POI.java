/*
 * Serializable base for places: numeric id and type, with coordinates kept as strings.
 */
package cn.norvatix.zoutour.model.core;

import java.io.Serializable;

public class POI  implements Serializable {

    public int id;
    public int type;
    protected String lat;
    protected String lon;
}
