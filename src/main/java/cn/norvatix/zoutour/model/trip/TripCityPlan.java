/*
 * Serializable plan for one city, made of the city itself, undecided journey areas, hotel areas
 * and a schedule kept as a list of lists of areas. The constructor creates an empty TripCity, so
 * getCity returns a non-null value unless setCity passes null. All three lists start empty, and
 * each getter returns the live list, so callers can fill it in place.
 */
package cn.norvatix.zoutour.model.trip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * For trip plan scheduler.
 */

public class TripCityPlan implements Serializable {

    private TripCity city;

    private ArrayList<JourneyArea> undetermined = new ArrayList<>();

    private ArrayList<JourneyArea> hotels = new ArrayList<>();

    private ArrayList<ArrayList<JourneyArea>> schedule = new ArrayList<>();

    public TripCityPlan(){
        city = new TripCity();
    }

    public TripCity getCity() {
        return city;
    }

    public void setCity(TripCity city) {
        this.city = city;
    }

    public ArrayList<JourneyArea> getUndetermined() {
        return undetermined;
    }

    public void setUndetermined(ArrayList<JourneyArea> undetermined) {
        this.undetermined = undetermined;
    }

    public ArrayList<JourneyArea> getHotels() {
        return hotels;
    }

    public void setHotels(ArrayList<JourneyArea> hotels) {
        this.hotels = hotels;
    }

    public ArrayList<ArrayList<JourneyArea>> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<ArrayList<JourneyArea>> schedule) {
        this.schedule = schedule;
    }

}
