/*
 * Broadcast receiver that, on any broadcast it receives, creates a WeChat API for the context and
 * registers the app id with WeChat.
 */
package cn.norvatix.zoutour.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 
 * 注册广播
 * 
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI mWeChatApi = WXAPIFactory.createWXAPI(context, null);
		mWeChatApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
