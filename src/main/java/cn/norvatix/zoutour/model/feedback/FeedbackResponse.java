package cn.norvatix.zoutour.model.feedback;

/**
 * Answer of create_feedback: status -1 server error, 0 accepted, 1 bad parameters.
 */
public class FeedbackResponse {

    private int status = -1;

    public int getStatus() {
        return status;
    }
}
