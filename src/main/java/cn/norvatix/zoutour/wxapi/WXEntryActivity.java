/*
 * Handles WeChat callbacks: a share result is toasted and the screen closed, while a successful
 * authorization starts a chain of UserManager requests. onResp exchanges the code for a token,
 * weiXinGetTokenChanged asks for the profile, weiXinUserInfoChanged registers it,
 * weiXinRegisterChanged logs in by union id, and weixinLoginChanged saves the account, sets the
 * current user and push alias and opens MainActivity. Fields carry values between these callbacks,
 * whose listeners are registered only between onStart and onStop.
 */
package cn.norvatix.zoutour.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.MainActivity;
import cn.norvatix.zoutour.animation.FramesSequenceAnimation;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.model.user.UserResponse;
import cn.norvatix.zoutour.model.user.WeiXinUserInfoResponse;
import cn.norvatix.zoutour.model.user.WeixinRegisterResponse;
import cn.norvatix.zoutour.model.user.WeixinResponse;
import cn.norvatix.zoutour.qq.QQUtil;
import cn.norvatix.zoutour.utils.Constant;
import cn.norvatix.zoutour.utils.MsgJPushHandler;
import cn.norvatix.zoutour.utils.Util;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		UserManager.IWeiXinGetTokenListener, UserManager.IWeiXinUserInfoListener,
		UserManager.IWeiXinRegisterListener, UserManager.IWeinXinLoginListener {

	private static final String TAG = "WXEntryActivity";
	// QQ登录
	public static Tencent mTencent;

	/**
	 * Application-wide WeChat API; set in onCreate and reused by onNewIntent to dispatch later
	 * intents.
	 */
	private IWXAPI api;

	private Context mContext;

	/**
	 * Grant type sent with the authorization code when requesting the token in onResp.
	 */
	private String grant_type = "authorization_code";

	private UserManager mUserManager;

	private SharedPreferences settings = null;
	/**
	 * Kept open across the callbacks; only weixinLoginChanged writes and commits through it.
	 */
	private SharedPreferences.Editor editor = null;

	// 用于存储服务器返回的用户信息
	private String mUserId = null;
	/**
	 * Filled stage by stage: union and open id from the token step, profile fields from the
	 * user-info step, token and user id from the login step.
	 */
	private String mToken = null;
	private String mUnionId = null;
	private String mOpenId = null;
	private String mNickName = null;
	private String mAddress = null;
	private String mGender = null;
	private String mHeadUrl = null;

	private ImageView mLoadingImage = null;
	private FramesSequenceAnimation mFrameSequenceAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.debug(TAG, "onCreate");
		setContentView(R.layout.activity_start);
		mContext = this;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				WXEntryActivity.this);
		settings = getSharedPreferences(
				Constant.userSharedPreferences.OUTH_PREFS_NAME,
				Context.MODE_APPEND);
		editor = settings.edit();

		// 设置loading动画
		mLoadingImage = (ImageView) this.findViewById(R.id.loadingImage);
		// Loading frames run on the image until onPause stops them; the screen stays on this view
		// while the login chain runs.
		mFrameSequenceAnimation = new FramesSequenceAnimation(this,
				mLoadingImage, R.array.all_icons, 24);
		mFrameSequenceAnimation.start();

		mUserManager = UserManager.getInstance(mContext);

		api = ((BaseApplication) getApplication()).weChatApi;
		boolean bool = api.registerApp("YOUR_WECHAT_APP_ID");

		Util.debug(TAG, "registerApp", bool);

		// handleIntent parses the launching intent and calls onReq or onResp on this activity; its
		// result is only logged.
		bool = api.handleIntent(getIntent(), this);

		Util.debug(TAG, "handleIntent", bool);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registered here and removed in onStop, so this activity takes UserManager results only
		// while started.
		mUserManager.registerWeiXinGetTokenListener(this);

		mUserManager.registerWeiXinRegisterListener(this);

		mUserManager.registerWeiXinUserInfoListener(this);

		mUserManager.registerWeiXinLoginRegisterListener(this);
	}

	@Override
	protected void onPause() {
		// 移除loading动画
		if (mFrameSequenceAnimation != null) {
			mFrameSequenceAnimation.stop();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {

		mUserManager.unregisterWeiXinGetTokenListener(this);

		mUserManager.unregisterWeiXinRegisterListener(this);

		mUserManager.unregisterWeiXinUserInfoListener(this);

		mUserManager.unregisterWeiXinLoginRegisterListener(this);

		super.onStop();
	}

	// 第二步获取token

	@Override
	public void weiXinGetTokenChanged(final WeixinResponse userResponse) {
		Util.debug(TAG, "--------weixinResponse.getAccess_token()-----");
		Util.debug(TAG, "--------weixinResponse.getExpires_in()-----",
				userResponse.getExpires_in());
		Util.debug(TAG, "--------weixinResponse.getOpenid()-----",
				userResponse.getOpenid());
		Util.debug(TAG, "--------weixinResponse.getRefresh_token()-----");
		Util.debug(TAG, "--------weixinResponse.getScope()-----",
				userResponse.getScope());
		Util.debug(TAG, "--------weixinResponse.getUnionid()-----",
				userResponse.getUnionid());

		// Union id is kept for the login request in weiXinRegisterChanged and for storage; open id
		// is only stored.
		mUnionId = userResponse.getUnionid();
		
		mOpenId = userResponse.getOpenid();

		mUserManager.weixinUserInfo(userResponse.getAccess_token(),
				userResponse.getOpenid());
	}

	// 第三步获取WeixinUserInfoResponse

	@Override
	public void weiXinUserInfoChanged(final WeiXinUserInfoResponse userResponse) {

		mNickName = userResponse.getNickname();
		mHeadUrl = userResponse.getHeadimgurl();
		mGender = userResponse.getSex();
		mAddress = userResponse.getCity();

		// The whole profile response is serialized with DataManager's Gson and sent as the
		// registration payload.
		mUserManager.weixinRegister(DataManager
				.getInstance(WXEntryActivity.this).gson.toJson(userResponse));
	}

	// 第四步注册微信

	@Override
	public void weiXinRegisterChanged(WeixinRegisterResponse userResponse) {

		Util.debug(TAG, "--------weixinRegisterResponse.getNotice()-----",
				userResponse.getNotice());

		// The register response is only logged; login proceeds with the union id from the token
		// step whatever its notice says.
		mUserManager.weixinLogin(mUnionId);
	}

	// 第五步微信登录

	@Override
	public void weixinLoginChanged(UserResponse userResponse) {

		// Written before the response is checked, so the type is stored even when the login
		// response or its data is null.
		editor.putString(Constant.userSharedPreferences.USER_TYPE, "1");
		if (userResponse != null){
			if(userResponse.getData() != null){
				editor.putString(Constant.userSharedPreferences.USER_TOKEN_ID,
						userResponse.getData().getAccess_token());
				editor.putString(Constant.userSharedPreferences.USER_USER_ID,
						userResponse.getData().getUser_id());
			}
		}
		// Earlier-step values are stored as they are; with SharedPreferences, putting a null
		// string removes that key.
		editor.putString(Constant.userSharedPreferences.USER_OPEN_ID,
				mOpenId);
		editor.putString(Constant.userSharedPreferences.USER_UNION_ID,
				mUnionId);
		editor.putString(Constant.userSharedPreferences.USER_SCREEN_NAME,
				mNickName);
		editor.putString(Constant.userSharedPreferences.USER_GENDER, mGender);
		editor.putString(
				Constant.userSharedPreferences.USER_PROFILE_IMAGE_URL, mHeadUrl);
		editor.putString(Constant.userSharedPreferences.USER_ADDRESS,
				mAddress);
		editor.commit();

		// If data is missing, mToken and mUserId keep their previous values, null on a fresh
		// instance.
		if (userResponse != null && userResponse.getData() != null) {
			mToken = userResponse.getData().getAccess_token();
			mUserId = userResponse.getData().getUser_id();
		}

		// Only non-null values are copied; the rest are left unset on the new User.
		User mUser = new User();
		mUser.setType("1");

		if (mToken != null) {
			mUser.setmToken(mToken);
		}
		if (mUserId != null) {
			mUser.setmUserId(mUserId);
		}
		if (mUnionId != null) {
			mUser.setUnionId(mUnionId);
		}
		if (mNickName != null) {
			mUser.setName(mNickName);
		}
		if (mAddress != null) {
			mUser.setAddress(mAddress);
		}
		if (mGender != null) {
			mUser.setGender(mGender);
		}
		if (mHeadUrl != null) {
			mUser.setHeadIconImageUrl(mHeadUrl);
		}

		mUserManager.setmCurrentUser(mUser);

		MsgJPushHandler pushHandler = MsgJPushHandler
				.getInstance(getApplicationContext());
		pushHandler.setAlias(mUserId);

		BaseApplication.startNewActivity(WXEntryActivity.this,
				MainActivity.class, true, true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the newest intent before it is dispatched the same way as in
		// onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Util.debug(TAG, "weChat_req:", "type -> ", req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "weChat_onResp:errorCode -> " + resp.errCode);
		Log.d(TAG, "getType: " + resp.getType());
		// Maps the error code to a message; for example ERR_USER_CANCEL gives errcode_cancel and
		// any code not listed gives errcode_unknown.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		// Responses of other types get no toast and do not finish the activity.
		if (resp.getType() == 2) { 
			// 分享回调 
			Toast.makeText(WXEntryActivity.this, getResources().getString(result), Toast.LENGTH_LONG).show();
			finish();
		}else if(resp.getType() == 1){
			// 授权登录回调
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// On type 1 the response is a SendAuth.Resp, whose token field is sent as the
				// code; the activity stays open until the login step opens MainActivity.
				mUserManager.weixinGetToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
						((SendAuth.Resp) resp).token,grant_type);
				
			} else {
				// Cancelled, denied or failed authorization shows the mapped message and closes
				// the screen.
				Toast.makeText(WXEntryActivity.this, getResources().getString(result), Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}

	/**
	 * QQ listener: a null or empty JSON response shows a failure dialog, otherwise a success
	 * dialog precedes doComplete.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				QQUtil.showResultDialog(WXEntryActivity.this, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				QQUtil.showResultDialog(WXEntryActivity.this, "返回为空", "登录失败");
				return;
			}
			QQUtil.showResultDialog(WXEntryActivity.this, response.toString(),
					"登录成功");
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors and cancels both toast a message and close any QQUtil dialog.
			QQUtil.toastMessage(WXEntryActivity.this, "onError: "
					+ e.errorDetail);
			QQUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			QQUtil.toastMessage(WXEntryActivity.this, "onCancel: ");
			QQUtil.dismissDialog();
		}
	}

}
