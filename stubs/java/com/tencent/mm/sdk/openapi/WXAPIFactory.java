// Stand-in for the WeChat SDK's WXAPIFactory. WeChat itself is not rebuilt: the IWXAPI made here takes
// WeChat as installed, and sendReq answers each request at once as a user who agrees would: it starts
// the app's .wxapi.WXEntryActivity with an ERR_OK response of the request's type in its extras (for
// sign-in, a SendAuth.Resp with a new code as token), which handleIntent hands to the handler's onResp.
// Written for this project from its callers (app/BaseApplication, activity/BaseActivity, fragment/SocialFriendWeixinPageFragment, weixin/AppRegister).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class WXAPIFactory {

    private static final String EXTRA_RESP = "com.tencent.mm.sdk.openapi.BaseResp";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp = req.okResponse();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_RESP, resp);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Serializable resp = intent.getSerializableExtra(EXTRA_RESP);
                if (!(resp instanceof BaseResp)) {
                    return false;
                }
                handler.onResp((BaseResp) resp);
                return true;
            }
        };
    }
}
