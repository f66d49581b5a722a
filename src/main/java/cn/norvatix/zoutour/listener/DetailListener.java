/*
 * Callbacks a detail view invokes, keyed by road or POI id where one applies.
 */
package cn.norvatix.zoutour.listener;

public interface DetailListener {
    public void onRoadClick(int id);
    public void onDetailAdd(int POIid);
    public void onAddZan(int POIid);
    public void onCancelZan(int POIid);
    public void onAddDiscussNext();
    public void onBackBtn();
}
