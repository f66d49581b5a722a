// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location that also carries
// the city name. Written for this project from its callers (activity/MainActivity reads getCity(),
// getLatitude(), getLongitude(); model/core/AsyncLocationService builds it).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String mCity;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
