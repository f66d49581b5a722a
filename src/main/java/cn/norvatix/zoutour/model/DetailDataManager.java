/*
 * Fetches trip-detail data from the remote API on a new thread, handles each result on the Android
 * main thread, and passes it to listener lists held by one shared instance. The journey-cache path
 * fills the trip line data with departure city, date, first flight and per-day hotels, then raises
 * a flag and notifies cache listeners. Hotel, nearby-hotel, schedule and route requests hand their
 * response straight to their own listeners. A separate date walk, started by getLineHotel, keeps a
 * day-trip iterator and check-in and check-out strings in fields, so each later step begins on the
 * previous check-out date. Listeners are added and removed under a lock on their own list.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.core.CityCodeName;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.model.trip.GetRouteResponse;
import cn.norvatix.zoutour.model.trip.JounerLineCacheData;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;
import cn.norvatix.zoutour.model.trip.ScheduleResponse;
import cn.norvatix.zoutour.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DetailDataManager {

    /**
     * Tag passed to Util.logFailure so failed requests are logged under this class.
     */
    private static final String TAG = Util.generateTAG(DetailDataManager.class);

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DetailDataManager instance = null;

    private Context mContext;

    private ApiManager mApiManager;

    /**
     * Client built with "2"; every request made in this class goes through it.
     */
    private ApiManager mApiManagerV2;

    private DataManager mDataManager;

    private ArrayList<CachDetailListener> mCachListeners;

    private ArrayList<JourneyLineListener>  mJournerListeners;

    private ArrayList<TripLineListener>  mTripLineListeners;

    private ArrayList<HotelListener> mHListeners;

    private ArrayList<INearbyHotelListener> mNearbyHotelListeners;

    private ArrayList<IScheduleListener> mSheduleListeners;
    private ArrayList<IRouteListener> mRouteListeners;

    /**
     * Trip line data filled from the journey cache; it is created empty in the constructor, so
     * cached values land on this object, not on one passed in by a caller.
     */
    private Journer_line_info.TripLineData mtriplineData = null;

    /**
     * Position in the day-trip list for the hotel date walk; getLineHotel sets it and getHotelNext
     * advances it, so getHotelNext needs getLineHotel to have run first.
     */
    private Iterator<Journer_line_info.Day_trip> iterator;

    /**
     * Day trip whose day count sets the length of the current stay.
     */
    private Journer_line_info.Day_trip current;

    /**
     * Set true when a hotel list arrives or when the date walk has no day trips left; nothing in
     * this class sets it back to false.
     */
    public boolean mHotelFlag = false;

    /**
     * Set true after a cache response is handled, whatever its status; a failed request leaves it
     * unchanged.
     */
    public boolean mCachLienFlag = false;

    /**
     * One calendar shared by every date step; a failed parse leaves its earlier time in place.
     */
    Calendar calendar = Calendar.getInstance(); //日历对象

    /**
     * Both parses and formats the stay dates, so input must be dash-separated year-month-day.
     */
    SimpleDateFormat sdform = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式

    /**
     * Check-in date of the current stay, in yyyy-MM-dd form.
     */
    private String indate;

    /**
     * Check-out date: indate plus the current day trip's days; getHotelNext reuses it as the next
     * check-in.
     */
    private String outdate;


    /**
     * Creates every listener list and the empty trip line data up front, so none of them is null
     * anywhere in this class.
     */
    public DetailDataManager(Context context){
        mContext = context;
        mApiManager = new ApiManager("0");
        mApiManagerV2 = new ApiManager("2");
        mDataManager = DataManager.getInstance(mContext);
        mHListeners = new ArrayList<>();
        mCachListeners = new ArrayList<>();
        mtriplineData = new Journer_line_info.TripLineData();
        mJournerListeners = new ArrayList<>();
        mTripLineListeners = new ArrayList<>();
        mNearbyHotelListeners = new ArrayList<>();
        mSheduleListeners = new ArrayList<>();
        mRouteListeners = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call only; the context given on any later call is ignored.
     */
    public static DetailDataManager getInstance(Context context){

        if(instance == null){
            instance = new DetailDataManager(context);
        }
        return instance;
    }

    //缓存旅程请求
    public void getJournerLineCache(int journerId){
        // Only a status-0 response with non-null data is copied into the trip line data, but the
        // flag and the cache listeners are raised for any response that arrives; errors only reach
        // the logger.
        Observable<JounerLineCacheData> jounerLineCacheDataObservable = mApiManagerV2.getJounerLineCacheData(journerId);
        jounerLineCacheDataObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JounerLineCacheData>() {
                    @Override
                    public void call(JounerLineCacheData jounerLineCacheData) {
                        int status = jounerLineCacheData.getStatus();
                        if (status == 0){
                            if (jounerLineCacheData.getData() != null)
                            {
                                JounerLineCacheData.JounerLineCache dataCache = jounerLineCacheData.getData();
                                cacheFeatureData(dataCache);
                            }

                        }
                        // Kept outside the status check so listeners hear back even when the
                        // server reports a nonzero status.
                        mCachLienFlag = true;
                        cachDetailChanged();
                    }
                }, Util.logFailure(TAG, "getJournerLineCache"));
    }

    //旅程缓存数据初始化tripdata
    private void cacheFeatureData(JounerLineCacheData.JounerLineCache dataCache){

        // The departure city is replaced only when both code and name are non-empty; otherwise the
        // earlier city stays.
        if(!dataCache.getDepart_city_code().equals("") && ! dataCache.getDepart_city_name().equals("")){

            CityCodeName city = new CityCodeName();
            city.setCode(dataCache.getDepart_city_code());
            city.setName(dataCache.getDepart_city_name());
            mtriplineData.setDepartcity(city);
        }
        // The departure date is copied unconditionally, even when the other cached fields are
        // missing.
        mtriplineData.setDeparttime(dataCache.getDepart_date());
        // Only the first flight of a status-0 flight response is kept, and only when line info
        // already exists to hold it.
        if(dataCache.getFlight()!=null && dataCache.getFlight().getStatus() == 0){
            if (dataCache.getFlight().getData().getFlights().size() != 0) {
                if(mtriplineData.getLine_info()!=null)
                mtriplineData.getLine_info().setFlights(dataCache.getFlight().getData().getFlights().get(0));
            }
        }
        CacheHotel(dataCache);
    }

    //旅程缓存数据初始化酒店
    private void CacheHotel(JounerLineCacheData.JounerLineCache dataCache){
        // Walks the shortest of the day trips, cached hotels and search params, so extra entries
        // on any side are ignored; with 3 day trips, 2 hotels and 4 params, only indexes 0 and 1
        // are visited.
        if(dataCache.getHotel()!= null && dataCache.getHotel().size()!=0 && dataCache.getHotel_searh_param() !=null && dataCache.getHotel_searh_param().size()!=0){
            for (int i = 0;i<mtriplineData.getDay_trips().size() && i<dataCache.getHotel().size() && i<dataCache.getHotel_searh_param().size();i++){
                // A day trip gets a hotel only when its response has status 0, a non-null first
                // hotel, and both dates in the matching params; any other index keeps the hotel it
                // had.
                if(dataCache.getHotel().get(i)!= null && dataCache.getHotel_searh_param().get(i)!=null &&
                        dataCache.getHotel().get(i).getResponse()!=null && dataCache.getHotel().get(i).getResponse().getStatus() == 0 &&
                        dataCache.getHotel_searh_param().get(i).getParams()!= null && dataCache.getHotel().get(i).getResponse().getData()!=null  && dataCache.getHotel().get(i).getResponse().getData().size() !=0
                        && dataCache.getHotel().get(i).getResponse().getData().get(0) != null && dataCache.getHotel_searh_param().get(i).getParams().getCheck_in_date()!=null
                        && dataCache.getHotel_searh_param().get(i).getParams().getCheck_out_date()!=null)
                {

                    // Stay dates are taken from the search params at the same index and written
                    // onto the first hotel before it is attached to day trip i.
                    dataCache.getHotel().get(i).getResponse().getData().get(0).setCheckin(dataCache.getHotel_searh_param().get(i).getParams().getCheck_in_date());
                    dataCache.getHotel().get(i).getResponse().getData().get(0).setCheckout(dataCache.getHotel_searh_param().get(i).getParams().getCheck_out_date());
                    mtriplineData.getDay_trips().get(i).setHotelData(dataCache.getHotel().get(i).getResponse().getData().get(0));
                }
            }
        }
    }

    //拿到行程里面的酒店查询信息，计算第一段的入住和退房日期
    public void getLineHotel( String startdate,Journer_line_info.TripLineData tripLineData ) {

        // Starts the date walk: check-in is startdate with slashes turned into dashes, and
        // check-out is check-in plus the first day trip's days; with days "2", check-out falls two
        // calendar days later, rolling over month and year ends.
        Util.debug("detail manager","getLineHotel"+startdate);
        indate = startdate.replace("/","-");
        // An empty day-trip list makes the next call throw NoSuchElementException.
        iterator = tripLineData.getDay_trips().iterator();
        current = iterator.next();
        try {
            // If parsing fails, the trace is printed and the calendar keeps the time it already
            // held, so outdate is computed from that earlier time.
            calendar.setTime(sdform.parse(indate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //加上天数，计算退房时间
        calendar.add(Calendar.DAY_OF_YEAR,Integer.valueOf(current.getDays()));
        outdate= sdform.format(calendar.getTime());

        new Runnable(){

            @Override
            public void run() {
            }

        }.run();

    }

    //获取下一组酒店的日期
    private void getHotelNext(){

        // Moves to the next stay, setting its check-in to the last check-out so stays run back to
        // back; with check-out day D and a next stay of 3 days, the new check-out is D plus 3.
        // When no day trips remain, it only sets mHotelFlag.
        if(iterator.hasNext()){
            current = iterator.next();
            indate = outdate;
            try {
                calendar.setTime(sdform.parse(indate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //加上天数，计算退房时间
            calendar.add(Calendar.DAY_OF_YEAR,Integer.valueOf(current.getDays()));
            outdate= sdform.format(calendar.getTime());
        }else {
            mHotelFlag = true;
        }
    }

    public void refreshHotelList(String rank,String maxPrice,String minPrice,String citycode,int order_by_price,int page){
        // Filters and page are passed to the API as given, and the data list goes to hotel
        // listeners with no status check; mHotelFlag is set before they are notified, so they
        // already see it true.
        Observable<HotelSearchResopnseV2> hotelV2Observable = mApiManagerV2.getHotelV2(rank,maxPrice,minPrice,citycode,order_by_price,page);
        hotelV2Observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HotelSearchResopnseV2>() {
                    @Override
                    public void call(HotelSearchResopnseV2 hotelSearchResopnse) {
                        List<HotelSearchResopnseV2.HotelData> result = hotelSearchResopnse.getData();
                        mHotelFlag = true;
                        hotelChanged(result);
                    }
                }, Util.logFailure(TAG, "refreshHotelList"));
    }
    public void  getNearbyHotelList(float lat,float lng,int page){
        // Results go to the nearby-hotel listeners, which are kept apart from the filtered-search
        // listeners, and are passed on with no status check.
        Observable<HotelSearchResopnseV2> hotelV2Observable = mApiManagerV2.getNearbyHotelData(lat, lng, page);
        hotelV2Observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HotelSearchResopnseV2>() {
                    @Override
                    public void call(HotelSearchResopnseV2 hotelSearchResopnse) {
                        List<HotelSearchResopnseV2.HotelData> result = hotelSearchResopnse.getData();
                        nearbyHotelChanged(result);
                    }
                });
    }

    public void getScheduleData(String locations){
        // The whole schedule response is handed to schedule listeners unchanged.
        Observable<ScheduleResponse> scheduleResponseObservable = mApiManagerV2.getScheduleData(locations);
        scheduleResponseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ScheduleResponse>() {
                    @Override
                    public void call(ScheduleResponse scheduleResponse) {
                        sheduleChanged(scheduleResponse);
                    }
                });
    }

    public void getRouteData(String locations){
        // The whole route response goes to route listeners; a failure is only logged, so they are
        // not called.
        Observable<GetRouteResponse> routeResponseObservable = mApiManagerV2.getRouteData(locations);
        routeResponseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetRouteResponse>() {
                    @Override
                    public void call(GetRouteResponse getRouteResponse) {
                        routeChanged(getRouteResponse);
                    }
                }, Util.logFailure(TAG, "getRouteData"));



    }


    /**
     * Calls each route listener in the order it was added.
     */
    private void routeChanged(GetRouteResponse getRouteResponse){
        if (mRouteListeners != null){

            for (IRouteListener listener : mRouteListeners){
                listener.routeChanged(getRouteResponse);
            }
        }
    }

    private void sheduleChanged(ScheduleResponse scheduleResponse){

        if (mSheduleListeners != null){

            for (IScheduleListener listener : mSheduleListeners){
                listener.sheduleChanged(scheduleResponse);
            }
        }


    }



    private void hotelChanged(List<HotelSearchResopnseV2.HotelData> hotelDataList){
        if (mHListeners != null){

            for (HotelListener listener : mHListeners){
                listener.hotelChanged(hotelDataList);
            }
        }
    }

    private void nearbyHotelChanged(List<HotelSearchResopnseV2.HotelData> hotelDataList){
        if (mNearbyHotelListeners != null){

            for (INearbyHotelListener listener : mNearbyHotelListeners){
                listener.nearbyHotelChanged(hotelDataList);
            }
        }
    }

    private void cachDetailChanged(){

        if (mCachListeners != null){

            for (CachDetailListener listener : mCachListeners){
                listener.cachDetailChanged();
            }
        }

    }

    private void journerLineChanged(List<RecommendJourneyLinesResponse.JourneyLine> line){

        Util.debug("manager","journeyLineChanged" +mJournerListeners.size());

        if (mJournerListeners != null){

            for (JourneyLineListener listener : mJournerListeners){
                Util.debug("manager","journeyLineChanged");
                listener.journeyLineChanged(line);
            }
        }
    }

    private void TripLineChanged(Journer_line_info.TripLineData line){

        if (mTripLineListeners != null){

            for (TripLineListener listener : mTripLineListeners){
                listener.TripLineChanged(line);
            }
        }
    }

    /**
     * Adding is idempotent: contains compares with equals, so a listener equal to one already
     * present is not added again.
     */
    public void registerListener(HotelListener listener){
        synchronized(mHListeners) {
            if(!mHListeners.contains(listener)) {
                mHListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not present changes nothing.
     */
    public void unregisterListener(HotelListener listener){
        synchronized(mHListeners) {
            if(mHListeners.contains(listener)) {
                mHListeners.remove(listener);
            }
        }
    }

    public void registerNearbyHotelListener(INearbyHotelListener listener){
        synchronized(mNearbyHotelListeners) {
            if(!mNearbyHotelListeners.contains(listener)) {
                mNearbyHotelListeners.add(listener);
            }
        }
    }

    public void unregisterNearbyHotelListener(INearbyHotelListener listener){
        synchronized(mNearbyHotelListeners) {
            if(mNearbyHotelListeners.contains(listener)) {
                mNearbyHotelListeners.remove(listener);
            }
        }
    }

    public void registerCacheListener(CachDetailListener listener){
        synchronized(mCachListeners) {
            if(!mCachListeners.contains(listener)) {
                mCachListeners.add(listener);
            }
        }
    }

    public void unregisterCacheListener(CachDetailListener listener){
        synchronized(mCachListeners) {
            if(mCachListeners.contains(listener)) {
                mCachListeners.remove(listener);
            }
        }
    }

    public void registerJournerLineListener(JourneyLineListener listener){
        synchronized(mJournerListeners) {
            if(!mJournerListeners.contains(listener)) {
                mJournerListeners.add(listener);
            }
        }
    }

    public void unregisterJournerLineListener(JourneyLineListener listener){
        synchronized(mJournerListeners) {
            if(mJournerListeners.contains(listener)) {
                mJournerListeners.remove(listener);
            }
        }
    }

    public void registerTripLineListener(TripLineListener listener){
        synchronized(mTripLineListeners) {
            if(!mTripLineListeners.contains(listener)) {
                mTripLineListeners.add(listener);
            }
        }
    }

    public void unregisterTripLineListener(TripLineListener listener){
        synchronized(mTripLineListeners) {
            if(mTripLineListeners.contains(listener)) {
                mTripLineListeners.remove(listener);
            }
        }
    }

    public void registerSheduleListener(IScheduleListener listener){
        synchronized(mSheduleListeners) {
            if(!mSheduleListeners.contains(listener)) {
                mSheduleListeners.add(listener);
            }
        }
    }

    public void unregisterSheduleListener(IScheduleListener listener){
        synchronized(mSheduleListeners) {
            if(mSheduleListeners.contains(listener)) {
                mSheduleListeners.remove(listener);
            }
        }
    }

    public void registerRouteListener(IRouteListener listener){
        synchronized(mRouteListeners) {
            if(!mRouteListeners.contains(listener)) {
                mRouteListeners.add(listener);
            }
        }
    }

    public void unregisterRouteListener(IRouteListener listener){
        synchronized(mRouteListeners) {
            if(mRouteListeners.contains(listener)) {
                mRouteListeners.remove(listener);
            }
        }
    }


    /**
     * Receives the data list of each filtered hotel search response.
     */
    public interface HotelListener{
        void hotelChanged(List<HotelSearchResopnseV2.HotelData> hotelDataList);
    }


    /**
     * Receives the data list of each nearby-hotel response.
     */
    public interface INearbyHotelListener {
        void nearbyHotelChanged(List<HotelSearchResopnseV2.HotelData> hotelDataList);
    }

    /**
     * Signal with no payload, raised after each journey-cache response that arrives.
     */
    public interface  CachDetailListener{
        void cachDetailChanged();
    }

    public interface JourneyLineListener{
         void journeyLineChanged(List<RecommendJourneyLinesResponse.JourneyLine> journeyLines);
    }

    public interface TripLineListener{
        void TripLineChanged(Journer_line_info.TripLineData tripLineData);
    }

    /**
     * Receives each schedule response as it arrives.
     */
    public interface IScheduleListener{
        void sheduleChanged(ScheduleResponse scheduleResponses);
    }

    /**
     * Receives each route response that arrives without error.
     */
    public interface IRouteListener {
        void routeChanged(GetRouteResponse getRouteResponse);
    }

}
