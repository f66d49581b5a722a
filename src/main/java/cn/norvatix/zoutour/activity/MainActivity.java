/*
 * The home screen: it shows the chosen city's name, country, photo and forecast, a pager of
 * recommended journey lines for that city, and a pager of the user's own journey plans whose
 * country matches the city's. onCreate binds the views and, when a city with a code is already
 * stored, asks TripManager for both lists; the answers arrive through listener callbacks that
 * onResume registers and onPause removes, and each callback rebuilds its pager. With no city
 * stored, onResume gets a location, inquiryCityCodeByName turns the city name into a City through
 * ApiManager and stores it, and the lists are requested again. The country list is read from a
 * file under DataManager.ALBUM_PATH, or fetched through CountryManager, whose callback writes that
 * file.
 */
package cn.norvatix.zoutour.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.PageViewAdapter;
import cn.norvatix.zoutour.model.ApiManager;
import cn.norvatix.zoutour.model.CountryManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.UpdateHelper;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.city.CityResponse;
import cn.norvatix.zoutour.model.core.AsyncLocationService;
import cn.norvatix.zoutour.model.country.Destionation;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;
import cn.norvatix.zoutour.model.trip.TripPlanItem;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.model.weather.ForecastResponse;
import cn.norvatix.zoutour.utils.Config;
import cn.norvatix.zoutour.utils.MsgJPushHandler;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.AlertProcessDialog;
import cn.norvatix.zoutour.view.AutoScrollViewPager;
import cn.norvatix.zoutour.view.SAnimatedImageView;
import cn.norvatix.zoutour.view.StretchScrollView;
import cn.norvatix.zoutour.view.WeatherView;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The implemented interfaces are how the shared managers and the scroll view call back into this
 * screen: scroll moves, country list, own journey list, recommended lines and version changes.
 */
