/*
 * Serializable result holding a status, a notice and a list of friend items found from contacts.
 */
package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsFromContacts implements Serializable {
    /**
     * Starts at 1; no setter exists for status or notice.
     */
    private Integer status = 1;
    private String notice = null;
    /**
     * Null until setmList is called, so callers of getData must handle null.
     */
    private ArrayList<FriendsFromContactsItem> data = null;

    public Integer getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public ArrayList<FriendsFromContactsItem> getData() {
        return data;
    }

    public void setmList(ArrayList<FriendsFromContactsItem> list) {
        data = list;
    }
}
