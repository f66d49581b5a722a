/*
 * Holds one city of a trip: the codes and names of the city and its country, its coordinates as
 * text and a day count as text. It is Serializable and has a getter and a setter for every field,
 * so a city can be built field by field and passed on through Java serialization.
 */
package cn.norvatix.zoutour.model.trip;

import java.io.Serializable;

/**
 *      行程单中的城市
 */
public class TripCity implements Serializable {

    private String city_code;

    private String city_name;

    private String country_code;

    private String country_name;

    /**
     * lat and lon are text, so numeric use needs a parse, which fails on null or non-numeric text.
     */
    private String lat;

    private String lon;

    /**
     * Day count set by the client; "" marks a copy that heads the undetermined places.
     */
    private String days;

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
