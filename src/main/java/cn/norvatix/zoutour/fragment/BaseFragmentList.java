/*
 * Base list fragment for the hotel, food and tour lists. It inflates a shared layout, and
 * onViewCreated looks up its views into public fields for subclasses, measures the screen, and
 * adds an expandable filter header whose save and cancel buttons it wires up. Saving calls the
 * onClickButton hook. The set...Style methods recolor the header, and enableTouch and disableTouch
 * show or hide a clickable cover view that blocks touches underneath. On destroy the fragment is
 * handed to the leak watcher.
 */
package cn.norvatix.zoutour.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.utils.JumpingBeans;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.ExpandableView;
import cn.norvatix.zoutour.view.SAnimatedImageView;

import com.squareup.leakcanary.RefWatcher;

public class BaseFragmentList extends ListFragment implements BottomPlanListFragment.HideNoTouchDelegate{
	public Context mContext=null;
	public TextView mLeftbtn=null;
	public TextView mPersonalbtn=null;
	public RelativeLayout mTipRe=null;
	public RelativeLayout mHeaderRe=null;
	public RelativeLayout mFiterHeaderRe=null;
	public RelativeLayout mFiterCencalRe=null;
	public RelativeLayout mFiterSaveRe=null;
	public RelativeLayout mDateHotel=null;
	public TextView mName=null;
	public RelativeLayout mBackBtn=null;
	public TextView mCityNameTextView=null;
	public static final String NEARBY="\u9644\u8fd1";
	public JumpingBeans jumpingBeans1;
	public JumpingBeans jumpingBeans2;
	private static final String TAG = Util.generateTAG(BaseFragmentList.class);
	public int mTypeTag=0;
	public RelativeLayout mListNumRe=null;
	public SAnimatedImageView mListNumImage=null;
	public TextView mListNum=null;
	/**
	 * Made clickable in onViewCreated, so while visible it swallows touches meant for the views
	 * below.
	 */
	public View mCoverView=null;
	public ListView mlistView=null;
	public RelativeLayout mListRe=null;
	public RelativeLayout mListNoneRe=null;
	public ImageView mListNoneImage=null;
	public RelativeLayout mFoodRe=null;
	public TextView mNoneText=null;
	public View mListTouchInterceptor;
	public RelativeLayout mhelpAreaListtRe=null;
	public ImageView mhelpAreaListImage=null;
	public LinearLayout mHeadlayout=null;
	/**
	 * Screen size in pixels, filled in onViewCreated and zero before it.
	 */
	public int width=0;
	public int height=0;
	public ExpandableView mExpandView=null;
	public FrameLayout mFList=null;
	public LinearLayout mTourTagLin=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		
		return (inflater.inflate(R.layout.layout_all_fragmentlist, container, false) );
	}
	
	/**
	 * Every field lookup here needs the shared layout's ids. getListView also needs a ListView
	 * with the android.R.id.list id, as ListFragment requires, or it throws.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Screen metrics are read first because setScreen below needs width and height.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		height=dm.heightPixels;
		mlistView=getListView();
		mCoverView=getView().findViewById(R.id.coverView);
		mCoverView.setClickable(true);
		mhelpAreaListtRe=(RelativeLayout)getView().findViewById(R.id.helpAreaListtRe);
		mhelpAreaListImage=(ImageView)getView().findViewById(R.id.helpAreaListImage);
		mFList=(FrameLayout)getView().findViewById(R.id.listFrameLayout);
		mListNumRe=(RelativeLayout)getView().findViewById(R.id.listNumRe);
		mListNumImage=(SAnimatedImageView)getView().findViewById(R.id.listNumImage);
		mListNum=(TextView)getView().findViewById(R.id.listNum);
		mListRe=(RelativeLayout)getView().findViewById(R.id.listRe);
		mListNoneRe=(RelativeLayout)getView().findViewById(R.id.listNoneRe);
		mNoneText=(TextView)getView().findViewById(R.id.noneTest2);
		mListNoneImage=(ImageView)getView().findViewById(R.id.listImage);
		mHeadlayout=(LinearLayout)getView().findViewById(R.id.linearTag);
		mHeaderRe=(RelativeLayout)getView().findViewById(R.id.headerRe);
		mFiterHeaderRe=(RelativeLayout)getView().findViewById(R.id.fiterHeaderRe);
		mFiterCencalRe=(RelativeLayout)getView().findViewById(R.id.cencalBtnRe);
		mFiterSaveRe=(RelativeLayout)getView().findViewById(R.id.saveBtnRe);
		// Inflated without a parent, so layout attributes on that layout's root are not applied
		// and addView gives it default params.
		View mDayLin=getActivity().getLayoutInflater().inflate(R.layout.layout_expandableview, null,false);
		mHeadlayout.addView(mDayLin);
		mExpandView=(ExpandableView)mDayLin.findViewById(R.id.expandView);
		mTourTagLin=(LinearLayout)mDayLin.findViewById(R.id.tourTagLinLayout);
		mExpandView.setScreen(width, height);
		mExpandView.setmTitleText("\u65e0");
		// Save passes mExpandView's mText, trimmed, into mSaveText and marks that a save happened.
		// Example: text "Hotel " is stored as "Hotel", and subclasses react through onClickButton
		// afterwards.
		mFiterSaveRe.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Log.i("mExpandView",height+"");
				Log.i("onClick",mExpandView.mRink+"");
				mExpandView.onClick();
				mExpandView.mIsSave=true;
				mExpandView.mSaveText=mExpandView.mText.trim();
				onClickButton();
			}
		});
		mFiterCencalRe.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mExpandView.onClick();
				mExpandView.setHotelViewNull();
				// Cancel restores the last saved title. Before any save it shows the fiter_null
				// string.
				if (mExpandView.mIsSave) {
					mExpandView.setmTitleText(mExpandView.mSaveText);
				}else {
					mExpandView.setmTitleText(getResources().getString(R.string.fiter_null));
				}
				
			}
		});
		mExpandView.setRe(mFiterHeaderRe,mHeaderRe);
		mListNum.setText("0");
		mTipRe=(RelativeLayout)getView().findViewById(R.id.tipRe);
		mBackBtn=(RelativeLayout)getView().findViewById(R.id.headerBtn);
		mCityNameTextView=(TextView)getView().findViewById(R.id.cityTextView);
		mName=(TextView)getView().findViewById(R.id.hotleNameText);
		mListTouchInterceptor=getView().findViewById(R.id.touch_interceptor_view);
		// Not clickable, so by default it does not consume touches on the list.
		mListTouchInterceptor.setClickable(false);
	}
	/**
	 * popBackStack pops the newest entry of this fragment's manager, and it does so
	 * asynchronously.
	 */
	public void hideListFragment(){
			mCoverView.setVisibility(View.GONE);
			getFragmentManager().popBackStack();
	}
	public void onClickButton() {
		
	}
	/**
	 * Reads the "FILTER" string of the result's extras; a cancelled result, without data or
	 * extras, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null) {
			String result=data.getExtras().getString("FILTER");
			Util.debug(TAG, result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The style methods use fields set in onViewCreated, so calling them earlier throws
	 * NullPointerException.
	 */
	public void setHotelStyle(){
		mHeaderRe.setBackgroundResource(R.color.hotel_color);
		mFiterHeaderRe.setBackgroundResource(R.color.hotel_color);
		mListNum.setTextColor(getResources().getColor(R.color.hotel_color));
		mName.setText("\u9152\u5e97");
	}
	/**
	 * Unlike the other two styles, this leaves the filter header background unchanged.
	 */
	public void setFoodStyle(){
		mHeaderRe.setBackgroundResource(R.color.food_color);
		mListNum.setTextColor(getResources().getColor(R.color.food_color));
		mName.setText("\u7f8e\u98df");
	}
	public void setTourStyle(){
		mHeaderRe.setBackgroundResource(R.color.tour_color);
		mFiterHeaderRe.setBackgroundResource(R.color.tour_color);
		mListNum.setTextColor(getResources().getColor(R.color.tour_color));
		mName.setText("\u666f\u70b9");
	}
	@Override
	public void enableTouch() {
		mCoverView.setVisibility(View.GONE);
		
	}
	/**
	 * Shows the clickable cover view so touches stop there instead of reaching the list.
	 */
	@Override
	public void disableTouch() {
		mCoverView.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		 // Takes the watcher made in BaseApplication.onCreate. watch(this) reports the fragment if
		 // it is not garbage collected after destruction.
		 RefWatcher refWatcher = BaseApplication.getRefWatcher(getActivity());
	     refWatcher.watch(this);
	}
		 

	
}
