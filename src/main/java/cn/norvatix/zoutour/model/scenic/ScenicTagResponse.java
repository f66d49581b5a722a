package cn.norvatix.zoutour.model.scenic;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_scenic_port_tags: status 0 is success; data holds the tags in server order.
 */
public class ScenicTagResponse {

    private int status = -1;
    private List<ScenicTag> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<ScenicTag> getData() {
        return data;
    }

    public static class ScenicTag {
        private String tag;

        public String getTag() {
            return tag;
        }
    }
}
