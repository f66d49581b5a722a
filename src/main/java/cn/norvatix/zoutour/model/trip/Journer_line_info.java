/*
 * Groups the types of a planned travel line. TripLineData holds the departure city and time, a
 * line_info summary of days, country and chosen flight, and an ordered list of Day_trip, one per
 * city stay. Each Day_trip holds its scenic spots as a list of per-day lists, plus restaurant and
 * hotel lists and one chosen hotel. Scenic_port is the only Serializable type here, so a spot can
 * travel through Java serialization on its own, and it carries distance and mFlag beside its
 * descriptive fields.
 */
package cn.norvatix.zoutour.model.trip;

import cn.norvatix.zoutour.model.core.CityCodeName;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.model.nouse.SearchFlightData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *      线路信息: 线路, 每城市行程, 景点
 */
public class Journer_line_info {

    /**
     * A whole line, kept on disk as JSON.
     */
    public static class TripLineData {

        /**
         * departcity and departtime have setters only; nothing here reads them back.
         */
        private CityCodeName departcity;

        /**
         * Departure time is kept as text, with no format enforced here.
         */
        private String departtime;

        private line_info line_info;

        /**
         * Starts as an empty list. setDay_trips stores the caller's list object itself rather than
         * a copy, so later changes to that list show up here, and passing null leaves the field
         * null.
         */
        private List<Day_trip> day_trips = new ArrayList<>();

        public void setDepartcity(CityCodeName departcity) {
            this.departcity = departcity;
        }

        public void setDeparttime(String departtime) {
            this.departtime = departtime;
        }

        public line_info getLine_info() {
            return line_info;
        }

        public void setLine_info(line_info line_info) {
            this.line_info = line_info;
        }

        public List<Day_trip> getDay_trips() {
            return day_trips;
        }

        public void setDay_trips(List<Day_trip> day_trips) {
            this.day_trips = day_trips;
        }
    }

    public static class line_info {

        /**
         * Every field of line_info has a setter only, so this type is written but never read back
         * through its own methods.
         */
        private String days;

        private String country_code;

        private String country_name;

        /**
         * Holds one flights entry of SearchFlightData, a type that has no members of its own.
         */
        private SearchFlightData.flights flights;

        public void setDays(String days) {
            this.days = days;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setFlights(SearchFlightData.flights flights) {
            this.flights = flights;
        }
    }

    /**
     * The stay in one city: scenic spots per day, restaurants and hotels.
     */
    public static class Day_trip {

        private String city_code;

        private String city_name;

        private String country_code;

        private String country_name;

        /**
         * Number of days as decimal text, e.g. "3".
         */
        private String days;

        /**
         * The outer list is indexed by day of the stay, and each inner ArrayList holds that day's
         * spots in order, so scenic_ports.get(1).get(0) is the first spot of the second day. The
         * inner type is ArrayList rather than List, so setScenic_ports accepts only lists whose
         * elements are ArrayList.
         */
        private List<ArrayList<Scenic_port>> scenic_ports = new ArrayList<>();

        /**
         * foodListData and hotelListData start empty and have getters only, so adding to the
         * returned lists is the only way shown to fill them.
         */
        private List<RestaurantResponse.Restaurant> foodListData = new ArrayList<>();

        private List<HotelSearchResopnseV2.HotelData> hotelListData = new ArrayList<>();

        /**
         * The chosen hotel has no initializer, so it is null until setHotelData is called, and
         * this type has no getter for it.
         */
        private JounerLineCacheData.CacheHotelData hotelData;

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

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        /**
         * Returns the live list, not a copy, so edits made through it change this Day_trip.
         */
        public List<ArrayList<Scenic_port>> getScenic_ports() {
            return scenic_ports;
        }

        public void setScenic_ports(List<ArrayList<Scenic_port>> scenic_ports) {
            this.scenic_ports = scenic_ports;
        }

        public List<RestaurantResponse.Restaurant> getFoodListData() {
            return foodListData;
        }

        public List<HotelSearchResopnseV2.HotelData> getHotelListData() {
            return hotelListData;
        }

        public void setHotelData(JounerLineCacheData.CacheHotelData hotelData) {
            this.hotelData = hotelData;
        }
    }

    /**
     * A scenic spot. score is in tenths of a point; mFlag is client-only ("in the current plan").
     */
    public static class Scenic_port implements Serializable {

        /**
         * id is an int, so it reads 0 until it is set.
         */
        private int id;

        private String scenic_port_cn_name;

        private String scenic_port_en_name;

        private String country_code;

        private String country_name;

        private String city_code;

        private String city_name;

        /**
         * Latitude and longitude are stored as text, so any numeric use needs a parse, and that
         * parse fails on null or non-numeric text.
         */
        private String lat;

        private String lon;

        /**
         * Stored as whole tenths, so 45 stands for 4.5; it has a getter only.
         */
        private int score;

        private String address_cn;

        private String address_en;

        private String phone;

        private String description;

        private int reviewsCount;

        /**
         * theme and img_url are lists, so one spot can carry several themes and images; both start
         * empty and have getters only.
         */
        private List<String> theme = new ArrayList<>();

        private List<String> img_url = new ArrayList<>();

        /**
         * take_time is text, and no unit or format is fixed here.
         */
        private String take_time;

        private String cache_key;

        /**
         * Distance in metres from the centre of the chosen spots.
         */
        private int distance;

        /**
         * Defaults to false; its accessors ismFlag and setmFlag keep the field's spelling.
         */
        private boolean mFlag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getScenic_port_cn_name() {
            return scenic_port_cn_name;
        }

        public void setScenic_port_cn_name(String scenic_port_cn_name) {
            this.scenic_port_cn_name = scenic_port_cn_name;
        }

        public String getScenic_port_en_name() {
            return scenic_port_en_name;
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

        public int getScore() {
            return score;
        }

        public String getAddress_cn() {
            return address_cn;
        }

        public String getAddress_en() {
            return address_en;
        }

        public String getPhone() {
            return phone;
        }

        public String getDescription() {
            return description;
        }

        public int getReviewsCount() {
            return reviewsCount;
        }

        public List<String> getTheme() {
            return theme;
        }

        public List<String> getImg_url() {
            return img_url;
        }

        public String getTake_time() {
            return take_time;
        }

        public String getCache_key() {
            return cache_key;
        }

        public void setCache_key(String cache_key) {
            this.cache_key = cache_key;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public boolean ismFlag() {
            return mFlag;
        }

        public void setmFlag(boolean mFlag) {
            this.mFlag = mFlag;
        }
    }
}
