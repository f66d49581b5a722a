/*
 * Response subclass whose data field carries the list of City objects.
 */
package cn.norvatix.zoutour.model.city;

import cn.norvatix.zoutour.model.response.Response;

import java.util.ArrayList;

public class CityListResponse extends Response {

    public ArrayList<City> data;
}
