/*
 * Holds one City in data, next to notice and status fields that have no accessors here.
 */
package cn.norvatix.zoutour.model.city;

public class CityResponse {


        private City data;
        private String notice;
        private Integer status;

    public City getData() {
        return data;
    }

    public void setData(City data) {
        this.data = data;
    }

}
