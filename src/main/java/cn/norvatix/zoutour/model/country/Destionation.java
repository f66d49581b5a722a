package cn.norvatix.zoutour.model.country;

/**
 * A destination country of make_plan's dest_json: its code and the picture of its trips.
 */
public class Destionation {

    private String code;
    private String image_url;

    public String getCode() {
        return code;
    }

    public String getImage_url() {
        return image_url;
    }
}
