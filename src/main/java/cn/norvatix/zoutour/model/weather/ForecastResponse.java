package cn.norvatix.zoutour.model.weather;

import java.io.Serializable;
import java.util.List;

/**
 * Daily forecast of OpenWeatherMap. cod is 200 on success; list starts with today. Passed in a
 * Bundle under "forecast".
 */
public class ForecastResponse implements Serializable {

    public int cod;
    public CityInfo city;
    public List<Forecast> list;

    public static class CityInfo implements Serializable {
        public String name;
    }
}
