package cn.norvatix.zoutour.model.trip;

/**
 * Response carrying one journey plan; status 0 is success.
 */
public class JourneyResponseV2 {

    private int status;

    private JourneyPlan data;

    public int getStatus() {
        return status;
    }

    public JourneyPlan getData() {
        return data;
    }
}
