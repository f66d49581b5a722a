/*
 * Serializable result holding a status, a notice and a list of FriendsItem entries.
 */
package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsResponse implements Serializable {
    private Integer status = 1;
    private String notice = null;
    /**
     * Null until setmList stores a list; status starts at 1 and notice at null.
     */
    private ArrayList<FriendsItem> data = null;

    public Integer getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public ArrayList<FriendsItem> getData() {
        return data;
    }

    public void setmList(ArrayList<FriendsItem> list) {
        data = list;
    }
}
