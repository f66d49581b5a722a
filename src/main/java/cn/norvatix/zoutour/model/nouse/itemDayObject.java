/*
 * Serializable holder for one day of a trip, made of a city code, two icon URL strings, a day
 * number kept as text and the list of scenic spots for that day. The spot list starts empty,
 * getOnedaytriplist returns the live list so that adding to it changes this object, and
 * setOnedaytriplist stores the given list itself.
 */
package cn.norvatix.zoutour.model.nouse;

import cn.norvatix.zoutour.model.trip.Journer_line_info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  单日行程结构体
 */
public class itemDayObject implements Serializable {

    private String citycode;
    private String icon_url1;
    private String icon_url2;
    /**
     * Held as a String, so ordering by it compares text, and "10" sorts before "9".
     */
    private String daynumber;
    private List<Journer_line_info.Scenic_port> onedaytriplist = new ArrayList<>();

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getIcon_url1() {
        return icon_url1;
    }

    public void setIcon_url1(String icon_url1) {
        this.icon_url1 = icon_url1;
    }

    public String getIcon_url2() {
        return icon_url2;
    }

    public void setIcon_url2(String icon_url2) {
        this.icon_url2 = icon_url2;
    }


    public String getDaynumber() {
        return daynumber;
    }

    public void setDaynumber(String daynumber) {
        this.daynumber = daynumber;
    }

    public List<Journer_line_info.Scenic_port> getOnedaytriplist() {
        return onedaytriplist;
    }

    public void setOnedaytriplist(List<Journer_line_info.Scenic_port> onedaytriplist) {
        this.onedaytriplist = onedaytriplist;
    }

}
