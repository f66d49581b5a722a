package cn.norvatix.zoutour.model.trip;

import java.util.List;

/**
 * Routes of a day: data[i] is the leg after stop i and may be null.
 */
public class GetRouteResponse {

    private int status;

    private List<Calculatedirection.OneDayDirection> data;

    public int getStatus() {
        return status;
    }

    public List<Calculatedirection.OneDayDirection> getData() {
        return data;
    }
}
