/*
 * Holds the status code and notice text returned for a like or unlike action on a discussion.
 */
package cn.norvatix.zoutour.model.discuss;

public class DiscussLikeOrNot {
    /**
     * Defaults to 0 and notice to an empty string until set.
     */
    private int status = 0;
    private String notice = "";

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }
}
