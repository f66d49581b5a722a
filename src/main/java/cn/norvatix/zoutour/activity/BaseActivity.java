/*
 * Shared base for the app's screens. It tracks analytics sessions, listens for local notice
 * broadcasts to refresh the unread count, and can build a navigation drawer whose entries usually
 * open another screen and finish the current one. Subclasses assign mContext, and also
 * mDrawerLayout and mNavDrawerRe before calling setDrawerLayout, because this class reads those
 * fields but never sets them. The receiver is registered in onResume and unregistered in onPause,
 * so the count only updates while the screen is in front. showProcessDialog and stopProcessDialog
 * bracket a frame-animated progress dialog.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.animation.ActivityAnimator;
import cn.norvatix.zoutour.animation.FramesSequenceAnimation;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.friends.MsgItemManager;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.view.CircleImageView;
import cn.norvatix.zoutour.view.ProcessDialog;
import cn.norvatix.zoutour.view.SAnimatedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 默认分集mainactivity 其余基本继承baseactivity
 */

public class BaseActivity extends ActionBarActivity {

	/**
	 * Container that setDrawerLayout fills with the inflated drawer, and the drawer view checked
	 * and closed through mDrawerLayout; a subclass must assign it.
	 */
	public RelativeLayout mNavDrawerRe = null;
	public DrawerLayout mDrawerLayout;
	public RelativeLayout leftDrawLayBtn = null;
	public SAnimatedImageView leftBtnImage = null;
	/**
	 * Never assigned here; click handlers cast it to Activity and finish it, so subclasses must
	 * set it to the activity itself.
	 */
	public Context mContext = null;

	// 继承navdrawer
	public RelativeLayout mUserPhoto = null;
	public TextView mNameTextView = null;
	public View weixinLogin = null;
	public View emailLogin = null;
	public RelativeLayout mWoldSeeRe = null;

	public RelativeLayout mFriends = null;
	public RelativeLayout mNotice = null;
	/**
	 * Unread-notice label; it stays null until setDrawerLayout runs, which the receiver checks
	 * before writing.
	 */
	public TextView mNotictItemNumTextView = null;

	// 个人信息
	public RelativeLayout mLogRe = null;
	public CircleImageView mHeadImageView = null;

	public RelativeLayout mMyListRe = null;
	/**
	 * Set to "0" only for a logged-out user; otherwise it keeps whatever text the layout gives it.
	 */
	public TextView mTripPlanItemNumTextView;
	public RelativeLayout mHome = null;
	/**
	 * setDrawerLayout calls getmCurrentUser().getmToken() without a null check, so a logged-out
	 * user must still be returned, with an empty token.
	 */
	public UserManager mUserManager;

	private MsgItemManager mMsgItemManager;

	public ProcessDialog mDialogProcess;
	public View view = null;
	/**
	 * Non-null only between showProcessDialog and stopProcessDialog.
	 */
	private FramesSequenceAnimation framesSequenceAnimation = null;
	private ImageLoader mImageLoader;
	private LocalBroadcastManager mLocalBroadcastManager;
	private LocalReceiver mLocalReceiver;
	private IntentFilter mIntentFilter;
	public Thread dialogThread = null;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with the unregister in onPause; the two must stay balanced across the lifecycle.
		mLocalBroadcastManager.registerReceiver(mLocalReceiver, mIntentFilter);
		// Notices that came while another screen was in front are counted now.
		mLocalReceiver.onReceive(this, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserManager = UserManager.getInstance(mContext);
		mImageLoader = ImageLoader.getInstance();
		mMsgItemManager = DataManager.getInstance(this).mMsgManager;
		// These fields are used in onResume and onPause, which Android calls only after onCreate.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);//获取实例
		// Only broadcasts with exactly this action reach mLocalReceiver.
		mIntentFilter = new IntentFilter(
				"cn.norvatix.broadcast.NOTICE_RECEIVED");
		mLocalReceiver = new LocalReceiver();
	}

