/*
 * Builds a lazily created singleton wrapping a Retrofit client for a daily weather-forecast
 * endpoint, with full request logging. Its two public methods return cold Observables that make
 * the blocking HTTP call in whatever scheduler the subscriber chooses. Each emits the parsed
 * ForecastResponse, or null when the call throws, and then completes. The city and location
 * variants differ only in how the place is given.
 */
package cn.norvatix.zoutour.model;

import cn.norvatix.zoutour.model.weather.ForecastResponse;
import cn.norvatix.zoutour.utils.Util;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;

public class WeatherManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WeatherManager singleton = null;

    public static final String FORECAST_IMG_URL = "http://openweathermap.org/img/w/";

    private final String TAG = "WeatherManager";

    private final String FORECAST_BASE_URL = "http://api.openweathermap.org/data/2.5/forecast";


    private WeatherRequestAPI mRequestAPI = null;

    private interface WeatherRequestAPI {

        /**
         * Retrofit appends /daily to the base endpoint and sends each annotated argument as the
         * named query parameter.
         */
        @GET("/daily")
        ForecastResponse requestForecastByCityName(@Query("q") String cityName, @Query("mode") String mode,
                                                   @Query("units") String units, @Query("cnt") Integer forecastDays,
                                                   @Query("lang") String lang);

        /**
         * The parameter order differs from the city variant; the call in requestForecastByLocation
         * passes arguments in this order.
         */
        @GET("/daily")
        ForecastResponse requestForecastByLocation(@Query("lat") String lat, @Query("lon") String lon,
                                                   @Query("cnt") Integer forecastDays, @Query("mode") String mode,
                                                   @Query("units") String units, @Query("lang") String lang);

    }

    /**
     * The first call builds the Retrofit client; later calls return the same instance.
     */
    public static WeatherManager getInstance() {
        if (singleton == null)
            singleton = new WeatherManager();
        return singleton;
    }

    private WeatherManager() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Util.serverUrl(FORECAST_BASE_URL))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        Util.debug(TAG, "request facade");
                    }
                })
                .build();

        mRequestAPI = restAdapter.create(WeatherRequestAPI.class);
    }

    /**
     * A null or blank language falls back to zh_cn. It always asks for 6 days, JSON and metric
     * units. A failed call is printed and emits null, which subscribers take as no forecast.
     */
    public Observable<ForecastResponse> requestForecastByCitName(final String cityName,
                                                                  final String language) {
        return Observable.create(new Observable.OnSubscribe<ForecastResponse>() {
            @Override
            public void call(Subscriber<? super ForecastResponse> subscriber) {
                try {
                    String lang = "zh_cn";
                    if(!(language == null || language.trim().length() == 0)){
                        lang = language;
                    }
                    subscriber.onNext(mRequestAPI.requestForecastByCityName(cityName, "json", "metric", 6, lang));
                    subscriber.onCompleted();
                } catch (Exception e){
                    e.printStackTrace();
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Same contract as the city variant, but the place is given as latitude and longitude strings
     * sent unchanged.
     */
    public Observable<ForecastResponse> requestForecastByLocation(final String lat, final String lon,
                                                                   final String language) {
        return Observable.create(new Observable.OnSubscribe<ForecastResponse>() {
            @Override
            public void call(Subscriber<? super ForecastResponse> subscriber) {
                try {
                    String lang = "zh_cn";
                    // Blankness is tested after trim, so "  " falls back to zh_cn. A non-blank
                    // value is sent untrimmed, so " en" goes out as " en".
                    if(!(language == null || language.trim().length() == 0)){
                        lang = language;
                    }
                    subscriber.onNext(mRequestAPI.requestForecastByLocation(lat, lon, 6, "json", "metric", lang));
                    subscriber.onCompleted();
                } catch (Exception e){
                    e.printStackTrace();
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

}
