package cn.norvatix.zoutour.model.city;

import cn.norvatix.zoutour.model.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_cities (V2): the matching cities in data.
 */
public class CitySearchModel extends Response {

    private List<City> data = new ArrayList<>();

    public List<City> getData() {
        return data;
    }
}
