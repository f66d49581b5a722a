/*
 * Serializable pair of one FriendsItem and an int flag, both read and set through accessors.
 */
package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;

public class FriendsItemWithFlag implements Serializable {
    private FriendsItem item = null;
    /**
     * -1 until setFlag is called; item likewise stays null until set.
     */
    private int flag = -1;

    public FriendsItem getItem() {
        return item;
    }

    public void setItem(FriendsItem item) {
        this.item = item;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
