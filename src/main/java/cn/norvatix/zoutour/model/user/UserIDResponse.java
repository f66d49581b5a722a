/*
 * Serializable reply for the user-ID check, holding a status that starts at -1, a notice and a
 * FriendsItem payload, exposed through getters only.
 */
package cn.norvatix.zoutour.model.user;

import cn.norvatix.zoutour.model.friends.FriendsItem;

import java.io.Serializable;

// 获取USER ID的返回类
public class UserIDResponse implements Serializable {
    public UserIDResponse() {

    }

    Integer status = -1;
    String notice = null;
    private FriendsItem data =null;

    public Integer getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public FriendsItem getData() {
        return data;
    }
}
