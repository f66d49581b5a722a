package cn.norvatix.zoutour.model.trip;

/**
 * data is the id of the submitted plan request.
 */
public class PlanRequestID {

    private int status;

    private int data;

    public int getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
