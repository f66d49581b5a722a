/*
 * Serializable request for a trip plan, made of a country code, arrival and departure airport ids,
 * and a list of per-city entries. Each cityPlan names a city code and a day value, carries lists
 * for scenic and food items, and holds one HotelQuery of int scores and a hotel id. The airport
 * ids and HotelQuery fields are primitive ints, so unset values read as 0 rather than null. Both
 * nested classes are static and serializable, so they can be built on their own.
 */
package cn.norvatix.zoutour.model.trip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanRequest implements Serializable{
    /**
     * Package-private, unlike city_list, so classes in this package can read it directly.
     */
    String country_code;
    int arrive_airport_id;
    int depature_airport_id;
    private List<cityPlan> city_list = new ArrayList<>();




    public int getArrive_airport_id() {
        return arrive_airport_id;
    }

    public void setArrive_airport_id(int arrive_airport_id) {
        this.arrive_airport_id = arrive_airport_id;
    }

    public int getDepature_airport_id() {
        return depature_airport_id;
    }

    public void setDepature_airport_id(int depature_airport_id) {
        this.depature_airport_id = depature_airport_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public List<cityPlan> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<cityPlan> city_list) {
        this.city_list = city_list;
    }

    public static class cityPlan implements Serializable {
        String city_code;
        int day;

        /**
         * Raw ArrayList elements: each inner list may hold objects of any type, and the compiler
         * does not check what goes in.
         */
        List<ArrayList> scenic = new ArrayList<>();



        /**
         * Raw List, so any element type is accepted without a compile-time check.
         */
        List food = new ArrayList<>();

        /**
         * Has no initializer, so getHotel_query returns null until setHotel_query is called.
         */
        HotelQuery hotel_query;

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public List<ArrayList> getScenic() {
            return scenic;
        }

        public void setScenic(List<ArrayList> scenic) {
            this.scenic = scenic;
        }

        public List getFood() {
            return food;
        }

        public void setFood(List food) {
            this.food = food;
        }

        public HotelQuery getHotel_query() {
            return hotel_query;
        }

        public void setHotel_query(HotelQuery hotel_query) {
            this.hotel_query = hotel_query;
        }
    }
    public static class HotelQuery implements Serializable {
        int food_count;
        int score;
        int nightclub;
        int belle;
        int hotel_id;

        public int getFood_count() {
            return food_count;
        }

        public void setFood_count(int food_count) {
            this.food_count = food_count;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getNightclub() {
            return nightclub;
        }

        public void setNightclub(int nightclub) {
            this.nightclub = nightclub;
        }

        public int getBelle() {
            return belle;
        }

        public void setBelle(int belle) {
            this.belle = belle;
        }

        public int getHotel_id() {
            return hotel_id;
        }

        public void setHotel_id(int hotel_id) {
            this.hotel_id = hotel_id;
        }
    }

}
