/*
 * Holds one page of restaurants as the server sends them, each with its name, mark, reviews,
 * pictures, place and city. mFlag is the only field with a setter.
 */
package cn.norvatix.zoutour.model.food;

import cn.norvatix.zoutour.model.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_restaurants and of the restaurant nearby search: one page of restaurants in data.
 */
public class RestaurantResponse extends Response {

    /**
     * Starts as an empty list rather than null.
     */
    private List<Restaurant> data = new ArrayList<>();

    /**
     * Returns the list itself, so a caller that changes it changes this response.
     */
    public List<Restaurant> getData() {
        return data;
    }

    /**
     * One restaurant. score is ten times the shown mark; mFlag is set on the client when the
     * restaurant is in the current trip.
     */
    public static class Restaurant {
        private int id;
        private String name;
        /**
         * Ten times the shown mark, so 45 means 4.5.
         */
        private int score;
        private int reviewsCount;
        private List<String> imgs = new ArrayList<>();
        private String address;
        private String cuisine;
        private String description;
        /**
         * Latitude and longitude are strings and must be parsed before any arithmetic.
         */
        private String lat;
        private String lon;
        /**
         * City and country are each given both as a code and as a name.
         */
        private String city_code;
        private String city_name;
        private String country_code;
        private String country_name;
        /**
         * Defaults to false until the client marks it.
         */
        private boolean mFlag;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public int getReviewsCount() {
            return reviewsCount;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getAddress() {
            return address;
        }

        public String getCuisine() {
            return cuisine;
        }

        public String getDescription() {
            return description;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getCity_code() {
            return city_code;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getCountry_name() {
            return country_name;
        }

        public boolean ismFlag() {
            return mFlag;
        }

        /**
         * The mark is held per object, so a list reloaded from the server starts unmarked again.
         */
        public void setmFlag(boolean mFlag) {
            this.mFlag = mFlag;
        }
    }
}
