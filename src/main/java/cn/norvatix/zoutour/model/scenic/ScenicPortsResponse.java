package cn.norvatix.zoutour.model.scenic;

import cn.norvatix.zoutour.model.trip.Journer_line_info;

import java.util.ArrayList;

/**
 * Answer of get_scenic_ports: one page of scenic spots in scenic_ports.
 */
public class ScenicPortsResponse {

    private ArrayList<Journer_line_info.Scenic_port> scenic_ports = new ArrayList<>();

    public ArrayList<Journer_line_info.Scenic_port> getScenic_ports() {
        return scenic_ports;
    }
}
