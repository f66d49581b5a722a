package cn.norvatix.zoutour.model.scenic;

import cn.norvatix.zoutour.model.response.Response;
import cn.norvatix.zoutour.model.trip.Journer_line_info;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of search_scenic_ports and of the scenic nearby search: the spots in data.
 */
public class SearchScenicData extends Response {

    private List<Journer_line_info.Scenic_port> data = new ArrayList<>();

    public List<Journer_line_info.Scenic_port> getData() {
        return data;
    }
}
