/*
 * Lists the scenic spots of the city chosen in DataManager and lets a logged-in user add them to,
 * or remove them from, a journey plan. init reads the city, adds the list fragment and asks
 * ScienicManager for the first page and the tag set. Each page is appended to the shared
 * mScenicList; retain() then marks the spots already in the current plan and refreshes the count
 * badge. mScenicList is indexed by positions that the fragments pass in, and those are kept in
 * mChoosedIndex and itemPostation. An add press either edits the known plan at once or opens a
 * plan picker, and onItemClick or onCreatePlan then finishes the add.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.BottomPlanListFragment;
import cn.norvatix.zoutour.fragment.TourDetailFragment;
import cn.norvatix.zoutour.fragment.TourFragmentList;
import cn.norvatix.zoutour.listener.DetailListener;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.DiscussManager;
import cn.norvatix.zoutour.model.ScienicManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.database.DBManager;
import cn.norvatix.zoutour.model.discuss.DiscussLikeOrNot;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.scenic.ScenicPortsResponse;
import cn.norvatix.zoutour.model.scenic.ScenicTagResponse;
import cn.norvatix.zoutour.model.scenic.Scenic_Cache;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.JourneySchedule;
import cn.norvatix.zoutour.model.trip.TripCity;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.model.trip.TripPlanItem;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;

import com.google.gson.Gson;
import com.twotoasters.jazzylistview.JazzyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TourActivity extends SwitchFragmentActivity implements TourFragmentList.OnButtonClickListener,
		ScienicManager.IScienicListListener,
        BottomPlanListFragment.OnBottonPlanClickListener,
		DetailListener,
		ScienicManager.INearbyScenicListener,
		DiscussManager.IDiscussListListener,
		TripManager.ICreateJouneryListener,
		TripManager.IGetJourneyListener,
		TripManager.IUpdataJouneryListener,
		TripManager.IGetJourneyListListener,
		ScienicManager.IGetScenicPortTagListener

{
	/**
	 * List fragment shown first. It receives every setData call and owns the badge views and the
	 * page counter listPage.
	 */
	private TourFragmentList mFirstFragment;
	/**
	 * Plan picker. A new one is built on each add press when no plan is known, and
	 * getJourneyListChanged fills it.
	 */
	private BottomPlanListFragment secondFragment;
	/**
	 * Detail fragment. discussListChanged swaps it in when the first discussion page for a spot
	 * arrives.
	 */
	private TourDetailFragment mDetailFragment;
	private JazzyListView mList;
	private DBManager mDBManager;
	/**
	 * Read once in init. When it is null, no codes, list or fragments are set up.
	 */
	private City mCity = null;

	private ScienicManager mSManager;
	private TripManager mTripManager;
	private DataManager mDataManager;
	private UserManager mUserManager;
	private DiscussManager mDiscussManager;

	private String mCountryCode;
	private String mCityCode;
	/**
	 * Cache key sent with refreshScenicList. It is taken from the first cached row for the city,
	 * or set to "" when the database has none.
	 */
	private String key = null;
	/**
	 * Spots loaded so far, one page after another. Fragment positions and mChoosedIndex index into
	 * this list.
	 */
	private ArrayList<Journer_line_info.Scenic_port> mScenicList;
	/**
	 * Day-trip data read from the local cache by trip id. It is overwritten by getCacheData and
	 * rmTourFromTrip.
	 */
	private Journer_line_info.TripLineData mtriplineData = new Journer_line_info.TripLineData();
	
	private int screenWith;
	private int screenHeight;
	
	/**
	 * Index of the spot whose add button was pressed last. It stays -1 until the first press, and
	 * getJourneyListChanged ignores plan lists while it is negative.
	 */
	private int mChoosedIndex = -1;
	private int numberTour = 0;
	/**
	 * Spot shown in the detail view. Later discussion pages are requested for this same spot.
	 */
	private int itemPostation = 0;
	/**
	 * 0 means the next discussion result opens the detail view, or that no more pages remain.
	 * Otherwise it counts the full pages loaded so far.
	 */
	private int mDiscussPage = 0;
	
	private Gson gson = new Gson();
	/**
	 * Plan the adds go to. While it is null, an add opens the plan picker instead.
	 */
	private JourneyPlan mJourneyPlan = null;
	/**
	 * Source of the current add: 0 for the list fragment, 1 for the detail fragment.
	 */
	private int mDetailFlag = 0;
	/**
	 * Picker contents, keeping only plans for mCountryCode. onItemClick indexes this list.
	 */
	private ArrayList<JourneyPlan> datalist;
	private List<TripPlanItem> filterPlanItem;
	/**
	 * Tag and score filters. They start at "" and -1 and are sent with every page request until
	 * onTagclick changes them.
	 */
	private String mTag="";
	private int mScore=-1;
	
	/**
	 * Runs after the detail fragment is popped. It resets discussion paging so the next item tap
	 * opens the detail view again, and it re-marks spots, because the plan may have changed while
	 * the detail view was shown.
	 */
	@Override
	public void onBackBtn()
	{
		mDiscussPage=0;
		if(mUserManager.getmCurrentUser()!=null&&mDataManager.getmCurrentChoosedTrip()!=null)
		{
			mFirstFragment.setHaveTrip(true);
			mDetailFragment.setHaveTrip(true);
		}else
		{
			mFirstFragment.setHaveTrip(false);
			mDetailFragment.setHaveTrip(false);
		}
		
		retain();
		upBadgeNumber();
		upScenicFragment(mScenicList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Util.debug("TourActivity","TourActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all);
		// The screen size is kept only to size the plan picker built in onClickIconTast.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWith = metric.widthPixels;
		screenHeight = metric.heightPixels;
		init();
	}
	
	public ArrayList<Journer_line_info.Scenic_port> getScenicList()
	{
		return mScenicList;
	}
	
	private void init()
	{
		mDiscussPage = 0;
		// mContext comes from the parent class. It has to be set before the getInstance calls
		// below use it.
		mContext = this;
		mTripManager=TripManager.getInstance(mContext);
		mUserManager=UserManager.getInstance(mContext);
		mDBManager=DBManager.getsInstance(mContext);
		mSManager = ScienicManager.getInstance(mContext);
		mDiscussManager = DiscussManager.getInstance(mContext);
		mDataManager=DataManager.getInstance(mContext);
		
		mCity = mDataManager.getmCurrentChoosedCity();
		if(mCity!=null)
		{
			mCountryCode = mCity.getCountry_code();
			mCityCode = mCity.getCode();

			mScenicList = new ArrayList<Journer_line_info.Scenic_port>();
			// Both fragments are told whether a user and a chosen trip both exist, which decides
			// whether add controls act as "in trip".
			if(mUserManager.getmCurrentUser()!=null && mDataManager.getmCurrentChoosedTrip()!=null){
				mFirstFragment = new TourFragmentList(this,true);
				mDetailFragment = new TourDetailFragment(this,true);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
				fragmentTransaction.commit();
			}else{
				mFirstFragment = new TourFragmentList(this,false);
				mDetailFragment = new TourDetailFragment(this,false);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
				fragmentTransaction.commit();
			}
			// First page request, with the starting filters "" and -1. The reply arrives at
			// scenicPortsListChanged.
			getScenicPortsList(mCountryCode, mCityCode, mTag,mScore,mFirstFragment.listPage, 10);

			// The reply arrives at GetScenicPortTagChanged, which fills the fragment's tag bar.
			mSManager.getScenicPortTag();
		}
	}
	
	/**
	 * Sends the user's token when someone is logged in and null otherwise. The result is delivered
	 * to discussListChanged.
	 */
	private void getTourDiscussList(String id, String type, int page, int perPage) {
		if(mUserManager.getmCurrentUser()!=null)
		{
			mDiscussManager.getDiscussList(mUserManager.getmCurrentUser().getmToken(), id, type, page, perPage);	
		}else
		{
			mDiscussManager.getDiscussList(null, id, type, page, perPage);	
		}
		
	}
	
	/**
	 * Passes the token straight through. likeDiscussChanged and dislikeDiscussChanged, the
	 * matching listener methods here, have empty bodies.
	 */
	private void addDiscussZan(String accessToken, int id) {
		mDiscussManager.likeDiscuss(accessToken, id);
	}

	private void cencalDiscussZan(String accessToken, int id) {
		mDiscussManager.dislikeDiscuss(accessToken, id);
	}
	
	@Override
	protected void onResume() {
		// The activity takes manager callbacks only from here until onPause, where it unregisters.
		super.onResume();
		mSManager.registerScenicListener(this);
		mSManager.registerScenicPortListener(this);
		mSManager.registerNearbyScenicListener(this);
		mSManager.registerScenicTagListener(this);
		mDiscussManager.registerDiscussListListener(this);
		mTripManager.registerCreateJouneryListener(this);
		mTripManager.registerGetJouneryListener(this);
		mTripManager.registerUpdataJouneryListener(this);
		mTripManager.registerGetJouneryListListener(this);
		// mCityCode is set only when init found a city, and that is also the only case where
		// mFirstFragment exists for upBadgeNumber to use.
		if(mCityCode!=null)
		{
			upBadgeNumber();
		}
	}
	
	/**
	 * Counts the ScenicPort entries in the current plan, both undetermined and in each day's
	 * schedule, across every city of the current country, not only this city. Example: two cities
	 * in the country, each with one undetermined spot, and one scheduled spot in the first city,
	 * give 3. The result is 0 when no plan is set.
	 */
	private int getNumberTour(){
		int number=0;
		if(mJourneyPlan != null){
			if(mJourneyPlan.getTripSchedule().getData().size()>0){
				for(int j=0;j<mJourneyPlan.getTripSchedule().getData().size();j++){
					if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode)){
						for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size();i++){
							if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("ScenicPort")){
								number = number + 1;
							}
						}
						for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().size();i++){
							for(int m=0;m<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).size();m++){
								if(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getType().equals("ScenicPort")){
									number = number + 1;
									
								}
							}
							
						}
					}
				}
			}
		}
		return number;
	}
	
	/**
	 * Shows the badge with the count only when it is positive. The fragment gets the count as text
	 * either way, including "0".
	 */
	private void upBadgeNumber(){
		numberTour = getNumberTour();
		if(numberTour>0){
			mFirstFragment.mListNumImage.setOnClickAnimator(mFirstFragment.mListNumImage);
			mFirstFragment.mListNumRe.setVisibility(View.VISIBLE);

			mFirstFragment.mListNum.setText(String.valueOf(numberTour));
		}else{
			mFirstFragment.mListNumRe.setVisibility(View.INVISIBLE);
		}
		mFirstFragment.setPlanItemNum(String.valueOf(numberTour));
	}
	
	private void getScenicPortsList(String country_code, String city_code,String tag,int score, int page, int per_page)
	{
		// The dialog is closed by stopProcessDialog in the list callbacks.
		showProcessDialog("tour");
		mSManager.getSecenicPortsList(country_code, city_code,tag,score, page, per_page);
	}
	
	/**
	 * When offline, the list is replaced by the spots cached for the city, and a toast appears if
	 * there are none. When online, a refresh is sent with the cached key, and scenicListChanged
	 * handles the reply.
	 */
	private void getScenicData(String country_code, String city_code)
	{
		mScenicList.clear();
		boolean isNetworkConnected = mDataManager.isNetworkConnected();
		Util.debug("Tour","isNetworkConnected"+isNetworkConnected);
		Util.debug("TourActivity","getScenicData"+isNetworkConnected);
		if(!isNetworkConnected)
		{
			mScenicList = mDBManager.queryCityScenicList(city_code);
			if(mScenicList.size() != 0)		
			{			
				upScenicFragment(mScenicList);
			}else
			{
				Toast.makeText(mContext,getResources().getString(R.string.msg_nonetwork), Toast.LENGTH_SHORT).show();
			}
		}else
		{
			ArrayList<Journer_line_info.Scenic_port> sList = mDBManager.queryCityScenicList(city_code);
			if(sList.size() != 0)		
			{			
				key = sList.get(0).getCache_key();
			}else
			{
				key = "";
			}
			mSManager.refreshScenicList(country_code, city_code, key);
		}
	}
	
	private void upScenicFragment(ArrayList<Journer_line_info.Scenic_port> data) {
		mFirstFragment.setData(data);
	}
	
	/**
	 * Request code 1 makes onActivityResult re-read the chosen trip when the map returns.
	 */
	public void onBnClkGoToMap(View view) {
		City city = mDataManager.getmCurrentChoosedCity();
		Intent intent = new Intent(this,MarkerActivity.class);
		intent.putExtra("map_type", "view");
		Bundle bundle = new Bundle();
		bundle.putSerializable("city", city);
		intent.putExtras(bundle);	    
		startActivityForResult(intent, 1);		
	}

	@Override
	public void onButtonClick(int position) {
		// Adding needs a user with a non-empty token. Otherwise the start screen opens and this
		// activity ends.
		if(mUserManager.getmCurrentUser()!=null&&!mUserManager.getmCurrentUser().getmToken().equals(""))
		{
			Util.debug("switchFragment","--------onButtonClick---------");
			onClickIconTast(position,0);
		}else
		{
			Intent intent = new Intent(TourActivity.this, MainStartActivity.class);
			startActivity(intent);
			Toast.makeText(TourActivity.this, "当前未登录状态，请先登录！", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * An area-list value of "0" shows the help overlay. Tapping it stores "1" on the user, so
	 * later pages leave it hidden.
	 */
	public void isHelpView()
	{
		if(mUserManager.getmCurrentUser().getAreaList().equals("0"))
		{
			mFirstFragment.mhelpAreaListtRe.setVisibility(View.VISIBLE);
			mFirstFragment.mhelpAreaListImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User muser = mUserManager.getmCurrentUser();
					muser.setAreaList("1");
					mUserManager.setmCurrentUser(muser);
					mFirstFragment.mhelpAreaListtRe.setVisibility(View.GONE);
				}
			});
		}
	}
	/**
	 * With a known plan the spot is toggled in it at once. Without one, a picker is layered over
	 * the fragment the press came from, and the plan list is requested so getJourneyListChanged
	 * can fill it.
	 */
	private void onClickIconTast(int postion,int flag) {
		Util.debug("switchFragment","--------onClickIconTast---------");
		mDetailFlag = flag;
		mChoosedIndex = postion;
		if(mJourneyPlan != null)
		{
			addTourToTrip(mJourneyPlan);
		}else
		{
			Util.debug("switchFragment","--------secondFragment---------");
			secondFragment = new BottomPlanListFragment(this,screenWith,screenHeight,"1",flag == 0 ? mFirstFragment : mDetailFragment);
			if(flag == 0)
			{
				createPlanList(this,mFirstFragment, secondFragment);
			}else
			{
				createPlanList(this,mDetailFragment, secondFragment);
			}
			
			mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());
		}
	}

	@Override
	public void onFragmentItemClick(int position) 
	{
		// The detail view is not opened here. discussListChanged opens it once the first
		// discussion page for the spot arrives.
		showProcessDialog("tour");
		itemPostation = position;
		getTourDiscussList(String.valueOf(mScenicList.get(position).getId()), "ScenicPort", 1,10);
	}

	@Override
	public void onAddDataNext() 
	{
		// Uses the fragment's current listPage with the same tag and score filters, so the next
		// page matches the shown list.
		getScenicPortsList(mCountryCode, mCityCode,mTag,mScore, mFirstFragment.listPage, 10);
		
	}

	@Override
	public void onNumListClick() 
	{
		// Plan details open only when the current country has at least one spot in the plan.
		// Request code 1 makes onActivityResult re-mark spots on return.
		if(getNumberTour()>0){
			Intent intent = new Intent();
			intent.setClass(this, TripPlanDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "tour");
			bundle.putSerializable("JourneyPlan", mJourneyPlan);
			bundle.putInt("ID", -1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onBackBtnClick() 
	{
		Intent intent = new Intent(this, MainActivity.class);
		// Result code 1 goes back to the caller before the slide animation and finish.
		setResult(1, intent);
		startAnimationRightToLeft();
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// An empty back stack means the list is showing, so the activity closes. Otherwise the
		// detail view is popped and the list is refreshed.
		if(getFragmentManager().getBackStackEntryCount() == 0) {
			 onBackBtnClick();
		} else {
			getFragmentManager().popBackStack();
			onBackBtn();
		}
	}

	@Override
	public void onTagclick(String tag,int score)
	{
		// A new filter starts from an empty list at page 1, so pages loaded under the old filter
		// are not mixed in.
		mTag = tag;
		mScore = score;
		Log.i("onTagclick",""+mTag);
		Log.i("onTagclick",""+mScore);
		mScenicList.clear();
		mFirstFragment.listPage = 1;
		getScenicPortsList(mCountryCode, mCityCode, mTag,mScore,mFirstFragment.listPage, 10);
	}


	/**
	 * Reads the cached day-trip JSON for the trip's uid and removes the spot from it. It returns
	 * at once when the uid is null, and on a read error mtriplineData keeps its earlier value.
	 */
	private void rmTourFromTrip(TripPlanItem trip,Journer_line_info.Scenic_port scenicPort){
		if(trip.mUid != null)
		{
			try {
				mtriplineData = gson.fromJson(String.valueOf(DataManager.readObject(trip.mUid)), Journer_line_info.TripLineData.class);
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else
		{
			return;
		}
		
		
		if(mtriplineData != null)
		{
			rmNewData(trip.mUid,scenicPort,mtriplineData);
		}
		
	}
	

	/**
	 * Takes the last day trip whose city code matches the spot. It removes entries from that
	 * trip's first spot list whose Chinese name matches, then writes the data back as JSON under
	 * the same id.
	 */
	private void rmNewData(String id,Journer_line_info.Scenic_port scenicPort,Journer_line_info.TripLineData tripLineData)
	{
		List<Journer_line_info.Day_trip> day_trips;
		day_trips = tripLineData.getDay_trips();
		int position = - 1;
		for(int i=0;i<day_trips.size();i++){
			if(day_trips.get(i).getCity_code().equals(scenicPort.getCity_code())){
				position = i;
			}
		}

		if(day_trips.get(position).getScenic_ports().size()==0||day_trips.get(position).getScenic_ports().get(0).size()==0){
			
		}else{
			for(int j = 0;j<day_trips.get(position).getScenic_ports().get(0).size();j++){
				if(day_trips.get(position).getScenic_ports().get(0).get(j).getScenic_port_cn_name().equals(scenicPort.getScenic_port_cn_name())){
					day_trips.get(position).getScenic_ports().get(0).remove(j);
				}
			}
		}

		try {
			DataManager.writeObject(id,gson.toJson(tripLineData));
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * True when the chosen spot's Chinese name appears in the first spot list of any day trip for
	 * mCityCode.
	 */
	private boolean identifSave(TripPlanItem trip){
		boolean saveTour = false;
		Journer_line_info.TripLineData data = mDataManager.getTripLineData(trip.mUid);

		for(int i=0;i<data.getDay_trips().size();i++){
			if(data.getDay_trips().get(i).getCity_code().equals(mCityCode)){
				if(data.getDay_trips().get(i).getScenic_ports().size()!=0){
					for(int j=0;j<data.getDay_trips().get(i).getScenic_ports().get(0).size();j++){
						if(data.getDay_trips().get(i).getScenic_ports().get(0).get(j).getScenic_port_cn_name().equals(mScenicList.get(mChoosedIndex).getScenic_port_cn_name())){
							saveTour = true;
						}
					}
				}
			}
		}
		return saveTour;
	}

	/**
	 * Loads the cached day-trip data for the trip and adds the spot to it through saveNewData. It
	 * does nothing when no data is found.
	 */
	private void getCacheData(String tripID,Journer_line_info.Scenic_port scenicPort)
	{
		mtriplineData = mDataManager.getTripLineData(tripID);
		if(mtriplineData != null)
		{
			saveNewData(tripID,scenicPort,mtriplineData);
		}
	}
	
	@Override
	public void scenicListChanged(Scenic_Cache scenic_cache)
	{
		stopProcessDialog();
		// A status of 1 means the server sent new data, which is appended and stored under its
		// cache key for offline use.
		int mScStatus = mSManager.mScStatus;
		if(mScStatus == 1)
		{
			for(int i = 0; i < scenic_cache.getData().getScenic_ports().size(); i++){
				mScenicList.add(scenic_cache.getData().getScenic_ports().get(i));
			}

			if(mScenicList.size() != 0)
			{
				mDBManager.add(mScenicList,scenic_cache.getData().getCache_key());
			}
		}else//未更新;使用数据库数据
		{
			ArrayList<Journer_line_info.Scenic_port> sList = mDBManager.queryCityScenicList(mCityCode);
			for(int i = 0; i< sList.size(); i++)
			{
				mScenicList.add(sList.get(i));
			}
		}
		
		if(mScenicList.size() != 0)
		{
			upScenicFragment(mScenicList);
		}
		upBadgeNumber();
	}
	
	@Override
	public void scenicPortsListChanged(ScenicPortsResponse response)
	{
		// The page is appended to the full list first, so retain can set flags on all loaded spots
		// before the views refresh.
		stopProcessDialog();
		for(int i = 0; i < response.getScenic_ports().size(); i++){
			mScenicList.add(response.getScenic_ports().get(i));
		}
		retain();
		upScenicFragment(response.getScenic_ports());
		upBadgeNumber();
		isHelpView();
	}
	
	private void retain()
	{
		// Rebuilds every spot's "in trip" flag from the current trip's entries for this exact
		// country and city. When the trip has none, every flag is cleared.
		if(mUserManager.getmCurrentUser()!=null){
			// The dialog is closed in both branches, because retain is also reached from page
			// callbacks that opened it.
			stopProcessDialog();

			// The trip is read again on every call, so mJourneyPlan follows whatever DataManager
			// now holds.
			mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
			List<Integer> tourIds=new ArrayList<Integer>();
			tourIds.clear();

			if(mJourneyPlan != null && mJourneyPlan.getTripSchedule() != null&&mJourneyPlan.getTripSchedule().getData().size()>0)
			{

				for(int j=0;j<mJourneyPlan.getTripSchedule().getData().size();j++){
					if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode)&&mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)){
						for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size();i++){
							if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("ScenicPort")){
								tourIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getId());
							}
						}
						for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().size();i++){
							for(int m=0;m<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).size();m++){
								if(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getType().equals("ScenicPort")){
									tourIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getId());
								}
							}

						}
					}
				}
			}
			
			// Flags are cleared before matching. A spot removed from the plan therefore loses its
			// mark, unlike in getJourneyChanged.
			for(int i=0;i<mScenicList.size();i++){
				mScenicList.get(i).setmFlag(false);
				for(int m=0;m<tourIds.size();m++){
					if(mScenicList.get(i).getId() == tourIds.get(m)){
						mScenicList.get(i).setmFlag(true);
					}
				}
			}
			upScenicFragment(mScenicList);
			upBadgeNumber();
			
		}else{
			stopProcessDialog();

			upScenicFragment(mScenicList);
			upBadgeNumber();
		}


		
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSManager.unregisterScenicListener(this);
		mSManager.unregisterScenicPortListener(this);
		mSManager.unregisterNearbyScenicListener(this);
		mSManager.unregisterScenicTagListener(this);
		mDiscussManager.unregisterDiscussListListener(this);
		mTripManager.unregisterCreateJouneryListener(this);
		mTripManager.unregisterGetJouneryListener(this);
		mTripManager.unregisterUpdataJouneryListener(this);
		mTripManager.unregisterGetJouneryListListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds a new plan with one city, this city, holding the chosen spot as undetermined, and
	 * sends it to the server. createJourneyChanged then makes the reply the current trip.
	 */
	@Override
	public void onCreatePlan(String planName) 
	{
		
		Journer_line_info.Scenic_port scenicPort = mScenicList.get(mChoosedIndex);
		
		TripCityPlan mTripPlan =new TripCityPlan();
		JourneySchedule js=new JourneySchedule();
		TripCity city=new TripCity();
		JourneyArea undetermined=new JourneyArea();
		
		city.setCity_code(mCity.getCode());
		city.setCity_name(mCity.getChinese_name());
		city.setCountry_code(mCity.getCountry_code());
		city.setCountry_name(mCity.getCountry_name());
		city.setLat(mCity.getLat());
		city.setLon(mCity.getLon());
		mTripPlan.setCity(city);
		
		undetermined.setId(scenicPort.getId());
		undetermined.setType("ScenicPort");
		undetermined.setName(scenicPort.getScenic_port_cn_name());
		undetermined.setScore(scenicPort.getScore());
		ArrayList<JourneyArea> jal=new ArrayList<JourneyArea>();
		jal.add(undetermined);
		mTripPlan.setUndetermined(jal);
		
		ArrayList<TripCityPlan> tcp=new ArrayList<TripCityPlan>();
		tcp.add(mTripPlan);
		js.setData(tcp);
		String imageURI = "";
		// The plan image comes from the destination whose code equals the country code. When
		// several match, the last one wins, and the image stays "" when none match.
		for(int i=0;i<mDataManager.getmDestionationList().size();i++)
		{
			if(mDataManager.getmDestionationList().get(i).getCode().equals(mCity.getCountry_code()))
			{
				imageURI = mDataManager.getmDestionationList().get(i).getImage_url();
			}
		}
		mTripManager.createJouneryPlan(
				mUserManager.getmCurrentUser().getmToken(), 
				planName, 
				imageURI, 
				mCity.getCountry_code(), 
				gson.toJson(js));
		
		
		// The spot is marked before the server answers, so createJourneyChanged reads true for the
		// detail image.
		scenicPort.setmFlag(true);
		// A local trip item is created as well. The spot goes into its cached day-trip data only
		// when an id comes back.
		String id = mDataManager.creatTripItem(planName);

		if(id != null){
			getCacheData(id,scenicPort);
			mFirstFragment.mTourAdapter.setIsHaveTrip(true);
			mFirstFragment.mTourAdapter.notifyDataSetChanged();
			upBadgeNumber();
		}
	}
	
	@Override
	public void onItemClick(int index) 
	{
		// index is a picker position, so it indexes datalist, which holds only plans for
		// mCountryCode.
		mJourneyPlan = datalist.get(index);
		
		// The chosen plan is made current and its id stored on the user, so retain below marks
		// spots from this plan.
		mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
		User user = mUserManager.getmCurrentUser();
		user.setTripId(""+mJourneyPlan.getId());
		mUserManager.setmCurrentUser(user);
		retain();
		// The spot whose add opened the picker goes into the picked plan, unless it is there.
		if(!mScenicList.get(mChoosedIndex).ismFlag()){
			addTourToTrip(mJourneyPlan);
		}
		mFirstFragment.mTourAdapter.setIsHaveTrip(true);
		mDetailFragment.setHaveTrip(true);
		if(mDetailFlag == 1)
		{
			// The detail view's add image follows the spot's flag after the toggle.
			mDetailFragment.setAddImageStaus(mScenicList.get(mChoosedIndex).ismFlag());
		}
		upScenicFragment(mScenicList);
		upBadgeNumber();
		mFirstFragment.mTourAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDetailAdd(int position) {
		// Same login check as onButtonClick, but flag 1 sends later updates to the detail
		// fragment.
		if(mUserManager.getmCurrentUser()!=null&&!mUserManager.getmCurrentUser().getmToken().equals(""))
		{
			onClickIconTast(position,1);
		}else
		{
			Intent intent = new Intent(TourActivity.this, MainStartActivity.class);
			startActivity(intent);
			Toast.makeText(TourActivity.this, "当前未登录状态，请先登录！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onRoadClick(int position) {
		Journer_line_info.Scenic_port scenicPort = mScenicList.get(position);
		// The spot's coordinates are stored as text and parsed here. The nearby result is only
		// logged, in nearbyScenicChanged.
		float lat = Float.valueOf(scenicPort.getLat());
		float lon = Float.valueOf(scenicPort.getLon());
		mSManager.getNearbyScenic(lat, lon, 1);
	}

	@Override
	public void nearbyScenicChanged(List<Journer_line_info.Scenic_port> scenicList) {
		Util.debug("tour","nearbyScenicChanged"+scenicList.size());
	}

	@Override
	public void onAddDiscussNext() {
		// Another page is requested only when the last page was full. Example: after a first page
		// of 10, mDiscussPage is 1, so page 2 is requested.
		if(mDiscussPage>0){
			showProcessDialog("tour");
			getTourDiscussList(String.valueOf(mScenicList.get(itemPostation).getId()), "ScenicPort", mDiscussPage+1, 10);
		}
	}

	@Override
	public void onAddZan(int id) {
		addDiscussZan(mUserManager.getmCurrentUser().getmToken(), id);
	}

	@Override
	public void onCancelZan(int id) {
		cencalDiscussZan(mUserManager.getmCurrentUser().getmToken(), id);
	}
	@Override
	public void discussListChanged(DiscussList discussList) {
		// A value of 0 means this is the first page for a spot. The detail fragment replaces the
		// list and goes on the back stack, so back returns to the list.
		if(mDiscussPage == 0)
		{
			stopProcessDialog();
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out, R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out);
			fragmentTransaction.replace(R.id.fragment_place, mDetailFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			mDetailFragment.setData(mScenicList.get(itemPostation), itemPostation,discussList);
			if(discussList != null){
				// A page with fewer than 10 entries is the last one, and the value 0 stops
				// onAddDiscussNext. A full page moves the counter to the next page.
				if(discussList.getDiscussList().size()<10){
					mDiscussPage=0;
				}else{
					++mDiscussPage;
				}
			}
		}else
		{
			stopProcessDialog();
			if(discussList != null){
				if(discussList.getDiscussList().size()<10){
					mDiscussPage=0;
				}else{
					++mDiscussPage;
				}
			}
			// Later pages are appended to the detail view instead of replacing it.
			mDetailFragment.AddDiscussList(discussList);
		}
	}

	@Override
	public void likeDiscussChanged(DiscussLikeOrNot discussList) {
		
	}

	@Override
	public void dislikeDiscussChanged(DiscussLikeOrNot discussList) {
		
	}

	@Override
	public void createJourneyChanged(JourneyResponseV2 data) {
		// Status 0 is success. The new plan becomes the user's trip and the current trip, so later
		// adds edit it directly.
		if(data.getStatus() == 0){
			User user = mUserManager.getmCurrentUser();
			user.setTripId(""+data.getData().getId());
			mUserManager.setmCurrentUser(user);
			mJourneyPlan = data.getData();
			mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
			if(mDetailFlag == 1)
			{
				mDetailFragment.setAddImageStaus(mScenicList.get(mChoosedIndex).ismFlag());
			}
			mFirstFragment.mTourAdapter.setIsHaveTrip(true);
			mDetailFragment.setHaveTrip(true);
			mScenicList.get(mChoosedIndex).setmFlag(true);
			upScenicFragment(mScenicList);
			upBadgeNumber();
			mFirstFragment.mTourAdapter.notifyDataSetChanged();

		}	
	}
	@Override
	public void getJourneyListChanged(JourneyListResponseV2 data) {
		// A reply is used only after an add has chosen a spot, since the spot name is shown in the
		// picker.
		if(data.getStatus() == 0 && mChoosedIndex >= 0){
			Journer_line_info.Scenic_port scenicPort = mScenicList.get(mChoosedIndex);
			datalist = new ArrayList<JourneyPlan>();
			for(int i=0;i<data.getData().size();i++)
			{
				// Plans without a country code are skipped. Plans for other countries are left
				// out, because addTourToTrip would ignore them.
				if(data.getData().get(i).getCountry_code()!=null)
				{
					if (data.getData().get(i).getCountry_code().equals(mCountryCode))
					{
						datalist.add(data.getData().get(i));
					}
				}
			}
			secondFragment.setListData(datalist,scenicPort.getScenic_port_cn_name());
		}
	}
	
	@Override
	public void getJourneyChanged(JourneyResponseV2 data) 
	{
		stopProcessDialog();
		// The plan is replaced before the status is checked.
		mJourneyPlan = data.getData();

		List<Integer> tourIds=new ArrayList<Integer>();
		if(data.getStatus() == 0)
		{
			tourIds.clear();
			if(mJourneyPlan.getTripSchedule().getData().size()>0)
			{
				for(int j=0;j<mJourneyPlan.getTripSchedule().getData().size();j++){
					if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode)&&mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)){
						for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size();i++){
							if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("ScenicPort")){
								tourIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getId());
							}
						}
						for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().size();i++){
							for(int m=0;m<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).size();m++){
								if(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getType().equals("ScenicPort")){
									tourIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getId());
								}
							}

						}
					}
				}
			}
			
		}
		// This marks spots found in the fetched plan but never clears flags, unlike retain.
		if(tourIds.size() != 0){
			for(int i=0;i<mScenicList.size();i++){
				for(int m=0;m<tourIds.size();m++){
					if(mScenicList.get(i).getId() == tourIds.get(m)){
						mScenicList.get(i).setmFlag(true);
					}
				}
			}
		}
		upScenicFragment(mScenicList);
		upBadgeNumber();
	}
	
	@Override
	public void updateJourneyChanged(JourneyResponseV2 data)
	{
		// The plan was already edited in place by addTourToTrip, so on success it is just stored
		// as the current trip.
		if(data.getStatus() == 0)
		{
			mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
			
			upBadgeNumber();
		}
	}
	
	/**
	 * Toggles the chosen spot in a plan of the current country; other plans are left as they are.
	 * With no entry for this city, a new city entry holding the spot is added. With an entry and
	 * an unmarked spot, the spot is appended to its undetermined list. With a marked spot, it is
	 * removed from that list, though not from the daily schedule. The whole schedule is then sent
	 * as JSON.
	 */
	private void addTourToTrip(JourneyPlan item){
		if(item.getCountry_code().equals(mCountryCode)){

			Journer_line_info.Scenic_port scenicPort = mScenicList.get(mChoosedIndex);
			
			boolean isSave = false;
			int cityPost = -1;

			// The last matching city entry wins when the plan lists this city more than once.
			for(int j=0;j<item.getTripSchedule().getData().size();j++){
				if(item.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode))
				{
					isSave=true;
					cityPost=j;
				}
			}
			
			if(!isSave)
			{
				TripCityPlan tripCiyt = new TripCityPlan();
				tripCiyt.getCity().setCity_code(mCityCode);
				tripCiyt.getCity().setCountry_code(mCountryCode);
				tripCiyt.getCity().setCountry_name(mCity.getCountry_name());
				tripCiyt.getCity().setCity_name(mCity.getChinese_name());
				tripCiyt.getCity().setLon(mCity.getLon());
				tripCiyt.getCity().setLat(mCity.getLat());
				JourneyArea journeyArea=new JourneyArea();
				journeyArea.setId(scenicPort.getId());
				journeyArea.setName(scenicPort.getScenic_port_cn_name());
				journeyArea.setType("ScenicPort");
				if(scenicPort !=null &&scenicPort.getImg_url()!=null&&scenicPort.getImg_url().size()>0)
				{
					journeyArea.setImage(""+scenicPort.getImg_url().get(0));
				}
				journeyArea.setScore(scenicPort.getScore());
				
				ArrayList<JourneyArea> ja=new ArrayList<JourneyArea>();
				ja.add(journeyArea);
				
				tripCiyt.setUndetermined(ja);
				ArrayList<TripCityPlan> tp=new ArrayList<TripCityPlan>();
				// The new list is replaced at once by the plan's own list, so the add below
				// changes the plan's data directly.
				tp=item.getTripSchedule().getData();
				tp.add(tripCiyt);
				
				item.getTripSchedule().setData(tp);
				
				mScenicList.get(mChoosedIndex).setmFlag(true);
			}else
			{
				if(!scenicPort.ismFlag())
				{
					JourneyArea journeyArea=new JourneyArea();
					journeyArea.setId(scenicPort.getId());
					journeyArea.setName(scenicPort.getScenic_port_cn_name());
					journeyArea.setType("ScenicPort");
					if(scenicPort.getImg_url() !=null &&scenicPort.getImg_url().size()>0)
					{
						journeyArea.setImage(""+scenicPort.getImg_url().get(0));
					}
					journeyArea.setScore(scenicPort.getScore());
					ArrayList<JourneyArea> jal=item.getTripSchedule().getData().get(cityPost).getUndetermined();
					jal.add(journeyArea);
					item.getTripSchedule().getData().get(cityPost).setUndetermined(jal);
					mScenicList.get(mChoosedIndex).setmFlag(true);
				}else
				{
					for(int i=0;i<item.getTripSchedule().getData().get(cityPost).getUndetermined().size();i++)
					{
						if(item.getTripSchedule().getData().get(cityPost).getUndetermined().get(i).getType().equals("ScenicPort"))
						{
							// Spots are matched by id here, while the local cache methods match by
							// Chinese name.
							if(scenicPort.getId()==item.getTripSchedule().getData().get(cityPost).getUndetermined().get(i).getId())
							{
								ArrayList<JourneyArea> jal=item.getTripSchedule().getData().get(cityPost).getUndetermined();
								jal.remove(i);
								item.getTripSchedule().getData().get(cityPost).setUndetermined(jal);
							}
						}
					}
					mScenicList.get(mChoosedIndex).setmFlag(false);
					
				}
			}
			Log.i("mTripManager",gson.toJson(item.getTripSchedule()));
			// The server's reply goes to updateJourneyChanged.
			mTripManager.updataJouneryPlan(mUserManager.getmCurrentUser().getmToken(), item.getId(), item.getName(),
					item.getImage(), item.getCountry_code(), gson.toJson(item.getTripSchedule()));
		}
		
		
	}
	
	/**
	 * Updates the local cached day-trip data. It adds the spot to the first spot list of the last
	 * day trip for its city, creating that list if needed and skipping it if a spot with the same
	 * Chinese name is present. When no day trip exists for the city, one is created. The result is
	 * written back as JSON under the id.
	 */
	private void saveNewData(String id,Journer_line_info.Scenic_port scenicPort,Journer_line_info.TripLineData tripLineData){
		boolean flag=false;
		int position = -1;
		
		List<Journer_line_info.Day_trip> day_trips;
		day_trips = tripLineData.getDay_trips();
		
		for(int i=0;i<day_trips.size();i++){
			if(day_trips.get(i).getCity_code().equals(scenicPort.getCity_code()))
			{
				flag=true;
				position = i;
			}
		}
		
		if(flag)
		{
			if(day_trips.get(position).getScenic_ports().size()==0){
					ArrayList<Journer_line_info.Scenic_port> scenicPorts = new ArrayList<Journer_line_info.Scenic_port>();
					day_trips.get(position).getScenic_ports().add(scenicPorts);
					day_trips.get(position).getScenic_ports().get(0).add(scenicPort);
			}else{
				boolean tourSave = false;
				for(int i=0;i<day_trips.get(position).getScenic_ports().get(0).size();i++){
					if(day_trips.get(position).getScenic_ports().get(0).get(i).getScenic_port_cn_name().equals(scenicPort.getScenic_port_cn_name())){
						tourSave = true;
					}
				}
				if(!tourSave){
					day_trips.get(position).getScenic_ports().get(0).add(scenicPort);
				}
				
			}
			
		}
		else
		{
			Journer_line_info.Day_trip dayTrip = creatCity(scenicPort.getCountry_code(),scenicPort.getCountry_name(),scenicPort.getCity_code(),scenicPort.getCity_name());
			ArrayList<Journer_line_info.Scenic_port> scenicPorts = new ArrayList<Journer_line_info.Scenic_port>();
			dayTrip.getScenic_ports().add(scenicPorts);
			dayTrip.getScenic_ports().get(0).add(scenicPort);
			day_trips.add(dayTrip);
			tripLineData.setDay_trips(day_trips);
		}

		try {
			DataManager.writeObject(id,gson.toJson(tripLineData));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Both the map and the plan detail screen are started with code 1. On return the trip is
		// re-read and spots are re-marked, whatever the result code.
		if(requestCode == 1)
		{
			mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
			retain();
		}
	}
	
	@Override
	public void GetScenicPortTagChanged(ScenicTagResponse scenictagResponse) 
	{
		// Only a successful reply with at least one tag changes the tag bar. The fragment gets the
		// count and the tag strings in server order.
		if(scenictagResponse.getStatus()==0)
		{
			if(scenictagResponse.getData().size()>0)
			{

				ArrayList<String> tourTaglist = new ArrayList<String>();
				
				for(int i=0;i<scenictagResponse.getData().size();i++)
				{
					tourTaglist.add(scenictagResponse.getData().get(i).getTag());
				}
				mFirstFragment.addTag(scenictagResponse.getData().size(), tourTaglist);
				
			}
		}
	}
}
