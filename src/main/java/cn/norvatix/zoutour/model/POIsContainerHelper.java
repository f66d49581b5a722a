/*
 * Gives a POIsContainer lazy loading and focus tracking: subclasses fill poiList in fetchData and
 * report when they last fetched. setFocus records the focused POI and timestamps.
 */
package cn.norvatix.zoutour.model;

import cn.norvatix.zoutour.model.core.POI;

import java.util.ArrayList;

public abstract class POIsContainerHelper implements POIsContainer {
    /**
     * Set by setFocus; nothing in this class clears it.
     */
    protected boolean focusLock = false;
    ArrayList<POI> poiList = null;
    protected POI focusData = null;
    /**
     * The subclass's fetch time at the moment of the last setFocus.
     */
    private long lastFocusPOITime = 0;
    private long lastFocustime = 0;

    @Override
    public void setFocus(POI poi) {
        focusLock = true;
        this.focusData = poi;

        lastFocustime = System.currentTimeMillis();
        lastFocusPOITime = getLastFetchTime();
    }

    @Override public POI getFocus(){
        return this.focusData;
    }

    /**
     * fetchData is expected to assign poiList; if it leaves it null, null is returned and the next
     * call fetches again.
     */
    @Override
    public ArrayList<POI> getPOIs() {
        if(poiList == null){
            fetchData();
        }
        return poiList;
    }

    protected abstract void fetchData();

    protected abstract long getLastFetchTime();

    @Override
    public boolean hasContent() {
        // Unlike getPOIs, this never triggers a fetch.
        return poiList != null && poiList.size() > 0;
    }
}
