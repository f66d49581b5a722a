// Stand-in for the WeChat SDK's IWXAPI (the app's handle on WeChat; made by WXAPIFactory, which says
// what it does here). Written for this project from its callers (app/BaseApplication, activity/*, fragment/SocialFriendWeixinPageFragment,
// wxapi/WXEntryActivity, weixin/AppRegister).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
