/*
 * Shows a trip schedule as a flat list in a list fragment and opens a per-day route detail
 * fragment on top of it. At start the intent extras pick the request: with an "access_token" extra
 * it asks TripManager to auto-plan a journey, otherwise it loads a recommended line by "ID". The
 * TripManager listeners are registered in onResume and removed in onPause, so results only reach
 * this activity while it is resumed. Each plan result stores the schedule in mJourneyPlan and
 * flattens it with getList. A day click builds matching point and id lists and requests routes,
 * and getRoutesChanged merges points with route steps into the detail fragment.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.LineDetailFragment;
import cn.norvatix.zoutour.fragment.RouteFragmentList;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.DetailDataManager;
import cn.norvatix.zoutour.model.PlanManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.trip.GetRouteResponse;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.JourneySchedule;
import cn.norvatix.zoutour.model.trip.PlanRequest;
import cn.norvatix.zoutour.model.trip.PlanResult;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLineResponseV2;
import cn.norvatix.zoutour.model.trip.ScheduleResponse;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.utils.Util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RouteActivity extends BaseActivity implements PlanManager.IPlanListListener, DetailDataManager.IScheduleListener,
        DetailDataManager.IRouteListener, RouteFragmentList.OnButtonClickListener, TripManager.IGetRoutesListener,TripManager.IAutoJourneyPlanListener,
        TripManager.IGetRecommendJourneyLineDetailListener,LineDetailFragment.OnButtonClickListener,TripManager.ICreateJouneryListener{
    /*包含fragment的activity*/
    private DataManager mDataManager;
    /**
     * Plan and schedule managers, whose plan, schedule and route callbacks here only log or
     * request further results.
     */
    private PlanManager mPlanManager;
    private DetailDataManager mDetailManager;
    private TripManager mTripManager;
    private ArrayList<Object> mObjectList;
    /**
     * Points of the selected day in visit order, hotel first; getRoutesChanged pairs entry i with
     * route leg i, so its order must match mFindLine.
     */
    private ArrayList<Object> mPortList;
    /**
     * Request object for refreshPlanID.
     */
    private PlanRequest planRequest = new PlanRequest();

    private RouteFragmentList mFirstFragment = null;

    private Journer_line_info.TripLineData mtriplineData = new Journer_line_info.TripLineData();
    private ArrayList<Object> list = new ArrayList<Object>();
    private String mTitle = null;
    private String mId = null;
    private JourneySchedule mJourneyPlan = null;

    /**
     * Comma-separated ids sent to getRoutes, such as "HotelCenter_7,Restaurant_12,ScenicPort_30",
     * built in the same order as mPortList.
     */
    private String mFindLine="";
    private String LineCityName="";
    /**
     * Day number taken from the clicked "day,cityCode" row, kept for the detail fragment title.
     */
    private String dayNum="";
    private String flag;
    /**
     * Journey name from the latest successful result, used for the list title, the detail fragment
     * and the copied journey.
     */
    private String titleName = "";
    /**
     * countryCode and planUrl are only filled on the recommended-line path; after an auto-plan
     * result they stay empty when the plan is copied.
     */
    private String countryCode = "";
    private String planUrl = "";
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fragment is made anew below, with this activity (it has no empty
        // constructor to be restored with), so no saved fragment is handed on when recreated.
        super.onCreate(null);
        setContentView(R.layout.layout_all);

        mContext = this;
        mDataManager = DataManager.getInstance(this);
        mPlanManager = PlanManager.getInstance(mContext);
        mDetailManager = DetailDataManager.getInstance(mContext);
        mTripManager = TripManager.getInstance(mContext);
        // The list fragment is given this activity so its button clicks come back through the
        // OnButtonClickListener methods.
        mFirstFragment = new RouteFragmentList(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
        fragmentTransaction.commit();
        inti();
    }
    /**
     * Sends exactly one of two requests based on the extras and shows the progress dialog first;
     * the matching result callback stops it. With no extras nothing is requested and the list
     * stays empty.
     */
    private void inti(){
        mObjectList = new ArrayList<Object>();
        mPortList = new ArrayList<Object>();
        if(getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            if(bundle.get("access_token")!=null){
                showProcessDialog("all");
                mTripManager.autoJouneryPlan(bundle.getString("access_token"),bundle.getInt("journey_id"),bundle.getInt("days_number"),bundle.getString("food_interests"),bundle.getString("hotel_interests"));
            }else{
                showProcessDialog("all");
                planUrl = bundle.getString("iconUrl");
                mTripManager.getRecommendJourneyLineDetail(bundle.getInt("ID"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume so each resume does not add
        // this activity twice.
        mTripManager.unregisterGetRoutesListener(this);
        mTripManager.unregisterAutoJouneryPlanListener(this);
        mTripManager.unregisterGetRecommendJourneyLineDetailListener(this);
        mTripManager.unregisterCreateJouneryListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTripManager.registerGetRoutesListener(this);
        mTripManager.registerAutoJouneryPlanListener(this);
        mTripManager.registerGetRecommendJourneyLineDetailListener(this);
        mTripManager.registerCreateJouneryListener(this);
        // Refills the list from the stored schedule when coming back, since getList also refreshes
        // each city's day count from its schedule.
        if(mJourneyPlan !=null){
            mFirstFragment.setData(getList(mJourneyPlan.getData()), titleName);
        }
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
     * Flattens the schedule into one list of mixed rows: per city, the city, its hotels, then for
     * each day a "dayNumber,cityCode" string followed by that day's spots. Example: one city "BJ"
     * with one hotel and days of 3 and 2 spots gives city, hotel, "1,BJ", 3 spots, "2,BJ", 2
     * spots, 9 rows in all. It also writes the day count onto each city object of the input.
     */
    public ArrayList<Object> getList(ArrayList<TripCityPlan> triplineData) {
        ArrayList<Object> result = new ArrayList<Object>();
        for (int i = 0; i < triplineData.size(); i++) {
            if (triplineData.get(i).getSchedule() != null) {
                triplineData.get(i).getCity().setDays("" + triplineData.get(i).getSchedule().size());
            }
            result.add(triplineData.get(i).getCity());//总城市
            for (int j = 0; j < triplineData.get(i).getHotels().size(); j++) {
                result.add(triplineData.get(i).getHotels().get(j));
                //酒店
            }
            // The null check sits in the loop condition, so a city without a schedule contributes
            // only its city and hotel rows.
            for(int j = 0; triplineData.get(i).getSchedule() != null && j < triplineData.get(i).getSchedule().size(); j++) {
                // The day number is 1-based; onFindLineClick splits this string back at the comma.
                result.add(j + 1 + "," + triplineData.get(i).getCity().getCity_code());
                //天数
                for(int m=0;m<triplineData.get(i).getSchedule().get(j).size();m++){
                    result.add(triplineData.get(i).getSchedule().get(j).get(m));
//                    景点
                }
            }
        }
        return result;
    }

    public void getPlanIdData(PlanRequest planRequest) {
        mPlanManager.refreshPlanID(planRequest);
    }

    public void getPlanResultData(int id) {
        mPlanManager.refreshPlanResult(id);
    }

    @Override
    public void planIdListChanged(int id) {
        getPlanResultData(id);
    }

    @Override
    public void planResultChanged(PlanResult.PlanData data) {
        Util.debug("planResultChanged", "data status" + data.getStatus());
        // Status 0 is treated as success here and in the other result callbacks; this method only
        // walks the days and paths to log each origin's place type.
        if (data.getStatus() == 0) {
            List<PlanResult.DayPlan> dayPlans;//天列表
            dayPlans = data.getTravel_path();
            Util.debug("planResultChanged","dayPlans"+dayPlans.size());
            for (int i = 0; i < dayPlans.size(); i++) {
                Util.debug("planResultChanged","day "+dayPlans.get(i)+"i"+i);
                if(dayPlans.get(i)!=null) {
                    List<PlanResult.Path> paths = dayPlans.get(i).getPath(); //Path Path列表
                    Util.debug("planResultChanged","paths"+paths.size());
                    for (int j = 0; j < paths.size(); j++) {
                        if(paths.get(j)!=null) {
                            PlanResult.Path path = paths.get(j); //Path
                            if(path.getOrigin()!=null) {
                                Util.debug("planResultChanged", "type" + path.getOrigin().getPlace_type());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void sheduleChanged(ScheduleResponse scheduleResponse) {
        Util.debug("route", "sheduleChanged status" + scheduleResponse.getStatus());
        scheduleResponse.getData();
    }

    @Override
    public void routeChanged(GetRouteResponse getRouteResponse) {
        Util.debug("route", "routeChanged status" + getRouteResponse.getStatus());
    }
    @Override
    public void onFindLineClick(String data) {
        // Splits the row string from getList: "2,BJ" gives citycode "BJ" and dayNum "2".
        String citycode = data.substring(data.indexOf(",") + 1, data.length());
        dayNum = data.substring(0, data.indexOf(","));
        // Both outputs are reset so a second click does not append to the previous day's points.
        mPortList.clear();
        mFindLine = "";
        for(int i = 0;i<mJourneyPlan.getData().size();i++){
            if(mJourneyPlan.getData().get(i).getCity().getCity_code().equals(citycode)){
                LineCityName = mJourneyPlan.getData().get(i).getCity().getCity_name();
                if(mJourneyPlan.getData().get(i).getHotels().size()>0){
                    mPortList.add(mJourneyPlan.getData().get(i).getHotels().get(0));
                    // The first hotel, if any, starts both the point list and the id string.
                    mFindLine = "HotelCenter_"+mJourneyPlan.getData().get(i).getHotels().get(0).getId();
                }
                for(int j=0;j<mJourneyPlan.getData().get(i).getSchedule().size();j++){
                    // Only the schedule entry whose 1-based index equals the clicked day is used.
                    if(j+1 == Integer.parseInt(dayNum)){
                        for(int m=0;m<mJourneyPlan.getData().get(i).getSchedule().get(j).size();m++){
                            mPortList.add(mJourneyPlan.getData().get(i).getSchedule().get(j).get(m));
                            if(mJourneyPlan.getData().get(i).getSchedule().get(j).get(m).getType().equals("Restaurant")) {
                                // A length above 1 means an id is already present, so a comma
                                // separator is needed; otherwise this id starts the string.
                                if (mFindLine.length() > 1) {
                                    mFindLine = mFindLine + "," + "Restaurant_" + mJourneyPlan.getData().get(i).getSchedule().get(j).get(m).getId();
                                } else {
                                    mFindLine = "Restaurant_" + mJourneyPlan.getData().get(i).getSchedule().get(j).get(m).getId();
                                }
                            }else{
                                if (mFindLine.length() > 1) {
                                    mFindLine = mFindLine + "," + "ScenicPort_" + mJourneyPlan.getData().get(i).getSchedule().get(j).get(m).getId();
                                } else {
                                    mFindLine = "ScenicPort_" + mJourneyPlan.getData().get(i).getSchedule().get(j).get(m).getId();
                                }
                            }
                        }
                    }
                }
            }
        }
        showProcessDialog("all");
        mTripManager.getRoutes(mFindLine);
    }

    @Override
    public void onCopyPlan() {
        showProcessDialog("all");
        // Copies the stored schedule by serialising it with Gson and creating a new journey for
        // the current user's token.
        mTripManager.createJouneryPlan(mUserManager.getmCurrentUser().getmToken(),titleName,planUrl,countryCode,gson.toJson(mJourneyPlan));
    }

    @Override
    public void onBackClick() {
        Intent intent = new Intent(this, MainActivity.class);
        // Result code 0 tells the caller that this screen was left through its back button.
        setResult(0, intent);
        finish();
        startAnimationRightToLeft();
    }
    @Override
    public void onBackPressed(){//返回键处理
            // With no detail fragment on the back stack, back leaves the activity; otherwise it
            // pops the detail fragment and returns to the list.
            if(getFragmentManager().getBackStackEntryCount() == 0){
                onBackClick();
            }else{
                getFragmentManager().popBackStack();
            }
    }

    @Override
    public void getRoutesChanged(GetRouteResponse data) {
        stopProcessDialog();
        // Cleared before the status check, so a failed request also drops the previous detail
        // rows.
        mObjectList.clear();
        if (data.getStatus() == 0) {
            // Interleaves each point with the steps of the route leg at the same index. Example: 3
            // points and 2 legs give P0, steps of leg 0, P1, steps of leg 1, P2; a missing or null
            // leg adds no steps.
            for (int i = 0; i < mPortList.size(); i++) {
                mObjectList.add(mPortList.get(i));
                if(data.getData()!=null && i < data.getData().size() && data.getData().get(i) != null){
                    for(int j=0;j<data.getData().get(i).getSteps().size();j++){
                            mObjectList.add(data.getData().get(i).getSteps().get(j));
                    }
                }
            }
            LineDetailFragment mLineFragment = new LineDetailFragment(mContext,LineCityName,dayNum,titleName);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in,R.anim.slide_fragment_horizontal_left_out,R.anim.slide_fragment_horizontal_left_in,R.anim.slide_fragment_horizontal_right_out);
            fragmentTransaction.replace(R.id.fragment_place, mLineFragment);
            // Putting the replace on the back stack lets onBackPressed pop back to the list
            // fragment.
            fragmentTransaction.addToBackStack(null);
            // When the stack changes and the list fragment is attached again, its title is
            // restored from titleName; a new listener is added each time this branch runs.
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if(mFirstFragment.isAdded() && titleName !=null){
                        mFirstFragment.setTitle(titleName);
                    }
                }
            });
            fragmentTransaction.commit();
            mLineFragment.setData(mObjectList);
        }
    }

    @Override
    public void autoJourneyPlanChanged(JourneyResponseV2 data) {
        stopProcessDialog();
        if(data.getStatus() == 0){
            titleName = data.getData().getName();
            mJourneyPlan = data.getData().getTripSchedule();
            // The auto-plan response holds the schedule under getTripSchedule, while the
            // recommended-line response uses getSchedule.
            mFirstFragment.setData(getList(mJourneyPlan.getData()), data.getData().getName());
        }
    }

    @Override
    public void getRecommendJourneyLineDetailChanged(RecommendJourneyLineResponseV2 data) {
        stopProcessDialog();
        if(data.getStatus()==0) {
            titleName = data.getData().getName();
            mJourneyPlan = data.getData().getSchedule();
            // The country code comes from the city currently chosen in DataManager, not from the
            // response.
            countryCode = mDataManager.getmCurrentChoosedCity().getCountry_code();
            mFirstFragment.setData(getList(mJourneyPlan.getData()),data.getData().getName());
        }
    }

    @Override
    public void onBackBtn(String name) {
        // Called by the detail fragment to set the list title when it goes back.
        mFirstFragment.setTitle(name);
    }

    @Override
    public void createJourneyChanged(JourneyResponseV2 data) {//创建Journery
        stopProcessDialog();
        if(data.getStatus() == 0){
           Toast.makeText(mContext,"复制成功！",Toast.LENGTH_SHORT).show();
        }
    }
}
