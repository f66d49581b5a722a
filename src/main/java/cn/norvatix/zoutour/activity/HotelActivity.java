/*
 * Lists hotels for the city chosen in DataManager and lets a logged-in user add hotels to, or take
 * them out of, a journey plan, and open a hotel's detail with paged discussions. When a city is
 * known, init puts the list fragment in place and asks DetailDataManager for a hotel page. Each
 * result is appended in hotelChanged, and retainHotel marks the hotels already in the current plan
 * and refreshes the badge count. An add goes through onClickIconTast: with a current plan,
 * addHotelToTrip edits its schedule and sends an update; without one, a plan picker is filled by
 * getJourneyListChanged and answered by onItemClick or onCreatePlan. The manager listeners are
 * registered in onResume (only with a city) and removed in onPause, so server callbacks reach the
 * screen only while it is in the foreground.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.HotelAdapter;
import cn.norvatix.zoutour.fragment.BottomPlanListFragment;
import cn.norvatix.zoutour.fragment.HotelDetailFragment;
import cn.norvatix.zoutour.fragment.HotelFragmentList;
import cn.norvatix.zoutour.listener.DetailListener;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.DetailDataManager;
import cn.norvatix.zoutour.model.DiscussManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.discuss.DiscussLikeOrNot;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2.HotelData;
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

/**
 * Acts as the single callback target for the list fragment, detail fragment, plan picker and the
 * detail, discussion and trip managers. Most shared state here (the hotel list, the chosen index,
 * the current plan) is read and written by several of these callbacks, so their order matters.
 */
public class HotelActivity extends SwitchFragmentActivity implements HotelFragmentList.OnButtonClickListener,DetailDataManager.HotelListener,BottomPlanListFragment.OnBottonPlanClickListener,DetailListener,DetailDataManager.INearbyHotelListener, DiscussManager.IDiscussListListener, TripManager.ICreateJouneryListener, TripManager.IGetJourneyListener, TripManager.IUpdataJouneryListener, TripManager.IGetJourneyListListener {

    private HotelAdapter mHotelAdapter = null;

    private static final String TAG = Util.generateTAG(HotelActivity.class);

    private DetailDataManager mDetailManager = null;
    private RelativeLayout mHotelRe = null;
    /**
     * Null when no city was chosen on entry; init then opens the city search, and onResume skips
     * listener registration.
     */
    private City mCurrentCity = null;
    private Journer_line_info.TripLineData mtriplineData= new Journer_line_info.TripLineData();
    /**
     * Index in mHotelList of the hotel whose add button was last pressed; stays -1 until the first
     * add, and getJourneyListChanged ignores results while it is negative.
     */
    private int mChoosedIndex = -1;

    private RelativeLayout backBtn = null;
    /**
     * Last count shown in the badge, recomputed by upBadgeNumber from the current plan.
     */
    private int numberHotel = 0;
    /**
     * Screen size in pixels, taken once in onCreate and handed to each new BottomPlanListFragment.
     */
    private int screenWith;
    private int screenHeight;
    /**
     * mRink, mMaxPrice, mMinPrice and stor are the filters sent with every hotel request; they
     * start as empty strings and 0 and change only in onSelectTagClick and onActivityResult.
     */
    private String mRink = "";
    private String mMaxPrice = "";
    private String mMinPrice = "";
    private int stor = 0;
    /**
     * Index of the hotel whose detail is open, used again when later discussion pages are
     * requested.
     */
    private int itemPostation = 0;
    /**
     * Discussion paging state: 0 means the next discussion result opens the detail screen or that
     * no further page exists; after a full page of 10 it counts the pages received.
     */
    private int mDiscussPage=0;
    private User mUser = null;

    private String mToken=null;
    private Gson gson = new Gson();
    /**
     * The plan hotels are added to; retainHotel re-reads it from DataManager, and while it is null
     * an add shows the plan picker instead.
     */
    private JourneyPlan mJourneyPlan = null;

    private DiscussManager mDiscussManager = null;
    private UserManager mUserManager;
    private DataManager mDataManager;
    private TripManager mTripManager;
    private HotelDetailFragment mDetailFragment;
    private HotelFragmentList mFirstFragment;
    private BottomPlanListFragment secondFragment;
    private ArrayList<HotelData> mHotelList;
    private String mCountryCode;

    private String mCityCode;

    /**
     * 0 when the pending add came from the list, 1 when it came from the detail screen; only for 1
     * is the detail fragment's add image refreshed after a plan is picked or created.
     */
    private int mDetailFlag = 0;

    /**
     * Plans from the last list response whose country code matches the current city's country;
     * onItemClick indexes into this filtered list, not the raw response.
     */
    private ArrayList<JourneyPlan> datalist;

    private List<TripPlanItem> filterPlanItem;

