// Stand-in for the WeChat SDK's BaseReq (a request the app sends to WeChat; type 1 sign-in, 2 share).
// Written for this project from its callers (wxapi/WXEntryActivity, activity/*, fragment/SocialFriendWeixinPageFragment).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public abstract int getType();

    /** The response WeChat gives this request when the user agrees (see WXAPIFactory). */
    abstract BaseResp okResponse();
}
