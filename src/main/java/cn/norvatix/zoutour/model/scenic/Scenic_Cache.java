/*
 * Wraps a reply made of a status code, a notice text and one Scenic payload, which pairs a cache
 * key string with a list of scenic spots. The payload stays null until setData is called. The spot
 * list starts empty, and getScenic_ports hands out the live ArrayList.
 */
package cn.norvatix.zoutour.model.scenic;

import cn.norvatix.zoutour.model.trip.Journer_line_info;

import java.util.ArrayList;

public class Scenic_Cache {

    private Integer status;

    private String notice;

    private Scenic data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public Scenic getData() {
        return data;
    }

    public void setData(Scenic data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without a Scenic_Cache instance.
     */
    public static class Scenic{

        private String cache_key;

        private ArrayList<Journer_line_info.Scenic_port> scenic_ports = new ArrayList<>();

        public ArrayList<Journer_line_info.Scenic_port> getScenic_ports() {
            return scenic_ports;
        }

        public void setScenic_ports(ArrayList<Journer_line_info.Scenic_port> scenic_ports) {
            this.scenic_ports = scenic_ports;
        }

        public String getCache_key() {
            return cache_key;
        }

        public void setCache_key(String cache_key) {
            this.cache_key = cache_key;
        }

    }
}
