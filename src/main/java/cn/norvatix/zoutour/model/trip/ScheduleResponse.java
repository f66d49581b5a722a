/*
 * Holds a schedule reply made of a status code, a notice text and a Schedule payload. The payload
 * holds hotel results plus a nested list of day entries, and each entry pairs a scenic spot with a
 * restaurant. Schedule and DaySchedule are inner classes, not static ones, so each instance needs
 * an enclosing ScheduleResponse to be created with new.
 */
package cn.norvatix.zoutour.model.trip;

import cn.norvatix.zoutour.model.food.RestaurantResponse;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule details
 * based on scenic food and hotel json items
 */
public class ScheduleResponse {


    private Integer status;

    private String notice;

    private Schedule data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public Schedule getData() {
        return data;
    }

    public void setData(Schedule data) {
        this.data = data;
    }

    public class Schedule {

        private List<HotelSearchResopnseV2.HotelData> hotels = new ArrayList<HotelSearchResopnseV2.HotelData>();

        /**
         * Has two levels, where the outer list holds ArrayLists of DaySchedule entries. It starts
         * empty, and setSchedule stores the given list itself.
         */
        private List<ArrayList<DaySchedule>> schedule = new ArrayList<ArrayList<DaySchedule>>();

        public List<HotelSearchResopnseV2.HotelData> getHotels() {
            return hotels;
        }

        public void setHotels(List<HotelSearchResopnseV2.HotelData> hotels) {
            this.hotels = hotels;
        }

        public List<ArrayList<DaySchedule>> getSchedule() {
            return schedule;
        }

        public void setSchedule(List<ArrayList<DaySchedule>> schedule) {
            this.schedule = schedule;
        }

    }

    public class DaySchedule{

        cn.norvatix.zoutour.model.trip.Journer_line_info.Scenic_port ScenicPort;

        RestaurantResponse.Restaurant Restaurant;
    }

}
