/*
 * Screen listing the user's journey plans. onCreate adds a TripFragmentList and asks TripManager
 * for the list; the callbacks fill planList, which the fragment shows, so a row position is also a
 * planList index. TripManager listeners are registered only between onResume and onPause. Adding a
 * plan slides in a BottomPlanListFragment through aDdPlanList. Creating a plan posts a journey
 * that takes its image from the destination list. Opening a plan starts TripPlanDetailActivity,
 * and the list reloads when that returns result code 1. A help overlay is shown until the user
 * dismisses it once.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.PlanAdapter;
import cn.norvatix.zoutour.fragment.BottomPlanListFragment;
import cn.norvatix.zoutour.fragment.TripFragmentList;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.JourneySchedule;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.view.SwipeMenuCreator;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 旅行计划界面
 */
public class TripPlanActivity extends SwitchFragmentActivity implements TripFragmentList.OnButtonClickListener, BottomPlanListFragment.OnBottonPlanClickListener, TripManager.IGetJourneyListListener,
    TripManager.IDeleteJouneryListener,TripManager.ICreateJouneryListener{
	
	static final String TAG = TripPlanActivity.class.toString(); 	
	private int screenWith,screenHeight;
	private TripManager mTripManager;
	private DataManager mDataManager;
	private ImageView mCreatPlanImageView;
	private SwipeMenuCreator creator = null;
	
	private TripFragmentList mFirstFragment;
	private BottomPlanListFragment secondFragment ;

	private PlanAdapter adapter = null ;
	private RelativeLayout mListRe = null ;
	private RelativeLayout mNoDataRe = null ;
	private ArrayList<JourneyPlan> planList ;

	public UserManager mUserManager;
	private Journer_line_info.TripLineData mtriplineData = new Journer_line_info.TripLineData();
    Gson gson = new Gson();

    private ArrayList<String> triplineidlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all);
		mContext = this;
        mDataManager = DataManager.getInstance(mContext);
        mTripManager = TripManager.getInstance(mContext);
        mUserManager = UserManager.getInstance(mContext);
		
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The pixel size is stored for onAddPlanClick, which passes it on to the bottom plan
		// fragment.
		this.screenWith = metric.widthPixels;
		this.screenHeight = metric.heightPixels;

		planList = new ArrayList<JourneyPlan>();

		mFirstFragment = new TripFragmentList(TripPlanActivity.this);
		FragmentManager fm = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
        fragmentTransaction.commit();
		
		// The dialog opened by getData stays up until getJourneyListChanged calls
		// stopProcessDialog.
		getData();
	}
	private void click(){
		mCreatPlanImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

	public void isHelpView() {
	    // Triplist "0" marks a help overlay not yet dismissed. A click stores "1" on the current
	    // user, so later isHelpView calls leave the overlay alone. Any other value does not touch
	    // its visibility.
	    if(mUserManager.getmCurrentUser().getTriplist().equals("0")){
	    mFirstFragment.mHelpTripListRe.setVisibility(View.VISIBLE);
        mFirstFragment.mHelpTripListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User muser = mUserManager.getmCurrentUser();
                muser.setTriplist("1");
                mUserManager.setmCurrentUser(muser);
                mFirstFragment.mHelpTripListRe.setVisibility(View.GONE);
            }
        });
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	    mTripManager.registerGetJouneryListListener(this);
		mTripManager.registerDeleteJouneryListener(this);
		mTripManager.registerCreateJouneryListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 mTripManager.unregisterGetJouneryListListener(this);
        mTripManager.unregisterDeleteJouneryListener(this);
        mTripManager.unregisterCreateJouneryListener(this);
	}

	private void getData(){
        // The empty flag makes the dialog use the all_icons animation.
        showProcessDialog("");
		mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onAddPlanClick() {
		// Flag "0" skips setData in aDdPlanList, so the null list and empty name are never read.
		aDdPlanList(TripPlanActivity.this , screenWith , screenHeight , "0" ,mFirstFragment,null,"");
	}
	
	@Override
	public void onTripItem(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("flag", "tripPlan");
		// The index is valid for planList because the fragment's rows come from setData(planList).
		// The detail screen gets ID -1 and request code 1.
		bundle.putSerializable("JourneyPlan", planList.get(position));
		bundle.putInt("ID",-1);
		intent.putExtras(bundle);
		intent.setClass(this,TripPlanDetailActivity.class);
		startActivityForResult(intent,1);

	}
	
	@Override
	public void onDeleteItem(int delete) {
		// If the deleted plan is the current choice in DataManager, that choice is cleared so it
		// no longer points at a removed plan.
		if(mDataManager.getmCurrentChoosedTrip()!=null
				&&mDataManager.getmCurrentChoosedTrip().getId()==planList.get(delete).getId()){
			mDataManager.setmCurrentChoosedTrip(null);
		}
		mTripManager.deleteJouneryPlan(mUserManager.getmCurrentUser().getmToken(),
				planList.get(delete).getId());
		// The row is removed right after the request is sent, without waiting for
		// deleteJouneryChanged.
		planList.remove(delete);
		mFirstFragment.setData(planList);
	}

	@Override
	public void onItemClick(int index) {

		}


	@Override
	public void onCreatePlan(String title) {
		JourneySchedule mJourneySchedule = new JourneySchedule();
		String imageURI ="";
		// Each destination whose code equals the chosen city's country code overwrites imageURI,
		// so the last match wins: if entries 2 and 5 match, entry 5's image is used. Null entries
		// and null codes are skipped, and with no match imageURI stays "".
		for (int i=0;i<mDataManager.getmDestionationList().size();i++){
			if(mDataManager.getmDestionationList().get(i)!=null
					&&mDataManager.getmDestionationList().get(i).getCode()!=null){
				if(mDataManager.getmDestionationList().get(i).getCode()
						.equals(mDataManager.getmCurrentChoosedCity().getCountry_code())){
					imageURI = mDataManager.getmDestionationList().get(i).getImage_url();
					}
			}
		}

		mTripManager.createJouneryPlan(mUserManager.getmCurrentUser().getmToken(),
				title,imageURI,mDataManager.getmCurrentChoosedCity().getCountry_code(),gson.toJson(mJourneySchedule));

	}

	@Override
	public void getJourneyListChanged(JourneyListResponseV2 data) {
        stopProcessDialog();
        // planList and the fragment take the new list only when status is 0, so a failed refresh
        // keeps the rows shown and the list they index.
		if(data.getStatus()==0){
			planList.clear();
			// The list is copied element by element into the same planList object that the
			// fragment was given.
			for (int i=0;i<data.getData().size();i++){
				planList.add(data.getData().get(i));
			}
			mFirstFragment.setData(planList);
		}
        // The help check runs whether the refresh succeeded or not.
        isHelpView();
	}


	@Override
	public void deleteJouneryChanged(JourneyResponseV2 data) {
        if(data.getStatus() == 0){

        }
	}

	@Override
	public void createJourneyChanged(JourneyResponseV2 data) {
		if (data.getStatus()==0){

			// The new plan is added at the end, so its position is the new size minus one. With 3
			// plans it gets index 3.
			planList.add(data.getData());
			mFirstFragment.setData(planList);
		}

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. Any request that returns 1 reloads the list from the
		// server.
		if(resultCode==1)
			getData();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never finishes this activity
		// directly; the fragment's backbtnclicked decides what happens.
		if (mFirstFragment.isAdded()) {
			mFirstFragment.backbtnclicked();
		}
	}
}
