package cn.norvatix.zoutour.model.hotel;

/**
 * Answer of search_hotel_by_dest; nothing of it is read.
 */
public class HotelSearchResponse {

    /**
     * No member of it is read.
     */
    public static class SearchHotelData {
    }
}
