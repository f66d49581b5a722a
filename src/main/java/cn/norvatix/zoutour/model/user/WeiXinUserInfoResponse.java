package cn.norvatix.zoutour.model.user;

/**
 * WeChat's answer to sns/userinfo. The object goes back to the server as user_info on sign-up,
 * where unionid names the user.
 */
public class WeiXinUserInfoResponse {

    private String nickname;
    private String sex;
    private String city;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
