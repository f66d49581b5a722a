package cn.norvatix.zoutour.model.country;

import cn.norvatix.zoutour.model.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_countries: the matching countries in data.
 */
public class CountrySearchResponse extends Response {

    private List<Country> data = new ArrayList<>();

    public List<Country> getData() {
        return data;
    }

    /**
     * No member of a country is read.
     */
    public static class Country {
    }
}
