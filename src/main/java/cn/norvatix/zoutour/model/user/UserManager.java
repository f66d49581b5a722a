/*
 * Keeps the logged-in user and runs the account requests for it. getmCurrentUser builds a User
 * from default SharedPreferences once and caches it. setmCurrentUser writes the user back, or on
 * null removes the token, the push alias and the stored messages. Every request method subscribes
 * on a new thread, observes on the Android main thread, and hands the result to the listeners of
 * its own list, except checkUserID, which stores the returned id through saveUserID instead.
 * Listener lists are changed through register/unregister pairs that ignore duplicates, and
 * getInstance shares one manager built with the first context it receives.
 */
package cn.norvatix.zoutour.model.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.norvatix.zoutour.model.ApiManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.friends.MsgItemManager;
import cn.norvatix.zoutour.utils.MsgJPushHandler;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *
 * 用户数据管理类/API管理类
 *
 */

public class UserManager {
	
	/**
	 * Log tag used by every Util.debug and Util.error call in this class.
	 */
	private static final String TAG = Util.generateTAG(UserManager.class);
	
	/**
	 * Context kept from the first getInstance call and used for preferences, MsgJPushHandler and
	 * DataManager lookups.
	 */
	private Context context;
		
	/**
	 * Filled on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static UserManager instance = null;
	
	/**
	 * Null until getmCurrentUser loads it or setmCurrentUser stores one; saveUserID reads this
	 * field directly, so it does nothing when the field is still null.
	 */
	private User mCurrentUser = null;
	/**
	 * Fetched lazily by getPreferences; holds the user keys read in getmCurrentUser and written in
	 * setmCurrentUser.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Used for email register, email login, WeiXin login, info update and the user-ID check.
	 */
	private ApiManager mApiManager;
	/**
	 * Used only by weixinGetToken.
	 */
	private ApiManager mApiManagerWeinXinType;
	/**
	 * Used only by weixinUserInfo.
	 */
	private ApiManager mApiManagerWeinXinUserType;
	/**
	 * Used only by weixinRegister.
	 */
	private ApiManager mApiManagerWeinXinRegister;
	
	// 回调监听器列表
	private ArrayList<IUserLoginListener> mUserLoginListeners;
	private ArrayList<IUserRegisterListener> mUserRegisterListeners;
	private ArrayList<IWeiXinRegisterListener> mWeiXinRegisterListeners;
	private ArrayList<IWeiXinGetTokenListener> mWeiXinGetTokenListeners;
	private ArrayList<IWeiXinUserInfoListener> mWeiXinUserInfoListeners;
	private ArrayList<IUserInfoUpdateListener> mUserInfoUpdateListeners;
	/**
	 * Filled through registerWeiXinLoginRegisterListener and walked by weixinLoginChanged.
	 */
	private ArrayList<IWeinXinLoginListener> mWeiXinLoginListeners;
    
	/**
	 * Builds four ApiManager instances, each with its own argument string, and empty listener
	 * lists, so every list exists before any register call.
	 */
	public UserManager(Context context) {
		this.context = context;
		mApiManager = new ApiManager("2");
		mApiManagerWeinXinType = new ApiManager("3");
		mApiManagerWeinXinUserType = new ApiManager("4");
		mApiManagerWeinXinRegister = new ApiManager("5");
		mUserLoginListeners = new ArrayList<IUserLoginListener>();
		mUserRegisterListeners = new ArrayList<IUserRegisterListener>();
		mWeiXinRegisterListeners = new ArrayList<IWeiXinRegisterListener>();
		mWeiXinGetTokenListeners = new ArrayList<IWeiXinGetTokenListener>();
		mWeiXinUserInfoListeners = new ArrayList<IWeiXinUserInfoListener>();
		mUserInfoUpdateListeners = new ArrayList<IUserInfoUpdateListener>();
		mWeiXinLoginListeners = new ArrayList<IWeinXinLoginListener>();
	}
	
