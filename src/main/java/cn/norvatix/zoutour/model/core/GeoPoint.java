/*
 * A plain mutable latitude and longitude pair, held as doubles in degrees, with no range check on
 * either value.
 */
package cn.norvatix.zoutour.model.core;

/**
 * A latitude/longitude pair in degrees.
 */
public class GeoPoint {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
