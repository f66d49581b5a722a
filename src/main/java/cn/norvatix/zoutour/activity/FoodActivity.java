/*
 * Shows restaurants for the currently chosen city and lets a logged-in user add them to or remove
 * them from a journey plan, with a detail view that pages through each restaurant's comments. init
 * builds the list fragment and asks FoodManager for a page of restaurants. Each page arrives in
 * restaurantsChanged, and retain then marks the restaurants the chosen trip already holds. An add
 * click goes through onClickIconToast: it edits the current plan in addFoodToTrip, or it opens a
 * plan picker that is filled by getJourneyListChanged and answered by onItemClick or onCreatePlan.
 * Manager callbacks are registered in onResume and unregistered in onPause, and mSelectedIndex
 * ties each add click to the callbacks that follow it.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.BottomPlanListFragment;
import cn.norvatix.zoutour.fragment.FoodDetailFragment;
import cn.norvatix.zoutour.fragment.FoodFragmentList;
import cn.norvatix.zoutour.listener.DetailListener;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.DiscussManager;
import cn.norvatix.zoutour.model.FoodManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.discuss.DiscussLikeOrNot;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.food.DishesSearchResponse;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the callback interfaces of the list, detail and picker fragments and of the food,
 * discussion and trip managers; every network result reaches this class through one of these
 * methods, never as a return value.
 */
