// Stand-in for the WeChat SDK's SendAuth: the sign-in request (scope, state) and its response, whose
// token is the authorization code the app exchanges for an access token.
// Written for this project from its callers (activity/MainStartActivity, activity/UserStartActivity, activity/BaseActivity, wxapi/WXEntryActivity).
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    public static class Req extends BaseReq {

        private static int sCodes;

        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        BaseResp okResponse() {
            Resp resp = new Resp();
            resp.token = "code-" + (++sCodes);
            return resp;
        }
    }

    public static class Resp extends BaseResp {

        public String token;

        @Override
        public int getType() {
            return 1;
        }
    }
}
