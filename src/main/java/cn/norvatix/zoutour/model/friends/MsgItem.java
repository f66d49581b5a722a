/*
 * One message with its text, display date and read state. Content and date are fixed by the
 * constructor; only the status can change later.
 */
package cn.norvatix.zoutour.model.friends;

public class MsgItem {
    private String mContent;
    private String mDate;
    private MsgStatus mStatus;
    /**
     * Read state of a message; MsgItemManager counts entries marked unread.
     */
    public enum MsgStatus {
        MSG_STATUS_UNREAD,
        MSG_STATUS_READ,
    }

    public MsgItem(String content, String date, MsgStatus status) {
        mContent = content;
        mDate = date;
        mStatus = status;
    }

    public String getmContent() {
        return mContent;
    }

    public String getmDate() {
        return mDate;
    }

    public MsgStatus getmStatus() {
        return mStatus;
    }

    /**
     * The only mutator, so marking a message read changes just this field.
     */
    public void setmStatus(MsgStatus status) {
        mStatus = status;
    }
}
