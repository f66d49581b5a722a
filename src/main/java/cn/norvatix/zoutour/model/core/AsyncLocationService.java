package cn.norvatix.zoutour.model.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;

import rx.Observable;
import rx.Subscriber;

/**
 * Reports where the device is as an AMapLocation. The place is the system property
 * zoutour.location, "lat,lon,city", by default Tokyo.
 */
public class AsyncLocationService {

    public AsyncLocationService(Context context) {
    }

    /**
     * Emits the location once, then completes.
     */
    public Observable<AMapLocation> getLocation() {
        return Observable.create(new Observable.OnSubscribe<AMapLocation>() {
            @Override
            public void call(Subscriber<? super AMapLocation> subscriber) {
                String[] parts = System.getProperty("zoutour.location", "35.6812,139.7671,东京").split(",", 3);
                AMapLocation location = new AMapLocation("lbs");
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                location.setCity(parts[2].trim());
                subscriber.onNext(location);
                subscriber.onCompleted();
            }
        });
    }
}
