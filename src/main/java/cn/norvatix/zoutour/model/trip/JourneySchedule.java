/*
 * Serializable wrapper around a list of per-city plans that starts empty; setData stores the given
 * list itself.
 */
package cn.norvatix.zoutour.model.trip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *      行程单信息
 */
public class JourneySchedule implements Serializable {
    private ArrayList<TripCityPlan> data = new ArrayList<>();

    public ArrayList<TripCityPlan> getData() {
        return data;
    }

    public void setData(ArrayList<TripCityPlan> data) {
        this.data = data;
    }
}