public class MainActivity extends BaseActivity implements
        StretchScrollView.OnMoveListener,
        CountryManager.ICountryListListener,
        TripManager.IGetJourneyListListener,
        TripManager.IGetRecommendJourneyLineListListener,
        UpdateHelper.versionChangedListener {
    /**
     * Upper bound for the overlay alpha and also the scroll fraction at which the overlay fades
     * out completely; see blurBackgroundImageView.
     */
    static final float BLUR_FACTOR = 0.5f;
    /**
     * Class.toString() puts "class " in front of the qualified name, so log lines carry that
     * prefix.
     */
    static final String TAG = MainActivity.class.toString();
    /**
     * Overlay view whose alpha follows the stretch scroll distance through onMove.
     */
    private View imageBackView = null;
    private StretchScrollView mStretchScrollView = null;

    /**
     * The hotel, food and sight buttons open their screens only when a city with a code is chosen,
     * and open the search screen otherwise.
     */
    private RelativeLayout mHotelReBtn = null;
    private RelativeLayout mFoodReBtn = null;
    private RelativeLayout mTourReBtn = null;
    private WeatherView mForecastRe = null;
    private AutoScrollViewPager mAutoViewPager = null;
    private RelativeLayout mSearchRe = null;
    private TextView mCityNameTextView = null;
    private TextView mCountryNameTextView = null;

    private LocationManager locationManager = null;
    private DataManager mDataManager = null;
    private CountryManager mCountryManager = null;
    private LinearLayout mSelectPoint = null;
    private AutoScrollViewPager mMainListViewPager = null;
    private LinearLayout mSelectPointList = null;
    /**
     * The existence check in fileData uses ALBUM_PATH plus FILE_NAME plus FILE_TYPE, while
     * readObject and writeObject receive FILE_NAME alone.
     */
    private final String FILE_NAME = "country";
    private final String FILE_TYPE = ".txt";
    private RelativeLayout mPulLineRe = null;
    private ImageView mCityImage = null;
    private ImageLoader mImageLoader = null;
    private RelativeLayout mMainListLine = null;
    private UserManager mUserManager = null;
    private TripManager mTripManager = null;
    private PageViewAdapter mMainListViewAdapter = null;
    private PageViewAdapter mAutoViewAdapter = null;
    private AlertProcessDialog mLocateDialog = null;
    private RelativeLayout mhelpMainRe = null;
    private ImageView mhelpmainImage = null;

    private UpdateHelper mUpdateHelper = null;

    private AsyncLocationService asyncLocationService;
    /**
     * Read once in onCreate and used as the divisor in getMovePercentage.
     */
    private int mScreenHeight;

    /**
     * The reference is replaced, not refilled, by fileData and countyListChanged, and the new list
     * is handed to DataManager.setmDestionationList each time.
     */
    private ArrayList<Destionation> mCountryList;
    /**
     * Cleared and refilled by getRecommendJourneyLineListChanged; the same list object is then
     * handed to DataManager.setJourneyLineList.
     */
    private ArrayList<RecommendJourneyLinesResponse.JourneyLine> mJourneyLine;
    private List<TripPlanItem> mPlanList;
    /**
     * Holds only the plans whose country code matches the chosen city; each page of the plan pager
     * is built from it, and a page's click handler reads it by index when tapped.
     */
    private ArrayList<JourneyPlan> mJourneyPlanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = MainActivity.this;
        mUpdateHelper = new UpdateHelper(mContext);

        // The update check runs only when UpdateHelper decides it is due; a found version comes
        // back through versionChanged once onResume has registered this activity.
        if (mUpdateHelper.shouldCheck()) {
            mUpdateHelper.checkUpdate();
        }

        mImageLoader = ImageLoader.getInstance();

        // The managers must be assigned before initJPush and checkUserID, because both read the
        // current user from mUserManager.
        mUserManager = UserManager.getInstance(mContext);
        mTripManager = TripManager.getInstance(mContext);

        mDataManager = DataManager.getInstance(mContext);
        mCountryManager = CountryManager.getInstance(mContext);

        initJPush();
        checkUserID();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Taken before any scrolling can happen, so getMovePercentage has a height to divide by.
        mScreenHeight = getScreenHeight();
        mStretchScrollView = (StretchScrollView) findViewById(R.id.stretchScrollView);
        mNavDrawerRe = (RelativeLayout) findViewById(R.id.navdrawer);
        imageBackView = findViewById(R.id.imagebackView);
        mAutoViewPager = (AutoScrollViewPager) findViewById(R.id.discussvPager);
        mMainListViewPager = (AutoScrollViewPager) findViewById(R.id.mainListViewPager);

        mSelectPoint = (LinearLayout) findViewById(R.id.select_point);
        mSelectPointList = (LinearLayout) findViewById(R.id.select_point_list);
        // From here on, scroll moves reach onMove and change the overlay alpha.
        mStretchScrollView.setmOnMoveListener(this);
        mHotelReBtn = (RelativeLayout) findViewById(R.id.hotel_Re);
        mFoodReBtn = (RelativeLayout) findViewById(R.id.food_Re);
        mTourReBtn = (RelativeLayout) findViewById(R.id.scenic_spot_Re);
        leftDrawLayBtn = (RelativeLayout) findViewById(R.id.leftbtn);
        leftBtnImage = (SAnimatedImageView) findViewById(R.id.leftbtnImage);
        mPulLineRe = (RelativeLayout) findViewById(R.id.pupLineRe);
        mMainListLine = (RelativeLayout) findViewById(R.id.main_list);
        mCityImage = (ImageView) findViewById(R.id.cityImage);
        mForecastRe = (WeatherView) findViewById(R.id.air_Re);
        mSearchRe = (RelativeLayout) findViewById(R.id.searchBtnRe);
        mCityNameTextView = (TextView) findViewById(R.id.cityName);
        mCountryNameTextView = (TextView) findViewById(R.id.countryName);

        mhelpMainRe = (RelativeLayout) findViewById(R.id.helpMainRe);
        mhelpmainImage = (ImageView) findViewById(R.id.helpmainImage);

        setDrawerLayout();

        // mkdir creates only the last directory of the path, not missing parents; the country file
        // that fileData and countyListChanged use lives in this directory.
        File file = new File(DataManager.ALBUM_PATH);
        // 不存在则创建该路径对象
        if (!file.exists()) {
            file.mkdir();
        }

        // The lists are created before onResume registers the listeners, so the callbacks that
        // clear and fill them find them allocated.
        mCountryList = new ArrayList<Destionation>();
        mJourneyLine = new ArrayList<RecommendJourneyLinesResponse.JourneyLine>();
        mPlanList = new ArrayList<TripPlanItem>();
        mJourneyPlanList = new ArrayList<JourneyPlan>();

        // Its only role in onResume is a non-null check before the location service is rebuilt;
        // openGPSSettings fetches the service again on its own.
        locationManager = (LocationManager) this
                .getSystemService(this.LOCATION_SERVICE);
        asyncLocationService = new AsyncLocationService(this);

        // The recommended lines need a city code. The user's own plans also need a login token, so
        // with a city but no token only the line pager can be filled.
        if (mDataManager.getmCurrentChoosedCity() != null && mDataManager.getmCurrentChoosedCity().getCode() != null) {
            String cityCode = mDataManager.getmCurrentChoosedCity().getCode();
            Util.debug(TAG, "try get journey list");
            mTripManager.getRecommendJourneyLineList(cityCode, 1, 10);

            if (mUserManager.getmCurrentUser() != null && mUserManager.getmCurrentUser().getmToken() != null) {
                mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());
            }
        }


        setViewClickListener();
    }

    /**
     * 推送初始化
     */
    private void initJPush() {
        // 初始化推送
        JPushInterface.init(getApplicationContext());
        // 最多保留4条通知
        JPushInterface.setLatestNotificationNumber(getApplicationContext(), 4);

        // The push alias is set to the user id, so pushes can be aimed at this user; with no user
        // or no id, null is passed as the alias.
        User user = mUserManager.getmCurrentUser();
        MsgJPushHandler jPushHandler = MsgJPushHandler.getInstance(getApplicationContext());
        if (user != null && user.getmUserId() != null) {
            Util.debug(TAG, "set alias to " + user.getmUserId());
            jPushHandler.setAlias(user.getmUserId());
        } else {
            jPushHandler.setAlias(null);
        }
    }

    /**
     * Only a user who has a token but no user id triggers a lookup; UserManager.checkUserID is
     * given the token to resolve the id. With no user, or with the id already present, nothing
     * happens.
     */
    private void checkUserID() {
        User user = mUserManager.getmCurrentUser();
        if (user != null) {
            if (user.getmToken() != null && user.getmUserId() == null) {
                Log.d(TAG, "user.getmUserId() == null");
                mUserManager.checkUserID(user.getmToken());
            }
        }
    }

    /**
     * Back works in two steps: the first press opens the drawer, and a press while the drawer is
     * open finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
            finish();
            return;
        }

        mDrawerLayout.openDrawer(mNavDrawerRe);
    }

    /**
     * Runs on every onResume. The help overlay is shown only while the user's main flag equals
     * "0"; tapping the image stores "1" through setmCurrentUser and hides the overlay, so it does
     * not come back on later resumes. For any other value the overlay's visibility is left as it
     * is.
     */
    public void isHelpView() {

        if (mUserManager.getmCurrentUser().getMain().equals("0")) {
            mhelpMainRe.setVisibility(View.VISIBLE);

            mhelpmainImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    User muser = mUserManager.getmCurrentUser();
                    muser.setMain("1");
                    mUserManager.setmCurrentUser(muser);
                    mhelpMainRe.setVisibility(View.GONE);

                }
            });
        }


    }

    /**
     * Builds one page per entry of mJourneyPlanList with name, place count and update date, then
     * shows the section with a dot indicator, or hides it when there are no plans.
     */
    public void setActivityListViewPager() {
        Util.debug(TAG, "plan list ", mPlanList.size());
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < mJourneyPlanList.size(); i++) {
            final int n = i;
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_main_viewpaper_list_item, null);
            TextView name = (TextView) view.findViewById(R.id.lineName);
            TextView number = (TextView) view.findViewById(R.id.numberPlace);
            TextView time = (TextView) view.findViewById(R.id.timeTextView);
            RelativeLayout planLineRe = (RelativeLayout) view
                    .findViewById(R.id.planLineRe);
            JourneyPlan plan = mJourneyPlanList.get(i);

            if (plan != null && plan.getName() != null) {
                // Names longer than 13 characters are cut to their first 12 plus "..."; a
                // 14-character name shows 12 characters and the dots, and a 13-character name is
                // shown whole.
                if (plan.getName().length() > 13) {
                    name.setText(plan.getName()
                            .substring(0, 12) + "...");
                } else {
                    name.setText(plan.getName());
                }
            }

            // Keeps the text before the first "T", the date part of a timestamp in date-T-time
            // form.
            time.setText(plan.getUpdated_at().substring(0,
                    plan.getUpdated_at().indexOf("T")));
            // 统计待定地点、酒店和日程安排的总数
            int placeCount = 0;


            // The count adds, for each day, the undetermined places, the hotels and every entry of
            // every schedule list. Example: day one with 1 undetermined, 1 hotel and schedule
            // lists of sizes 3 and 2 gives 7; day two with 0, 1 and one list of 4 gives 5; the
            // page shows 12.
            for(int day=0; day<plan.getTripSchedule().getData().size(); day++){
                for(int item=0; item<plan.getTripSchedule().getData().get(day).getUndetermined().size(); item++){
                    placeCount++;
                }

                for (int hotel = 0; hotel < plan.getTripSchedule().getData().get(day).getHotels().size(); hotel++) {
                    placeCount++;
                }

                for(int list=0; list<plan.getTripSchedule().getData().get(day).getSchedule().size(); list++){
                    for(int entry=0; entry<plan.getTripSchedule().getData().get(day).getSchedule().get(list).size(); entry++){
                        placeCount++;
                    }

                }
            }



            number.setText(placeCount + "");

            // n is copied into a final local so the listener can use it; on click the plan at that
            // index is read and TripPlanDetailActivity is started with request code 0, whose
            // result is handled in onActivityResult.
            planLineRe.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TripPlanDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The plan is passed whole and ID is -1.
                    bundle.putString("flag", "main");
                    bundle.putSerializable("JourneyPlan",
                            mJourneyPlanList.get(n));
                    bundle.putInt("ID", -1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            });
            views.add(view);

        }
        // The dots go into mSelectPointList and start at position 0; the listener built with false
        // updates the dots of this plan pager, not the line pager. Unlike the line pager, this
        // pager is not set to scroll by itself.
        if (views.size() > 0) {
            mMainListViewAdapter = new PageViewAdapter(views);
            mMainListLine.setVisibility(View.VISIBLE);
            mMainListViewPager.setAdapter(mMainListViewAdapter);
            mMainListViewPager.setdotsLayout(mSelectPointList);
            mMainListViewPager.refreshDotsLayout(mJourneyPlanList.size(), 0);
            mMainListViewPager
                    .setOnPageChangeListener(new PageChangeListener(false, mJourneyPlanList.size()));
            mMainListViewPager.setCurrentItem(0);
            mMainListViewPager.setNormalDotImage(R.drawable.guide_change_white);
        } else {
            mMainListLine.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one page per recommended journey line with name, up to two tags and an image, and
     * turns on automatic scrolling; with no lines the section is hidden.
     */
    public void setViewPager() {
        ArrayList<View> views = new ArrayList<View>();
        Util.debug(TAG, "mJourneyLine", mJourneyLine.size());
        String iconUrl = "";
        for (int i = 0; i < mJourneyLine.size(); i++) {
            Util.debug(TAG, "mJourneyLine:", mJourneyLine.size(), " -> ", i);
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_main_viewpaper_item, null);
            TextView name = (TextView) view.findViewById(R.id.lineName);
            RelativeLayout tagRe1 = (RelativeLayout) view
                    .findViewById(R.id.tagRe1);
            RelativeLayout tagRe2 = (RelativeLayout) view
                    .findViewById(R.id.tagRe2);
            TextView tag1 = (TextView) view.findViewById(R.id.tag1);
            TextView tag2 = (TextView) view.findViewById(R.id.tag2);
            ImageView icon = (ImageView) view
                    .findViewById(R.id.lineImageView);
            RelativeLayout lineRe = (RelativeLayout) view
                    .findViewById(R.id.lineRe);
            final RecommendJourneyLinesResponse.JourneyLine line = mJourneyLine.get(i);
            if (line != null) {
                Util.debug(TAG, "mJourneyLine:", line.getName());
                name.setText(line.getName());

                // Two or more tags show the first two; one tag hides the second box; none hides
                // both. INVISIBLE keeps the boxes' space in the layout, so the page's height stays
                // the same.
                if (line.getTags().size() > 1) {
                    tag1.setText(line.getTags().get(0).getName());
                    tag2.setText(line.getTags().get(1).getName());
                } else if (line.getTags().size() == 1) {
                    tag1.setText(line.getTags().get(0).getName());
                    tagRe2.setVisibility(View.INVISIBLE);
                } else {
                    tagRe1.setVisibility(View.INVISIBLE);
                    tagRe2.setVisibility(View.INVISIBLE);
                }
                // The image field holds a path, so the image host's base address is put in front
                // of it before loading.
                if (line.getImg().getUrl() != null) {
                    iconUrl = "http://images.travelapp.example" + line.getImg().getUrl();
                    Util.debug(TAG, "icon_url:", iconUrl);
                    mImageLoader.displayImage(iconUrl, icon,
                            Config.getDisplayImageOptionsNoRound());
                }
            }
            // A final copy of the URL is needed so the click listener can pass it on;
            // RouteActivity receives the line id and this URL.
            final String finalIconUrl = iconUrl;
            lineRe.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, RouteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", line.getId());
                    bundle.putString("iconUrl", finalIconUrl);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            });
            views.add(view);
        }
        // Only this pager is set to scroll automatically; its dots go into mSelectPoint, and the
        // listener built with true updates this pager's dots.
        if (views.size() > 0) {
            mAutoViewAdapter = new PageViewAdapter(views);
            mPulLineRe.setVisibility(View.VISIBLE);
            mAutoViewPager.setAdapter(mAutoViewAdapter);
            mAutoViewPager.setdotsLayout(mSelectPoint);
            mAutoViewPager.refreshDotsLayout(mJourneyLine.size(), 0);
            mAutoViewPager.startAutoScroll(3000);
            mAutoViewPager.setAutoScrollDurationFactor(10.0);
            mAutoViewPager.setOnPageChangeListener(new PageChangeListener(true, mJourneyLine.size()));
            mAutoViewPager.setCurrentItem(0);
            mAutoViewPager.setNormalDotImage(R.drawable.guide_change_white);

        } else {
            mPulLineRe.setVisibility(View.GONE);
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
     * Each register call made in onResume has its unregister here, so the manager callbacks reach
     * this activity only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mUpdateHelper.unregisterVersionListener(this);
        mTripManager.unregisterGetRecommendJourneyLineListListener(this);
        mCountryManager.unregisterCountryListener(this);
        mTripManager.unregisterGetJouneryListListener(this);
    }

    /**
     * An empty URL shows the given drawable instead. Otherwise the base address is added unless
     * the URL already starts with it, so a stored relative path and a full address both load; the
     * static options below show homepage_bag while loading and on failure.
     */
    private void displayRemoteImage(String url, ImageView image, int defaultID) {

        if (!Util.isEmpty(url)) {
            if (!url.startsWith("http://images.travelapp.example/")) {
                url = "http://images.travelapp.example/" + url;
            }

            mImageLoader.displayImage(url, image, getDisplayImageOptionsNoRound());
        } else {
            image.setImageResource(defaultID);
        }

        Util.debug(TAG, "cityImageUrl:", url);
    }

    /**
     * Registration comes first, so answers to requests made in this method or later reach the
     * callbacks. With a chosen city the header, photo and forecast are filled from it; without one
     * a location lookup starts, and inquiryCityCodeByName calls this method again once it has
     * stored a city, which then takes the first branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUpdateHelper.registerVersionListener(this);
        mTripManager.registerGetRecommendJourneyLineListListener(this);
        mCountryManager.registerCountryListener(this);
        mTripManager.registerGetJouneryListListener(this);

        if (mDataManager.getmCurrentChoosedCity() != null) {

            mCityNameTextView.setText(mDataManager
                    .getmCurrentChoosedCity().getChinese_name());
            mCountryNameTextView.setText(mDataManager.getmCurrentChoosedCity().getCountry_name());

            String url = mDataManager.getmCurrentChoosedCity()
                    .getLarge_image().getUrl();
            displayRemoteImage(url, mCityImage, R.drawable.homepage_bag);

            City city = mDataManager.getmCurrentChoosedCity();

            String name = city.getName();
            String lat = city.getLat();
            String lng = city.getLon();

            // The forecast is asked for with the city's name, latitude and longitude as stored on
            // the City.
            mForecastRe.requestForecast(name, lat, lng);

        } else {
            // A new location service is built on each resume without a city, and getLocation uses
            // it.
            if (locationManager != null) {
                asyncLocationService = new AsyncLocationService(this);
            }

            getLocation();
        }

        // The country list and the help overlay are handled on every resume, whether a city was
        // chosen or not.
        getCountryData();
        isHelpView();
    }

    /**
     * Wires the header and the shortcut buttons. Screens opened here use request code 1;
     * onActivityResult looks only at the result code.
     */
    private void setViewClickListener() {
        mSearchRe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        SearchActivity.class);
                intent.putExtra("flag", "main");
                startActivityForResult(intent, 1);
            }
        });
        mForecastRe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                ForecastResponse response = mForecastRe.getForecastResponse();

                Bundle bundle = new Bundle();
                // With no chosen city an empty string is sent as the city name; the forecast is
                // whatever mForecastRe holds at the time of the click.
                bundle.putString("city", mDataManager.getmCurrentChoosedCity() == null ? "" : mDataManager.getmCurrentChoosedCity().getChinese_name());
                bundle.putSerializable("forecast", response);

                intent.putExtras(bundle);
                intent.setClass(MainActivity.this,
                        WeatherActivity.class);
                startActivityForResult(intent, 1);
                startAnimationLeftToRight();

            }
        });

        // Hotel, food and sight share one rule: without a chosen city that has a code, the user is
        // sent to SearchActivity, started without the "main" flag, to pick a city first.
        mHotelReBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDataManager.getmCurrentChoosedCity() != null && mDataManager.getmCurrentChoosedCity().getCode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,
                            HotelActivity.class);
                    startActivityForResult(intent, 1);
                    startAnimationLeftToRight();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            SearchActivity.class);
                    startActivityForResult(intent, 1);
                    startAnimationLeftToRight();
                }

            }
        });

        mFoodReBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (mDataManager.getmCurrentChoosedCity() != null && mDataManager.getmCurrentChoosedCity().getCode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,
                            FoodActivity.class);
                    startActivityForResult(intent, 1);
                    startAnimationLeftToRight();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            SearchActivity.class);
                    startActivityForResult(intent, 1);
                    startAnimationLeftToRight();
                }
            }
        });

        mTourReBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (mDataManager.getmCurrentChoosedCity() != null && mDataManager.getmCurrentChoosedCity().getCode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,
                            TourActivity.class);
                    startActivityForResult(intent, 1);
                    startAnimationLeftToRight();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            SearchActivity.class);
                    startActivityForResult(intent, 1);
                    startAnimationLeftToRight();
                }
            }
        });

        // The button plays its animation on each tap and then closes the drawer if it is open, or
        // opens it.
        leftDrawLayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftBtnImage.setOnClickAnimator(leftBtnImage);
                if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
                    mDrawerLayout.closeDrawer(mNavDrawerRe);
                } else {

                    mDrawerLayout.openDrawer(mNavDrawerRe);
                }
            }
        });

    }

    /**
     * A result code of 1 is taken to mean the city may have changed: both sections are hidden
     * until fresh data rebuilds them, the photo is reloaded and both lists are requested again. A
     * result code of 0, which is also Activity.RESULT_CANCELED, for example after a plain back
     * press, hides the plan section and requests only the user's plans.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {

            mMainListLine.setVisibility(View.GONE);
            mPulLineRe.setVisibility(View.GONE);

            if (mDataManager.getmCurrentChoosedCity() != null) {
                String url = mDataManager.getmCurrentChoosedCity()
                        .getLarge_image().getUrl();
                displayRemoteImage(url, mCityImage, R.drawable.homepage_bag);
            }

            if (mDataManager.getmCurrentChoosedCity() != null && mDataManager.getmCurrentChoosedCity().getCode() != null) {
                String cityCode = mDataManager.getmCurrentChoosedCity().getCode();
                mTripManager.getRecommendJourneyLineList(cityCode, 1, 10);

                if (mUserManager.getmCurrentUser() != null && mUserManager.getmCurrentUser().getmToken() != null)
                    mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());
            }
        } else if (resultCode == 0) {
            mMainListLine.setVisibility(View.GONE);

            if (mUserManager.getmCurrentUser() != null && mUserManager.getmCurrentUser().getmToken() != null) {
                mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());
                Util.debug(TAG, "get journey list");
            }

        }

    }

    /**
     * Sets only the alpha of the overlay view: alpha = 0.5 - factor up to the bound, and 0 beyond
     * it. A factor of 0.1 gives 0.4, and a factor of 0.6 gives 0.
     */
    private void blurBackgroundImageView(float factor) {
        if (factor <= BLUR_FACTOR) {
            float alpha = BLUR_FACTOR - factor;
            imageBackView.setAlpha(alpha);
        } else {
            imageBackView.setAlpha(0);
        }
    }

    /**
     * The distance is taken as an absolute value, so pulling up or down by the same amount gives
     * the same fraction. Example: 300 px on a 1920 px screen gives 0.15625, so the overlay alpha
     * becomes about 0.344.
     */
    private float getMovePercentage(int moveHeight) {
        return Math.abs(moveHeight) / (float) mScreenHeight;
    }

    /**
     * Uses the default display's pixel height, as reported by DisplayMetrics.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void onMove(int moveHeight) {
        float factor = getMovePercentage(moveHeight);
        blurBackgroundImageView(factor);
    }

    /**
     * Shows the progress dialog and waits for one location on a new thread, with results handled
     * on the main thread. On success the dialog stays open and the city name is passed on to
     * inquiryCityCodeByName, which closes it when its lookup ends.
     */
    private void getLocation() {
        showProcessDialog("all");
        final Observable<AMapLocation> observable = asyncLocationService
                .getLocation();
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AMapLocation>() {

                    @Override
                    public void call(AMapLocation location) {
                        Util.debug(TAG, "city:", location.getCity(), " lat:", location.getLatitude(), " lon:", location.getLongitude());
                        inquiryCityCodeByName(location.getCity());
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // The locating dialog is closed on a failed location too.
                        Util.error(TAG, "getLocation failed: " + throwable);
                        stopProcessDialog();
                    }
                });

    }

    /**
     * Asks the backend for the City that matches a located city name. When one is found it is
     * stored as the chosen city, both lists are requested, the screen is refreshed through
     * onResume unless it is finishing, and the user's selected trip is cleared.
     */
    private void inquiryCityCodeByName(String name) {
        Util.debug(TAG, "inquiry city code");
        final Observable<CityResponse> subObservable = ApiManager.getInstance("2").getCityByName(name);
        subObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityResponse>() {

                    @Override
                    public void call(CityResponse response) {


                        if (response.getData() != null) {
                            mDataManager.setmCurrentChoosedCity(response.getData());
                            Util.debug(TAG, "set current city code:", response.getData().getCode());

                            if (mDataManager.getmCurrentChoosedCity() != null && mDataManager.getmCurrentChoosedCity().getCode() != null) {
                                mTripManager.getRecommendJourneyLineList(mDataManager.getmCurrentChoosedCity().getCode(), 1, 10);
                                Util.debug(TAG, "get recommend journey line list");

                                if (mUserManager.getmCurrentUser() != null && mUserManager.getmCurrentUser().getmToken() != null) {
                                    mTripManager.getJouneryList(mUserManager.getmCurrentUser().getmToken());
                                    Util.debug(TAG, "get journey list");
                                }
                            }


                            // Calling onResume directly reruns its work: listeners are registered
                            // again and, with the city now set, the header, photo and forecast are
                            // filled in.
                            if (!isFinishing()) {

                                onResume();
                            }

                            // A newly located city resets the trip selection: tripId becomes ""
                            // and the chosen trip null, so getJourneyListChanged finds no matching
                            // id and opens the plan pager at page 0.
                            User mUser = mUserManager.getmCurrentUser();
                            mUser.setTripId("");
                            mUserManager.setmCurrentUser(mUser);
                            mDataManager.setmCurrentChoosedTrip(null);
                        }
                        // The locating dialog opened in getLocation() is closed here, also when
                        // the backend knows no such city.
                        stopProcessDialog();
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        Util.error(TAG, "getCityByName failed: " + throwable);
                        stopProcessDialog();
                    }
                });
    }

    /**
     * On status 0 the badge shows the number of all returned plans, before filtering. The pager
     * then keeps only plans whose country code equals the chosen city's; plans with no code, or
     * all plans when no city is chosen, are dropped. Example: with city code X and plans coded X,
     * Y and null, one page is built.
     */
    @Override
    public void getJourneyListChanged(JourneyListResponseV2 data) {
        if (data.getStatus() == 0) {
            mTripPlanItemNumTextView.setText("" + data.getData().size());
        }
        mJourneyPlanList.clear();

        if (data != null) {
            Util.debug(TAG, "journey list ", data.getData().size());
            for (int i = 0; i < data.getData().size(); i++) {

                if (mDataManager.getmCurrentChoosedCity() != null) {
                    JourneyPlan plan = data.getData().get(i);

                    City city = mDataManager
                            .getmCurrentChoosedCity();


                    if (plan.getCountry_code() != null && city.getCountry_code()!=null && city.getCountry_code().equals(plan.getCountry_code())) {
                        mJourneyPlanList.add(plan);
                    }
                }

            }
        }

        Util.debug(TAG, "data list ", mJourneyPlanList.size());

        setActivityListViewPager();



        // Opens the pager on the plan whose id, as a string, equals the user's tripId; if several
        // match, the last one wins, and with no match it stays on page 0.
        int cu = 0;
        boolean flag = false;
        for(int i=0; i<mJourneyPlanList.size(); i++){

            if(mUserManager.getmCurrentUser().getTripId().equals(String.valueOf(mJourneyPlanList.get(i).getId()))){
                cu = i;
                flag = true;
            }

        }

        mMainListViewPager.setCurrentItem(cu);
    }

    /**
     * Only status 0 replaces the lines. Any other status leaves the old list and pager untouched.
     * An empty list hides the section instead of building an empty pager.
     */
    @Override
    public void getRecommendJourneyLineListChanged(RecommendJourneyLinesResponse data) {
        if (data.getStatus() == 0) {
            mJourneyLine.clear();
            for (int i = 0; i < data.getData().size(); i++) {
                mJourneyLine.add(data.getData().get(i));
            }
            mDataManager.setJourneyLineList(mJourneyLine);

            if (mJourneyLine.size() > 0) {
                setViewPager();
            } else {
                mPulLineRe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by UpdateHelper through the listener registered in onResume; the update flow is run
     * with this activity.
     */
    @Override
    public void versionChanged() {
        Util.debug("versionChanged", "--------versionChanged-----");
        mUpdateHelper.doUpdate(this);
    }

    /**
     * Only when the GPS provider is off: a toast asks the user to turn it on, and the security
     * settings screen is opened with request code 0, so coming back goes through the resultCode 0
     * path of onActivityResult.
     */
    public void openGPSSettings() {
        locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请开启GPS！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The file is tried first; CountryManager is asked only when nothing was loaded, and its
     * answer arrives in countyListChanged, which writes the file so later calls can use it.
     */
    public void getCountryData() {
        mCountryList.clear();
        fileData();
        if (mCountryList.size() == 0) {
            mCountryManager.refreshCoutrylist();
        }
    }

    /**
     * Reads the saved JSON and turns it into an ArrayList of Destionation; the TypeToken keeps the
     * element type, which Gson needs for generic lists. On an IO or class error the trace is
     * printed and the list stays empty, so getCountryData falls back to a fetch.
     */
    private void fileData() {
        String path = DataManager.ALBUM_PATH + FILE_NAME + FILE_TYPE;
        File file = new File(path);
        if (file.exists()) {
            try {
                String json = String.valueOf(mDataManager.readObject(FILE_NAME));
                mCountryList = mDataManager.gson.fromJson(json,
                        new TypeToken<ArrayList<Destionation>>() {
                        }.getType());
                mDataManager.setmDestionationList(mCountryList);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Saves the new list as JSON under FILE_NAME, then keeps it in memory and in DataManager. A
     * failed write is only printed; the in-memory list is still set, but the next getCountryData
     * will fetch the list again.
     */
    @Override
    public void countyListChanged(List<Destionation> destionations) {
        if (mCountryManager.mCountryFlag) {
        }
        try {
            mDataManager
                    .writeObject(FILE_NAME, mDataManager.gson
                            .toJson(destionations));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCountryList = (ArrayList<Destionation>) destionations;
        mDataManager.setmDestionationList(mCountryList);
    }

    /**
     * One listener class serves both pagers: flag true updates the line pager's dots, flag false
     * the plan pager's, and num is the page count given to refreshDotsLayout.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean flag = true;
        private int num = 0;

        public PageChangeListener(boolean f, int number) {
            flag = f;
            num = number;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (flag) {
                mAutoViewPager.refreshDotsLayout(num, position);
            } else {
                mMainListViewPager.refreshDotsLayout(num, position);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Options for displayRemoteImage: homepage_bag is shown while loading, for an empty URI and on
     * failure. RGB_565 uses two bytes per pixel and has no alpha, images are cached on disk, and
     * IN_SAMPLE_INT shrinks large images by a whole-number factor while decoding.
     */
    public static DisplayImageOptions getDisplayImageOptionsNoRound() {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.homepage_bag)
                .showImageForEmptyUri(R.drawable.homepage_bag)
                .showImageOnFail(R.drawable.homepage_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

}
