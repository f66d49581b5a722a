package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;

/**
 * A user as a friend or trip member. Two items are the same person when their ids match.
 */
public class FriendsItem implements Serializable {

    private String id;
    private String nickname;
    private String headimgurl;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FriendsItem && id != null && id.equals(((FriendsItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
