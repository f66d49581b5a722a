/*
 * Wrapper holding a list of cityday items. The raw List getter and setter accept and return lists
 * of any element type.
 */
package cn.norvatix.zoutour.model.city;

import java.util.ArrayList;
import java.util.List;

public class CityDayList {

    private List<cityday> citylist = new ArrayList<>();

    public List getCitylist() {
        return citylist;
    }

    public void setCitylist(List citylist) {
        this.citylist = citylist;
    }
}
