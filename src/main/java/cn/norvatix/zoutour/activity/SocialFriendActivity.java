/*
 * Hosts two tabs, one for inviting through Weixin and one listing phone contacts for SMS invites.
 * Contacts ticked in the contacts fragment are added to or removed from MsgSenderManager until the
 * invite button commits them. The "class" extra selects the mode. Without it, the left button
 * toggles the navigation drawer and back opens the drawer first. With it, both the left button and
 * back finish with result 1. The commit listener is registered only between onResume and onPause;
 * commitFinished closes the progress dialog opened when sending starts.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.ContactsListFragment;
import cn.norvatix.zoutour.fragment.SocialFriendWeixinPageFragment;
import cn.norvatix.zoutour.model.FriendsManager;
import cn.norvatix.zoutour.model.MsgSenderManager;
import cn.norvatix.zoutour.model.friends.MsgUser;

public class SocialFriendActivity extends BaseActivity implements
		ContactsListFragment.OnContactsInteractionListener,MsgSenderManager.ICommitFinishListener {

	private static final String TAG = "SocialFriendActivity";
	// 微信短信分页
	private FragmentTabHost mTabHost;

	private MsgSenderManager mMsgSenderManager = null;
	private FriendsManager mFriendsManager = null;
	private boolean isSearchResultView = false;
	private String mClassName = null;
	private ImageView mBackBtnImg1 = null;
	private ImageView mBackBtnImg2 = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("--mFriend-", "onCreate");

		mContext = this;
		mMsgSenderManager = MsgSenderManager.getInstance(mContext);
		setContentView(R.layout.socialfriend);
		mClassName = getIntent().getStringExtra("class");
		// 标签视图
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);

		mTabHost.addTab(
				mTabHost.newTabSpec("inviteByWeixin").setIndicator(
						getIndicatorView("微信邀请",
								R.layout.socialfriend_tabtextview)),
				SocialFriendWeixinPageFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("inviteByMsg").setIndicator(
						getIndicatorView("短信邀请",
								R.layout.socialfriend_tabtextview)),
				ContactsListFragment.class, null);
		// Disabling the strip and removing the divider leaves only the inflated indicator views
		// visible.
		mTabHost.getTabWidget().setStripEnabled(false);
		// 去掉分割线
		mTabHost.getTabWidget().setDividerDrawable(null);

		// A null mClassName means the activity was opened without a "class" extra, so it runs in
		// drawer mode.
		if (mClassName == null) {
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mNavDrawerRe = (RelativeLayout) findViewById(R.id.navdrawer);

			setDrawerLayout();

			leftDrawLayBtn = (RelativeLayout) findViewById(R.id.leftbtn);
			leftDrawLayBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
						mDrawerLayout.closeDrawer(mNavDrawerRe);
					} else {
						mDrawerLayout.openDrawer(mNavDrawerRe);
					}

				}
			});

			mBackBtnImg1 = (ImageView) findViewById(R.id.leftimg1);
			mBackBtnImg2 = (ImageView) findViewById(R.id.leftimg2);
			// leftimg1 is shown in drawer mode and leftimg2 in return mode.
			mBackBtnImg1.setVisibility(View.VISIBLE);
			mBackBtnImg2.setVisibility(View.GONE);
		} else {
			leftDrawLayBtn = (RelativeLayout) findViewById(R.id.leftbtn);
			leftDrawLayBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns result code 1 with no data to the caller.
					setResult(1, null);
					((Activity) mContext).finish();
				}
			});

			mBackBtnImg1 = (ImageView) findViewById(R.id.leftimg1);
			mBackBtnImg2 = (ImageView) findViewById(R.id.leftimg2);
			mBackBtnImg1.setVisibility(View.GONE);
			mBackBtnImg2.setVisibility(View.VISIBLE);
		}

		mFriendsManager = FriendsManager.getInstance(mContext);
		mFriendsManager.readContactList();

	}

	// 设置标签view
	private View getIndicatorView(String name, int layoutId) {
		// Each tab inflates its own copy of the layout and sets its label on socialTabTextView.
		View v = getLayoutInflater().inflate(layoutId, null);
		TextView tv = (TextView) v.findViewById(R.id.socialTabTextView);
		tv.setText(name);
		return v;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMsgSenderManager.registerCommitListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMsgSenderManager.unregisterCommitListener(this);
	}

	@Override
	public void onBackPressed() {
		// In drawer mode, the first back press opens a closed drawer and the next one finishes, so
		// two presses are needed to leave.
		if (mClassName == null) {
			if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
				((Activity) mContext).finish();
			} else {
				mDrawerLayout.openDrawer(mNavDrawerRe);
			}
		} else {
			setResult(1, null);
			((Activity) mContext).finish();

		}
	}

	@Override
	public void onContactSelected(String displayName, String phoneNumber,
			boolean isAdd) {
		Log.d(TAG, "onContactSelected");
		// A MsgUser is built from the name and number in both cases, and isAdd then chooses
		// between adding it to the pending invite set and removing it.
		MsgUser msgUser = mMsgSenderManager.createUser(displayName, phoneNumber);
		if (isAdd) {
			Log.v(TAG, "add: " + displayName + " " + phoneNumber);
			mMsgSenderManager.addUser(msgUser);
		} else {
			Log.v(TAG, "remove: " + displayName + " " + phoneNumber);
			mMsgSenderManager.removeUser(msgUser);
		}
	}

	@Override
	public void onInviteMsgBtnClicked() {
		// The dialog is shown before the commit starts, and commitFinished stops it once
		// MsgSenderManager reports back.
		showProcessDialog("all");
		mMsgSenderManager.commit(this);

	}

	@Override
	public void onSelectionCleared() {
		// Only logs; the users held by MsgSenderManager are left unchanged here.
		Log.d(TAG, "onSelectionCleared");		
	}

	@Override
	public boolean onSearchRequested() {
		// Returns false to suppress search while isSearchResultView is true, and otherwise defers
		// to the default behaviour.
		return isSearchResultView ? false : super.onSearchRequested();
	}

	@Override
	public void commitFinished() {
		stopProcessDialog();
	}
}
