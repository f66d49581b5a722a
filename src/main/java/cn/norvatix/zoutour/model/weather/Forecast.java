package cn.norvatix.zoutour.model.weather;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day of the forecast. dt is the day in seconds since 1970; temperatures are in °C.
 */
public class Forecast implements Serializable {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public long dt;
    public Temp temp;
    public List<Weather> weather;

    /**
     * The day as "2015年3月7日".
     */
    public String getDate() {
        return new SimpleDateFormat("yyyy年M月d日").format(new Date(dt * 1000));
    }

    /**
     * The weekday as "周一".
     */
    public String getWeeks() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dt * 1000);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static class Temp implements Serializable {
        private double day;
        private double min;

        public double getDay() {
            return day;
        }

        public double getMin() {
            return min;
        }
    }

    public static class Weather implements Serializable {
        public String icon;
        public String description;
    }
}
