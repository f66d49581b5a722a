/*
 * Shows the weather for a city: today's conditions plus five more days. The city name and a
 * ForecastResponse arrive as intent extras. The background comes from the large image of the city
 * chosen in DataManager, or from a bundled drawable when there is none. The forecast panels are
 * filled only when the list has more than five entries: entry 0 fills the header and today's
 * panel, and entries 1 to 5 fill the day panels.
 */
package cn.norvatix.zoutour.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.weather.Forecast;
import cn.norvatix.zoutour.model.weather.ForecastResponse;
import cn.norvatix.zoutour.utils.Util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <功能描述>
 *    显示一周的天气预报
 */

public class WeatherActivity extends BaseActivity {
    private DataManager mDataManager;
    private ImageView mCityImage;
    private ImageLoader mImageLoader = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_air);

		mDataManager = DataManager.getInstance(this);
        mImageLoader = ImageLoader.getInstance();
		mCityImage = (ImageView) findViewById(R.id.weather_city_background);


        // Stays empty when there is no chosen city or it has no large image, which leads to the
        // bundled fallback background below.
        String imgUrl = "";
        TextView txtCity = (TextView) findViewById(R.id.city);
        TextView txtDate = (TextView) findViewById(R.id.date);
        TextView txtTemperature = (TextView) findViewById(R.id.temperature);
        View vwDay1 = findViewById(R.id.day1_layout);
        View vwDay2 = findViewById(R.id.day2_layout);
        View vwDay3 = findViewById(R.id.day3_layout);
        View vwDay4 = findViewById(R.id.day4_layout);
        View vwDay5 = findViewById(R.id.day5_layout);
        View vwDay0 = findViewById(R.id.day0_layout);
        String city =  getIntent().getStringExtra("city");
        // Assumes the intent carries extras with a "forecast" Serializable; both are dereferenced
        // below without a null check.
        ForecastResponse forecastResponse = (ForecastResponse)getIntent().getExtras().getSerializable("forecast");


        //显示大背景图片
        if(mDataManager.getmCurrentChoosedCity() != null &&
                mDataManager.getmCurrentChoosedCity().getLarge_image() != null) {
            imgUrl = mDataManager.getmCurrentChoosedCity().getLarge_image().getUrl();
        }

        if (!Util.isEmpty(imgUrl)) {
            // A relative path gets the image host prefixed; for example, "city/a.jpg" becomes that
            // host followed by "city/a.jpg". A URL that already starts with the host is left as it
            // is.
            if (!imgUrl.startsWith("http://asia.tourimages.example/")) {
                imgUrl = "http://asia.tourimages.example/" + imgUrl;
            }
            mImageLoader.displayImage(imgUrl, mCityImage, getDisplayImageOptionsNoRound());
        }else{
            mCityImage.setImageResource(R.drawable.homepage_bag);
        }


        // Indices 0 to 5 are read, so at least six entries are needed. With five or fewer, every
        // text and icon keeps its layout default.
        if(forecastResponse.list.size()>5) {
            Forecast currentForecast = forecastResponse.list.get(0);

            // The city name from the forecast is preferred; the intent's city is used only when
            // that name is null or empty.
            txtCity.setText(forecastResponse.city.name != null && forecastResponse.city.name.length() !=0 ?forecastResponse.city.name :city);
            txtDate.setText(currentForecast.getDate());
            txtTemperature.setText(currentForecast.temp.getDay()+"°C");

            ImageView iconImg = (ImageView) vwDay0.findViewById(R.id.weather_icon);
            // Only the first weather condition of the day drives today's icon and description.
            setImageResource(iconImg,currentForecast.weather.get(0).icon);
            TextView txtDay = (TextView) vwDay0.findViewById(R.id.day_in_week);
            txtDay.setText(currentForecast.weather.get(0).description);
            TextView txtTemp = (TextView) vwDay0.findViewById(R.id.max_temperature);
            txtTemp.setText(currentForecast.temp.getDay()+"°C");
            txtTemp = (TextView) vwDay0.findViewById(R.id.min_temperature);
            // Today's panel puts the daytime temperature in the max slot and the minimum in the
            // min slot, the same pairing fillWeatherInfo uses.
            txtTemp.setText(currentForecast.temp.getMin()+"°C");


            fillWeatherInfo(vwDay1, forecastResponse.list.get(1));
            fillWeatherInfo(vwDay2, forecastResponse.list.get(2));
            fillWeatherInfo(vwDay3, forecastResponse.list.get(3));
            fillWeatherInfo(vwDay4, forecastResponse.list.get(4));
            fillWeatherInfo(vwDay5, forecastResponse.list.get(5));
        }



    }

    /**
     * Looks up a drawable named "w_" followed by the forecast icon code in this app's package.
     */
    private void setImageResource(ImageView view, String id) {
        int resId = getResources().getIdentifier("w_" + id, "drawable", getPackageName());
        view.setImageResource(resId);
    }

    /**
     * Unlike today's panel, a day panel shows the weekday name from getWeeks instead of the
     * weather description.
     */
    private void fillWeatherInfo(View v, Forecast info) {
        ImageView iconImg = (ImageView) v.findViewById(R.id.weather_icon);
        TextView txtDay = (TextView) v.findViewById(R.id.day_in_week);
        TextView txtMinTemperature = (TextView) v.findViewById(R.id.min_temperature);
        TextView txtMaxTemperature = (TextView) v.findViewById(R.id.max_temperature);
        setImageResource(iconImg,info.weather.get(0).icon);
        txtDay.setText(info.getWeeks());
        txtMinTemperature.setText(info.temp.getMin()+"°C");
        txtMaxTemperature.setText(info.temp.getDay()+"°C");
    }

    /**
     * Closes the screen, then plays BaseActivity's right-to-left transition.
     */
    public void onBnClkBack(View v) {
        finish();
        startAnimationRightToLeft();
    }


}
