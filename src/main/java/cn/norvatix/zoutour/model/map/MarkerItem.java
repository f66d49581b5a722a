package cn.norvatix.zoutour.model.map;

/**
 * A place to show as a marker on the map.
 */
public class MarkerItem {

    /**
     * "H_n", "F_n" or "S_n": kind and index of the place in its cache.
     */
    private String id;

    private String title;

    private String theme;

    private String score;

    /**
     * Drawable resource id of the marker.
     */
    private int icon;

    private float latitude;

    private float longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
