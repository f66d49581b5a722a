package cn.norvatix.zoutour.model.hotel;

import cn.norvatix.zoutour.model.response.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of search_hotels and of the hotel nearby search: one page of hotels in data.
 */
public class HotelSearchResopnseV2 extends Response {

    private List<HotelData> data = new ArrayList<>();

    public List<HotelData> getData() {
        return data;
    }

    /**
     * One hotel. score is ten times the shown mark, rank the stars (0-5); mFlag is set on the
     * client when the hotel is in the current trip.
     */
    public static class HotelData implements Serializable {
        private int id;
        private String name;
        private int score;
        private String min_rate;
        private List<String> img = new ArrayList<>();
        private int rank;
        private int reviewsCount;
        private String lat;
        private String lon;
        private String city_code;
        private String address;
        private String phone;
        private String description;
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

        public String getMin_rate() {
            return min_rate;
        }

        public List<String> getImg() {
            return img;
        }

        public int getRank() {
            return rank;
        }

        public int getReviewsCount() {
            return reviewsCount;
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

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getDescription() {
            return description;
        }

        public boolean ismFlag() {
            return mFlag;
        }

        public void setmFlag(boolean mFlag) {
            this.mFlag = mFlag;
        }
    }
}