public class FoodActivity extends SwitchFragmentActivity
	implements FoodFragmentList.OnButtonClickListener,FoodManager.IFoodListListener,DetailListener,
	                                 FoodManager.IRestaurantsListener,FoodFragmentList.OnFragmentListClickListener, FoodManager.INearbyRestaurantsListener,BottomPlanListFragment.OnBottonPlanClickListener,
	                                 DiscussManager.IDiscussListListener ,TripManager.ICreateJouneryListener,TripManager.IGetJourneyListener,TripManager.IUpdataJouneryListener,TripManager.IGetJourneyListListener{
	
	/**
	 * Snapshot of the chosen city taken in init; null means none was chosen, so the search screen
	 * opens and onActivityResult decides what to do next.
	 */
	private City mCity = null ;
	/**
	 * Country and city codes copied from mCity; used to filter trip entries and plans to this
	 * place.
	 */
	private String mCountryCode;
	private String mCityCode;
	private FoodManager mFoodManager ;
	private DataManager mDataManager ;
	/**
	 * Dishes appended by foodListChanged; getFoodData clears it before a new request.
	 */
	private List<DishesSearchResponse.Dishes> mFoodList ;
	/**
	 * Grows by one page per restaurantsChanged call; positions reported by the fragments index
	 * into it, and each entry's mFlag says whether the current trip holds it.
	 */
	private ArrayList<RestaurantResponse.Restaurant> mRestaurantsList;
	/**
	 * Last locally cached trip line, loaded by rmFoodFromTrip or getCachData before it is edited
	 * and written back.
	 */
	private Journer_line_info.TripLineData mTripLineData = new Journer_line_info.TripLineData();
	private FoodFragmentList mFirstFragment;
	private FoodDetailFragment mDetailFragment;
	private TripManager mTripManager;
	private UserManager mUserManager;
	private int screenHeight;
	private int screenWith;
	/**
	 * Position in mRestaurantsList of the restaurant whose add button was pressed; stays -1 until
	 * then, and getJourneyListChanged does nothing while it is negative.
	 */
	private int mSelectedIndex = -1;
	private int numberFood = 0;
	/**
	 * Plan picker built in onClickIconToast when no plan is current.
	 */
	private BottomPlanListFragment secondFragment;
	/**
	 * Plans of this country in the order given to the picker, so the index passed to onItemClick
	 * maps straight into it.
	 */
	private ArrayList<JourneyPlan> dataList;
	/**
	 * Filters read from the launching intent and passed with every restaurant request.
	 */
	private String mTag = "";
	private float mScore = 0;
	private DiscussManager mDiscussManager;
	/**
	 * 0 means the next comment result opens the detail fragment; a positive value counts the full
	 * pages loaded and allows onAddDiscussNext to fetch more.
	 */
	private int mDiscussPage = 0 ;
	/**
	 * Position of the restaurant shown in the detail fragment.
	 */
	private int itemPostation = 0;
	private Gson gson = new Gson();
	/**
	 * Working copy of the chosen trip; addFoodToTrip edits it in place before sending it, and
	 * updateJourneyChanged stores it back as the current trip.
	 */
	private JourneyPlan mJourneyPlan = null;
	/**
	 * 0 when the add came from the list, 1 when it came from the detail fragment; this picks the
	 * picker's host and whether the detail add icon gets refreshed.
	 */
	private int mDetailFlag = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all);
		// Screen size is measured before init so the plan picker can be sized from it.
		DisplayMetrics dm = new DisplayMetrics(); 
		  getWindowManager().getDefaultDisplay().getMetrics(dm); 
		  screenWith = dm.widthPixels; 
		  screenHeight = dm.heightPixels ;
		init();
	}
	
        
	@Override
	public void onBackBtn(){
		// Resets comment paging so the next restaurant opened starts at its first page and opens
		// the detail fragment again.
		mDiscussPage = 0 ;
		// Trip mode is worked out again on return from the detail view, because a plan may have
		// been created or picked while it was shown.
		if(mUserManager.getmCurrentUser() != null && mDataManager.getmCurrentChoosedTrip()!=null){
			mFirstFragment.setHaveTrip(true);
			mDetailFragment.setHaveTrip(true);
		}else{
			mFirstFragment.setHaveTrip(false);
			mDetailFragment.setHaveTrip(false);
		}
		retain();
		upBadgeNumber();
		upFoodFragment(mRestaurantsList);
	}
	
	/**
	 * Opens the map in "food" mode with the current city; request code 1 brings the return through
	 * onActivityResult, which re-flags the list.
	 */
	public void onBnClkGoToMap(View V){
		City city = mDataManager.getmCurrentChoosedCity();
		Intent intent = new Intent(FoodActivity.this,MarkerActivity.class);
		intent.putExtra("map_type", "food");
		Bundle bundle = new Bundle();
		bundle.putSerializable("city", city);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	public ArrayList<RestaurantResponse.Restaurant> getRestaurantsList(){
		return mRestaurantsList;
	}

	/**
	 * Also called again from onActivityResult once a city is picked. The two fragments are created
	 * with or without trip mode, but only the list is added here; the detail fragment is attached
	 * later by discussListChanged.
	 */
	public void init() {
		mContext = this;
		mUserManager = UserManager.getInstance(mContext);
		mFoodManager = FoodManager.getInstance(mContext);
		mDataManager = DataManager.getInstance(mContext);
		mTripManager = TripManager.getInstance(mContext);
		mDiscussManager = DiscussManager.getInstance(mContext);
		mCity = mDataManager.getmCurrentChoosedCity();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("tag")){
				mTag = bundle.getString("tag");
			}
			if(bundle.containsKey("score")){
				// The score extra is a string; it must hold a number, or parseFloat throws
				// NumberFormatException.
				mScore = Float.parseFloat(bundle.getString("score"));
			}
			Util.debug("food", "mTag"+mTag+"mScore"+mScore);
		}
		if (mCity != null) {
			mCountryCode = mCity.getCountry_code();
			mCityCode = mCity.getCode();
			mFoodList = new ArrayList<DishesSearchResponse.Dishes>();
			mRestaurantsList = new ArrayList<RestaurantResponse.Restaurant>();
			if (mUserManager.getmCurrentUser() != null && mDataManager.getmCurrentChoosedTrip()!=null) {
				mFirstFragment = new FoodFragmentList(this,true);
				mDetailFragment = new FoodDetailFragment(this,true);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
				fragmentTransaction.commit();
			}else{
				mFirstFragment = new FoodFragmentList(this,false);
				mDetailFragment = new FoodDetailFragment(this,false);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
				fragmentTransaction.commit();
			}
			// The dialog is closed by retain once the first restaurant page has been handled.
			showProcessDialog("food");
			getRestaurants(mCityCode);
		} else {
			Intent intent = new Intent(FoodActivity.this, SearchActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * Shows the help overlay while the user's AreaList value is "0"; tapping it stores "1" on the
	 * user, so the check fails on later calls.
	 */
	public void isHelpView(){
		if(mUserManager != null && mUserManager.getmCurrentUser() != null){
			if(mUserManager.getmCurrentUser().getAreaList() != null && mUserManager.getmCurrentUser().getAreaList().equals("0")){
				mFirstFragment.mhelpAreaListtRe.setVisibility(View.VISIBLE);
				mFirstFragment.mhelpAreaListImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						User user = mUserManager.getmCurrentUser();
						user.setAreaList("1");
						mUserManager.setmCurrentUser(user);
						mFirstFragment.mhelpAreaListtRe.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	/**
	 * Sends the user's token when logged in and null otherwise; the result arrives in
	 * discussListChanged.
	 */
	private void getFoodDiscussList(String id,String type,int page , int perPage){
		if(mUserManager.getmCurrentUser()!=null){
			mDiscussManager.getDiscussList(mUserManager.getmCurrentUser().getmToken(), id, type, page, perPage);
		}else{
			mDiscussManager.getDiscussList(null, id, type, page, perPage);
		}
	}
	private void addDiscussZan(String accessToken, int id){
		mDiscussManager.likeDiscuss(accessToken, id);
	}
	
	private void cancelDiscussZan(String accessToken, int id){
		mDiscussManager.dislikeDiscuss(accessToken, id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFoodManager.registerFoodListener(this);
		mFoodManager.registerRestaurantsListener(this);
		mFoodManager.registerNearbyRestaurantsListener(this);
		mDiscussManager.registerDiscussListListener(this);
		mTripManager.registerCreateJouneryListener(this);
		mTripManager.registerGetJouneryListener(this);
		mTripManager.registerUpdataJouneryListener(this);
		mTripManager.registerGetJouneryListListener(this);
		// Without a city, init never created mFirstFragment, so the badge is only refreshed when
		// mCity is set.
		if(mCity !=null ){
		upBadgeNumber();
		}
	}
	/**
	 * Counts Restaurant items across every trip city in the current country, not just the current
	 * city, both in the undetermined list and in each day of the schedule. Example: two cities in
	 * this country, one with 1 undetermined restaurant and days [[Restaurant, Sight],
	 * [Restaurant]], the other with 1 undetermined restaurant, gives 4. It returns 0 with no plan
	 * or an empty schedule, and it skips cities whose city or country code is null.
	 */
	private int getNumberFood(){
		int result = 0;
		if( mJourneyPlan != null && mJourneyPlan.getTripSchedule() != null && mJourneyPlan.getTripSchedule().getData()!=null  && mJourneyPlan.getTripSchedule().getData().size()>0){
			for( int j = 0 ; j <mJourneyPlan.getTripSchedule().getData().size() ;j++ ){
				if(mJourneyPlan.getTripSchedule().getData().get(j).getCity()!=null && mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code()!=null && mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode)){
					for(int i =0;i<mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size();i++){
						if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("Restaurant")){
							result++;
						}
					}
					for(int i = 0 ; i <mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().size();i++){
						for(int m = 0; m < mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).size();m++){
							if(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getType().equals("Restaurant")){
								result++;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The badge is animated and shown with the count when it is above zero, and hidden otherwise;
	 * the count is always passed on to the fragment.
	 */
	private void upBadgeNumber() {
		numberFood = getNumberFood();
		if (numberFood > 0) {
			mFirstFragment.mListNumImage.setOnClickAnimator(mFirstFragment.mListNumImage);
			mFirstFragment.mListNumRe.setVisibility(View.VISIBLE);
			mFirstFragment.mListNum
					.setText(String.valueOf(numberFood));
		} else {
			mFirstFragment.mListNumRe.setVisibility(View.INVISIBLE);
		}
		mFirstFragment.setPlanItemNum(String.valueOf(numberFood));
	}

	/**
	 * Clears earlier dishes and resets the manager's flag before asking for page 1; the results
	 * are appended in foodListChanged.
	 */
	public void getFoodData(String countryCode,String cityCode) {
			mFoodList.clear();
		    mFoodManager.mFoodFlag = false;
			mFoodManager.refreshDishesSearch(countryCode, cityCode, "",1);
	}

	/**
	 * Asks for the page that the list fragment tracks in listPage; onAddDataNext calls this again
	 * when the list wants more.
	 */
	public void getRestaurants(String cityCode) {
		mFoodManager.refreshRestaurants(cityCode,mScore,mTag,mFirstFragment.listPage);
	}

	/**
	 * The new page is added after the rows already loaded, then retain re-flags the whole list
	 * against the trip and refreshes the views.
	 */
	@Override
	public void restaurantsChanged(List<RestaurantResponse.Restaurant> restaurants) {		
		for(int i = 0 ;i<restaurants.size();i++){
			mRestaurantsList.add(restaurants.get(i));
		}
		retain();
		isHelpView();
	}
	
	/**
	 * Re-reads the current trip into mJourneyPlan, collects the ids of its Restaurant items for
	 * this country and city, and flags matching rows before refreshing the list and badge.
	 * Example: a trip whose only entry for this city is restaurant 12 in the undetermined list
	 * leaves row 12 flagged and every other row cleared.
	 */
	private void  retain(){
		mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
		List<Integer> foodIds = new ArrayList<Integer>();
		foodIds.clear();
		if(mJourneyPlan!=null && mJourneyPlan.getTripSchedule() != null && mJourneyPlan.getTripSchedule().getData().size()>0){
			for( int j = 0 ; j <mJourneyPlan.getTripSchedule().getData().size() ;j++ ){
				// Unlike getNumberFood, this matches both the country and the city code, so only
				// restaurants of the current city get flagged.
				if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode) && mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)){
					for(int i =0;i<mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size();i++){
						if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("Restaurant")){
							foodIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getId());
						}
					}
					for(int i = 0 ; i<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().size();i++){
						for(int m = 0 ; m<mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).size();m++){
							if(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getType().equals("Restaurant")){
								foodIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getId());
							}
						}
					}
				}
			}
		}
		// Flags are recomputed from the restaurants the trip holds for this exact country and
		// city, so with none every flag is cleared.
		for(int i = 0 ; i<mRestaurantsList.size();i++){
			mRestaurantsList.get(i).setmFlag(false);
			for(int m =0;m<foodIds.size();m++){
				if(mRestaurantsList.get(i).getId() == foodIds.get(m)){
					mRestaurantsList.get(i).setmFlag(true);
				}
			}
		}
		upFoodFragment(mRestaurantsList);
		upBadgeNumber();
		stopProcessDialog();
	}

	@Override
	public void foodListChanged(List<DishesSearchResponse.Dishes> disheses) {
		if(mFoodManager.mFoodFlag){
		}
		for(int i = 0;i<disheses.size();i++){
			mFoodList.add(disheses.get(i));
		}
	}

	/**
	 * The list argument is not used; the fragment is only told to refresh.
	 */
	private void upFoodFragment(List<RestaurantResponse.Restaurant> foodList) {
		mFirstFragment.setData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFoodManager.unregisterFoodListener(this);
		mFoodManager.unregisterRestaurantsListener(this);
		mFoodManager.unregisterNearbyRestaurantsListener(this);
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

	@Override
	public void onButtonClick(int p) {
		if( mUserManager.getmCurrentUser() == null || mUserManager.getmCurrentUser().getmToken().equals("")){
			Intent intent = new Intent();
			intent.setClass(FoodActivity.this, MainStartActivity.class);
			startActivity(intent);
			Toast.makeText(FoodActivity.this,"当前未登录状态，请先登录！", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			onClickIconToast(p,0);
		}
	}

	@Override
	public void onAddDataNext() {
		getRestaurants(mCityCode);
	}

	@Override
	public void onNumListClick() {
		if(getNumberFood()>0){
			Intent intent = new Intent();
			intent.setClass(FoodActivity.this, TripPlanDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "food");
			bundle.putSerializable("JourneyPlan",mJourneyPlan);
			bundle.putInt("ID", -1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		
	}

	@Override
	public void onBackBtnClick() {
		Intent iHome = new Intent(FoodActivity.this, MainActivity.class);
	    setResult(1,iHome);
		startAnimationRightToLeft();
		finish();
	}
	@Override
	public void onBackPressed() {
		if(getFragmentManager().getBackStackEntryCount()==0){
			onBackBtnClick();
		}else{
			getFragmentManager().popBackStack();
			onBackBtn();
		}
	}
	/**
	 * Records which restaurant and which fragment started the add. With a current plan the
	 * restaurant is toggled straight away; without one a picker is built over the source fragment
	 * and the user's plans are requested, and they come back in getJourneyListChanged.
	 */
	private void onClickIconToast(int position , int flag) {
		mDetailFlag = flag;
		mSelectedIndex = position ;
		if(mJourneyPlan!=null){
			addFoodToTrip(mJourneyPlan);
		}else{
			secondFragment = new BottomPlanListFragment(this,screenWith,screenHeight,"1",flag==0 ? mFirstFragment : mDetailFragment);
			if(flag==0){
				createPlanList(this, mFirstFragment, secondFragment);
			}else{
				createPlanList(this, mDetailFragment, secondFragment);
			}
			// Needs a logged-in user; both callers check this first.
			mTripManager.getJouneryList( mUserManager.getmCurrentUser().getmToken());
		}
	}
	
	/**
	 * Reads the cached trip line stored under trip.mUid and removes the restaurant from it; on a
	 * read failure the error is printed and the old mTripLineData is kept.
	 */
	private void rmFoodFromTrip(TripPlanItem trip, RestaurantResponse.Restaurant food ){
		if(trip.mUid!=null){
			try {
				String json = String.valueOf(DataManager.readObject(trip.mUid));
				mTripLineData = gson.fromJson(json, Journer_line_info.TripLineData.class);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (mTripLineData != null) {
				rmNewData(trip.mUid, food, mTripLineData);
			}
		}
	}
	/**
	 * Finds the last day trip whose city code matches the restaurant's, drops the food entries
	 * with the restaurant's name, and writes the JSON back under id; write failures are only
	 * printed.
	 */
	private void rmNewData(String id, RestaurantResponse.Restaurant food, Journer_line_info.TripLineData tripLineData ){
		List<Journer_line_info.Day_trip> day_trips = tripLineData.getDay_trips();
		int position = -1;
		for (int i = 0; i < day_trips.size(); i++) {
			if (day_trips.get(i).getCity_code()
					.equals(food.getCity_code())) {
				position = i;
			}
		}
		if(day_trips.get(position).getFoodListData().size()!=0){
			for(int j=0; j<day_trips.get(position).getFoodListData().size(); j++){
				if(day_trips.get(position).getFoodListData().get(j).getName().equals(food.getName())){
					day_trips.get(position).getFoodListData().remove(j);
				}
			}
		}
		try {
			DataManager.writeObject(id, gson.toJson(tripLineData));
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * True when a cached day trip for the current city holds a food entry whose name equals that
	 * of the dish at mSelectedIndex in mFoodList.
	 */
	private boolean identifSave(TripPlanItem trip){
		boolean result  =false;
		Journer_line_info.TripLineData data = mDataManager.getTripLineData(trip.mUid);
		for(int i=0; i<data.getDay_trips().size(); i++){

			if(data.getDay_trips().get(i).getCity_code().equals(mCityCode)){
				
				if( data.getDay_trips().get(i).getFoodListData().size()!=0){
					
					for(int j=0; j<data.getDay_trips().get(i).getFoodListData().size(); j++){
					
						if(data.getDay_trips().get(i).getFoodListData().get(j).getName().equals(mFoodList.get(mSelectedIndex).getName())){
							result = true;	
						}
					}
				}
			}
		}
			return result;
	}
	/**
	 * Merges the restaurant into the cached trip line stored under uId, and only when that line
	 * exists.
	 */
	private void getCachData(String uId,RestaurantResponse.Restaurant food){
		mTripLineData  = mDataManager.getTripLineData(uId);
		if (mTripLineData != null) {
				saveNewData(uId,food,mTripLineData);
		}
	}

	@Override
	public void onCreatePlan(String title) throws JSONException {
		RestaurantResponse.Restaurant food = mRestaurantsList.get(mSelectedIndex);
		TripCityPlan  mTripPlan = new TripCityPlan();
		JourneySchedule js = new JourneySchedule();
		TripCity city =new TripCity();
		JourneyArea   undetermined =new  JourneyArea();
		city.setCity_code(mCity.getCode());
		city.setCity_name(mCity.getChinese_name());
		city.setCountry_code(mCity.getCountry_code());
		city.setCountry_name(mCity.getCountry_name());
		city.setLat(mCity.getLat());
		city.setLon(mCity.getLon());
		mTripPlan.setCity(city);
		undetermined.setId(food.getId());
		undetermined.setType("Restaurant");
		undetermined.setName(food.getName());
		undetermined.setScore(food.getScore());
		ArrayList<JourneyArea> jal=new ArrayList<JourneyArea>();
		jal.add(undetermined);
		mTripPlan.setUndetermined(jal);
		ArrayList<TripCityPlan> tcp=new ArrayList<TripCityPlan>();
		tcp.add(mTripPlan);
		js.setData(tcp);
		String imageURI = "";
		// The cover image comes from the destination whose code equals the city's country code;
		// the last match wins, and it stays empty when none matches.
		for(int i = 0 ; i<mDataManager.getmDestionationList().size();i++){
			if(mDataManager.getmDestionationList().get(i).getCode().equals(mCity.getCountry_code())){
				imageURI = mDataManager.getmDestionationList().get(i).getImage_url();
			}
		}
		mTripManager.createJouneryPlan(mUserManager.getmCurrentUser().getmToken(), title, imageURI , mCity.getCountry_code(), gson.toJson(js));
		food.setmFlag(true);
		mDataManager.creatTripItem(title);
	}
	
	@Override
	public void onItemClick(int index) {
		mDataManager.setmCurrentChoosedTrip(dataList.get(index));
		mJourneyPlan = dataList.get(index);
		User user = mUserManager.getmCurrentUser();
		user.setTripId(mJourneyPlan.getId()+"");
		mUserManager.setmCurrentUser(user);
		retain();
		// The restaurant whose add opened the picker goes into the picked plan, unless it is there.
		if(!mRestaurantsList.get(mSelectedIndex).ismFlag()){
			addFoodToTrip(mJourneyPlan);
		}
		// Switches both fragments to trip mode now that a plan exists.
		mFirstFragment.mFoodAdapter.setmIsHaveTriplist(true);
		mDetailFragment.setHaveTrip(true);
		if(mDetailFlag == 1){
			mDetailFragment.setAddImageStaus(mRestaurantsList.get(mSelectedIndex).ismFlag());
		}
		upFoodFragment(mRestaurantsList);
		upBadgeNumber();
		mFirstFragment.mFoodAdapter.notifyDataSetChanged();
	}
	/**
	 * Runs only when the plan's country equals the current one. If the plan has no entry for this
	 * city, a new city entry holding the restaurant is appended. If the city exists and the row is
	 * unflagged, the restaurant is appended to that city's undetermined list. If the row is
	 * flagged, its Restaurant entries are removed and the flag is cleared. The plan is edited in
	 * place, then the whole schedule is sent.
	 */
	private void addFoodToTrip(JourneyPlan item){
		if(item.getCountry_code().equals(mCountryCode)){
			RestaurantResponse.Restaurant  food = mRestaurantsList.get(mSelectedIndex);
			int cityPost= -1;
			// Keeps the index of the last city entry matching the current city code; -1 means
			// none.
			for(int j = 0 ; j <item.getTripSchedule().getData().size() ;j++ ){
				if(item.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)){
					cityPost = j ;
				}
			}
			if(cityPost == -1){
				TripCityPlan  tripCiyt = new TripCityPlan();
				tripCiyt.getCity().setCity_code(mCityCode);
				tripCiyt.getCity().setCountry_code(mCountryCode);
				tripCiyt.getCity().setCountry_name(mCity.getCountry_name());
				tripCiyt.getCity().setCity_name(mCity.getChinese_name());
				tripCiyt.getCity().setLon(mCity.getLon());
				tripCiyt.getCity().setLat(mCity.getLat());
				JourneyArea journeyArea =new JourneyArea();
				journeyArea.setId(food.getId());
				journeyArea.setName(food.getName());
				journeyArea.setType("Restaurant");
				// The first picture, turned into a string, becomes the entry image when the
				// restaurant has any.
				if(food.getImgs().size()>0){
				journeyArea.setImage(food.getImgs().get(0)+"");
				}
				journeyArea.setScore(food.getScore());
				ArrayList<JourneyArea> ja = new ArrayList<JourneyArea>();
				ja.add(journeyArea);
				tripCiyt.setUndetermined(ja);
				ArrayList<TripCityPlan> tp = new ArrayList<TripCityPlan>(); 
				tp= item.getTripSchedule().getData();
				tp.add(tripCiyt);
				item.getTripSchedule().setData(tp);
				mRestaurantsList.get(mSelectedIndex).setmFlag(true);
			}else{
				if(!food.ismFlag()){
					JourneyArea journeyArea =new JourneyArea();
					journeyArea.setId(food.getId());
					journeyArea.setName(food.getName());
					journeyArea.setType("Restaurant");
					if(food.getImgs().size()>0){
					journeyArea.setImage(food.getImgs().get(0)+"");
					}
					journeyArea.setScore(food.getScore());
					ArrayList<JourneyArea> jal = new ArrayList<JourneyArea>();
					  jal = item.getTripSchedule().getData().get(cityPost).getUndetermined();
					  jal.add(journeyArea);
					  item.getTripSchedule().getData().get(cityPost).setUndetermined(jal);
					  mRestaurantsList.get(mSelectedIndex).setmFlag(true);
				}else{
					// Only the city's undetermined list is searched, so entries already placed on
					// schedule days stay in place.
					for(int i =0 ; i<item.getTripSchedule().getData().get(cityPost).getUndetermined().size();i++){
						if( item.getTripSchedule().getData().get(cityPost).getUndetermined().get(i).getType().equals("Restaurant")){
							if(food.getId() == item.getTripSchedule().getData().get(cityPost).getUndetermined().get(i).getId()){
								ArrayList<JourneyArea> jal = new ArrayList<JourneyArea>();
								jal= item.getTripSchedule().getData().get(cityPost).getUndetermined();
								jal.remove(i);
								item.getTripSchedule().getData().get(cityPost).setUndetermined(jal);
							}
						}
					}
					mRestaurantsList.get(mSelectedIndex).setmFlag(false);					
				}
			}
			// Sent on every path inside the country check; the answer arrives in
			// updateJourneyChanged.
			mTripManager.updataJouneryPlan(mUserManager.getmCurrentUser().getmToken(), item.getId(), item.getName(), item.getImage(), item.getCountry_code(), gson.toJson(item.getTripSchedule()));
		}	
	}
	/**
	 * Adds the restaurant to the day trip for its city unless a food entry with the same name is
	 * already there; with no such day trip, a new one from creatCity is appended holding it. The
	 * data is rewritten under id in every case. Example: day trips for cities A and B, and a
	 * restaurant in B whose name is already listed, leave the lists unchanged but still write
	 * them.
	 */
	private void saveNewData(String id, RestaurantResponse.Restaurant food, Journer_line_info.TripLineData tripLineData ){
		List<Journer_line_info.Day_trip> day_trips = tripLineData.getDay_trips();
		int position = -1;
		boolean  flag = false;
		for (int i = 0; i < day_trips.size(); i++) {
			if (day_trips.get(i).getCity_code()
					.equals(food.getCity_code())) {
				flag = true;
				position = i;
			}
		}
		if(flag){
			// An empty food list gets the restaurant directly, without the name check.
			if(day_trips.get(position).getFoodListData().size() !=0 ){
				boolean foodSave = false;
				for(int i =0;i<day_trips.get(position).getFoodListData().size();i++){
					if( day_trips.get(position).getFoodListData().get(i).getName().equals(food.getName())){
						foodSave = true;
					}
				}
				if(!foodSave){
					day_trips.get(position).getFoodListData().add(food);
				}
			}else{
				day_trips.get(position).getFoodListData().add(food);
			}
			tripLineData.setDay_trips(day_trips);
		}else{
			Journer_line_info.Day_trip dayTrip = creatCity(food.getCountry_code(),
					food.getCountry_name(), food.getCity_code(),
					food.getCity_name());
			dayTrip.getFoodListData().add(food);
			day_trips.add(dayTrip);
			tripLineData.setDay_trips(day_trips);
		}
		try {
			DataManager.writeObject(id, gson.toJson(tripLineData));
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	@Override
	public void onFragmentItemClick(int position) {
		showProcessDialog("food");
		itemPostation = position;
		getFoodDiscussList(mRestaurantsList.get(position).getId()+"","Restaurant",1, 10);
	}
	@Override
	public void onDetailAdd(int position) {
		if( mUserManager.getmCurrentUser() == null  || mUserManager.getmCurrentUser().getmToken().equals("")){
			Intent intent = new Intent();
			intent.setClass(FoodActivity.this, MainStartActivity.class);
			startActivity(intent);
			Toast.makeText(FoodActivity.this,"当前未登录状态，请先登录！", Toast.LENGTH_SHORT).show();
			finish();
		}else{
					onClickIconToast(position,1);
		}
	}
	@Override
	public void onRoadClick(int position) {
		RestaurantResponse.Restaurant restaurant = mRestaurantsList.get(position);
		System.out.println("food activity road click " + position);
	}
	
	@Override
	public void nearbyRestaurantsChanged(List<RestaurantResponse.Restaurant> restaurants) {
		Util.debug("food", "nearbyRestaurantsChanged"+restaurants.size());
	}

	@Override
	public void onAddDiscussNext() {
		if(mDiscussPage>0){
			showProcessDialog("food");
			getFoodDiscussList(mRestaurantsList.get(itemPostation).getId()+"","Restaurant",mDiscussPage+1, 10);
			
		}
	}

	@Override
	public void onAddZan(int id) {
		addDiscussZan(mUserManager.getmCurrentUser().getmToken(),id);
	}

	@Override
	public void onCancelZan(int id) {
		cancelDiscussZan(mUserManager.getmCurrentUser().getmToken(),id);	
		
	}

	@Override
	public void discussListChanged(DiscussList discussList) {
		if(mDiscussPage==0){
			stopProcessDialog();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out, R.anim.slide_fragment_horizontal_left_in,R.anim.slide_fragment_horizontal_right_out);
			fragmentTransaction.replace(R.id.fragment_place, mDetailFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			mDetailFragment.setData(mRestaurantsList.get(itemPostation), itemPostation,discussList);
			if(discussList!=null){
				if(discussList.getDiscussList().size()<10){
					mDiscussPage = 0 ;
				}else{
					mDiscussPage = mDiscussPage+1 ;
				}
			}
		}else{
			stopProcessDialog();
			if(discussList !=null){
				if(discussList.getDiscussList().size()<10){
					mDiscussPage = 0 ;
				}else{
					mDiscussPage = mDiscussPage+1 ;
				}
			}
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
		if(data.getStatus() ==0){
		User user = mUserManager.getmCurrentUser();
		user.setTripId(data.getData().getId()+"");
		mUserManager.setmCurrentUser(user);
		mDataManager.setmCurrentChoosedTrip(data.getData());
			mJourneyPlan = data.getData();
			if(mDetailFlag==1){
		  		mDetailFragment.setAddImageStaus(mRestaurantsList.get(mSelectedIndex).ismFlag());
			}
		mFirstFragment.mFoodAdapter.setmIsHaveTriplist(true);
		mDetailFragment.setHaveTrip(true);
		mRestaurantsList.get(mSelectedIndex).setmFlag(true);
		upFoodFragment(mRestaurantsList);
		upBadgeNumber();
		mFirstFragment.mFoodAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getJourneyChanged(JourneyResponseV2 data) {
		mJourneyPlan=data.getData();
		List<Integer> foodIds = new ArrayList<Integer>();
		if(data.getStatus()==0){
			foodIds.clear();
			if( mJourneyPlan.getTripSchedule().getData().size()>0){
				for( int j = 0 ; j <mJourneyPlan.getTripSchedule().getData().size() ;j++ ){
					if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode) && mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)){
						for(int i =0;i<mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size();i++){
							if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("Restaurant")){
								foodIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getId());
							}
						}
						for(int i = 0 ; i <mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().size();i++){
							for(int m = 0; m < mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).size();m++){
								if(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getType().equals("Restaurant")){
									foodIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getSchedule().get(i).get(m).getId());
								}
							}
						}
					}
				}
			}
		}
		if(foodIds.size()!= 0){
			for(int i = 0 ; i<mRestaurantsList.size();i++){
					boolean b = false;
					for(int m =0;m<foodIds.size();m++){
						if(mRestaurantsList.get(i).getId() == foodIds.get(m)){
							mRestaurantsList.get(i).setmFlag(true);
							b = true;
						}else{
							if(!b ){
							mRestaurantsList.get(i).setmFlag(false);
							}
						}
					}
			}
		}
		upFoodFragment(mRestaurantsList);
		upBadgeNumber();
		stopProcessDialog();
		
	}

	@Override
	public void updateJourneyChanged(JourneyResponseV2 data) {
		if(data.getStatus()==0){
			mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
			upBadgeNumber();
		}
		
	}

	@Override
	public void getJourneyListChanged(JourneyListResponseV2 data) {
		 if(data.getStatus() == 0){
			if(mSelectedIndex>=0){
		    RestaurantResponse.Restaurant  food = mRestaurantsList.get(mSelectedIndex);			
			dataList = new ArrayList<JourneyPlan>();
			for(int i =0;i<data.getData().size();i++){
				if(data.getData().get(i).getCountry_code().equals(mCountryCode)){
					dataList.add(data.getData().get(i));
				}
			}
			secondFragment.setListData(dataList,food.getName());
	   		}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// The city search that init opens without a chosen city returns here too: the screen
			// is then built for the city picked there, or closed when none was.
			if (mCity == null) {
				if (mDataManager.getmCurrentChoosedCity() != null) {
					init();
				} else {
					finish();
				}
				return;
			}
			mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
			retain();
		}
	}
}
