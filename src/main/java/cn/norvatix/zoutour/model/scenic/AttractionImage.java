/*
 * Scenic photo record with float coordinates, a height and a file URL; only the URL has accessors.
 */
package cn.norvatix.zoutour.model.scenic;

/**
 * Scenic photo
 *
 */
public class AttractionImage {


    private float longitude;
    private float latitude;
    private Integer height;
    private String photo_file_url;

    public String getPhoto_file_url() {
        return photo_file_url;
    }

    public void setPhoto_file_url(String photo_file_url) {
        this.photo_file_url = photo_file_url;
    }
}
