/*
 * Carries a trip plan request of arrival country code, departure city code, departure month and a
 * token, all plain strings that stay null until set and are never checked.
 */
package cn.norvatix.zoutour.model.trip;

/**
 * Trip plan request data
 */
public class MPlanDataObject {

    private String arrive_country_code;
    private String depart_city_code;
    /**
     * Kept as free text; nothing here checks its format, so callers decide how a month is written.
     */
    private String depart_month;
    private String token;

    public void setArrive_country_code(String arrive_country_code) {
        this.arrive_country_code = arrive_country_code;
    }

    public void setDepart_city_code(String depart_city_code) {
        this.depart_city_code = depart_city_code;
    }

    public void setDepart_month(String depart_month) {
        this.depart_month = depart_month;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getArrive_country_code() {
        return arrive_country_code;
    }

    public String getDepart_city_code() {
        return depart_city_code;
    }

    public String getDepart_month() {
        return depart_month;
    }

    public String getToken() {
        return token;
    }
}
