/*
 * Holds app-wide trip-planning state in one instance created on first request: lists of day trips,
 * hotels, directions, city days, dishes, feature lines and scenic spots that callers fill and
 * clear, plus the currently chosen city, trip and journey line. creatTripItem ties the pieces
 * together. It builds a one-day line from the chosen city, writes it as JSON to a file under
 * ALBUM_PATH named by a random UUID, looks up the country image in the destination list, and
 * records a TripPlanItem row keyed by the same UUID. getTripLineData later reads that file back by
 * UUID and parses it. The constructor also obtains the country, plan, message, sender and friends
 * managers so callers reach them through this object.
 */
package cn.norvatix.zoutour.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.norvatix.zoutour.animation.ActivityAnimator;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.city.cityday;
import cn.norvatix.zoutour.model.country.Destionation;
import cn.norvatix.zoutour.model.food.DishesSearchResponse;
import cn.norvatix.zoutour.model.friends.MsgItemManager;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.model.nouse.SearchFlightData;
import cn.norvatix.zoutour.model.trip.Calculatedirection;
import cn.norvatix.zoutour.model.trip.FeatureLineResponse;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;
import cn.norvatix.zoutour.model.trip.TripPlanItem;
import cn.norvatix.zoutour.utils.Util;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DataManager {
    private static final String TAG = DataManager.class.toString();
    public Gson gson = new Gson();
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor editor = null;
    /**
     * Evaluated once at class load. writeObject and readObject place each record at this path plus
     * the name plus .txt, so this directory must already exist for createNewFile to succeed.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myindex/";
    private List<Journer_line_info.Day_trip> tripsData;
    private List<HotelSearchResopnseV2.HotelData> searchHotelDatas;
    private List<Calculatedirection.calculatedata> calculatedirectionDatas;
    private List<cityday> citydayList;
    private List<DishesSearchResponse.Dishes> dishesSearches;
    private List<FeatureLineResponse.FeatureLine> featureLines;
    public HashMap<String, Bitmap> mapImageList;
    private City mCurrentChoosedCity = null;
    private JourneyPlan mCurrentChoosedTrip = null;
    private RecommendJourneyLinesResponse.JourneyLine journeyLine;
    private List<Journer_line_info.Scenic_port> cityScenices;
    /**
     * Unlike the other single values here, this starts as an empty list rather than null, and
     * setJourneyLineList replaces it wholesale.
     */
    private List<RecommendJourneyLinesResponse.JourneyLine> journeyLineList = new ArrayList<RecommendJourneyLinesResponse.JourneyLine>();
    private Journer_line_info.TripLineData tripLineData;
    private Context context;
    /**
     * Formats the plan creation time to minute precision for the TripPlanItem time field.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String time;
    private String currentTime;

    private List<Destionation> mDestionationList;
    private Destionation destionation;
    private List<SearchFlightData.flights> flightses;

    public PlanManager mPlanManager;
    public TripPlanItem mPlanItem;//current plan of user

    public MsgItemManager mMsgManager;

    public MsgSenderManager mMsgSenderManager;

    public FriendsManager mFriendsManager;

    public CountryManager mCountryManager;

    private static DataManager instance = null;
    // singleton
    public static DataManager getInstance(Context context) {
        // The first caller's context is the one kept for the life of the instance; contexts passed
        // on later calls are ignored.
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * constructor
     *
     * @param c context
     */
    private DataManager(Context c) {
        // Kept so isNetworkConnected can ask it for the connectivity service.
        context = c;

        // Each sub-manager is obtained through its own getInstance with the same context, so this
        // object shares them rather than owning separate copies.
        mCountryManager = CountryManager.getInstance(c);
        mapImageList = new HashMap<String, Bitmap>();
        tripsData = new ArrayList<Journer_line_info.Day_trip>();
        searchHotelDatas = new ArrayList<HotelSearchResopnseV2.HotelData>();
        calculatedirectionDatas = new ArrayList<Calculatedirection.calculatedata>();
        mPreferences= PreferenceManager.getDefaultSharedPreferences(c);
        citydayList= new ArrayList<cityday>();
        dishesSearches=new ArrayList<DishesSearchResponse.Dishes>();
        featureLines=new ArrayList<FeatureLineResponse.FeatureLine>();
        cityScenices=new ArrayList<Journer_line_info.Scenic_port>();

        mPlanManager=PlanManager.getInstance(c);//init of plan manager
        mMsgManager=MsgItemManager.getInstance(c);
        mMsgSenderManager=MsgSenderManager.getInstance(c);
        mFriendsManager=FriendsManager.getInstance(c);
    }

    public void addtripsData(Journer_line_info.Day_trip tripData){
        // assert checks only when assertions are enabled; otherwise a null is added to the list as
        // is.
        assert (tripData != null);
        tripsData.add(tripData);
    }

    //clean the data of triplineData
    public void clearTripData() {
        assert (tripsData != null);
        tripsData.clear();
    }

    public  String getTripName(){
        // Prefers the country name and falls back to the city's Chinese name only when the country
        // name is null; with no chosen city the bare suffix is returned.
        if (getmCurrentChoosedCity() != null) {
            String TripName;
            if (getmCurrentChoosedCity().getCountry_name() != null)
                TripName = getmCurrentChoosedCity().getCountry_name() + "旅行计划";
            else
                TripName = getmCurrentChoosedCity().chinese_name + "旅行计划";
            return TripName;
        }else{
          return "旅行计划";
        }
    }

    /**
     * Returns the new plan's UUID, or null without writing anything when no city is chosen.
     * Requires setmDestionationList to have been called first, since the list is walked without a
     * null check.
     */
    public String creatTripItem(String title) {
        Util.debug(TAG, "-----------------CreateTripItem Write to Disk--------------------");
        Journer_line_info.TripLineData mtriplineData = new Journer_line_info.TripLineData();
        if (getmCurrentChoosedCity() != null) {
            // Replaces the fresh line's day trips with a single entry describing the chosen city.
            mtriplineData = getTripData(mtriplineData);
            UUID uuid = UUID.randomUUID();
            try {
                // A failed write is only logged; the plan row below is still created, so a later
                // getTripLineData for this id returns null.
                writeObject(uuid.toString(), gson.toJson(mtriplineData));
            } catch (IOException e) {
                Util.debug(TAG, "-----------------CreateTripItem Failed--------------------");
                e.printStackTrace();
            }
            String currentCountryCode = getmCurrentChoosedCity().getCountry_code();
            String url = null;
            List<Destionation> countryList = getmDestionationList();
            // There is no break, so if several destinations share the code, the image URL of the
            // last match wins; with no match url stays null.
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).
                        getCode().
                        equals(currentCountryCode)) {
                    url = countryList.get(i).getImage_url();
                }
            }
            Date curDate = new Date(System.currentTimeMillis());
            String curTime = formatter.format(curDate);
            // The country code doubles as the plan's label, and the UUID used for the file name
            // becomes the row's uid, which links the row to its file.
            createPlanItem(uuid.toString(), title, url, getmCurrentChoosedCity().getCountry_code(), curTime);
            setCurrentTrip(uuid.toString());
            return uuid.toString();
        }
        return null;
    }

    /**
     * Precondition: a chosen city must be set, since its fields are read without a null check. Any
     * day trips already on the passed object are overwritten by a one-element list.
     */
    public Journer_line_info.TripLineData getTripData(Journer_line_info.TripLineData mtriplineData) {
        City city = getmCurrentChoosedCity();
        List<Journer_line_info.Day_trip> day_trips = new ArrayList<Journer_line_info.Day_trip>();
        Journer_line_info.Day_trip dayTrip = new Journer_line_info.Day_trip();
        dayTrip.setCountry_code(city.getCountry_code());
        dayTrip.setCity_name(city.getChinese_name());
        dayTrip.setCity_code(city.getCode());
        dayTrip.setCountry_name(city.getCountry_name());
        day_trips.add(dayTrip);
        mtriplineData.setDay_trips(day_trips);
        return mtriplineData;
    }

    public void setCurrentTrip(String uid) {
        TripPlanItem userPlanItem = new Select()
                .from(TripPlanItem.class)
                .where("uid = ?", uid.toString())
                .executeSingle();
    }

    public Journer_line_info.TripLineData getTripLineData(String uid) {
        Journer_line_info.TripLineData lineData = null;
        try {
            // String.valueOf turns a null read into the text null, which Gson parses to a null
            // result; I/O and class errors are logged and also leave lineData null.
            String object = String.valueOf(DataManager.readObject(uid));
            lineData = gson.fromJson(object, Journer_line_info.TripLineData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return lineData;
    }

    public void startAnimation(Context context) {
        try {
            ActivityAnimator activityanimator = new ActivityAnimator();
            // Looks up unzoomAnimation(Activity) by reflection and calls it on the animator. If
            // context is not an Activity or the lookup fails, the exception is swallowed and no
            // animation plays.
            Method method = new ActivityAnimator().getClass()
                    .getMethod("unzoomAnimation",
                            new Class[]{Activity.class});
            method.invoke(activityanimator, new Object[]{context});
        } catch (Exception e) {
        }
    }

    //以下为日路线（几个城市的列表）的存取
    public void addDayDirectionData(Calculatedirection.calculatedata DayDirectionData) {
        calculatedirectionDatas.add(DayDirectionData);
    }
    public void clearDayDirecionData(){
        calculatedirectionDatas.clear();
    }

    public void addcitylistData(cityday cityday) {
         citydayList.add(cityday);
    }
    public void clearcitydayData(){
         citydayList.clear();
     }

    //以下为美食的存取
    public void addFoodListData(DishesSearchResponse.Dishes food) {
         dishesSearches.add(food);
    }
    public void clearFoodList()
    {
         dishesSearches.clear();
     }

    //路线
    public void addFeatureLineData(FeatureLineResponse.FeatureLine featureLine) {
         featureLines.add(featureLine);
    }
    public void clearFeatureLineData()
    {
         featureLines.clear();
     }

    //城市景点
    public void addCityScenic(Journer_line_info.Scenic_port scenicPort){
         cityScenices.add(scenicPort);
     }
    public void clearCityScenic()
    {
         cityScenices.clear();
     }

    public JourneyPlan getmCurrentChoosedTrip() {
        return mCurrentChoosedTrip;
    }

    public void setmCurrentChoosedTrip(JourneyPlan mCurrentChoosedTrip) {
        this.mCurrentChoosedTrip = mCurrentChoosedTrip;
    }

    public RecommendJourneyLinesResponse.JourneyLine getJourneyLine() {
        return journeyLine;
    }

    public void setJourneyLine(RecommendJourneyLinesResponse.JourneyLine journeyLine) {
        this.journeyLine = journeyLine;
    }

    public Journer_line_info.TripLineData getTripLineData() {
        return tripLineData;
    }

    public void setTripLineData(Journer_line_info.TripLineData tripLineData) {
        this.tripLineData = tripLineData;
    }

    public List<RecommendJourneyLinesResponse.JourneyLine> getJourneyLineList() {
        return journeyLineList;
    }

    public void setJourneyLineList(List<RecommendJourneyLinesResponse.JourneyLine> journeyLineList) {
        this.journeyLineList = journeyLineList;
    }

    public Destionation getDestionation() {
        return destionation;
    }

    public List<Destionation> getmDestionationList() {
        return mDestionationList;
    }

    public void setmDestionationList(List<Destionation> mDestionationList) {
        this.mDestionationList = mDestionationList;
    }

    public void setDestionation(Destionation destionation) {
        this.destionation = destionation;
    }

    public City getmCurrentChoosedCity() {
        return mCurrentChoosedCity;
    }

    public void setmCurrentChoosedCity(City mCurrentChoosedCity) {
        this.mCurrentChoosedCity = mCurrentChoosedCity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Overwrites any earlier file of that name, because the stream is opened without append.
     * createNewFile matters only when the file is absent and throws if the directory is missing.
     */
    public static void writeObject(String name, Object object) throws IOException {
        File file = new File(ALBUM_PATH + name + ".txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                ALBUM_PATH + name + ".txt"));
        out.writeObject(object);
        out.close();
    }

    public static Object readObject(String name) throws IOException,
            ClassNotFoundException {
        // The stream subclass below rejects every class lookup, so only values that Java
        // serialization stores without a class descriptor can be read back. The JSON strings that
        // creatTripItem writes are such values. Anything else throws InvalidClassException.
        ObjectInputStream ois = new StringObjectInputStream(new FileInputStream(
                ALBUM_PATH + name + ".txt"));
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    private static class StringObjectInputStream extends ObjectInputStream {
        StringObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            throw new InvalidClassException(desc.getName(), "Unexpected class in stored data");
        }
    }

    public static void appendB(String fileName, String content) {// 新建或打开文件并追加内容
        try {
            // Besides appending to an existing file, this also creates the file when it is absent;
            // any write error is only logged.
            FileWriter fw = new FileWriter(fileName, true);//第二个参数意义是说是否以append方式添加内容
            fw.write(content);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates: it reuses the row with this uid if present, otherwise makes a new one.
     * In both cases the row is left in mPlanItem so savePlanItem can retitle it later.
     */
    public void createPlanItem(String planId, String title, String pictureUrl, String label, String time) {
        TripPlanItem planItem = new Select()
                .from(TripPlanItem.class)
                .where("uid = ?", planId)
                .executeSingle();
        if (planItem == null) {
            mPlanItem = new TripPlanItem();
            mPlanItem.mUid = planId;
        } else {
            mPlanItem = planItem;
        }
        mPlanItem.mTitle = title;
        mPlanItem.mUrl = pictureUrl;
        mPlanItem.mLabel = label;
        mPlanItem.mTime = time;
        mPlanItem.save();
    }

    /**
     * Precondition: createPlanItem must have run first on this instance, since mPlanItem stays
     * null until then.
     */
    public void savePlanItem(String title) {
        mPlanItem.mTitle = title;
        mPlanItem.save();
    }

    public void deletePlanItem(String planId) {
        TripPlanItem planItem = new Select()
                .from(TripPlanItem.class)
                .where("uid = ?", planId)
                .executeSingle();
        // The select means an unknown id issues no delete; otherwise every row with this uid is
        // removed.
        if (planItem != null) {
            new Delete()
                    .from(TripPlanItem.class)
                    .where("uid = ?", planId)
                    .execute();
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
        // No active network yields null and is reported as not connected; a network that is still
        // connecting counts as connected.
        if (activeNetInfo == null) {
            return false;
        } else {
            return activeNetInfo.isConnectedOrConnecting();
        }
    }
}
