package cn.norvatix.zoutour.model.city;

/**
 * A city of a planned line with its number of days (a decimal string).
 */
public class cityday {

    private City city;
    private String days;

    public City getCity() {
        return city;
    }

    public String getDays() {
        return days;
    }
}
