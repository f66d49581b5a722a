package cn.norvatix.zoutour.model.map;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.MapView;

/**
 * A map marker; description carries the place's marker id.
 */
public class XMarker extends Marker {

    public XMarker(MapView mapView, String title, String description, LatLng latLng) {
        super(mapView, title, description, latLng);
    }
}
