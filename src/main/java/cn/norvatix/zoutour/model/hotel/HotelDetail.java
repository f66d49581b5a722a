/*
 * Holds a hotel detail reply made of a status code, a notice text and a list of room entries,
 * where each entry has a room name, a price and a free-meal text. The room name and free-meal text
 * start as empty strings, not null, while status and price stay null until they are set.
 */
package cn.norvatix.zoutour.model.hotel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotel Detail Response
 */
public class HotelDetail {

    private Integer status;

    private String notice;

    /**
     * Starts as an empty list, not null. setData stores the given list itself, so later edits made
     * through getData change the caller's list.
     */
    private List<HotelDetaildata> data = new ArrayList<>();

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

    public List<HotelDetaildata> getData() {
        return data;
    }

    public void setData(List<HotelDetaildata> data) {
        this.data = data;
    }


    static class HotelDetaildata{

        private  String room_name ="";

        private Integer price;

        private  String free_meal="";

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public Integer getPrice() {
            return price;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public String getFree_meal() {
            return free_meal;
        }

        public void setFree_meal(String free_meal) {
            this.free_meal = free_meal;
        }
    }
}
