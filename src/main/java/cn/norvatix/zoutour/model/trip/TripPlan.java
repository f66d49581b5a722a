/*
 * Gathers one trip plan made of a departure city and time, the trip line data, and lists of hotel
 * search results, flights, and check-out and check-in strings. Each list starts empty and its
 * getter returns the live list, so callers can add items in place, while setters replace the list
 * reference outright. departcity, departtime and tripLineData stay null until set.
 */
package cn.norvatix.zoutour.model.trip;

import cn.norvatix.zoutour.model.core.CityCodeName;
import cn.norvatix.zoutour.model.hotel.HotelSearchResponse;
import cn.norvatix.zoutour.model.nouse.SearchFlightData;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程单实体 整合  每城市行程单 住宿 酒店  机票
 */
public class TripPlan {
    private CityCodeName departcity;
    /**
     * Kept as a plain string; nothing here parses it or checks its format.
     */
    private String departtime;

    private Journer_line_info.TripLineData tripLineData;
    private List<HotelSearchResponse.SearchHotelData> searchHotelDatas = new ArrayList<>();
    private List<SearchFlightData.flights> flightses = new ArrayList<>();
    /**
     * Check-out and check-in are separate lists with no link kept between them, so any pairing by
     * index is up to the code that fills them.
     */
    private List<String> checkoutlist = new ArrayList<>();
    private List<String> checkinlist = new ArrayList<>();

    public Journer_line_info.TripLineData getTripLineData() {
        return tripLineData;
    }

    public void setTripLineData(Journer_line_info.TripLineData tripLineData) {
        this.tripLineData = tripLineData;
    }

    public List<HotelSearchResponse.SearchHotelData> getSearchHotelDatas() {
        return searchHotelDatas;
    }

    public void setSearchHotelDatas(List<HotelSearchResponse.SearchHotelData> searchHotelDatas) {
        this.searchHotelDatas = searchHotelDatas;
    }

    public List<SearchFlightData.flights> getFlightses() {
        return flightses;
    }

    public void setFlightses(List<SearchFlightData.flights> flightses) {
        this.flightses = flightses;
    }

    public List<String> getCheckoutlist() {
        return checkoutlist;
    }

    public void setCheckoutlist(List<String> checkoutlist) {
        this.checkoutlist = checkoutlist;
    }

    public List<String> getCheckinlist() {
        return checkinlist;
    }

    public void setCheckinlist(List<String> checkinlist) {
        this.checkinlist = checkinlist;
    }

    public CityCodeName getDepartcity() {
        return departcity;
    }

    public void setDepartcity(CityCodeName departcity) {
        this.departcity = departcity;
    }

    public String getDeparttime() {
        return departtime;
    }

    public void setDeparttime(String departtime) {
        this.departtime = departtime;
    }
}