	// 收到通知广播后刷新未读消息数
	private class LocalReceiver extends BroadcastReceiver {
		/**
		 * Screens without the drawer (setDrawerLayout never ran) have no count view; the notice is
		 * stored all the same and counted once a drawer screen is resumed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The count always comes from mMsgItemManager.countUnread(), never from the
			// broadcast's extras.
			if (mNotictItemNumTextView != null) {
				mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager
						.countUnread()));
			}
		}
	}

	// 设置侧滑菜单
	public void setDrawerLayout() {

		mDrawerLayout.setFocusableInTouchMode(false);
		// 加载侧滑界面
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; clearing mNavDrawerRe first means repeated calls replace the
		// drawer instead of stacking copies.
		View view = inflater.inflate(R.layout.layout_navdrawer, null, false);
		// 侧滑界面显示
		mNavDrawerRe.removeAllViews();
		mNavDrawerRe.addView(view);

		// 侧滑界面控件获取赋值初始化
		mLogRe = (RelativeLayout) view.findViewById(R.id.uerRe);
		mNameTextView = (TextView) view.findViewById(R.id.user_name);
		mHeadImageView = (CircleImageView) view
				.findViewById(R.id.headImageView);
		mUserPhoto = (RelativeLayout) view.findViewById(R.id.userimageButton);
		mFriends = (RelativeLayout) view.findViewById(R.id.friendsRe);
		mNotice = (RelativeLayout) view.findViewById(R.id.noticeRe);
		mNotictItemNumTextView = (TextView) view.findViewById(R.id.msg_num);
		// An empty token marks a logged-out user, whose count shows "0" without querying unread
		// messages.
		if (mUserManager.getmCurrentUser().getmToken().equals("")) {
			mNotictItemNumTextView.setText("0");
		} else {
			mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager
					.countUnread()));
		}
		mUserPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, UserSettingActivity.class);
				startActivityForResult(intent, 1);
				((Activity) mContext).finish();
			}
		});

		// 侧滑界面-mainactivity按钮初始化
		mHome = (RelativeLayout) view.findViewById(R.id.homeRe);
		mHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On MainActivity the home entry only closes an open drawer; on any other screen
				// it starts MainActivity and finishes the current one.
				if (MainActivity.class.isInstance(mContext)) {
					if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
						mDrawerLayout.closeDrawer(mNavDrawerRe);
					}
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		});

		// 侧滑界面-mytour按钮初始化
		mMyListRe = (RelativeLayout) view.findViewById(R.id.myListRe);
		mTripPlanItemNumTextView = (TextView) view.findViewById(R.id.list_num);
		if (mUserManager.getmCurrentUser().getmToken().equals("")) {
			mTripPlanItemNumTextView.setText("0");
		}


		weixinLogin = view.findViewById(R.id.weixinLogin);
		emailLogin = view.findViewById(R.id.emailLogin);

		weixinLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Toast.makeText(mContext, "weChat login", Toast.LENGTH_LONG)
						.show();
				final SendAuth.Req req = new SendAuth.Req();
				// The profile scope and state are sent with the auth request; sendReq hands it to
				// the WeChat client.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				IWXAPI api = WXAPIFactory.createWXAPI(mContext,
						"YOUR_WECHAT_APP_ID", true);
				api.registerApp("YOUR_WECHAT_APP_ID");
				api.sendReq(req);

			}
		});

		emailLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Toast.makeText(mContext, "email login", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent();
				intent.setClass(mContext, UserStartActivity.class);
				startActivity(intent);
				((Activity) mContext).finish();
			}
		});


		// 侧滑界面-worldsee按钮初始化
		mWoldSeeRe = (RelativeLayout) view.findViewById(R.id.wordRe);
		mWoldSeeRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WorldSeeActivity.class);
				startActivity(intent);
				((Activity) mContext).finish();
			}
		});

		// 侧滑界面-mytour按钮赋值跳转
		mMyListRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login gate shared by the trip, friends and notice entries: the user must exist
				// and hold a non-empty token. Otherwise a toast asks the user to log in and the
				// screen stays open.
				if (mUserManager.getmCurrentUser() != null
						&& !mUserManager.getmCurrentUser().getmToken()
								.isEmpty()) {
					Intent intent = new Intent(mContext, TripPlanActivity.class);
					startActivity(intent);
					((Activity) mContext).finish();
				} else {
					Toast.makeText(mContext, "当前未登录状态，请先登录！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 侧滑界面-firends按钮赋值跳转
		mFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserManager.getmCurrentUser() != null
						&& !mUserManager.getmCurrentUser().getmToken()
								.isEmpty()) {
					Intent intent = new Intent(mContext,
							SocialFriendActivity.class);
					startActivity(intent);
					((Activity) mContext).finish();
				} else {
					Toast.makeText(mContext, "当前未登录状态，请先登录！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 侧滑界面-notice按钮赋值跳转
		mNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserManager.getmCurrentUser() != null
						&& !mUserManager.getmCurrentUser().getmToken()
								.isEmpty()) {
					Intent intent = new Intent(mContext,
							MsgReceiverActivity.class);
					startActivity(intent);
					((Activity) mContext).finish();
				} else {
					Toast.makeText(mContext, "当前未登录状态，请先登录！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 侧滑界面，根据缓存信息中是否有登录信息，显示个人信息或登录入口
		User user = mUserManager.getmCurrentUser();
		// A logged-in user sees the profile block with both login entries hidden; a logged-out
		// user sees the reverse.
		if (!user.getmToken().isEmpty()) {
			// 已登录状态进行
			mUserPhoto.setVisibility(View.VISIBLE);
			mLogRe.setVisibility(View.GONE);
			emailLogin.setVisibility(View.GONE);
			weixinLogin.setVisibility(View.GONE);

			// 判断缓存信息中用户名是否存在，存在赋值，不存在不赋值
			if (user.getName() != null) {
				mNameTextView.setText(user.getName());
			}
			// 判断缓存信息中用户头像是否存在，存在进行赋值，不存在不赋值
			if (user.getHeadIconImageUrl() != null) {
				String iconUrl = user.getHeadIconImageUrl();
				// With these options the default head photo shows while loading, for an empty URI
				// and on failure.
				mImageLoader.displayImage(iconUrl, mHeadImageView,
						getDisplayImageOptionsNoRound());
			}

		} else {
			// 未登录状态进行
			mUserPhoto.setVisibility(View.GONE);
			mLogRe.setVisibility(View.VISIBLE);
			emailLogin.setVisibility(View.VISIBLE);
			weixinLogin.setVisibility(View.VISIBLE);
		}
	}

	// 设置页面切换动画
	public void startAnimation(Context context) {
		try {
			// unzoomAnimation is looked up by name and invoked reflectively. context must be an
			// Activity for the call to succeed, and any exception is swallowed, so the transition
			// then simply runs without this animation.
			ActivityAnimator anim = new ActivityAnimator();
			anim.getClass()
					.getMethod("unzoomAnimation", new Class[] { Activity.class })
					.invoke(anim, context);
		} catch (Exception e) {
		}
	}

	public void startAnimationLeftToRight() {
		// Call right after startActivity or finish so the pending transition applies to that
		// switch.
		overridePendingTransition(R.anim.translate_to_left,
				R.anim.translate_to_left_hide);
	}

	public void startAnimationRightToLeft() {
		overridePendingTransition(R.anim.translate_to_right,
				R.anim.translate_to_right_hide);
	}

	// 展开滚动框
	public void showProcessDialog(String flag) {
		// Each call builds a new dialog and animation; flag must be non-null because equals is
		// called on it.
		mDialogProcess = new ProcessDialog(mContext);
		// "hotel", "food" and "tour" select themed frame arrays; any other value, including an
		// empty string, uses all_icons.
		if (flag.equals("hotel")) {
			framesSequenceAnimation = new FramesSequenceAnimation(this,
					mDialogProcess.getImageView(), R.array.hotel_icons, 24);
		} else if (flag.equals("food")) {
			framesSequenceAnimation = new FramesSequenceAnimation(this,
					mDialogProcess.getImageView(), R.array.food_icons, 24);
		} else if (flag.equals("tour")) {
			framesSequenceAnimation = new FramesSequenceAnimation(this,
					mDialogProcess.getImageView(), R.array.tour_icons, 24);
		} else {
			framesSequenceAnimation = new FramesSequenceAnimation(this,
					mDialogProcess.getImageView(), R.array.all_icons, 24);
		}
		framesSequenceAnimation.start();
	}

	// 停止滚动
	public void stopProcessDialog() {
		// Both fields are checked and then cleared, so a repeated call, or one without an earlier
		// showProcessDialog, does nothing.
		if (framesSequenceAnimation != null) {
			framesSequenceAnimation.stop();
			framesSequenceAnimation = null;
		}
		if (mDialogProcess != null) {
			mDialogProcess.dismiss();
			mDialogProcess = null;
		}
	}

	// 获取头像显示配置
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		// Builds a new options object on every call. RGB_565 and IN_SAMPLE_INT decode smaller
		// bitmaps, and images are cached on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_headphoto)
				.showImageForEmptyUri(R.drawable.default_headphoto)
				.showImageOnFail(R.drawable.default_headphoto)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the destroyed activity to the leak watcher, which reports it if it is not
		// garbage-collected.
		RefWatcher refWatcher = BaseApplication.getRefWatcher(this);
		refWatcher.watch(this);
	}

}
