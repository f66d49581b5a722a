/*
 * Carries WeChat's oauth2/access_token answer as five read-only fields; nothing here assigns them,
 * so they are set from outside the class, such as by a parser that fills fields by name.
 */
package cn.norvatix.zoutour.model.user;

/**
 * WeChat's answer to oauth2/access_token.
 */
public class WeixinResponse {

    private String access_token;
    /**
     * Boxed, so it stays null when the answer has no expires_in.
     */
    private Integer expires_in;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public Integer getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }
}
