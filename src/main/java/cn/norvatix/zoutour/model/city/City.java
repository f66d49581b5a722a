package cn.norvatix.zoutour.model.city;

import cn.norvatix.zoutour.model.core.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * A city as the server gives it. Passed in a Bundle under "city", so it and its parts are
 * Serializable. lat and lon are decimal strings.
 */
public class City implements Serializable {

    private String code;
    public String chinese_name;
    private String name;
    private String country_code;
    private String country_name;
    private String lat;
    private String lon;
    private Image image;
    private Image large_image;
    private List<Tag> tags;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    public String getName() {
        return name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public Image getImage() {
        return image;
    }

    public Image getLarge_image() {
        return large_image;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * An image reference; url is a path relative to an image host.
     */
    public static class Image implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
