/*
 * Shows the signed-in user's trip plans as a list inside a DrawerLayout, with an empty-state panel
 * and a navigation drawer inflated into mNavDrawerRe. onActivityCreated runs init (finds views and
 * binds the adapter), then click (forwards list and create-plan clicks to the host activity as
 * OnButtonClickListener), then setDrawerLayout, which relies on mNavDrawerRe and mImageLoader that
 * init set. The drawer's unread notice count is refreshed on resume and on each local
 * NOTICE_RECEIVED broadcast; the receiver is registered only between onResume and onPause. setData
 * replaces the plans in place and switches between the list and empty panels. The
 * HideNoTouchDelegate callbacks show or hide a cover view that blocks touches.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.MainActivity;
import cn.norvatix.zoutour.activity.MsgReceiverActivity;
import cn.norvatix.zoutour.activity.SocialFriendActivity;
import cn.norvatix.zoutour.activity.TripPlanActivity;
import cn.norvatix.zoutour.activity.UserSettingActivity;
import cn.norvatix.zoutour.activity.UserStartActivity;
import cn.norvatix.zoutour.activity.WorldSeeActivity;
import cn.norvatix.zoutour.adapter.PlanAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.friends.MsgItemManager;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.view.CircleImageView;
import cn.norvatix.zoutour.view.SwipeMenu;
import cn.norvatix.zoutour.view.SwipeMenuCreator;
import cn.norvatix.zoutour.view.SwipeMenuItem;
import cn.norvatix.zoutour.wxapi.WXEntryActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes a Context argument.
 */
