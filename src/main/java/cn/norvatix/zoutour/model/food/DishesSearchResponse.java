package cn.norvatix.zoutour.model.food;

import cn.norvatix.zoutour.model.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_dishes_by_area: the dishes (food tags) of a city in data.
 */
public class DishesSearchResponse extends Response {

    private List<Dishes> data = new ArrayList<>();

    public List<Dishes> getData() {
        return data;
    }

    public static class Dishes {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
