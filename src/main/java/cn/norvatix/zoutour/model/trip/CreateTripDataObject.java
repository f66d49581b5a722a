/*
 * Carries the fields for registering a trip: city and country codes, a day count, a name, scenic
 * spot ids and tags. Each field has a plain getter and setter, and no value is checked.
 */
package cn.norvatix.zoutour.model.trip;

/**
 * For trip register
 */
public class CreateTripDataObject {

    private String city_code;
    private String country_code;
    /**
     * Boxed Integer, so an unset count is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer days;
    private String name;
    /**
     * A single Integer: it holds one value or null, not a collection.
     */
    private Integer scenic_port_ids;
    private String tags;

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScenic_port_ids(Integer scenic_port_ids) {
        this.scenic_port_ids = scenic_port_ids;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getDays() {
        return days;
    }

    public Integer getScenic_port_ids() {
        return scenic_port_ids;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }


}
