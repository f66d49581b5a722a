package cn.norvatix.zoutour.model.trip;

import java.util.ArrayList;
import java.util.List;

/**
 * Response carrying the user's journey plans; status 0 is success.
 */
public class JourneyListResponseV2 {

    private int status;

    private List<JourneyPlan> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<JourneyPlan> getData() {
        return data;
    }
}
