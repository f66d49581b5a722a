/*
 * Shows and edits one trip plan as a flat list of rows in a list fragment, and can open one day's
 * route in a detail fragment. onResume registers this activity with the singleton managers and
 * loads a plan from the intent, or a recommended line by ID. getList then flattens the plan's
 * per-city schedule into mixed objects held in list, and getType maps each object's class to a row
 * kind. Deletes and auto-planning change mJourneyPlan, rebuild the rows and upload the plan;
 * server replies arrive through the listener callbacks, which onPause unregisters. The field
 * result is shared scratch state that the list builders append to, so it must be fresh before each
 * build.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.AlertDialogTwobtnFragment;
import cn.norvatix.zoutour.fragment.LineDetailFragment;
import cn.norvatix.zoutour.fragment.TripDetailFragmentList;
import cn.norvatix.zoutour.model.CityManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.DetailDataManager;
import cn.norvatix.zoutour.model.FoodManager;
import cn.norvatix.zoutour.model.FriendsManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.food.DishesSearchResponse;
import cn.norvatix.zoutour.model.friends.FriendsItem;
import cn.norvatix.zoutour.model.trip.GetRouteResponse;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLineResponseV2;
import cn.norvatix.zoutour.model.trip.TripCity;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TripPlanDetailActivity extends BaseActivity implements DetailDataManager.TripLineListener,
										TripDetailFragmentList.OnButtonClickListener,FoodManager.IFoodListListener,TripManager.IUpdataJouneryListener,TripManager.IAutoJourneyPlanListener,
										TripManager.IGetRecommendJourneyLineDetailListener,TripManager.IGetRoutesListener,           
                                        cn.norvatix.zoutour.fragment.LineDetailFragment.OnButtonClickListener,
                                        CityManager.ICitySearchListener  {
	
	/**
	 * List fragment built with this activity as its click listener; its public views and setters
	 * are driven directly from here.
	 */
	private TripDetailFragmentList mFirstFragment = null;
	private FoodManager mFoodManager;
	private DataManager mDataManager;
	/**
	 * Rows on screen; positions the fragment passes back (onDelete, onFindCityClick) index into
	 * this list, so it must match what was last given to setData.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();
	/**
	 * Accumulator that getScheduleList and getUndeterminedList append to; getList replaces it, and
	 * getRecommendJourneyLineDetailChanged resets it before calling getScheduleList alone.
	 */
	private ArrayList<Object> result;
	/**
	 * Code of the first city in the plan's data, set by getUndeterminedList and handed to the
	 * fragment with mCountryCode.
	 */
	private String mCityCode = "";
	private String mCountryCode = "";
	/**
	 * Plan being edited; null until read from the intent, and changed in place by the delete
	 * cases.
	 */
	private JourneyPlan mJourneyPlan = null;
	private TripManager mTripManager = null;
	private UserManager mUserManager = null;
	private DetailDataManager mDetailManager;
	private Gson gson = new Gson();
	/**
	 * Value of the "flag" extra; onBackBtnClick uses it to choose the result code and target
	 * class.
	 */
	private String activityFlag = "";
	private int RecommendID;
	/**
	 * Comma-separated "Type_id" points sent to getRoutes, built by onFindLineClick.
	 */
	private String mFindLine = "";
	/**
	 * Points in the same order as mFindLine, so getRoutesChanged can put each route leg after its
	 * start point.
	 */
	private ArrayList<Object> mPortList;
	/**
	 * City name, day and plan title handed to the line detail fragment; titleName also restores
	 * the list title on returning.
	 */
	private String LineCityName = "";
	private String dayNum = "";
	private String titleName = "";
	private AlertDialogTwobtnFragment mDeteleCityDialog;
	private CityManager mCityManager;
	/**
	 * City row tapped in onFindCityClick; citySearchChanged matches the search results against its
	 * code.
	 */
	private TripCity chooseCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list fragment is made anew below, with this activity (it has no empty
		// constructor to be restored with), so no saved fragment is handed on when recreated.
		super.onCreate(null);
		setContentView(R.layout.layout_all);
		
		mContext = this;
		mFoodManager = FoodManager.getInstance(mContext);
		mDataManager = DataManager.getInstance(mContext);
		mTripManager = TripManager.getInstance(mContext);
		mUserManager = UserManager.getInstance(mContext);
		mDetailManager = DetailDataManager.getInstance(mContext);
		mCityManager = CityManager.getInstance(mContext);
		
		// Added here so the fragment exists before onResume fills it with rows.
		mFirstFragment = new TripDetailFragmentList(this);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// Same container that getRoutesChanged later replaces with the line detail fragment.
		fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the unregisters in onPause, so callbacks only reach this activity while it
		// is in the foreground.
		mDetailManager.registerTripLineListener(this);
		mFoodManager.registerFoodListener(this);
		mTripManager.registerUpdataJouneryListener(this);
		mTripManager.registerAutoJouneryPlanListener(this);
		mTripManager.registerGetRecommendJourneyLineDetailListener(this);
		mTripManager.registerGetRoutesListener(this);
		mCityManager.registerCitySearchListener(this);
		
		// With no extras nothing is loaded, but the help view and friends still update below.
		if (getIntent().getExtras() != null) {
			if(getIntent().getExtras().getString("flag") != null){
				activityFlag = getIntent().getExtras().getString("flag");
			}
			// The plan is taken from the intent only once. On later resumes the shared current trip
			// is taken back when it is this plan, since other screens may have added places to it.
			if (getIntent().getExtras().getSerializable("JourneyPlan") != null && mJourneyPlan == null ) {
				mJourneyPlan = (JourneyPlan) getIntent().getExtras().getSerializable("JourneyPlan");
				FriendsManager.sortUsers(mJourneyPlan);
			} else if (mJourneyPlan != null && mDataManager.getmCurrentChoosedTrip() != null
					&& mDataManager.getmCurrentChoosedTrip().getId() == mJourneyPlan.getId()) {
				mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
			}
			// Bundle.getInt gives 0 for a missing key, so showing a saved plan needs a negative
			// ID; otherwise a recommended line is fetched and its rows arrive in
			// getRecommendJourneyLineDetailChanged.
			if (getIntent().getExtras().getInt("ID") >= 0) {
				RecommendID = getIntent().getExtras().getInt("ID");
				// The "all" dialog is closed by the matching callback.
				showProcessDialog("all");
				mTripManager.getRecommendJourneyLineDetail(RecommendID);
			} else {
				setFragmentData();
			}
		}
		// Both run on every resume, after the rows are requested.
		isHelpView();
		setFriendsData();
	}
	
	public void isHelpView(){
		// A trip flag of "0" shows the help overlay; tapping it stores "1" on the current user, so
		// later resumes skip it.
		if (mUserManager.getmCurrentUser().getTrip().equals("0")) {
			mFirstFragment.mhelpTripRe.setVisibility(View.VISIBLE);
			mFirstFragment.mhelpTripImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					User user = mUserManager.getmCurrentUser();
					user.setTrip("1");
					mUserManager.setmCurrentUser(user);
					mFirstFragment.mhelpTripRe.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void setFriendsData(){
		// Friends are pushed only when both the plan and its user list exist.
		if (mJourneyPlan != null) {
			ArrayList<FriendsItem> users = mJourneyPlan.getUsers();
			if (users != null) {
				mFirstFragment.setFriendsListData(users);
			}
		}
	}
	/**
	 * Rebuilds the rows from mJourneyPlan. isplanagain is true when any city has at least one
	 * scheduled day; for example, city A with 2 days and city B with none gives true.
	 */
	private void setFragmentData(){
		boolean isplanagain = false;
		if(mJourneyPlan != null){
			// The rows are cleared and refilled from scratch on each call.
			list.clear();
			ArrayList<Object> data = getList(mJourneyPlan.getTripSchedule().getData());
			for(int i = 0;i<data.size();i++){
				list.add(data.get(i));
			}
			titleName = mJourneyPlan.getName();
			for(int i = 0;i < mJourneyPlan.getTripSchedule().getData().size();i++){
				if(mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().size() > 0){
					isplanagain = true;
				}
			}
			mFirstFragment.setData(list, mJourneyPlan.getName(),isplanagain);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		mDetailManager.unregisterTripLineListener(this);
		mFoodManager.unregisterFoodListener(this);
		mTripManager.unregisterUpdataJouneryListener(this);
		mTripManager.unregisterAutoJouneryPlanListener(this);
		mTripManager.unregisterGetRecommendJourneyLineDetailListener(this);
		mTripManager.unregisterGetRoutesListener(this);
		mCityManager.unregisterCitySearchListener(this);
		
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
	 * Row order: each scheduled city, its hotels, then per day a "N,cityCode" header followed by
	 * that day's places; after these come an Integer count row, then each city with undetermined
	 * places followed by those places. The count row appears only when scheduled rows exist and
	 * the count is above zero. Example: city X with 1 hotel, 2 days of one place each and 3
	 * undetermined places gives X, hotel, "1,X", place, "2,X", place, 3, a copy of X, then the 3
	 * places.
	 */
	public ArrayList<Object> getList(ArrayList<TripCityPlan> data){
		result = new ArrayList<Object>();
		getScheduleList(data);
		if(result.size() > 0 ){
			int count = 0;
			for(int i = 0;i<data.size();i++){
				count += data.get(i).getUndetermined().size();
			}
			if(count > 0){
				result.add(count);
				getUndeterminedList(data);
			}
		}else{
			getUndeterminedList(data);
		}
		return result;
	}
	
	/**
	 * Appends to result without resetting it. It also writes each scheduled city's day count onto
	 * the plan's own city object, which getType reads to classify it as a scheduled city.
	 */
	public ArrayList<Object> getScheduleList(ArrayList<TripCityPlan> triplineData){
		for(int i = 0;i<triplineData.size();i++){
			if(triplineData.get(i).getSchedule() != null){
				if(triplineData.get(i).getSchedule().size() > 0){
					if(triplineData.get(i).getSchedule() != null){
						triplineData.get(i).getCity().setDays(""+triplineData.get(i).getSchedule().size());
					}
					result.add(triplineData.get(i).getCity());
					for(int j = 0;j<triplineData.get(i).getHotels().size();j++){
						result.add(triplineData.get(i).getHotels().get(j));
					}
					for(int j = 0;j<triplineData.get(i).getSchedule().size();j++){
						// Header strings such as "2,BJ" (day 2 of city BJ) are split back apart by
						// onDelete and onFindLineClick.
						result.add((j+1)+","+triplineData.get(i).getCity().getCity_code());
						for(int m = 0;m < triplineData.get(i).getSchedule().get(j).size();m++){
							result.add(triplineData.get(i).getSchedule().get(j).get(m));
						}
					}
				}
			}
		}
		return result;
	}
	
	
	// 0: city of undetermined items, 4: scheduled city, 2: area, 1: day header, 3: undetermined count
	public int getType(int position){
		// A TripCity with empty days is the copy made in getUndeterminedList; the Integer count
		// row, or any other class, falls through to the last return.
		if(TripCity.class.isInstance(list.get(position))){
			TripCity city = (TripCity)list.get(position);
			if(city.getDays().equals("")){
				return 0;
			}else{
				return 4;
			}
		}else if(JourneyArea.class.isInstance(list.get(position))){
			return 2;
		}else if(String.class.isInstance(list.get(position))){
			return 1;
		}else{
			return 3;
		}
	}
	
	public void getUndeterminedList(ArrayList<TripCityPlan> data){
		for(int i = 0;i<data.size();i++){
			if(i==0){
				// The codes come from the first city even when it has no undetermined places, and
				// are sent to the fragment even when no rows are added.
				mCityCode = data.get(i).getCity().getCity_code();
				mCountryCode = data.get(i).getCity().getCountry_code();
			}
			if(data.get(i).getUndetermined().size() > 0){
				// A separate copy is made so that setting its days to empty does not clear the day
				// count on the city object already used as a scheduled row.
				TripCity city = new TripCity(); 
				city.setLat(data.get(i).getCity().getLat());
				city.setLon(data.get(i).getCity().getLon());
				city.setCity_name(data.get(i).getCity().getCity_name());
				city.setCity_code(data.get(i).getCity().getCity_code());
				city.setCountry_name(data.get(i).getCity().getCountry_name());
				city.setCountry_code(data.get(i).getCity().getCountry_code());
				city.setDays("");
				result.add(city);
				for(int j = 0;j<data.get(i).getUndetermined().size();j++){
					result.add(data.get(i).getUndetermined().get(j));
				}
			}
		}
		mFirstFragment.setCode(mCityCode,mCountryCode);
	}
	

	@Override
	public void TripLineChanged(Journer_line_info.TripLineData data) {
		Util.debug("detail", "TripLineChanged");
		// Only stores the line data in DataManager; no rows change here.
		mDataManager.setTripLineData(data);
	}
	
	
	@Override
	public void onFoodTagClick(String cityCode, String countryCode) {
		// The dialog is closed in foodListChanged; the search uses an empty keyword and page 1.
		showProcessDialog("");
		mFoodManager.refreshDishesSearch(countryCode, cityCode, "", 1);
	}

	@Override
	public void onDelete(int position,boolean flag) {
		// Dispatches on the row kind. The local dayNum below shadows the field, so the line
		// detail's day is left alone.
		int type = getType(position);
		String dayNum = "";
		switch (type) {
		case 0:
		{
			TripCity city = (TripCity)list.get(position);
			String message = "您将删除"+city.getCity_name()+"的所有日程安排！";
			mDeteleCityDialog = AlertDialogTwobtnFragment.newInstance("提醒", message, "确定", "取消");
			mDeteleCityDialog.setOkButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Matches by city name. If the city still has scheduled days, only its
					// undetermined list is emptied; otherwise the whole city entry is removed. The
					// break stops at the first match, before any later index is used.
					for(int i = 0;i<mJourneyPlan.getTripSchedule().getData().size();i++){
						if(mJourneyPlan.getTripSchedule().getData().get(i).getCity().getCity_name().equals(city.getCity_name())){
							if(mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().size() > 0){
								ArrayList<JourneyArea> determined = new ArrayList<JourneyArea>();
								mJourneyPlan.getTripSchedule().getData().get(i).setUndetermined(determined);
							}else{
								mJourneyPlan.getTripSchedule().getData().remove(i);
							}
							break;
						}
					}
					
					mDeteleCityDialog.dismiss();
					savePlan();
				}
			});
			mDeteleCityDialog.show(getFragmentManager(), "UpdateHelper");
		
			// Returning here means savePlan runs only from the dialog's OK; Cancel leaves the plan
			// unchanged.
			return;
		}
		case 1:
			// The header is "day,cityCode": day N is removed from that city alone.
			dayNum = ((String)(list.get(position))).substring(0,((String)(list.get(position))).indexOf(","));
			String dayCity = ((String)(list.get(position))).substring(((String)(list.get(position))).indexOf(",")+1);
			for(int i = 0;i<mJourneyPlan.getTripSchedule().getData().size();i++){
				for(int j = 0;j<mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().size();j++){
					// For the header "2,BJ", schedule index 1 of city BJ is removed, and later
					// days shift down, so old day 3 becomes day 2 on rebuild.
					if(Integer.parseInt(dayNum) == j+1 && dayCity.equals(mJourneyPlan.getTripSchedule().getData().get(i).getCity().getCity_code())){
						mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().remove(j);
						break;
					}
				}
			}
			break;
		case 2:
			// The place is removed by id from each city's undetermined list, then from its hotels
			// when its type is "HotelCenter", or else from its scheduled days; each inner loop
			// stops at its first match.
			JourneyArea journeyArea = (JourneyArea)list.get(position);
			for(int i = 0;i<mJourneyPlan.getTripSchedule().getData().size();i++){
				for(int j = 0;j<mJourneyPlan.getTripSchedule().getData().get(i).getUndetermined().size();j++){
					if(mJourneyPlan.getTripSchedule().getData().get(i).getUndetermined().get(j).getId() == journeyArea.getId()){
						mJourneyPlan.getTripSchedule().getData().get(i).getUndetermined().remove(j);
						break;
					}
				}
				if(journeyArea.getType().equals("HotelCenter")){
					for(int j = 0;j<mJourneyPlan.getTripSchedule().getData().get(i).getHotels().size();j++){
						if(mJourneyPlan.getTripSchedule().getData().get(i).getHotels().get(j).getId() == journeyArea.getId()){
							mJourneyPlan.getTripSchedule().getData().get(i).getHotels().remove(j);
							break;
						}
					}
				}else{
					for(int j = 0;j<mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().size();j++){
						for(int m = 0;m<mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).size();m++){
							if(mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m).getId() == journeyArea.getId()){
								mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).remove(m);
								break;
							}
						}
					}
				}
			}
			break;
		case 3:
			/*
			 * 删除 undetermined
			 */
			for(int i = 0;i<mJourneyPlan.getTripSchedule().getData().size();i++){
				ArrayList<JourneyArea> determined = new ArrayList<JourneyArea>();
				mJourneyPlan.getTripSchedule().getData().get(i).setUndetermined(determined);
			}
			break;
		case 4:
			// Mirror of case 0: the schedule is emptied if undetermined places remain, otherwise
			// the city entry is removed.
			TripCity city = (TripCity)list.get(position);
			String messages = "您将删除"+city.getCity_name()+"的所有日程安排！";
			mDeteleCityDialog = AlertDialogTwobtnFragment.newInstance("提醒", messages, "确定", "取消");
			mDeteleCityDialog.setOkButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i = 0;i<mJourneyPlan.getTripSchedule().getData().size();i++){
						if(mJourneyPlan.getTripSchedule().getData().get(i).getCity().getCity_name().equals(city.getCity_name())){
							if(mJourneyPlan.getTripSchedule().getData().get(i).getUndetermined().size() > 0){
								ArrayList<ArrayList<JourneyArea>> determined = new ArrayList<ArrayList<JourneyArea>>();
								mJourneyPlan.getTripSchedule().getData().get(i).setSchedule(determined);
							}else{
								mJourneyPlan.getTripSchedule().getData().remove(i);
							}
							break;
						}
					}
					mDeteleCityDialog.dismiss();
					savePlan();
				}
			});
			mDeteleCityDialog.show(getFragmentManager(), "UpdateHelper");
			return;
		default:
			break;
		}
		// After any change, the rows are rebuilt, the shared current trip is replaced, and the
		// whole schedule is sent to the server as JSON. City rows do this from their dialog's OK.
		savePlan();
	}
	
	/**
	 * Order: rebuild the rows, publish the plan as the shared current trip, then upload the whole
	 * schedule as JSON with the user's token; the reply is handled in updateJourneyChanged.
	 */
	private void savePlan() {
		setFragmentData();
		mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
		mTripManager.updataJouneryPlan(mUserManager.getmCurrentUser().getmToken(), mJourneyPlan.getId(), mJourneyPlan.getName(),mJourneyPlan.getImage(),
				mJourneyPlan.getCountry_code(), gson.toJson(mJourneyPlan.getTripSchedule()));
	}
	
	@Override
	public void onAuto(int dayNum,ArrayList<String> foodIntegerList,ArrayList<String> hotelIntegerList) {
		showProcessDialog("all");
		// Food and hotel ids are sent as JSON arrays; the plan the server returns replaces the
		// local one in autoJourneyPlanChanged.
		mTripManager.autoJouneryPlan(mUserManager.getmCurrentUser().getmToken(), mJourneyPlan.getId(),dayNum, gson.toJson(foodIntegerList), gson.toJson(hotelIntegerList));
	}
	
	@Override
	public void onBackBtnClick() {
		// Callers marked tour, food, hotel or tripPlan get result code 1, and any other caller
		// gets 0; the intent only carries the target class in the result.
		if(activityFlag.equals("tour")){
			Intent intent = new Intent(this, TourActivity.class);
			setResult(1, intent);
			finish();
			startAnimationRightToLeft();
		}else if(activityFlag.equals("food")){
			Intent intent = new Intent(this, FoodActivity.class);
			setResult(1, intent);
			finish();
			startAnimationRightToLeft();
		}else if(activityFlag.equals("hotel")){
			Intent intent = new Intent(this, HotelActivity.class);
			setResult(1, intent);
			finish();
			startAnimationRightToLeft();
		}else if(activityFlag.equals("tripPlan")){
			Intent intent = new Intent(this, TripPlanActivity.class);
			setResult(1, intent);
			finish();
			startAnimationRightToLeft();
		}else{
			Intent intent = new Intent(this, MainActivity.class);
			setResult(0, intent);
			finish();
			startAnimationRightToLeft();
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the line detail fragment is on the back stack, Back returns to the list; otherwise
		// it acts like the back button.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			onBackBtnClick();
		} else {
			getFragmentManager().popBackStack();
		}
	}
	
	@Override
	public void onFindLineClick(String dayAndCity) {
		// Input is a day header, for example "1,BJ": the city code follows the comma and the day
		// precedes it.
		String cityCode = dayAndCity.substring(dayAndCity.indexOf(",")+1,dayAndCity.length());
		dayNum = dayAndCity.substring(0,dayAndCity.indexOf(","));
		// Fresh point list, so getRoutesChanged pairs legs with this request only.
		mPortList = new ArrayList<Object>();
		mPortList.clear();
		mFindLine = "";
		Log.i("cityCode",""+cityCode);
		for(int i = 0;i<mJourneyPlan.getTripSchedule().getData().size();i++){
			Log.i("cityCode","+++++++"+mJourneyPlan.getTripSchedule().getData().get(i).getCity().getCity_code());
			if(mJourneyPlan.getTripSchedule().getData().get(i).getCity().getCity_code().equals(cityCode)){
				LineCityName = mJourneyPlan.getTripSchedule().getData().get(i).getCity().getCity_name();
				// The city's first hotel, if any, is put at both ends of the day. For hotel 7,
				// restaurant 3 and a place 5 of another type, the line is
				// "HotelCenter_7,Restaurant_3,ScenicPort_5,HotelCenter_7", and mPortList holds the
				// same four objects.
				if(mJourneyPlan.getTripSchedule().getData().get(i).getHotels().size() > 0){
					mPortList.add(mJourneyPlan.getTripSchedule().getData().get(i).getHotels().get(0));
					mFindLine = "HotelCenter_"+mJourneyPlan.getTripSchedule().getData().get(i).getHotels().get(0).getId();
				}
				for(int j = 0;j<mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().size();j++){
					Log.i("cityCode","dayNum::::"+dayNum+"j:::"+(j+1));
					if((j+1) == Integer.parseInt(dayNum)){
						for(int m = 0;m<mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).size();m++){
							mPortList.add(mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m));
							if(mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m).getType().equals("Restaurant")){
								// A length above 1 means a point is already present, so a comma is
								// needed before the next one.
								if(mFindLine.length() > 1){
									mFindLine = mFindLine + ",Restaurant_"+mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m).getId();
								}else{
									mFindLine = "Restaurant_"+mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m).getId();
								}
							}else{
								if(mFindLine.length() > 1){
									mFindLine = mFindLine + ",ScenicPort_"+mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m).getId();
								}else{
									mFindLine = "ScenicPort_"+mJourneyPlan.getTripSchedule().getData().get(i).getSchedule().get(j).get(m).getId();
								}
							}
						}
					}
				}
				if(mJourneyPlan.getTripSchedule().getData().get(i).getHotels().size() > 0){
					mPortList.add(mJourneyPlan.getTripSchedule().getData().get(i).getHotels().get(0));
					mFindLine = mFindLine + ",HotelCenter_"+mJourneyPlan.getTripSchedule().getData().get(i).getHotels().get(0).getId();
				}
			}
		}
		// The dialog is closed in getRoutesChanged.
		showProcessDialog("all");
		mTripManager.getRoutes(mFindLine);
	}
	
	@Override
	public void onFindCityClick(int postion) {
		// The position must be a TripCity row (kind 0 or 4), or the cast fails; the city is
		// searched by its trimmed name.
		chooseCity = (TripCity)list.get(postion);
		showProcessDialog("all");
		mCityManager.searchCities(chooseCity.getCity_name().trim());
	}
	
	@Override
	public void foodListChanged(List<DishesSearchResponse.Dishes> dishese) {
		// Only the dish names are passed to the fragment, as tags.
		stopProcessDialog();
		ArrayList<String> foodTagList = new ArrayList<String>();
		
		for(int i = 0;i<dishese.size();i++){
			foodTagList.add(dishese.get(i).getName());
		}
		mFirstFragment.addFoodTagView(foodTagList);
	}
	
	@Override
	public void updateJourneyChanged(JourneyResponseV2 data) {
		stopProcessDialog();
		// Status 0 is success. The plan is republished only if the shared current trip is still
		// this plan, so a trip chosen elsewhere in the meantime is not overwritten.
		if(data.getStatus() == 0){
			if(mDataManager.getmCurrentChoosedTrip() != null 
					&& mDataManager.getmCurrentChoosedTrip().getId() == mJourneyPlan.getId()){
				mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
			}
		}
	}
	
	@Override
	public void autoJourneyPlanChanged(JourneyResponseV2 data) {
		stopProcessDialog();
		if(data.getStatus() == 0){
			// The server's plan replaces the local one and its users are sorted before the rows
			// are rebuilt through getList.
			mJourneyPlan = data.getData();
			FriendsManager.sortUsers(mJourneyPlan);
			list.clear();
			if(mDataManager.getmCurrentChoosedTrip() != null 
					&& mDataManager.getmCurrentChoosedTrip().getId() == mJourneyPlan.getId()){
				mDataManager.setmCurrentChoosedTrip(data.getData());
			}
			ArrayList<Object> dataList = getList(data.getData().getTripSchedule().getData());
			for(int i = 0;i<dataList.size();i++){
				list.add(dataList.get(i));
			}
			titleName = data.getData().getName();
			mFirstFragment.setData(list, data.getData().getName(),false);
		}
	}
	
	@Override
	public void getRecommendJourneyLineDetailChanged(RecommendJourneyLineResponseV2 data) {
		stopProcessDialog();
		if(data.getStatus() == 0){
			list.clear();
			// result is reset because getScheduleList appends to it. Only scheduled rows are shown
			// here, and mJourneyPlan is not changed.
			result = new ArrayList<Object>();
			ArrayList<Object> dataList = getScheduleList(data.getData().getSchedule().getData());
			for(int i = 0;i<dataList.size();i++){
				list.add(dataList.get(i));
			}
			titleName = data.getData().getName();
			mFirstFragment.setData(list, data.getData().getName(),false);
		}
	}
	
	@Override
	public void getRoutesChanged(GetRouteResponse data) {
		stopProcessDialog();
		ArrayList<Object> mObjectList = new ArrayList<Object>();
		if(data.getStatus() == 0){
			// Each point is followed by the steps of leg i, the leg from point i to point i+1;
			// missing or null legs are skipped. With 4 points and 3 legs, the rows are P0, steps0,
			// P1, steps1, P2, steps2, P3.
			for(int i = 0;i<mPortList.size();i++){
				mObjectList.add(mPortList.get(i));
				if(data.getData() != null){
					if(i < data.getData().size()){
						if(data.getData().get(i) != null){
							for(int j = 0;j<data.getData().get(i).getSteps().size();j++){
								mObjectList.add(data.getData().get(i).getSteps().get(j));
							}
						}
					}
				}
			}
			// A new detail fragment is made for each route request.
			LineDetailFragment mLineFragment = new LineDetailFragment(mContext,LineCityName,dayNum,titleName);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(
	    			R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out,
	    			R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out);
			fragmentTransaction.replace(R.id.fragment_place, mLineFragment);
			// On the back stack, so onBackPressed can pop back to the list fragment.
			fragmentTransaction.addToBackStack(null);
			fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				
				@Override
				public void onBackStackChanged() {
					Log.d("TripPlanDetailActivity", "onBackStackChanged");
					if(mFirstFragment.isDetached()){
						Log.d("TripPlanDetailActivity", "isDetached");
					}else{
						Log.d("TripPlanDetailActivity", "notDetached");
					}
					// Once the list fragment is back, its friends and title are set again from
					// this activity's state.
					if(mFirstFragment.isAdded()){
						Log.d("TripPlanDetailActivity", "isAdded");
						setFriendsData();
						if(titleName != null){
							mFirstFragment.setTitle(titleName);
						}
					}else{
						Log.d("TripPlanDetailActivity", "notAdded");
					}
				}
			});
			fragmentTransaction.commit();
			mLineFragment.setData(mObjectList);
		}
	}
	
	@Override
	public void onBackBtn(String name) {
		// Called from the line detail fragment to set the list fragment's title.
		mFirstFragment.setTitle(name);
			
	}
	
	@Override
	public void onCreateClick() {
		// Publishes the plan as the shared current trip before opening MainActivity.
		mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
		Intent intent = new Intent(mContext,MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onBtnAddClick() {
		Log.d("onBtnAddClick", "onBtnAddClick");
		if (mJourneyPlan == null) {
			Log.e("onBtnAddClick", "mJourneyPlan == null");
		}
		// The friends screen is started with request code 1; onActivityResult then reloads the
		// plan from the shared current trip.
		mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
		Intent intent = new Intent(mContext,TripPlanFriendsActivity.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FriendsItem", "onActivityResult");
		// The plan is reread for any result code, since the friends screen works on the shared
		// current trip.
		if (requestCode == 1) {
			mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
		}
	}
	
	@Override
	public void citySearchChanged(List<City> citySearches) {
		stopProcessDialog();
		// A null list only closes the dialog. A single result is taken as it is; with several, the
		// one whose code equals chooseCity's is taken, the last match winning, and none matching
		// leaves the current city unchanged. Any non-null list, even an empty one, then opens
		// MainActivity and finishes this screen.
		if(citySearches != null){
			if(citySearches.size() > 0){
				if(citySearches.size() == 1){
					mDataManager.setmCurrentChoosedCity(citySearches.get(0));
				}else{
					for(int i = 0;i<citySearches.size();i++){
						if(chooseCity.getCity_code().equals(citySearches.get(i).getCode())){
							mDataManager.setmCurrentChoosedCity(citySearches.get(i));
						}
					}
				}
			}
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
			startAnimationRightToLeft();
		}
	}
	
}
