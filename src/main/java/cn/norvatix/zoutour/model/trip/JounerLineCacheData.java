/*
 * Wraps a status and one JounerLineCache holding the departure city and date, a cached flight
 * search and two lists. hotel has one CacheHotel per hotel search, and hotel_searh_param holds the
 * parameters of those searches. SearchParams exposes check_in_date and check_out_date through
 * getters, and CacheHotelData takes dates only through setters, so dates flow from a search's
 * parameters onto the hotels it found. No list here has an initializer, so each one is null until
 * filled.
 */
package cn.norvatix.zoutour.model.trip;

import cn.norvatix.zoutour.model.nouse.SearchFlightData;

import java.util.List;

/**
 * Cached search results of a journey line: departure, flight and one hotel search per city.
 */
public class JounerLineCacheData {

    private int status;

    private JounerLineCache data;

    public int getStatus() {
        return status;
    }

    public JounerLineCache getData() {
        return data;
    }

    public static class JounerLineCache {

        private String depart_city_code;

        private String depart_city_name;

        private String depart_date;

        private SearchFlightData flight;

        /**
         * Each CacheHotel wraps a CacheHotelResponse with its own status, so every hotel search
         * succeeds or fails separately.
         */
        private List<CacheHotel> hotel;

        private List<HotelSearchParam> hotel_searh_param;

        public String getDepart_city_code() {
            return depart_city_code;
        }

        public String getDepart_city_name() {
            return depart_city_name;
        }

        public String getDepart_date() {
            return depart_date;
        }

        public SearchFlightData getFlight() {
            return flight;
        }

        public List<CacheHotel> getHotel() {
            return hotel;
        }

        public List<HotelSearchParam> getHotel_searh_param() {
            return hotel_searh_param;
        }
    }

    public static class CacheHotel {

        private CacheHotelResponse response;

        public CacheHotelResponse getResponse() {
            return response;
        }
    }

    public static class CacheHotelResponse {

        private int status;

        private List<CacheHotelData> data;

        public int getStatus() {
            return status;
        }

        public List<CacheHotelData> getData() {
            return data;
        }
    }

    /**
     * A found hotel; the client copies the dates of its search onto it.
     */
    public static class CacheHotelData {

        /**
         * checkin and checkout have setters only, so nothing in this type reads them back.
         */
        private String checkin;

        private String checkout;

        public void setCheckin(String checkin) {
            this.checkin = checkin;
        }

        public void setCheckout(String checkout) {
            this.checkout = checkout;
        }
    }

    public static class HotelSearchParam {

        private SearchParams params;

        public SearchParams getParams() {
            return params;
        }
    }

    public static class SearchParams {

        /**
         * Dates are kept as text, and no format is enforced here.
         */
        private String check_in_date;

        private String check_out_date;

        public String getCheck_in_date() {
            return check_in_date;
        }

        public String getCheck_out_date() {
            return check_out_date;
        }
    }
}
