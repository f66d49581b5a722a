package cn.norvatix.zoutour.model.user;

import java.util.List;

/**
 * WeChat's answer to sns/userinfo. The whole object goes back to the server as user_info on
 * sign-up, so it keeps every field WeChat gives.
 */
public class WeiXinUserInfoResponse {

    private String openid;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private List<String> privilege;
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