    /**
     * Runs after the detail fragment is popped back to the list. It re-syncs both fragments'
     * haveTrip state with login and current plan, re-marks hotels and the badge, and resets
     * discussion paging so the next item click opens the detail screen again.
     */
    @Override
    public void onBackBtn()
    {

        mDiscussPage=0;

                if(mUserManager.getmCurrentUser()!=null&&mDataManager.getmCurrentChoosedTrip()!=null){
                    mFirstFragment.setHaveTrip(true);
                    mDetailFragment.setHaveTrip(true);
                }else{
                    mFirstFragment.setHaveTrip(false);
                    mDetailFragment.setHaveTrip(false);
                }
                retainHotel();
                upBadgeNumber();

        upHotelFragment(mHotelList);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all);

        // 获取手机分辨率
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Width and height are kept only to size the bottom plan picker.
        screenWith =metric.widthPixels;
        screenHeight =metric.heightPixels;

        init();
    }
    /**
     * Returns the activity's own list object, so appends and clears made here are seen by anyone
     * holding it.
     */
    public ArrayList<HotelData> getHotleList(){return mHotelList;}
    @Override
    protected void onStart(){
       super.onStart();
    }
    /**
     * Runs from onCreate and again from onActivityResult after a city is picked in the search
     * screen. It fetches the manager singletons, and when a city is known it builds both
     * fragments, adds the list fragment and starts the first hotel request; otherwise it only
     * opens the search.
     */
    private void init()
    {

        mContext = this;
        mDetailManager = DetailDataManager.getInstance(mContext);
        mDiscussManager = DiscussManager.getInstance(mContext);
        mUserManager = UserManager.getInstance(mContext);
        mDataManager = DataManager.getInstance(mContext);
        mTripManager = TripManager.getInstance(mContext);
        mUser = mUserManager.getmCurrentUser();
        if(mUser!=null&&mUser.getmToken()!=null)
            mToken = mUserManager.getmCurrentUser().getmToken();

        mCurrentCity = mDataManager.getmCurrentChoosedCity();
        if (mCurrentCity != null)
        {
            mCountryCode = mCurrentCity.getCountry_code();

            mCityCode = mCurrentCity.getCode();
            // The hotel list exists only when a city is known; every method that reads mHotelList
            // relies on this branch having run.
            mHotelList = new ArrayList<HotelData>();

            // Both fragments are told whether a trip is available: true only when a user is logged
            // in and DataManager has a current trip.
            if(mUserManager.getmCurrentUser()!=null&&mDataManager.getmCurrentChoosedTrip()!=null){

                mFirstFragment = new HotelFragmentList(this,true);
                mDetailFragment = new HotelDetailFragment(this,true);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
                fragmentTransaction.commit();
            }else{
                mFirstFragment = new HotelFragmentList(this,false);
                mDetailFragment = new HotelDetailFragment(this,false);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
                fragmentTransaction.commit();
            }
            showProcessDialog("hotel");
            // First request uses the empty filters and stor 0; the page comes from the list
            // fragment's listPage.
            getHotelData(mRink,mMaxPrice,mMinPrice,mCityCode,stor);
        }else
        {
            // Request code 1 brings the search result back to onActivityResult, which then calls
            // init again or closes the screen.
            Intent intent = new Intent(this,SearchActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registration is tied to a known city, matching the fragments and list that init creates
        // only in that case.
        if (mCurrentCity != null)
        {
            mDetailManager.registerListener(this);
            mDetailManager.registerNearbyHotelListener(this);
            mDiscussManager.registerDiscussListListener(this);
            mTripManager.registerCreateJouneryListener(this);
            mTripManager.registerGetJouneryListener(this);
            mTripManager.registerUpdataJouneryListener(this);
            mTripManager.registerGetJouneryListListener(this);

                upBadgeNumber();
        }
    }

    /**
     * Counts HotelCenter entries in the current plan for the badge. Undetermined entries count
     * only for cities whose country code matches the current country, while every city's hotels
     * list is counted when its entry has type HotelCenter. For example, a plan with one
     * same-country city holding two HotelCenter undetermined entries and one of another type, plus
     * a city whose hotels list has one HotelCenter entry, gives 3. With no plan, or an empty
     * schedule, the result is 0.
     */
    private int getNumberHotel(){
        int result=0;
        if(mJourneyPlan!=null&& mJourneyPlan.getTripSchedule().getData().size()>0){
            int count=0;
            for(int j=0;j<mJourneyPlan.getTripSchedule().getData().size();j++){
                if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode)) {
                    for (int i = 0; i < mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size(); i++) {
                        if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("HotelCenter"))
                            count++;
                    }
                }
                for(int i=0;i<mJourneyPlan.getTripSchedule().getData().get(j).getHotels().size();i++){
                    if(mJourneyPlan.getTripSchedule().getData().get(j).getHotels().get(i).getType().equals("HotelCenter"))
                        count++;
                }
            }
            result=count;
        }

        return result;
    }

    /**
     * Shows the badge with the count only when it is positive and plays its animation; the
     * fragment always receives the count as a string, including "0". Requires mFirstFragment, so
     * it must run after init built it.
     */
    private void upBadgeNumber()
    {
        numberHotel =getNumberHotel();
        if(numberHotel>0){
            mFirstFragment.mListNumRe.setVisibility(View.VISIBLE);
            mFirstFragment.mListNum.setText(String.valueOf(numberHotel));
            mFirstFragment.mListNumImage.setOnClickAnimator(mFirstFragment.mListNumImage);
        }else{
            mFirstFragment.mListNumRe.setVisibility(View.INVISIBLE);
        }
        mFirstFragment.setPlanItemNum(String.valueOf(numberHotel));
    }

    /**
     * Add pressed on a list row. A user with a non-empty token proceeds with flag 0; otherwise the
     * screen sends the user to the start screen, shows a toast asking to log in and closes.
     */
    @Override
    public void onButtonClick(int postion) {
        if(mUserManager.getmCurrentUser()!=null&&!mUserManager.getmCurrentUser().getmToken().equals("")){
            onClickIconTast(postion,0);
        }else {
            Intent intent = new Intent();
            intent.setClass(this,MainStartActivity.class);
            startActivity(intent);
            Toast.makeText(this,"当前未登录状态，请先登录！",Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    /**
     * With a current plan, the press goes straight to addHotelToTrip, which adds or removes the
     * hotel. Without one, a plan picker is built over the fragment that raised the add and the
     * user's journey list is requested; the picker is filled only when getJourneyListChanged
     * arrives.
     */
    private void onClickIconTast(int postion,int flag){
        mDetailFlag = flag;
        mChoosedIndex = postion;
        if(mJourneyPlan!=null){
            addHotelToTrip(mJourneyPlan);
        }else {
            secondFragment = new BottomPlanListFragment(this, screenWith, screenHeight, "1",flag==0 ? mFirstFragment : mDetailFragment);
            if(flag==0){
                createPlanList(this,mFirstFragment, secondFragment);
            }else {
                createPlanList(this,mDetailFragment, secondFragment);
            }
            mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());

        }
    }

    private void rmHotelFromTrip(TripPlanItem trip,HotelData hotel) {
        if(trip.mUid != null){
            try {
                String json =String.valueOf(mDataManager.readObject(trip.mUid));
                mtriplineData = gson.fromJson(json, Journer_line_info.TripLineData.class);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if(mtriplineData!=null){

                rmNewData(trip.mUid,hotel,mtriplineData);
            }
        }
    }

    private void rmNewData(String id,HotelData hotel,Journer_line_info.TripLineData tripLineData) {
        List<Journer_line_info.Day_trip> day_trips =tripLineData.getDay_trips();
        int position=-1;

        for(int i=0;i<day_trips.size();i++){
            if(day_trips.get(i).getCity_code().equals(hotel.getCity_code())){
                position=i;

            }
        }
        if(day_trips.get(position).getHotelListData().size()!=0){
            for(int j=0;j<day_trips.get(position).getHotelListData().size();j++){
                if(day_trips.get(position).getHotelListData().get(j).getName().equals(hotel.getName())){
                    day_trips.get(position).getHotelListData().remove(j);
                }
            }
        }



        try {
            mDataManager.writeObject(id,gson.toJson(tripLineData));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean identifSave(TripPlanItem trip){
        boolean result=false;

        Journer_line_info.TripLineData data = mDataManager.getTripLineData(trip.mUid);

        for(int i=0;i<data.getDay_trips().size();i++){
            if(data.getDay_trips().get(i).getCity_code().equals(mCityCode)&&data.getDay_trips().get(i).getHotelListData().size()!=0){
                for(int j=0;j<data.getDay_trips().get(i).getHotelListData().size();j++) {
                    if (data.getDay_trips().get(i).getHotelListData().get(j).getName().equals(mHotelList.get(mChoosedIndex).getName()))
                        result=true;
                }
                }
        }
        return result;
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * The detail screen is not shown here: page 1 of the hotel's discussions (10 per page) is
     * requested, and discussListChanged swaps in the detail fragment when the result arrives while
     * mDiscussPage is 0.
     */
    @Override
    public void onFragmentItemClick(int position) {
         showProcessDialog("hotel");
        itemPostation=position;

        getHotelDiscussList(String.valueOf(mHotelList.get(itemPostation).getId()),"HotelCenter",1,10);

    }

    /**
     * Loads the next page with the current filters; the page number is read from
     * mFirstFragment.listPage, which this class only ever resets to 1.
     */
    @Override
    public void onAddDataNext() {
        getHotelData(mRink, mMaxPrice, mMinPrice, mCityCode, stor);
    }

    /**
     * Opens the plan detail only when the badge count is positive, passing the plan and flag
     * "hotel"; request code 1 makes onActivityResult re-read the trip and re-mark hotels on
     * return.
     */
    @Override
    public void onNumListClick() {
        if(getNumberHotel()>0){
            Intent intent = new Intent();
            intent.setClass(this, TripPlanDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("flag", "hotel");
            bundle.putSerializable("JourneyPlan",mJourneyPlan);
            bundle.putInt("ID",-1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Returns result code 1 to the caller before closing with the right-to-left animation.
     */
    @Override
    public void onBackBtnClick() {
        Intent intent = new Intent(this, MainActivity.class);
        setResult(1,intent);
        startAnimationRightToLeft();
        finish();
    }

    /**
     * An empty back stack means the list is showing, so the screen closes; otherwise the detail
     * entry added in discussListChanged is popped and onBackBtn refreshes the list state.
     */
    @Override
    public void onBackPressed() {
        if(getFragmentManager().getBackStackEntryCount()==0){
            onBackBtnClick();
        }else {
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
            onBackBtn();
        }
    }

    /**
     * The list is cleared and the page reset to 1 before the request because hotelChanged appends;
     * without this, filtered results would be mixed with the old ones.
     */
    @Override
    public void onSelectTagClick(String rink, String priceMax, String priceMin, int sort) {
        showProcessDialog("hotel");
        mHotelList.clear();
        mFirstFragment.listPage=1;
        mRink=rink;
        mMaxPrice=priceMax;
        mMinPrice=priceMin;
        stor=sort;
        getHotelData(mRink,mMaxPrice,mMinPrice,mCityCode,stor);
    }

    @Override
    public void onSelectStorClick() {
        // Request code 2; onActivityResult reads the "stor" extra from the sort screen's result.
        Intent intent = new Intent(this,HotelSortActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Passes the user's token when someone is logged in and null otherwise.
     */
    private void getHotelDiscussList(String id,String type,int page,int perPage){
        if(mUserManager.getmCurrentUser()!=null)
            mDiscussManager.getDiscussList(mUserManager.getmCurrentUser().getmToken(), id, type,page,perPage);
        else
        mDiscussManager.getDiscussList(null, id, type,page,perPage);
    }

    /**
     * The manager's reply arrives in likeDiscussChanged; dislikes arrive in dislikeDiscussChanged.
     */
    private void addDiscussZan(String accessToken ,int id){
        mDiscussManager.likeDiscuss(accessToken, id);
    }

    private void cencalDiscussZan(String accessToken ,int id){
        mDiscussManager.dislikeDiscuss(accessToken, id);
    }

    /*
	 * Get the hotel data.
	 */
    private void getHotelData(String rink, String priceMax, String priceMin,String code,int order_by_price)
    {
        mDetailManager.mHotelFlag=false;
        // The page number is taken from the list fragment, so paging is driven by its listPage
        // value.
        mDetailManager.refreshHotelList(rink, priceMax, priceMin, code, order_by_price,mFirstFragment.listPage);
    }

    /**
     * Appends the new page to mHotelList, then retainHotel marks which of all loaded hotels are in
     * the plan, stops the progress dialog and refreshes the list and badge.
     */
    @Override
    public void hotelChanged(List<HotelData> hotelDataList) {

        for(int i=0;i<hotelDataList.size();i++){

            mHotelList.add(hotelDataList.get(i));
        }
        retainHotel();

        isHelpView();
    }

    /**
     * Shows the help overlay while the current user's area-list value is "0"; tapping it stores
     * "1" on the user through UserManager so it stays hidden afterwards. Expects a logged-in user.
     */
    public void isHelpView(){
        if(mUserManager.getmCurrentUser().getAreaList().equals("0")){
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

    private void upHotelFragment(List<HotelData> hotelDataList){
        mFirstFragment.setData();
    }

    /**
     * Marks each loaded hotel that already belongs to the current trip for this city. A hotel
     * counts if its id is a HotelCenter undetermined entry or any entry in the city's hotels list.
     * When no ids are found, every flag is cleared.
     */
    private void retainHotel(){
        // Ends the progress dialog started for a hotel or list request, since this runs after each
        // hotel load.
        stopProcessDialog();
        // Re-read from DataManager so plan changes made on other screens (plan detail, map) are
        // picked up.
        mJourneyPlan = mDataManager.getmCurrentChoosedTrip();
        List<Integer> hotelIds = new ArrayList<Integer>();
        hotelIds.clear();
        if(mJourneyPlan != null&&mJourneyPlan.getTripSchedule()!=null)
        {
            for (int j = 0; j < mJourneyPlan.getTripSchedule().getData().size(); j++) {
                // Unlike getNumberHotel, only the schedule entry for this exact country and city
                // contributes ids.
                if(mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode)&&mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)){
                    for (int i = 0; i < mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size(); i++) {
                        if(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("HotelCenter"))
                            hotelIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getId());
                    }
                    for(int i = 0; i <mJourneyPlan.getTripSchedule().getData().get(j).getHotels().size();i++){
                        hotelIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getHotels().get(i).getId());
                    }
                }
            }
        }
        // Every flag is reset first so a hotel removed from the plan loses its mark. For example,
        // with ids [12, 40] and loaded hotels 12 and 13, hotel 12 ends true and 13 false.
        for (int i = 0; i < mHotelList.size(); i++) {
            mHotelList.get(i).setmFlag(false);
            for(int m = 0; m < hotelIds.size(); m++){
                if(mHotelList.get(i).getId() == hotelIds.get(m)){
                    mHotelList.get(i).setmFlag(true);
                }
            }
        }
        upHotelFragment(mHotelList);
        upBadgeNumber();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Unregisters all seven listeners added in onResume, so no manager calls back while the screen
     * is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        mDetailManager.unregisterListener(this);
        mDetailManager.unregisterNearbyHotelListener(this);
        mDiscussManager.unregisterDiscussListListener(this);
        mTripManager.unregisterCreateJouneryListener(this);
        mTripManager.unregisterGetJouneryListener(this);
        mTripManager.unregisterUpdataJouneryListener(this);
        mTripManager.unregisterGetJouneryListListener(this);
    }

    /**
     * Called by the plan picker to create a new plan named title. The schedule holds one city (the
     * current one) with the chosen hotel as its only HotelCenter undetermined entry. The hotel is
     * marked locally at once; the plan becomes current only in createJourneyChanged.
     */
    @Override
    public void onCreatePlan(String title) {

        HotelData hotel = mHotelList.get(mChoosedIndex);
        TripCityPlan mTripPlan = new TripCityPlan();

        JourneySchedule js = new JourneySchedule();
        TripCity city = new TripCity();
        JourneyArea undetermined=new JourneyArea();

        city.setCity_code(mCurrentCity.getCode());
        city.setCity_name(mCurrentCity.getChinese_name());
        city.setCountry_code(mCurrentCity.getCountry_code());
        city.setCountry_name(mCurrentCity.getCountry_name());
        city.setLat(mCurrentCity.getLat());
        city.setLon(mCurrentCity.getLon());

        mTripPlan.setCity(city);

        undetermined.setId(hotel.getId());
        undetermined.setType("HotelCenter");
        undetermined.setName(hotel.getName());
        undetermined.setScore(hotel.getScore());

        ArrayList<JourneyArea> jal = new ArrayList<>();
        jal.add(undetermined);

        mTripPlan.setUndetermined(jal);

        ArrayList<TripCityPlan> tcp = new ArrayList<>();

        tcp.add(mTripPlan);

        js.setData(tcp);

        String imageURI="";
        // The cover image comes from the destination whose code equals the city's country code;
        // with several matches the last one wins, and with none the image stays empty.
        for(int i=0;i<mDataManager.getmDestionationList().size();i++){
            if(mDataManager.getmDestionationList().get(i).getCode().equals(mCurrentCity.getCountry_code())){
                imageURI=mDataManager.getmDestionationList().get(i).getImage_url();
            }
        }

        mTripManager.createJouneryPlan(mUserManager.getmCurrentUser().getmToken(), title, imageURI, mCurrentCity.getCountry_code(), gson.toJson(js));
        hotel.setmFlag(true);
        mDataManager.creatTripItem(title);

    }

    /**
     * Choosing a trip makes it current, stores its id on the user, and adds the hotel whose add
     * opened the picker.
     */
    @Override
    public void onItemClick(int index) {

        mJourneyPlan = datalist.get(index);
        mDataManager.setmCurrentChoosedTrip(datalist.get(index));
        User user = mUserManager.getmCurrentUser();
        user.setTripId(""+mJourneyPlan.getId());
        mUserManager.setmCurrentUser(user);
        // Marks hotels against the newly picked plan first, so the chosen hotel's flag tells
        // whether it is already in that plan.
        retainHotel();
        // The hotel whose add opened the picker goes into the picked plan, unless it is there.
        if(!mHotelList.get(mChoosedIndex).ismFlag()){
            addHotelToTrip(mJourneyPlan);
        }
        mDetailFragment.setHaveTrip(true);
        mFirstFragment.mHotelAdapter.setIsHaveTrip(true);
        // The detail screen's add image reflects the hotel's flag only when the add came from
        // there.
        if(mDetailFlag==1){
            mDetailFragment.setAddImageStaus(mHotelList.get(mChoosedIndex).ismFlag());
        }
        upHotelFragment(mHotelList);
        upBadgeNumber();
        mFirstFragment.mHotelAdapter.notifyDataSetChanged();

    }

    /**
     * Toggles the chosen hotel in plan item: it adds it when unmarked and removes it when marked.
     * Nothing happens, and no request is sent, when the plan's country code differs from the
     * current country. The plan object is edited in place and the whole schedule is sent to the
     * server.
     */
    private void addHotelToTrip(JourneyPlan item){

        if (item.getCountry_code().equals(mCountryCode)) {
            JourneyArea journeyArea;
            ArrayList<JourneyArea> jal;
            HotelData hotel = mHotelList.get(mChoosedIndex);

            int cityPost = -1;

            // Finds the schedule entry for the current city; with several matches the last index
            // wins, and -1 means the plan has no entry for this city.
            for (int j = 0; j < item.getTripSchedule().getData().size(); j++) {

                if (item.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)) {
                    cityPost = j;
                }
            }
            // The city is new to the plan, so an entry is appended with the hotel as its only
            // undetermined item.
            if (cityPost == -1) {

                TripCityPlan tripCiyt=new TripCityPlan();

                tripCiyt.getCity().setCity_code(mCityCode);
                tripCiyt.getCity().setCountry_code(mCountryCode);
                tripCiyt.getCity().setCountry_name(mCurrentCity.getCountry_name());
                tripCiyt.getCity().setCity_name(mCurrentCity.getChinese_name());
                tripCiyt.getCity().setLon(mCurrentCity.getLon());
                tripCiyt.getCity().setLat(mCurrentCity.getLat());


                journeyArea = new JourneyArea();
                journeyArea.setId(hotel.getId());
                journeyArea.setName(hotel.getName());
                journeyArea.setType("HotelCenter");
                // The first hotel image is used as the entry image only when the hotel has at
                // least one.
                if (hotel.getImg().size() > 0) {
                    journeyArea.setImage("" + hotel.getImg().get(0));
                }
                journeyArea.setScore(hotel.getScore());

                jal = new ArrayList<>();
                jal.add(journeyArea);
                tripCiyt.setUndetermined(jal);

                ArrayList<TripCityPlan> tp = new ArrayList<>();

                // The list returned by getData is the plan's own, so adding to it already changes
                // the schedule; setData stores the same list back.
                tp = item.getTripSchedule().getData();

                tp.add(tripCiyt);
                item.getTripSchedule().setData(tp);

                mHotelList.get(mChoosedIndex).setmFlag(true);

            } else {

                // An unmarked hotel is appended to the city's undetermined list; a marked one is
                // removed instead.
                if (!hotel.ismFlag()) {

                    journeyArea = new JourneyArea();
                    journeyArea.setId(hotel.getId());
                    journeyArea.setName(hotel.getName());
                    journeyArea.setType("HotelCenter");
                    if (hotel.getImg().size() > 0) {
                        journeyArea.setImage("" + hotel.getImg().get(0));
                    }
                    journeyArea.setScore(hotel.getScore());

                    jal = item.getTripSchedule().getData().get(cityPost).getUndetermined();

                    jal.add(journeyArea);

                    item.getTripSchedule().getData().get(cityPost).setUndetermined(jal);
                    mHotelList.get(mChoosedIndex).setmFlag(true);

                } else {

                    for (int i = 0; i < item.getTripSchedule().getData().get(cityPost).getUndetermined().size(); i++) {
                        if (item.getTripSchedule().getData().get(cityPost).getUndetermined().get(i).getType().equals("HotelCenter")) {
                            if (hotel.getId() == item.getTripSchedule().getData().get(cityPost).getUndetermined().get(i).getId()) {
                                jal = item.getTripSchedule().getData().get(cityPost).getUndetermined();
                                jal.remove(i);
                                item.getTripSchedule().getData().get(cityPost).setUndetermined(jal);
                            }
                        }
                    }
                    // retainHotel marks the city's scheduled hotels too, so the hotel is taken out
                    // of that list as well.
                    for (int i = 0; i < item.getTripSchedule().getData().get(cityPost).getHotels().size(); i++) {
                        if (hotel.getId() == item.getTripSchedule().getData().get(cityPost).getHotels().get(i).getId()) {
                            // remove(i--) steps the index back so the entry that shifts into slot
                            // i is also checked.
                            item.getTripSchedule().getData().get(cityPost).getHotels().remove(i--);
                        }
                    }
                    mHotelList.get(mChoosedIndex).setmFlag(false);
                }

            }

            // The reply arrives in updateJourneyChanged, which stores mJourneyPlan as the current
            // trip; the local flag and schedule are already changed before that reply.
            mTripManager.updataJouneryPlan(mUserManager.getmCurrentUser().getmToken(), item.getId(),
                    item.getName(), item.getImage(), item.getCountry_code(), gson.toJson(item.getTripSchedule()));
        }
    }

    /**
     * Opens the map of hotels for the current city; request code 1 makes onActivityResult re-read
     * the trip and re-mark hotels on return.
     */
    public void onBnClkGoToMap(View view) {
        City city = mDataManager.getmCurrentChoosedCity();
        Intent intent = new Intent(this,MarkerActivity.class);
        intent.putExtra("map_type", "hotel");
        Bundle bundle = new Bundle();
        bundle.putSerializable("city",city);
        intent.putExtras(bundle);
        startActivityForResult(intent,1);
    }

    /**
     * Add pressed on the detail screen; same login check as onButtonClick, but flag 1 makes later
     * callbacks refresh the detail fragment's add image.
     */
    @Override
    public void onDetailAdd(int position) {

        if(mUserManager.getmCurrentUser()!=null&&!mUserManager.getmCurrentUser().getmToken().equals("")){

            onClickIconTast(position,1);

        }else {
            Intent intent = new Intent();
            intent.setClass(this,MainStartActivity.class);
            startActivity(intent);
            Toast.makeText(this,"当前未登录状态，请先登录！",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Parses the hotel's lat and lon strings as floats (Float.valueOf throws NumberFormatException
     * on non-numeric text) and requests nearby hotels, page 1.
     */
    @Override
    public void onRoadClick(int position) {
        HotelData hotel = mHotelList.get(position);
        float lat=Float.valueOf(hotel.getLat());
        float lon=Float.valueOf(hotel.getLon());
        mDetailManager.getNearbyHotelList(lat,lon,1);
    }

    @Override
    public void nearbyHotelChanged(List<HotelData> hotels) {

    }

    /**
     * Loads the next page only when the last one was full. For example, after pages 1 and 2 each
     * return 10 items mDiscussPage is 2, so page 3 is requested; a page of fewer than 10 resets it
     * to 0 and stops paging.
     */
    @Override
    public void onAddDiscussNext() {
        if(mDiscussPage>0){
        showProcessDialog("hotel");
            getHotelDiscussList(String.valueOf(mHotelList.get(itemPostation).getId()),"HotelCenter",mDiscussPage+1,10);

        }

    }

    /**
     * Both like and unlike use the current user's token and expect a logged-in user.
     */
    @Override
    public void onAddZan(int id) {
        addDiscussZan(mUserManager.getmCurrentUser().getmToken(),id);
    }

    @Override
    public void onCancelZan(int id) {
        cencalDiscussZan(mUserManager.getmCurrentUser().getmToken(),id);
    }

    /**
     * With mDiscussPage at 0 the result is the first page, so the detail fragment replaces the
     * list and gets the hotel and its discussions; later results are appended to the detail
     * instead. After either, a page of 10 advances mDiscussPage and a shorter page resets it to 0.
     */
    @Override
    public void discussListChanged(DiscussList discussList) {

        if(mDiscussPage==0){
            stopProcessDialog();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out, R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out);
            fragmentTransaction.replace(R.id.fragment_place, mDetailFragment);
            // The back stack entry is what onBackPressed pops to return to the list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            mDetailFragment.setData(mHotelList.get(itemPostation), itemPostation, discussList);
            if(discussList!=null){
                if(discussList.getDiscussList().size()<10)
                    mDiscussPage=0;
                else mDiscussPage++;


            }
        }else {
            stopProcessDialog();
            if(discussList!=null){
                if(discussList.getDiscussList().size()<10)
                    mDiscussPage=0;
                else mDiscussPage++;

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


    /**
     * Status 0 means success: the new plan's id is stored on the user and the plan becomes
     * current, so later adds go straight to addHotelToTrip. The detail image reads the flag
     * onCreatePlan already set to true.
     */
    @Override
    public void createJourneyChanged(JourneyResponseV2 data) {


        if(data.getStatus()==0){

            User user = mUserManager.getmCurrentUser();
            user.setTripId(""+data.getData().getId());
            mUserManager.setmCurrentUser(user);

            mDataManager.setmCurrentChoosedTrip(data.getData());
            mJourneyPlan = data.getData();

            if(mDetailFlag==1){
                mDetailFragment.setAddImageStaus(mHotelList.get(mChoosedIndex).ismFlag());
            }
            mFirstFragment.mHotelAdapter.setIsHaveTrip(true);
            mDetailFragment.setHaveTrip(true);
            mHotelList.get(mChoosedIndex).setmFlag(true);
            upHotelFragment(mHotelList);
            upBadgeNumber();
            mFirstFragment.mHotelAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fills the plan picker created in onClickIconTast with the user's plans for the current
     * country, plus the name of the hotel being added. For example, a response with plans in
     * countries A, B, A while the city is in A gives two entries, and onItemClick index 1 picks
     * the third plan of the response.
     */
    @Override
    public void getJourneyListChanged(JourneyListResponseV2 data) {

        if(data.getStatus()==0){
            if(mChoosedIndex>=0){
                HotelData hotel = mHotelList.get(mChoosedIndex);
                datalist = new ArrayList<>();
                for(int i=0;i<data.getData().size();i++){
                    if(data.getData().get(i).getCountry_code().equals(mCountryCode)){
                        datalist.add(data.getData().get(i));
                    }
                }
                secondFragment.setListData(datalist,hotel.getName());
            }
        }

    }

    /**
     * Takes the returned plan as current and marks the loaded hotels in it for this country and
     * city. Unlike retainHotel it only sets flags and never clears them; with a non-zero status or
     * an empty schedule no hotel is marked.
     */
    @Override
    public void getJourneyChanged(JourneyResponseV2 data) {

        stopProcessDialog();

        mJourneyPlan = data.getData();
        List<Integer> hotelIds = new ArrayList<Integer>();

        if(data.getStatus()==0&&mJourneyPlan.getTripSchedule().getData().size()>0){

            hotelIds.clear();
            for(int j=0;j<mJourneyPlan.getTripSchedule().getData().size();j++) {
                if (mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCountry_code().equals(mCountryCode) && mJourneyPlan.getTripSchedule().getData().get(j).getCity().getCity_code().equals(mCityCode)) {
                    for (int i = 0; i < mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().size(); i++) {
                        if (mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getType().equals("HotelCenter"))
                            hotelIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getUndetermined().get(i).getId());
                    }
                    for (int i = 0; i < mJourneyPlan.getTripSchedule().getData().get(j).getHotels().size(); i++) {
                        hotelIds.add(mJourneyPlan.getTripSchedule().getData().get(j).getHotels().get(i).getId());
                    }
                }
            }
        }
        if(hotelIds.size() != 0){
            for (int i = 0; i < mHotelList.size(); i++) {
                for(int m = 0; m < hotelIds.size(); m++){
                    if(mHotelList.get(i).getId() == hotelIds.get(m)){
                        mHotelList.get(i).setmFlag(true);
                    }
                }
            }
        }
        upHotelFragment(mHotelList);
        upBadgeNumber();

    }

    /**
     * On success the locally edited plan is stored as the current trip and the badge is recounted.
     */
    @Override
    public void updateJourneyChanged(JourneyResponseV2 data) {

        if(data.getStatus()==0){
             mDataManager.setmCurrentChoosedTrip(mJourneyPlan);
            upBadgeNumber();

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if(requestCode == 1)
        {
            // The city search that init opens without a chosen city returns here too: the
            // screen is then built for the city picked there, or closed when none was.
            if (mCurrentCity == null) {
                if (mDataManager.getmCurrentChoosedCity() != null) {
                    init();
                } else {
                    finish();
                }
                return;
            }
            // Plan detail and map screens also return with code 1; the trip may have changed
            // there, so it is re-read and hotels re-marked.
            mJourneyPlan=mDataManager.getmCurrentChoosedTrip();
            retainHotel();

        }else if(requestCode==0){
            // Code 0 brings filter values in the RINK, MAXPRICE and MINPRICE extras; only when
            // MAXPRICE is present is the list cleared and reloaded from page 1 with them.
            if(data!=null){
                if(data.getExtras().containsKey("MAXPRICE")){

                    mRink=data.getExtras().getString("RINK");
                    mMaxPrice=data.getExtras().getString("MAXPRICE");
                    mMinPrice=data.getExtras().getString("MINPRICE");
                    Util.debug("food","mRink"+mRink+ "mMaxPrice"+mMaxPrice+ "mMinPrice"+mMinPrice);

                    showProcessDialog("hotel");
                    mHotelList.clear();
                    mFirstFragment.listPage=1;
                    getHotelData(mRink,mMaxPrice,mMinPrice,mCityCode,stor);

                }

            }

        }else if(requestCode==2){

            // Code 2 is the sort screen; only a "stor" extra replaces the sort and reloads the
            // list from page 1 with the current filters.
            if(data!=null){
                if(data.getExtras().containsKey("stor")){
                    stor=data.getExtras().getInt("stor");
                    showProcessDialog("hotel");
                    mHotelList.clear();
                    mFirstFragment.listPage=1;
                    getHotelData(mRink,mMaxPrice,mMinPrice,mCityCode,stor);
                }
            }

        }
    }
}
