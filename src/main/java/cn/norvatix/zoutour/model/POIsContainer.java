/*
 * Contract for objects holding a POI list with one focused POI, forced refresh and an emptiness
 * check.
 */
package cn.norvatix.zoutour.model;

import cn.norvatix.zoutour.model.core.POI;

import java.util.ArrayList;

public interface POIsContainer {
    void setFocus(POI poi);
    POI getFocus();
    ArrayList<POI> getPOIs();
    void forcePOIUpdate(boolean force);
    boolean hasContent();
}
