/*
 * Wraps a list of Discuss entries together with a status code and a notice text.
 */
package cn.norvatix.zoutour.model.discuss;

import java.util.ArrayList;

public class DiscussList {

    /**
     * Reached through getDiscussList and setDiscussList; it starts as an empty list, never null.
     */
    private ArrayList<Discuss> data =  new ArrayList<Discuss>();
    private String notice = "";
    /**
     * Not given a value, so it defaults to 0.
     */
    private int status;

    public void setDiscussList(ArrayList<Discuss> discuss) {
        this.data = discuss;
    }

    public ArrayList<Discuss> getDiscussList() {
        return data;
    }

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
