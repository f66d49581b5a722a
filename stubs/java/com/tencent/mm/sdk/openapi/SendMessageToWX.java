// Stand-in for the WeChat SDK's SendMessageToWX: the request that shares a message to a WeChat chat,
// and its response. Written for this project from its callers (fragment/SocialFriendWeixinPageFragment, wxapi/WXEntryActivity).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        BaseResp okResponse() {
            return new Resp();
        }
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return 2;
        }
    }
}