@SuppressLint("ValidFragment")
public class TripFragmentList extends ListFragment implements BottomPlanListFragment.HideNoTouchDelegate
 {
	public TextView mTripPlanItemNumTextView ;
	private ImageLoader mImageLoader ;
	private RelativeLayout mCreatePlanImageView ;
	private MsgItemManager mMsgItemManager ;
	private LocalBroadcastManager mLocalBroadcastManager ;
	private IntentFilter mIntentFilter ;
	private LocalReceiver mLocalReceiver ;
	/**
	 * The host activity must implement this, since click() casts getActivity() to it without a
	 * check.
	 */
	public interface OnButtonClickListener 
	{
		public void onDeleteItem(int position);
		public void onTripItem(int position);
		public void onAddPlanClick();
	}
	private Context mContext = null;
	private SwipeMenuCreator creator = null;
	private PlanAdapter adapter = null;
	private RelativeLayout mListRe = null ;
	private RelativeLayout mNoDataRe = null ;
	
	private View mCoverView = null ;

	public RelativeLayout mNavDrawerRe = null;
	/**
	 * The adapter holds this same list object, so setData refills it in place rather than
	 * assigning a new list.
	 */
	public ArrayList<JourneyPlan> planItems = new ArrayList<JourneyPlan>();
	public TextView mNameTextView = null ;
	public View weixinLogin = null ;
	public View emailLogin = null ;
	public RelativeLayout mWoldSeeRe = null ;
	public RelativeLayout mFriends = null ;
	public RelativeLayout mNotice = null ;
	public TextView mNotictItemNumTextView = null ;
	public RelativeLayout mLogRe = null ;
	public CircleImageView mHeadImageView = null ;
	public RelativeLayout mMyListRe = null ;
	public RelativeLayout mHome = null ;
	public RelativeLayout mUserPhoto = null ;
	public RelativeLayout leftDrawLayBtn = null ;
	public DrawerLayout mDrawerLayout = null;
	public RelativeLayout mHelpTripListRe = null;
	public ImageView mHelpTripListImage = null;
	/**
	 * The context is cast to Activity and finished by the drawer handlers, so it must be the
	 * hosting Activity; the adapter is built here so init can bind it.
	 */
	public TripFragmentList(Context context)
	{
		mContext = context;
		adapter = new PlanAdapter(mContext);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMsgItemManager = DataManager.getInstance(getActivity()).mMsgManager ;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity()) ;
		// The receiver is only created here; onResume registers it and onPause unregisters it, so
		// each register is paired with one unregister.
		mIntentFilter = new IntentFilter("cn.norvatix.broadcast.NOTICE_RECEIVED") ;
		mLocalReceiver = new LocalReceiver() ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tripplan, container,false) ;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: setDrawerLayout uses mNavDrawerRe and mImageLoader, both of which init
		// assigns.
		init();
		click() ;
		setDrawerLayout() ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Broadcasts that arrive while paused are missed because the receiver is unregistered, so
		// the count is read again on each resume.
		mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager.countUnread())) ;
		mLocalBroadcastManager.registerReceiver(mLocalReceiver, mIntentFilter) ;
	}
	@Override
	public void onPause() {
		super.onPause();
		mLocalBroadcastManager.unregisterReceiver(mLocalReceiver) ;
	}
	
	public void setDrawerLayout()
	{
		// Each call re-inflates the drawer; removeAllViews first keeps earlier copies from
		// stacking up in mNavDrawerRe.
		View view = getActivity().getLayoutInflater().inflate(R.layout.layout_navdrawer, null, false) ;
		mNavDrawerRe.removeAllViews() ;
		mNavDrawerRe.addView(view) ;
		mLogRe =(RelativeLayout) view.findViewById(R.id.uerRe);
		
		mNameTextView = (TextView)view.findViewById(R.id.user_name);
		mHeadImageView = (CircleImageView)view.findViewById(R.id.headImageView);
		mUserPhoto = (RelativeLayout)view.findViewById(R.id.userimageButton);
		mFriends = (RelativeLayout)view.findViewById(R.id.friendsRe);
		mNotice = (RelativeLayout)view.findViewById(R.id.noticeRe);
		mNotictItemNumTextView = (TextView)view.findViewById(R.id.msg_num);
		mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager.countUnread())) ;
		
		mUserPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext,UserSettingActivity.class);
				// Like every drawer entry below, this launches its screen and then finishes the
				// hosting activity so it does not stay on the back stack.
				startActivityForResult(intent, 1);
				((Activity)mContext).finish();
				
			}
		});
		
		mHome = (RelativeLayout)view.findViewById(R.id.homeRe);
		mHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MainActivity.class);
				startActivity(intent);
				((Activity)mContext).finish();
			}
		});
		mMyListRe = (RelativeLayout)view.findViewById(R.id.myListRe);
		mTripPlanItemNumTextView = (TextView)view.findViewById(R.id.list_num);
		weixinLogin = view.findViewById(R.id.weixinLogin);
		emailLogin = view.findViewById(R.id.emailLogin);
		
		weixinLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,"wechat_login", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(mContext, WXEntryActivity.class);
				startActivity(intent);
				((Activity)mContext).finish();
			}
		});
		
		emailLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,"email_login", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(mContext, UserStartActivity.class);
				startActivity(intent);
				((Activity)mContext).finish();
			}
		});
		
		mWoldSeeRe = (RelativeLayout)view.findViewById(R.id.wordRe); 
		mWoldSeeRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WorldSeeActivity.class);
				startActivity(intent);
				((Activity)mContext).finish();
	
			}
		});
		
		mMyListRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TripPlanActivity.class);
				startActivity(intent) ;
				((Activity)mContext).finish();
			}
		});
		
		mFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SocialFriendActivity.class);
				startActivity(intent);
				((Activity)mContext).finish(); 
			}
		});
		
		mNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MsgReceiverActivity.class);
				startActivity(intent) ;
				((Activity)mContext).finish();
			}
		});
		
		
		// The host is cast to TripPlanActivity to read the current user. With a user, the photo
		// row shows and the login entries hide; with no user, the reverse happens.
		User user = ((TripPlanActivity)getActivity()).mUserManager.getmCurrentUser();
		if(user != null)
		{
			mUserPhoto.setVisibility(View.VISIBLE) ;
			mLogRe.setVisibility(View.GONE);
			emailLogin.setVisibility(View.GONE) ;
			weixinLogin.setVisibility(View.GONE);
			if(user.getName() != null)
				mNameTextView.setText(user.getName());
			if(user.getHeadIconImageUrl()!= null)
			{
				String iconUrl = user.getHeadIconImageUrl();
				// Uses the shared no-round options, so a null or empty-URI load falls back to the
				// loading placeholder.
				mImageLoader.displayImage(iconUrl, mHeadImageView,getDisplayImageOptionsNoRound());
	    	}
		}else
		{
			mUserPhoto.setVisibility(View.GONE) ;
			mLogRe.setVisibility(View.VISIBLE);
			emailLogin.setVisibility(View.VISIBLE) ;
			weixinLogin.setVisibility(View.VISIBLE);
		}
	}
	private void init()
	{
		mHelpTripListRe = (RelativeLayout)getView().findViewById(R.id.helpTripListRe);
		mHelpTripListImage = (ImageView)getView().findViewById(R.id.helpTripListImage);
		mImageLoader = ImageLoader.getInstance() ;
		// The swipe menu has a single delete item with a white background, 76 dp wide, converted
		// to pixels through dp2px.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(mContext.getResources().getDrawable(R.color.white));
				// set item width
				deleteItem.setWidth(dp2px(76));
				// set a icon
				deleteItem.setIcon(R.drawable.ico_delete_01);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		
		mDrawerLayout = (DrawerLayout)getView().findViewById(R.id.drawerLyouatRe);
		mDrawerLayout.setFocusableInTouchMode(false);
		mNoDataRe = (RelativeLayout)getView().findViewById(R.id.noDataRe) ;
		mCoverView = getView().findViewById(R.id.coverView) ;
		mNavDrawerRe = (RelativeLayout)getView().findViewById(R.id.navdrawer);
		mListRe = (RelativeLayout)getView().findViewById(R.id.ListRelativeLayout) ;
		mCreatePlanImageView =(RelativeLayout) getView().findViewById(R.id.creatplan) ;
		leftDrawLayBtn =(RelativeLayout) getView().findViewById(R.id.menuImage);
		// The menu button toggles the drawer: it closes the drawer if it is open and opens it
		// otherwise.
		leftDrawLayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDrawerLayout.isDrawerOpen(mNavDrawerRe))
					mDrawerLayout.closeDrawer(mNavDrawerRe);
				else
					mDrawerLayout.openDrawer(mNavDrawerRe);
			}
		});
		// If setData ran before the views existed, planItems already holds the data, and this
		// check picks the right panel from it.
		adapter.setListTest(planItems);
		setListAdapter(adapter);
		if(planItems.size() == 0)
		{
			mNoDataRe.setVisibility(View.VISIBLE);
			mListRe.setVisibility(View.GONE) ;
		}else
		{
			mNoDataRe.setVisibility(View.GONE);
			mListRe.setVisibility(View.VISIBLE) ;
			
			adapter.setListTest(planItems);
			adapter.notifyDataSetChanged();
		}
	}
	private void click() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {	
				((OnButtonClickListener)getActivity()).onTripItem(position);
			}
		});
        mCreatePlanImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((OnButtonClickListener)getActivity()).onAddPlanClick();
			}
		});
	}
	
	 /**
	  * The list is copied element by element into planItems, so later changes to the caller's list
	  * do not reach the adapter. An empty list shows the no-data panel.
	  */
	 public void setData(ArrayList<JourneyPlan> data) {
			planItems.clear();
			for (int i = 0; i < data.size(); i++) {
				planItems.add(data.get(i));
			}
			adapter.setListTest(planItems);
			adapter.notifyDataSetChanged();
			
			// This is the drawer's plan counter; for example, 3 plans display as "3".
			mTripPlanItemNumTextView.setText("" + planItems.size());
			// Before init runs, the panels are not found yet, so the method stops here and init
			// chooses the panel later.
			if(mNoDataRe == null || mListRe == null)
				return ;
			if(planItems.size() == 0)
			{
				mNoDataRe.setVisibility(View.VISIBLE);
				mListRe.setVisibility(View.GONE) ;
			}else
			{
				mNoDataRe.setVisibility(View.GONE);
				mListRe.setVisibility(View.VISIBLE) ;
			}
		}
	 /**
	  * Back opens the drawer first; a second back while the drawer is open finishes the activity.
	  */
	 public void backbtnclicked()
	 {
		 if(mDrawerLayout.isDrawerOpen(mNavDrawerRe))
			 ((Activity)mContext).finish();
		 else
			 mDrawerLayout.openDrawer(mNavDrawerRe);
	 }
	 /**
	  * The value is truncated to int; for example, 76 dp at density 2.0 gives 152 px.
	  */
	 private int dp2px(int dp) {
		 return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				 getResources().getDisplayMetrics());
	 }
	@Override
	public void disableTouch() {
		// While visible, the cover view sits over the content and takes touches.
		mCoverView.setVisibility(View.VISIBLE) ;
	}
	@Override
	public void enableTouch() {
		mCoverView.setVisibility(View.GONE) ;
	}
	
	private class LocalReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The count is read again from the message manager rather than from the intent.
			mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager.countUnread())) ;
		}
		
	}
	/**
	 * Uses the same placeholder for loading, empty URI and failure, RGB_565 (2 bytes per pixel),
	 * disk caching and integer-factor downsampling. It is static so other classes can reuse it.
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound()
	{
		return new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.loading_lookaround)
	        .showImageForEmptyUri(R.drawable.loading_lookaround)
	        .showImageOnFail(R.drawable.loading_lookaround)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .cacheOnDisk(true)
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .build();
	}
}
