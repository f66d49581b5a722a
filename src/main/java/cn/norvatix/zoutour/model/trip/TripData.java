/*
 * Trip record with an Integer id plus string fields; the day count and scenic spot ids are kept as
 * text.
 */
package cn.norvatix.zoutour.model.trip;

/**
 * For Trips
 */
public class TripData {

    private Integer id;

    private String name;

    private String city_code;

    private String country_code;

    private String days;

    private String scenic_port_ids;

    private String user_id;

    private String created_at;

    private String updated_at;

    private String city_name;

    private String country_name;



}
