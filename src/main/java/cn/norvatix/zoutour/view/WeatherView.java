/*
 * Shows a six-day weather forecast inside an inflated weather_view layout. requestForecast stores
 * a trimmed city name and coordinates, then asks WeatherManager for a forecast by city name on a
 * new thread. A failed request or a non-200 answer falls back to a request by the stored
 * coordinates. A good response is kept in mForecastResponse, and a message to mHandler fills the
 * views: today's icon and temperature first, then five day layouts found by reflection.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.WeatherManager;
import cn.norvatix.zoutour.model.weather.Forecast;
import cn.norvatix.zoutour.model.weather.ForecastResponse;
import cn.norvatix.zoutour.utils.Util;

import java.lang.reflect.Field;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WeatherView extends LinearLayout{

    private String TAG=WeatherView.class.getSimpleName();
    private WeatherManager mManager=null;
    private ForecastResponse mForecastResponse =null;
    private ImageView mDay0Icon=null;
    private TextView  mDay0Num=null;
    private View view=null;

    /**
     * Uses the looper of the thread that builds the view. The message's what value is never read;
     * the response is taken from mForecastResponse as it stands when the message is handled.
     */
    private Handler mHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(mForecastResponse.list==null)
            {
                Util.error(TAG, "list is null");
            }
            else
            {
                Util.debug(TAG,"handler "+ mForecastResponse.list.size());

                // Needs at least six entries: index 0 for today and 1 to 5 for the day layouts.
                // With five or fewer entries, nothing is updated.
                if(mForecastResponse.list.size()>5)
                {
                    Forecast today =mForecastResponse.list.get(0);
                    setImageResource(mDay0Icon,today.weather.get(0).icon);

                    // The temperature is shown as getDay returns it, with a °C suffix added; no
                    // conversion happens here.
                    mDay0Num.setText(today.temp.getDay()+"°C");

                    for (int i=1;i<6;i++)
                    {
                        int dayViewId=0;

                        // day views are looked up by name: day1_layout .. day5_layout
                        String viewId="day"+i+"_layout";
                        try {
                            Field dayViewIdField = R.id.class.getDeclaredField(viewId);
                            // The id fields are static, so the instance given to getInt is not
                            // used. A name with no matching field skips that day.
                            dayViewId = dayViewIdField.getInt(new R.id());
                        }
                        catch (Exception e)
                        {
                            continue;
                        }
                        View dayView=view.findViewById(dayViewId);
                        TextView dayText=(TextView)dayView.findViewById(R.id.day_text);
                        ImageView weatherIcon=(ImageView)dayView.findViewById(R.id.weather_icon);

                        Forecast forecast =mForecastResponse.list.get(i);
                        // A null entry leaves that day's text and icon as they were and shows a
                        // toast.
                        if(forecast ==null)
                        {
                            Util.error(TAG, "forecast is null,index:" + i);
                            Toast.makeText(mContext,"weather data error(0x01)",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            dayText.setText(forecast.getWeeks());

                            setImageResource(weatherIcon, forecast.weather.get(0).icon);
                        }
                    }
                }

            }
            return true;
        }
    });

    private Context mContext=null;
    private String lastCityName="";
    private String lastCityLat="";
    private String lastCityLon="";
    public WeatherView(Context context) {
        this(context,null);
    }
    public WeatherView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mManager=WeatherManager.getInstance();

        // Inflated without a parent and then added, so the layout root becomes a child of this
        // LinearLayout and all lookups go through view.
        view = LayoutInflater.from(mContext).inflate  
                (R.layout.weather_view, null);
        addView(view);

        mDay0Icon=(ImageView)view.findViewById(R.id.day0_icon);
        mDay0Num=(TextView)view.findViewById(R.id.day0_num);

    }


    private void setImageResource(ImageView imageView,String weatherIcon)
    {
        // With icon value x, the resource name is w_x. getIdentifier returns 0 if no drawable has
        // that name.
        String resName="w_"+weatherIcon;
        int resId=getResources().getIdentifier(resName,"drawable",mContext.getPackageName());
        imageView.setImageResource(resId);
    }


    public boolean requestForecast(String cityName,String lat,String lon)
    {
        boolean ret=false;

        if(cityName==null)
        {
            return ret;
        }

        lastCityName=cityName.trim();
        // A null lat or lon clears both to empty strings, so the stored coordinates are never
        // null.
        if(lat==null || lon==null)
        {
            lastCityLat = "";
            lastCityLon = "";
        }
        else
        {
            lastCityLat = lat.trim();
            lastCityLon = lon.trim();
        }

        // Checked after trimming, so a name made only of spaces returns false. The coordinates
        // stored above are kept anyway.
        if(lastCityName.isEmpty())
        {
            return  ret;
        }

        requestForecastByCityName(lastCityName);
        // true only means a request was started; the result arrives later through the subscriber.
        return true;

    }


    private void requestForecastByCityName(String cityName)
    {
        if (cityName==null)
        {
            Toast.makeText(mContext, R.string.invalid_city_name, Toast.LENGTH_SHORT).show();

            return ;
        }

        Observable<ForecastResponse> observable=mManager.requestForecastByCitName(cityName,null);

        // The request runs on a new thread and its result is delivered on the main thread, so the
        // toasts and the fallback call run there.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ForecastResponse>() {
                    @Override
                    public void call(ForecastResponse response) {

                        Util.debug(TAG, "receive forecast response");
                        // A null response or any cod other than 200 counts as failure and starts
                        // the coordinate request with the stored lat and lon.
                        if (response == null || response.cod != 200) {
                            Util.error(TAG, "request forecast by city name failed");

                            Toast.makeText(mContext, R.string.get_forecast_by_city_name_failed, Toast.LENGTH_SHORT).show();


                            requestForecastByLocation(lastCityLat, lastCityLon);

                        } else {

                            mForecastResponse = response;
                            mHandler.sendEmptyMessage(1);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request takes the same way as a failed answer.
                        Util.error(TAG, "request forecast by city name failed: " + throwable);
                        Toast.makeText(mContext, R.string.get_forecast_by_city_name_failed, Toast.LENGTH_SHORT).show();
                        requestForecastByLocation(lastCityLat, lastCityLon);
                    }
                });

    }

    private void requestForecastByLocation(String lat,String lon)
    {
        // Only null is rejected. Empty strings, which the city-name fallback passes when no
        // coordinates were given, go on to the manager.
        if(lat==null || lon==null)
        {
            Toast.makeText(mContext, R.string.invalid_city_lat_lng, Toast.LENGTH_SHORT).show();
            return ;
        }

        Observable<ForecastResponse> observable=mManager.requestForecastByLocation(lat,lon,null);


        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ForecastResponse>() {
                    @Override
                    public void call(ForecastResponse forecastResponse) {

                        Util.debug(TAG, "receive forecast response");

                        // No further fallback follows: a failure here ends with a toast, and the
                        // views keep their previous contents.
                        if(forecastResponse==null || forecastResponse.cod!=200)
                        {
                            Util.error(TAG,"request forecast by location,response is null");
                            Toast.makeText(mContext,R.string.get_forecast_by_city_lat_lng_failed,Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            mForecastResponse =forecastResponse;
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Util.error(TAG, "request forecast by location failed: " + throwable);
                        Toast.makeText(mContext, R.string.get_forecast_by_city_lat_lng_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Util.debug("WeatherView","detached from window");
    }

    /**
     * Null until a request succeeds; after that, the last successful response.
     */
    public ForecastResponse getForecastResponse()
    {
        return mForecastResponse;
    }
}