	/**
	 * Returns the shared manager, creating it on the first call with that call's context.
	 */
	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}
	
	/**
	 * Loads the default SharedPreferences on first use and reuses that object afterwards.
	 */
	public SharedPreferences getPreferences(){ 
		if (preferences == null) {
			 preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}		
		return preferences;
	}
	
	/**
	 * Builds the user once and then returns the cached object, so later preference writes by other
	 * code are not seen until setmCurrentUser(null) clears the cache. Example: after a logout
	 * removed "token", the next call yields a User whose userid, email and name are null, while
	 * main, trip, tripList and areaList still load if stored.
	 */
	public User getmCurrentUser() {
		if (mCurrentUser == null) {
			mCurrentUser = new User();
			SharedPreferences pref = getPreferences();
			String token = pref.getString("token", null);
			// The saved token gates the profile fields: userid, email, nickName and the rest are
			// read only when a token exists, even though logout leaves them in preferences.
			if (token != null) {
				mCurrentUser.setmToken(token);
				mCurrentUser.setmUserId(pref.getString("userid", null));
				mCurrentUser.setEmail(pref.getString("email", null));
				mCurrentUser.setName(pref.getString("nickName", null));
				mCurrentUser.setUnionId(pref.getString("unionId", null));
				mCurrentUser.setType(pref.getString("type", null));
				mCurrentUser.setHeadIconImageUrl(pref.getString("headIconImageUrl", null));
				mCurrentUser.setTripId(pref.getString("tripId", null));
			}
			// These four keys load whether or not a token exists, so trip data outlives a logout.
			if (pref.getString("main", null) != null) {
				mCurrentUser.setMain(pref.getString("main", null));
			}
			if (pref.getString("trip", null) != null) {
				mCurrentUser.setTrip(pref.getString("trip", null));
			}
			if (pref.getString("tripList", null) != null) {
				mCurrentUser.setTriplist(pref.getString("tripList", null));
			}
			if (pref.getString("areaList", null) != null) {
				mCurrentUser.setAreaList(pref.getString("areaList", null));
			}
		}		
		return mCurrentUser;
	}

	/**
	 * A non-null user is cached and all twelve fields are written to preferences. Null marks the
	 * end of the login: it drops the saved token and resets push alias and messages.
	 */
	public void setmCurrentUser(User currentUser) {
		// The field is set before the branch, so passing null also forces the next getmCurrentUser
		// to rebuild from preferences.
		mCurrentUser = currentUser;
		if(currentUser != null){
			SharedPreferences pref = getPreferences();
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("nickName",mCurrentUser.getName());
			ed.putString("email",mCurrentUser.getEmail());
			ed.putString("unionId",mCurrentUser.getUnionId());
			ed.putString("token",mCurrentUser.getmToken());
			ed.putString("userid",mCurrentUser.getmUserId());
			ed.putString("type",mCurrentUser.getType());
			ed.putString("headIconImageUrl",mCurrentUser.getHeadIconImageUrl());
			ed.putString("tripId",mCurrentUser.getTripId());
			ed.putString("main",mCurrentUser.getMain());
			ed.putString("trip",mCurrentUser.getTrip());
			ed.putString("tripList",mCurrentUser.getTriplist());
			ed.putString("areaList",mCurrentUser.getAreaList());
			// commit writes synchronously, so the values are stored when this method returns.
			ed.commit();
		}else{
			//说明用户登录状态终止
			getPreferences().edit().remove("token").commit();
			//清空别名设置
			final MsgJPushHandler msgJPushHandler = MsgJPushHandler.getInstance(context.getApplicationContext());
			// saveUserID later sets the alias again, to the user id returned by checkUserID.
			msgJPushHandler.setAlias(null);
			//清空消息
			MsgItemManager mMsgItemManager = DataManager.getInstance(context).mMsgManager;
			// Clear first and commit second; the message manager comes from the shared
			// DataManager.
			mMsgItemManager.clearMsg();
			mMsgItemManager.commitMsg();
		}
	}
	
	/**
	 * Sends the three values through mApiManager; on an error, listeners receive a newly
	 * constructed UserResponse, so they have to judge success from its status.
	 */
	public void userRegister(String email, String password, String nickname) {
		Observable<UserResponse> userRegisterResponse = mApiManager.userRegister(email, password, nickname);
		// The request runs on a new thread, and observeOn makes the register listeners run on the
		// Android main thread.
		userRegisterResponse.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserResponse>() {
					@Override
					public void call(UserResponse userResponse) {
						Util.debug(TAG,userResponse.getStatus()+"--------userResponse.getNotice()-----" + userResponse.getNotice());
						userRegisterChanged(userResponse);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Util.error(TAG, "userRegister failed: " + throwable);
						userRegisterChanged(new UserResponse());
					}
				});
	}

	/**
	 * flag is not sent with the request; it is handed back unchanged to every login listener, with
	 * the server response on success or with a new UserResponse on error.
	 */
	public void UserLogin(final String email, String password, final int flag) {
		Observable<UserResponse> userLoginResponse = mApiManager.userLogin(email, password);
		userLoginResponse.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserResponse>() {
					@Override
					public void call(UserResponse userResponse) {
						Util.debug(TAG,userResponse.getStatus()+"--------userResponse.getNotice()-----" + userResponse.getNotice());
						userLoginChanged(userResponse,flag);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Util.error(TAG, "UserLogin failed: " + throwable);
						userLoginChanged(new UserResponse(), flag);
					}
				});
	}
	
				/**
				 * The result reaches the listeners registered through
				 * registerWeiXinLoginRegisterListener on the main thread.
				 */
				public void weixinLogin(String unionid) {
				Observable<UserResponse> weixinLoginResponse = mApiManager.weixinLogin(unionid);
				weixinLoginResponse.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserResponse>() {
					@Override
					public void call(UserResponse userResponse) {
						Util.debug(TAG,userResponse.getStatus()+"--------userResponse.getNotice()-----" + userResponse.getNotice());
						weixinLoginChanged(userResponse);
					}
				});
	}
	
	// 微信注册
		public void weixinRegister(String user_info) {
			// Goes through the dedicated register ApiManager, and user_info is passed on as given.
			Observable<WeixinRegisterResponse> weixinRegisterResponse = mApiManagerWeinXinRegister.weiXinRegister(user_info);
			weixinRegisterResponse.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<WeixinRegisterResponse>() {
						@Override
						public void call(WeixinRegisterResponse weixinRegisterResponse) {
							Util.debug(TAG,"--------weixinRegisterResponse.getNotice()-----" + weixinRegisterResponse.getNotice());
							weiXinRegisterChanged(weixinRegisterResponse);
						}
					});
		}
	
	// 获取微信授权
	public void weixinGetToken(String appid, String secret, String code,
			String grant_type) {
		// All four arguments go unchanged to getToken on the token ApiManager; expiry, openid,
		// scope and unionid are logged before the token listeners are called.
		Observable<WeixinResponse> weixinResponseObservable = mApiManagerWeinXinType
				.getToken(appid, secret, code, grant_type);
		weixinResponseObservable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<WeixinResponse>() {
					@Override
					public void call(WeixinResponse weixinResponse) {
						Util.debug(TAG,"--------weixinResponse.getExpires_in()-----"
										+ weixinResponse.getExpires_in());
						Util.debug(TAG,"--------weixinResponse.getOpenid()-----"
										+ weixinResponse.getOpenid());
						Util.debug(TAG,"--------weixinResponse.getScope()-----"
										+ weixinResponse.getScope());
						Util.debug(TAG,"--------weixinResponse.getUnionid()-----"
										+ weixinResponse.getUnionid());
						weiXinGetTokenChanged(weixinResponse);
					}
				});
	}

	// 获取微信用户信息
	public void weixinUserInfo(String access_token, String openid) {
		// Sends the token and openid through the user-info ApiManager and passes the reply to the
		// user-info listeners on the main thread.
		Observable<WeiXinUserInfoResponse> weiXinUserInfoResponse = mApiManagerWeinXinUserType
				.getUserInfo(access_token, openid);
		weiXinUserInfoResponse
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<WeiXinUserInfoResponse>() {
					@Override
					public void call(WeiXinUserInfoResponse weixinUserInfoResponse) {
						Util.debug(TAG,"--------weixinUserInfoResponse.getNickname()-----"
										+ weixinUserInfoResponse.getCity());
						weiXinUserInfoChanged(weixinUserInfoResponse);
					}
				});
	}

	/**
	 * All six strings go to getUpdateUserInfoData in one request, and the server UserResponse goes
	 * to the info-update listeners.
	 */
	public void userInfoUpdate(String access_token, String nickname,
			String city, String interests, String old_password, String new_password) {
		Observable<UserResponse> up = mApiManager.getUpdateUserInfoData(access_token, nickname, city, interests, old_password, new_password);
		up.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserResponse>() {
					@Override
					public void call(UserResponse userResponse) {
						Util.debug(TAG,userResponse.getStatus()+"--------userResponse.getNotice()-----"
										+ userResponse.getNotice());
						userInfoUpdateChanged(userResponse);
					}
				});
	}

    //检查User ID
    public void checkUserID(String access_token) {
        // The result goes to no listener; it only updates the stored user id and the push alias.
        Observable<UserIDResponse> up = mApiManager.checkUserID(access_token);
        up.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserIDResponse>() {
                    @Override
                    public void call(UserIDResponse userIDResponse) {
                        // Only status 0 counts as success; any other status, including the default
                        // -1, is logged with its notice and nothing is saved.
                        if (userIDResponse.getStatus() == 0) {
                            // The id of the returned FriendsItem becomes the user id.
                            saveUserID(userIDResponse.getData().getId());

                        }else{
                            Util.error(TAG, "UserIDResponse status == " + userIDResponse.getStatus() + " " + userIDResponse.getNotice());
                        }
                    }
                }, Util.logFailure(TAG, "checkUserID"));
    }

	/**
	 * Updates the cached user, stores "userid" in preferences, then sets the push alias to the
	 * same id. If no user is cached yet, nothing is stored and only an error is logged, so
	 * getmCurrentUser or setmCurrentUser must run before checkUserID.
	 */
	private void saveUserID(String userID) {
		if(mCurrentUser != null){
		mCurrentUser.setmUserId(userID);
		SharedPreferences pref = getPreferences();
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("userid",userID);
		ed.commit();
        //设置别名
        final MsgJPushHandler msgJPushHandler = MsgJPushHandler.getInstance(context.getApplicationContext());
        msgJPushHandler.setAlias(userID);
        Util.debug(TAG, "saveUserID finished");
		}else {
            Util.error(TAG, "mCurrentUser == null");
        }
	}
	
	//遍历通知监听器
	private void userLoginChanged(UserResponse userResponse, int flag){
    	// Called only from the UserLogin subscribers, so it runs on the main thread; each login
    	// listener gets the same response and flag, in registration order.
    	if(mUserLoginListeners != null){
    		for(IUserLoginListener listener : mUserLoginListeners){
    			listener.userLoginChanged(userResponse,flag);
    		}
    	}
    }
	
	/**
	 * Called only from the userRegister subscribers on the main thread; each register listener
	 * receives the same response.
	 */
	private void userRegisterChanged(UserResponse userResponse){
    	if(mUserRegisterListeners != null){
    		for(IUserRegisterListener listener : mUserRegisterListeners){
    			listener.userRegisterChanged(userResponse);
    		}
    	}
    }
	
	// 注册登录回调监听器接口
		public interface IUserLoginListener {
			/**
			 * flag is the value the caller gave to UserLogin, returned on success and on failure.
			 */
			public void userLoginChanged(UserResponse userResponse, int flag);
		}

		// 注册USER回调监听器接口
		public interface IUserRegisterListener {
			/**
			 * Receives the server reply, or a new UserResponse when the request failed.
			 */
			public void userRegisterChanged(UserResponse userResponse);
		}

		// 注册登录回调监听器接口
		public void registerUserLoginListener(IUserLoginListener listener) {
			// The contains check makes a second registration do nothing, so each listener is
			// called once per response.
			synchronized (mUserLoginListeners) {
				if (!mUserLoginListeners.contains(listener)) {
					mUserLoginListeners.add(listener);
				}
			}
		}

		// 取消注册登录回调监听器接口
		public void unregisterUserLoginListener(IUserLoginListener listener) {
			// Removing a listener that was never added does nothing.
			synchronized (mUserLoginListeners) {
				if (mUserLoginListeners.contains(listener)) {
					mUserLoginListeners.remove(listener);
				}
			}
		}

		// 注册USER回调监听器接口
		public void registerUserRegisterListener(IUserRegisterListener listener) {
			synchronized (mUserLoginListeners) {
				// A listener already in the list is not added again.
				if (!mUserRegisterListeners.contains(listener)) {
					mUserRegisterListeners.add(listener);
				}
			}
		}

		// 取消注册USER回调监听器接口
		public void unregisterUserRegisterListener(IUserRegisterListener listener) {
			// Removing a listener that was never added does nothing.
			synchronized (mUserRegisterListeners) {
				if (mUserRegisterListeners.contains(listener)) {
					mUserRegisterListeners.remove(listener);
				}
			}
		}

	// 微信登录
	public interface IWeinXinLoginListener {
		/**
		 * Called on the main thread with the reply to weixinLogin.
		 */
		public void weixinLoginChanged(UserResponse weiXinLoginResponse);
	}

		// 微信注册回调监听器接口
		public interface IWeiXinRegisterListener {
			/**
			 * Called on the main thread with the reply to weixinRegister.
			 */
			public void weiXinRegisterChanged(WeixinRegisterResponse weiXinRegisterResponse);
		}

		// 获取微信授权回调监听器接口
		public interface IWeiXinGetTokenListener {
			/**
			 * Called on the main thread with the token reply from weixinGetToken.
			 */
			public void weiXinGetTokenChanged(
					WeixinResponse weiXinTokenResponse);
		}

		// 获取微信用户信息回调监听器接口
		public interface IWeiXinUserInfoListener {
			/**
			 * Called on the main thread with the reply to weixinUserInfo.
			 */
			public void weiXinUserInfoChanged(
					WeiXinUserInfoResponse weiXinUserInfoResponse);
		}

		// 微信登录
		private void weixinLoginChanged(UserResponse weiXinLoginResponse) {
			// Called only from the weixinLogin subscriber; every listener gets the same response
			// in registration order.
			if (mWeiXinLoginListeners != null) {
				for (IWeinXinLoginListener listener : mWeiXinLoginListeners) {
					listener.weixinLoginChanged(weiXinLoginResponse);
				}
			}
		}

		// 微信注册
		private void weiXinRegisterChanged(WeixinRegisterResponse weiXinRegisterResponse) {
			// Called only from the weixinRegister subscriber, on the main thread.
			if (mWeiXinRegisterListeners != null) {
				for (IWeiXinRegisterListener listener : mWeiXinRegisterListeners) {
					listener.weiXinRegisterChanged(weiXinRegisterResponse);
				}
			}
		}

		// 获取微信授权
		private void weiXinGetTokenChanged(
				WeixinResponse weiXinTokenResponse) {
			// Called only from the weixinGetToken subscriber, after its fields are logged.
			if (mWeiXinGetTokenListeners != null) {
				for (IWeiXinGetTokenListener listener : mWeiXinGetTokenListeners) {
					listener.weiXinGetTokenChanged(weiXinTokenResponse);
				}
			}
		}

		// 获取微信用户信息
		private void weiXinUserInfoChanged(
				WeiXinUserInfoResponse weiXinUserInfoResponse) {
			// Called only from the weixinUserInfo subscriber, on the main thread.
			if (mWeiXinUserInfoListeners != null) {
				for (IWeiXinUserInfoListener listener : mWeiXinUserInfoListeners) {
					listener.weiXinUserInfoChanged(weiXinUserInfoResponse);
				}
			}
		}

		// 注册微信注册回调监听器接口
		public void registerWeiXinRegisterListener(IWeiXinRegisterListener listener) {
			// A listener already in the list is not added again.
			synchronized (mWeiXinRegisterListeners) {
				if (!mWeiXinRegisterListeners.contains(listener)) {
					mWeiXinRegisterListeners.add(listener);
				}
			}
		}

		// 取消注册微信注册回调监听器接口
		public void unregisterWeiXinRegisterListener(
				IWeiXinRegisterListener listener) {
			// Removing a listener that was never added does nothing.
			synchronized (mWeiXinRegisterListeners) {
				if (mWeiXinRegisterListeners.contains(listener)) {
					mWeiXinRegisterListeners.remove(listener);
				}
			}
		}

	// 注册微信登录回调监听器接口
	public void registerWeiXinLoginRegisterListener(IWeinXinLoginListener listener) {
		// Adds to the WeiXin login list; a duplicate is ignored.
		synchronized (mWeiXinLoginListeners) {
			if (!mWeiXinLoginListeners.contains(listener)) {
				mWeiXinLoginListeners.add(listener);
			}
		}
	}

	// 取消注册微信登录回调监听器接口
	public void unregisterWeiXinLoginRegisterListener(IWeinXinLoginListener listener) {
		// Takes a listener off the WeiXin login list; an absent one is ignored.
		synchronized (mWeiXinLoginListeners) {
			if (mWeiXinLoginListeners.contains(listener)) {
				mWeiXinLoginListeners.remove(listener);
			}
		}
	}

		// 注册微信获取授权回调监听器接口
		public void registerWeiXinGetTokenListener(
				IWeiXinGetTokenListener listener) {
			// A listener already in the list is not added again.
			synchronized (mWeiXinGetTokenListeners) {
				if (!mWeiXinGetTokenListeners.contains(listener)) {
					mWeiXinGetTokenListeners.add(listener);
				}
			}
		}

		// 取消注册微信获取授权回调监听器接口
		public void unregisterWeiXinGetTokenListener(
				IWeiXinGetTokenListener listener) {
			// Removing a listener that was never added does nothing.
			synchronized (mWeiXinGetTokenListeners) {
				if (mWeiXinGetTokenListeners.contains(listener)) {
					mWeiXinGetTokenListeners.remove(listener);
				}
			}
		}

		// 注册微信获取用户信息回调监听器接口
		public void registerWeiXinUserInfoListener(
				IWeiXinUserInfoListener listener) {
			// A listener already in the list is not added again.
			synchronized (mWeiXinUserInfoListeners) {
				if (!mWeiXinUserInfoListeners.contains(listener)) {
					mWeiXinUserInfoListeners.add(listener);
				}
			}
		}

		// 取消注册微信获取用户信息回调监听器接口
		public void unregisterWeiXinUserInfoListener(IWeiXinUserInfoListener listener) {
			// Removing a listener that was never added does nothing.
			synchronized (mWeiXinUserInfoListeners) {
				if (mWeiXinUserInfoListeners.contains(listener)) {
					mWeiXinUserInfoListeners.remove(listener);
				}
			}
		}

		// 用户信息更新回调监听器接口
		public interface IUserInfoUpdateListener {
			/**
			 * Receives the server reply to userInfoUpdate on the main thread.
			 */
			public void userInfoUpdateChanged(UserResponse userResponse);
		}

		// 用户信息更新
		private void userInfoUpdateChanged(UserResponse userResponse) {
			// Called only from the userInfoUpdate subscriber; each listener gets the same
			// response.
			if (mUserInfoUpdateListeners != null) {
				for (IUserInfoUpdateListener listener : mUserInfoUpdateListeners) {
					listener.userInfoUpdateChanged(userResponse);
				}
			}
		}

		// 注册信息更新回调监听器接口
		public void registerUserInfoUpdateListener(IUserInfoUpdateListener listener) {
			// A listener already in the list is not added again.
			synchronized (mUserInfoUpdateListeners) {
				if (!mUserInfoUpdateListeners.contains(listener)) {
					mUserInfoUpdateListeners.add(listener);
				}
			}
		}

		// 取消注册信息更新回调监听器接口
		public void unregisterUserInfoUpdateListener(IUserInfoUpdateListener listener) {
			// Removing a listener that was never added does nothing.
			synchronized (mUserInfoUpdateListeners) {
				if (mUserInfoUpdateListeners.contains(listener)) {
					mUserInfoUpdateListeners.remove(listener);
				}
			}
		}
}
