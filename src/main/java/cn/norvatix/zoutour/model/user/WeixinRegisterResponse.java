/*
 * Exposes the notice field, inherited from Response, of the wechat_sign_up answer.
 */
package cn.norvatix.zoutour.model.user;

import cn.norvatix.zoutour.model.response.Response;

/**
 * Answer of wechat_sign_up.
 */
public class WeixinRegisterResponse extends Response {

    public String getNotice() {
        return notice;
    }
}
