/*
 * Fetches scenic-spot data from remote services and keeps the chosen and unchosen spot lists for a
 * trip, all through one shared instance. Each request method subscribes to an rx Observable on a
 * new thread, receives the reply on the Android main thread, and passes it to a private notifier.
 * That notifier calls every listener registered for that kind of event. Pure helpers build empty
 * trip skeletons from city-day lists, flatten a city's day-by-day spots, merge chosen and city
 * spots, and rank the unchosen spots by distance from the chosen spots' mean position.
 * initShowData joins these helpers and writes mChooseScenicList and mNoCScenicList.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;
import android.location.Location;

import cn.norvatix.zoutour.model.city.cityday;
import cn.norvatix.zoutour.model.core.GeoPoint;
import cn.norvatix.zoutour.model.scenic.AttractionImage;
import cn.norvatix.zoutour.model.scenic.ScenicPortsResponse;
import cn.norvatix.zoutour.model.scenic.ScenicTagResponse;
import cn.norvatix.zoutour.model.scenic.Scenic_Cache;
import cn.norvatix.zoutour.model.scenic.SearchScenicData;
import cn.norvatix.zoutour.model.scenic.scenic_port_info;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lazily created singleton that does two jobs: it sends requests and fans out the replies through
 * per-event listener lists, and it computes trip and distance data synchronously for callers.
 */
public class ScienicManager {

    /**
     * Log tag passed to Util.logFailure, so failures from getSecenicPortsList are reported under
     * this class.
     */
    private static final String TAG = Util.generateTAG(ScienicManager.class);

    /**
     * Set once by getInstance and never replaced, so the Context from the first call is the one
     * kept.
     */
    private static ScienicManager instance = null;

    /**
     * Outcome codes written to mScStatus by refreshScenicList: ERROR for any reply status other
     * than 0 or 1, NOUP for status 0, UPDATA for status 1.
     */
    public static final int ERROR = -1;
    public static final int NOUP = 0;
    public static final int UPDATA = 1;

    private Context mContext;
    private ApiManager apiManager;
    private ApiManager api;
    private ApiManager apiManager2;
    /**
     * Result of the latest refreshScenicList reply. It is assigned before scenicListChanged
     * listeners run, so they can read it. Until the first reply it holds 2, which equals none of
     * the three constants.
     */
    public int mScStatus = 2;
    /**
     * Chosen spots appended by initShowData. It is not cleared there, so repeated calls keep
     * adding to it.
     */
    public List<Journer_line_info.Scenic_port> mChooseScenicList = new ArrayList<>();
    /**
     * Unchosen spots sorted by distance, replaced as a whole on each initShowData call.
     */
    public ArrayList<Journer_line_info.Scenic_port> mNoCScenicList = new ArrayList<>();

    /**
     * Both lists hold IScienicListListener: registerScenicListener fills the first, which receives
     * scenicListChanged. registerScenicPortListener fills the second, which receives
     * scenicPortsListChanged.
     */
    private ArrayList<IScienicListListener> mScenicListListeners, mScenicportsListListeners;
    private ArrayList<IJournerInfoListener> mJournerInfoListeners;
    private ArrayList<IScienicSearchListener> mScenicSearchListeners;
    private ArrayList<IScenicDetailImageListener> mScenicDetailImageListeners;
    private ArrayList<IScenicDetailListener> mScenicDetailListeners;
    private ArrayList<INearbyScenicListener> mNearbyScenicListListeners;
    private ArrayList<IGetScenicPortTagListener> mGetScenicPortTagListeners;

    // different interface
    private ScienicManager(Context context) {
        mContext = context;

        // Three ApiManager instances built with different string arguments. Each request method
        // uses a fixed one: apiManager for search, cache refresh and detail; api for gallery
        // images; apiManager2 for ports, nearby spots and tags.
        apiManager = new ApiManager("0");
        api = new ApiManager("1");
        apiManager2 = new ApiManager("2");

        mScenicListListeners = new ArrayList<>();
        mScenicportsListListeners = new ArrayList<>();
        mJournerInfoListeners = new ArrayList<>();
        mScenicSearchListeners = new ArrayList<>();
        mScenicDetailImageListeners = new ArrayList<>();
        mScenicDetailListeners = new ArrayList<>();
        mNearbyScenicListListeners = new ArrayList<>();
        mGetScenicPortTagListeners = new ArrayList<>();
    }

    /**
     * Not synchronized, so it relies on being called from one thread. The context argument is
     * ignored once the instance exists.
     */
    public static ScienicManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScienicManager(context);
        }
        return instance;
    }

    /**
     * @param coutrycode 国家code
     * @param citycode   城市code
     * @param tag        标签
     * @return 景点port列表
     */
    public void getSecenicPortsList(String coutrycode, String citycode, String tag, int score, int page, int perpage) {
        // Paged request filtered by country, city, tag and score. The reply arrives asynchronously
        // and goes to mScenicportsListListeners, not to the return value.
        Observable<ScenicPortsResponse> searchScenicObservable = apiManager2.getScenicPorts(coutrycode, citycode, tag, score, page, perpage);
        // The work runs on a fresh thread per call, and the result is delivered on the main thread
        // so listeners can touch UI. Failures go to Util.logFailure with this method's name.
        searchScenicObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ScenicPortsResponse>() {
            @Override
            public void call(ScenicPortsResponse scenicPortsResponse) {
                getScenicPortsListChanged(scenicPortsResponse);
            }

        }, Util.logFailure(TAG, "getSecenicPortsList"));

    }

    /**
     * @param coutrycode 国家code
     * @param citycode   城市code
     * @param tags       标签
     * @param name       景点名称
     * @return 景点port列表
     */
    public void searchScenicList(String coutrycode, String citycode, String tags, String name) {
        // Searches by country, city, tags and name. Only the data list of the reply is forwarded
        // to search listeners.
        Observable<SearchScenicData> searchScenicObservable = apiManager.searchScenicData(coutrycode, citycode, tags, name);
        searchScenicObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchScenicData>() {
            @Override
            public void call(SearchScenicData searchScenicData) {
                // The listeners get the bare spot list, not the wrapping SearchScenicData.
                List<Journer_line_info.Scenic_port> result = searchScenicData.getData();
                scienicSearchChanged(result);
            }

        });

    }

    /**
     * @param coutrycode 国家 code
     * @param citycode   城市 code
     * @param key        缓存key
     * @return ScienicManager.UPDATA 更新完毕 / ScienicManager.NOUP 无需更新 / ScienicManager.ERROR 更新出错
     */
    public void refreshScenicList(String coutrycode, String citycode, String key) {
        // Asks the server whether the cached spot list for this country, city and key needs
        // updating. The result is exposed through mScStatus and the scenicListChanged callback
        // rather than returned.
        Observable<Scenic_Cache> scenicCacheObservable = apiManager.Scenic_CacheData(coutrycode, citycode, key);
        scenicCacheObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Scenic_Cache>() {
            @Override
            public void call(Scenic_Cache scenic_cache) {
                // Status 1 maps to UPDATA, 0 maps to NOUP, and any other value maps to ERROR. For
                // example, a reply status of 5 sets ERROR and still notifies listeners with the
                // full cache object.
                if (scenic_cache.getStatus() == 1) {
                    mScStatus = UPDATA;
                } else if (scenic_cache.getStatus() == 0) {
                    mScStatus = NOUP;
                } else {
                    mScStatus = ERROR;
                }
                scienicChanged(scenic_cache);
            }
        });

    }

    /**
     * @param lat  纬度
     * @param lng  经度
     * @param page 页码
     * @return 周边景点
     */
    public void getNearbyScenic(float lat, float lng, int page) {
        Util.debug("detail", "getNearbyScenic");
        // Requests one page of spots near the given coordinates. The spot list from the reply goes
        // to the nearby-spot listeners.
        Observable<SearchScenicData> nearbyScenicObservable = apiManager2.getNearbyScenicData(lat, lng, page);
        nearbyScenicObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchScenicData>() {
            @Override
            public void call(SearchScenicData searchScenicData) {
                List<Journer_line_info.Scenic_port> result = searchScenicData.getData();
                nearbyScenicChanged(result);
            }

        });

    }

    /**
     * @return 获取景点标签
     */
    public void getScenicPortTag() {
        // Fetches the spot tag list, which is delivered to listeners registered through
        // registerScenicTagListener.
        Observable<ScenicTagResponse> scenicTagObservable = apiManager2.getScenicTag();
        scenicTagObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ScenicTagResponse>() {
            @Override
            public void call(ScenicTagResponse scenicTagResponse) {
                GetScenicPortTagChanged(scenicTagResponse);
            }

        });

    }


    /**
     * @param lat 纬度
     * @param lon 经度
     * @return 景点图片
     */
    public void scenicDetailImageList(String lat, String lon) {
        // Gallery images are looked up by coordinate strings, not by spot id, through the api
        // instance.
        Observable<List<AttractionImage>> imgObservable = api.getAttractionGalleryData(lat, lon);
        imgObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AttractionImage>>() {
            @Override
            public void call(List<AttractionImage> attractionImages) {
                scenicDetailImageChanged(attractionImages);
            }
        });

    }

    /**
     * @param scenic_id 景点id
     * @return 景点详情
     */
    public void scenicDetail(String scenic_id) {
        // Detail is looked up by spot id, and the full scenic_port_info reply is handed to detail
        // listeners.
        Observable<scenic_port_info> scenicData = apiManager.getScenic_detailData(scenic_id);
        scenicData.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<scenic_port_info>() {
            @Override
            public void call(scenic_port_info scenic_port_info) {
                scenicDetailChanged(scenic_port_info);

            }
        });

    }


    /**
     * @param citydays
     * @return 构建线路数据
     */
    public Journer_line_info.TripLineData packageJourner(List<cityday> citydays) {
        // Assembles a trip from two independent passes over the same citydays: per-city day
        // skeletons and the overall line summary. Both need a non-empty list with numeric day
        // strings.
        Journer_line_info.TripLineData result = new Journer_line_info.TripLineData();
        result.setDay_trips(packageDaytrip(citydays));
        result.setLine_info(pakageLineInfo(citydays));
        return result;

    }


    /**
     * @param citydays
     * @return 构建天途径数据
     */
    private List<Journer_line_info.Day_trip> packageDaytrip(List<cityday> citydays) {
        // One Day_trip per cityday, in input order. Each carries the city's country code, Chinese
        // name, code and day count, plus one empty spot list per day.
        List<Journer_line_info.Day_trip> day_trips = new ArrayList<>();
        for (int i = 0; i < citydays.size(); i++) {
            String days = citydays.get(i).getDays();
            Journer_line_info.Day_trip dayTrip = new Journer_line_info.Day_trip();
            dayTrip.setCountry_code(citydays.get(i).getCity().getCountry_code());
            dayTrip.setCity_name(citydays.get(i).getCity().getChinese_name());
            dayTrip.setCity_code(citydays.get(i).getCity().getCode());
            dayTrip.setDays(citydays.get(i).getDays());
            List<ArrayList<Journer_line_info.Scenic_port>> scenic_ports = new ArrayList<>();
            // Integer.valueOf throws NumberFormatException for a non-numeric days string. For days
            // "3" the loop adds three empty inner lists, giving scenic_ports [[],[],[]] ready to
            // be filled per day.
            for (int d = 0; d < Integer.valueOf(days); d++) {
                ArrayList<Journer_line_info.Scenic_port> scenicPorts = new ArrayList<>();
                scenic_ports.add(scenicPorts);
            }
            dayTrip.setScenic_ports(scenic_ports);
            day_trips.add(dayTrip);
        }
        return day_trips;
    }


    /**
     * @param citydays
     * @return 构建线路信息数据
     */
    private Journer_line_info.line_info pakageLineInfo(List<cityday> citydays) {
        Journer_line_info.line_info line = new Journer_line_info.line_info();
        // The total length is the sum of every city's days. For example, days "2" and "3" give
        // "5", stored as a string.
        int num = 0;
        for (int i = 0; i < citydays.size(); i++) {

            String days = citydays.get(i).getDays();
            num = num + Integer.valueOf(days);

        }
        line.setDays(String.valueOf(num));
        // Country code and name come from the first city only, and only when both are non-null.
        // citydays.get(0) throws on an empty list.
        if (citydays.get(0).getCity().getCountry_code() != null) {
            if (citydays.get(0).getCity().getCountry_name() != null) {
                line.setCountry_code(citydays.get(0).getCity().getCountry_code());
                line.setCountry_name(citydays.get(0).getCity().getCountry_name());
            }
        }

        return line;
    }


    /**
     * @param cityTrip
     * @return 拿到城市天与天之间所有的景点，并且为平铺状
     */
    public List<Journer_line_info.Scenic_port> requireCityScenicList(Journer_line_info.Day_trip cityTrip) {
        // Flattens all days of one city into a single list, in day order then position order. Null
        // entries and entries with id 0 are skipped. For example, [[a(id 5), null], [b(id 0)]]
        // yields [a].
        List<Journer_line_info.Scenic_port> scenicList = new ArrayList<>();
        if (cityTrip.getScenic_ports().size() != 0) {
            for (int j = 0; j < cityTrip.getScenic_ports().size(); j++) {
                if (cityTrip.getScenic_ports().get(j).size() != 0) {
                    for (int p = 0; p < (cityTrip.getScenic_ports().get(j)).size(); p++) {

                        // Both checks are needed: the null check must come first because the id
                        // check dereferences the entry.
                        if (((cityTrip.getScenic_ports()).get(j)).get(p) != null) {
                            if (((cityTrip.getScenic_ports()).get(j)).get(p).getId() != 0) {
                                scenicList.add((cityTrip.getScenic_ports()).get(j).get(p));
                            }
                        }
                    }
                }
            }
        }
        return scenicList;
    }

    /**
     * @param dayTrip
     * @return 拿到天景点列表
     */
    public List<Journer_line_info.Scenic_port> reDayScenicList(ArrayList<Journer_line_info.Scenic_port> dayTrip) {
        // Single-day version of requireCityScenicList: copies the day's spots, dropping nulls and
        // id-0 entries, into a new list. The input list is left unchanged.
        List<Journer_line_info.Scenic_port> scenicList = new ArrayList<>();
        if (dayTrip.size() != 0) {
            // 天
            for (int p = 0; p < dayTrip.size(); p++) {

                if ((dayTrip.get(p)) != null) {
                    if ((dayTrip.get(p)).getId() != 0) {
                        scenicList.add((dayTrip.get(p)));

                    }
                }

            }
        }
        return scenicList;
    }

    /**
     * Precondition: chosen spots are distinct under equals. Then filterScenic puts them first, and
     * the first chooseScenicList.size() merged entries are exactly the chosen ones.
     */
    public void initShowData(List<Journer_line_info.Scenic_port> chooseScenicList, List<Journer_line_info.Scenic_port> cityScenicList) {
        // 先计算chooseScenicList的中心点 再刷新所有的数据的distance
        GeoPoint centerPoint = calculateCentrePoint(chooseScenicList);

        // Example: chosen [A,B] and city [B,C,D] merge to [A,B,C,D]. A and B are appended to
        // mChooseScenicList, and C and D become the unchosen list.
        List<Journer_line_info.Scenic_port> list = filterScenic(chooseScenicList, cityScenicList);

        for (int a = 0; a < chooseScenicList.size(); a++) {

            mChooseScenicList.add(list.get(a));
        }

        ArrayList<Journer_line_info.Scenic_port> searchtrip = new ArrayList<>();
        // Everything after the chosen prefix is treated as unchosen. City spots that equal a
        // chosen spot were already dropped by the merge.
        for (int m = chooseScenicList.size(); m < list.size(); m++) {

            searchtrip.add(list.get(m));
        }

        // With no chosen spots the centre is (0,0). refreshDistance then keeps each spot's
        // existing distance but still drops spots without coordinates and sorts.
        mNoCScenicList = refreshDistance(searchtrip, centerPoint.getLatitude(), centerPoint.getLongitude());

    }

    // 筛选所有的景点
    private List<Journer_line_info.Scenic_port> filterScenic(List<Journer_line_info.Scenic_port> chooseScenicList, List<Journer_line_info.Scenic_port> cityScenicList) {
        // Merges and removes duplicates using Scenic_port equals and hashCode.
        List<Journer_line_info.Scenic_port> list = new ArrayList<>();

        // LinkedHashSet keeps first-insertion order, so chosen spots lead and a city spot equal to
        // a chosen one keeps the chosen position. For example, chosen [A,B] and city [B,C,A] give
        // [A,B,C].
        HashSet<Journer_line_info.Scenic_port> set = new LinkedHashSet<Journer_line_info.Scenic_port>();
        if (chooseScenicList.size() != 0) {
            for (int j = 0; j < chooseScenicList.size(); j++) {
                set.add(chooseScenicList.get(j));
            }
        }
        for (int s = 0; s < cityScenicList.size(); s++) {
            set.add(cityScenicList.get(s));
        }

        list.addAll(set);
        return list;
    }

    //更新城市所有景点距离
    private ArrayList<Journer_line_info.Scenic_port> refreshDistance(ArrayList<Journer_line_info.Scenic_port> noChooseScenicList, double centrelat, double centrelon) {
        // Works in place on the given list and returns the same instance. Spots with a null lat or
        // lon are removed. Spots with an empty lat or lon are kept with their distance unchanged.
        for (int o = 0; o < noChooseScenicList.size(); o++) {
            String lat = noChooseScenicList.get(o).getLat();
            String lon = noChooseScenicList.get(o).getLon();
            if (lat != null && lon != null) {
                if ((!lat.equals("")) && (!lon.equals(""))) {
                    // Distance is recomputed for any centre but (0, 0), the centre of an empty
                    // chosen list, which keeps each item's previous distance.
                    if (centrelat != 0 || centrelon != 0) {
                        // Non-empty coordinate strings must parse as doubles, or
                        // Double.parseDouble throws NumberFormatException and stops the whole
                        // pass.
                        double enlat = Double.parseDouble(lat);
                        double enlon = Double.parseDouble(lon);

                        int distance = getdistance(centrelat, centrelon, enlat, enlon);

                        noChooseScenicList.get(o).setDistance(distance);
                    }
                }
            } else {
                // Stepping the index back after removal makes the next element, which has shifted
                // into slot o, get examined.
                noChooseScenicList.remove(o);
                o--;
            }
        }

        // Sorting happens after all distances are updated, so the order reflects the new centre.
        sortdistance(noChooseScenicList);
        return noChooseScenicList;
    }

    /**
     * @param startlat
     * @param startlon
     * @param endlat
     * @param endlon
     * @return 获取两个坐标点之间的距离 单位为米
     */
    public int getdistance(double startlat, double startlon, double endlat, double endlon) {
        // Location.distanceBetween writes the distance in metres to index 0 and the initial
        // bearing to index 1, so the array needs at least two slots here. Only the distance is
        // used.
        float[] outValues = new float[2];
        Location.distanceBetween(startlat, startlon, endlat, endlon, outValues);
        // The cast truncates toward zero, so 1234.9 m becomes 1234.
        return (int) (outValues[0]);
    }


    /**
     * @param chooseSceniclist
     * @return 计算城市景点的中心点
     */
    public GeoPoint calculateCentrePoint(List<Journer_line_info.Scenic_port> chooseSceniclist) {
        // The centre is the plain arithmetic mean of the chosen spots' latitudes and longitudes,
        // each rounded to six decimals by centreData. An empty list gives (0,0), which
        // refreshDistance treats as having no centre.
        GeoPoint point = new GeoPoint();

        ArrayList<String> latlist = new ArrayList<>();
        ArrayList<String> lonlist = new ArrayList<>();

        // Both coordinate lists get exactly one entry per spot, null strings included, so
        // centreData sees the same count as the input.
        if (chooseSceniclist.size() != 0) {

            for (int i = 0; i < chooseSceniclist.size(); i++) {
                latlist.add(chooseSceniclist.get(i).getLat());
                lonlist.add(chooseSceniclist.get(i).getLon());
            }
            if (latlist.size() != 0 && latlist.size() == chooseSceniclist.size()) {
                double lat = centreData(latlist);
                point.setLatitude(lat);
            }
            if (lonlist.size() != 0 && lonlist.size() == chooseSceniclist.size()) {
                double lon = centreData(lonlist);
                point.setLongitude(lon);
            }
        } else {
            point.setLatitude(0.0);
            point.setLongitude(0.0);
        }
        return point;
    }

    /**
     * @param list
     * @return 计算经纬度数组的中心点
     */
    public double centreData(ArrayList<String> list) {
        // Averages decimal coordinate strings. For example, ["30.0","31.0"] gives 30.5. A
        // non-numeric string throws NumberFormatException.
        double centre;
        int number = list.size();
        double sum = 0;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j) != null) {
                String num = list.get(j);
                sum = sum + Double.parseDouble(num);
            }
        }
        centre = sum / number;
        // Rounds to six decimal places: 30.1234567 becomes 30123456.7, rounds to 30123457, and
        // divides back to 30.123457.
        return (double) Math.round(centre * 1000000) / 1000000;
    }

    /**
     * @param list
     * @return 将景点列表进行按距离进行排序
     */

    public void sortdistance(ArrayList<Journer_line_info.Scenic_port> list) {
        // Collections.sort is stable, so spots with equal distance keep the order they had after
        // the merge.
        Collections.sort(list, new Comparator<Journer_line_info.Scenic_port>() {
            @Override
            public int compare(Journer_line_info.Scenic_port scenic_port, Journer_line_info.Scenic_port scenic_port2) {
                // Compares with explicit branches instead of subtraction, giving an ascending
                // order by distance.
                return scenic_port.getDistance() > scenic_port2.getDistance() ? 1 :
                        (scenic_port.getDistance() < scenic_port2.getDistance() ? -1 : 0);
            }
        });

    }

    // 目前总是返回空列表
    public List<Journer_line_info.Scenic_port> markerDayScenic(List<ArrayList<Journer_line_info.Scenic_port>> cityPort, List<Journer_line_info.Scenic_port> noChoosecityScenicList) {
        return new ArrayList<>();
    }

    /**
     * Delivers a ports reply to every listener registered through registerScenicPortListener, on
     * the main thread.
     */
    private void getScenicPortsListChanged(ScenicPortsResponse scenicSearch) {
        if (mScenicSearchListeners != null) {
            for (IScienicListListener listener : mScenicportsListListeners) {
                listener.scenicPortsListChanged(scenicSearch);
            }
        }
    }

    /**
     * Each notifier below runs on the main thread because of observeOn, and calls its listeners in
     * registration order.
     */
    private void scienicSearchChanged(List<Journer_line_info.Scenic_port> scenicSearch) {
        if (mScenicSearchListeners != null) {
            for (IScienicSearchListener listener : mScenicSearchListeners) {
                listener.scienicSearchChanged(scenicSearch);
            }
        }
    }

    private void nearbyScenicChanged(List<Journer_line_info.Scenic_port> scenicSearch) {
        if (mNearbyScenicListListeners != null) {
            for (INearbyScenicListener listener : mNearbyScenicListListeners) {
                listener.nearbyScenicChanged(scenicSearch);
            }
        }
    }

    private void GetScenicPortTagChanged(ScenicTagResponse scenicTagResponse) {
        if (mGetScenicPortTagListeners != null) {
            for (IGetScenicPortTagListener listener : mGetScenicPortTagListeners) {
                listener.GetScenicPortTagChanged(scenicTagResponse);
            }
        }
    }

    /**
     * Listeners read mScStatus here, already updated for this reply.
     */
    private void scienicChanged(Scenic_Cache scenic_cache) {
        if (mScenicListListeners != null) {
            for (IScienicListListener listener : mScenicListListeners) {
                listener.scenicListChanged(scenic_cache);
            }

        }
    }

    private void scenicDetailImageChanged(List<AttractionImage> attractionImages) {
        if (mScenicDetailImageListeners != null) {
            for (IScenicDetailImageListener listener : mScenicDetailImageListeners) {
                listener.scenicDetailImageChanged(attractionImages);
            }
        }
    }

    private void scenicDetailChanged(scenic_port_info scenic_port_info) {
        if (mScenicDetailListeners != null) {
            for (IScenicDetailListener listener : mScenicDetailListeners) {
                listener.scenicDetailChanged(scenic_port_info);
            }
        }
    }

    private void journerInfoChanged(Journer_line_info.TripLineData linedata) {
        if (mJournerInfoListeners != null) {
            for (IJournerInfoListener listener : mJournerInfoListeners) {
                listener.journerInfoChanged(linedata);
            }
        }
    }

    /**
     * Registration and removal lock on the list itself. The contains check keeps a listener from
     * being added twice, so it gets each event once.
     */
    public void registerScenicTagListener(IGetScenicPortTagListener listener) {
        synchronized (mGetScenicPortTagListeners) {
            if (!mGetScenicPortTagListeners.contains(listener)) {
                mGetScenicPortTagListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void unregisterScenicTagListener(IGetScenicPortTagListener listener) {
        synchronized (mGetScenicPortTagListeners) {
            if (mGetScenicPortTagListeners.contains(listener)) {
                mGetScenicPortTagListeners.remove(listener);
            }
        }
    }

    public void registerScenicSearchListener(IScienicSearchListener listener) {
        synchronized (mScenicSearchListeners) {
            if (!mScenicSearchListeners.contains(listener)) {
                mScenicSearchListeners.add(listener);
            }
        }
    }

    public void unregisterScenicSearchListener(IScienicSearchListener listener) {
        synchronized (mScenicSearchListeners) {
            if (mScenicSearchListeners.contains(listener)) {
                mScenicSearchListeners.remove(listener);
            }
        }
    }

    /**
     * Listeners registered here receive scenicListChanged from refreshScenicList.
     */
    public void registerScenicListener(IScienicListListener listener) {
        synchronized (mScenicListListeners) {
            if (!mScenicListListeners.contains(listener)) {
                mScenicListListeners.add(listener);
            }
        }
    }

    /**
     * Listeners registered here receive scenicPortsListChanged from getSecenicPortsList. The same
     * object can sit in both IScienicListListener lists.
     */
    public void registerScenicPortListener(IScienicListListener listener) {
        synchronized (mScenicportsListListeners) {
            if (!mScenicportsListListeners.contains(listener)) {
                mScenicportsListListeners.add(listener);
            }
        }
    }

    public void unregisterScenicListener(IScienicListListener listener) {
        synchronized (mScenicListListeners) {
            if (mScenicListListeners.contains(listener)) {
                mScenicListListeners.remove(listener);
            }
        }
    }

    public void unregisterScenicPortListener(IScienicListListener listener) {
        synchronized (mScenicportsListListeners) {
            if (mScenicportsListListeners.contains(listener)) {
                mScenicportsListListeners.remove(listener);
            }
        }
    }

    public void registerScenicDetailImageListener(IScenicDetailImageListener listener) {
        synchronized (mScenicDetailImageListeners) {
            if (!mScenicDetailImageListeners.contains(listener)) {
                mScenicDetailImageListeners.add(listener);
            }
        }
    }

    public void unregisterScenicDetailImageListener(IScenicDetailImageListener listener) {
        synchronized (mScenicDetailImageListeners) {
            if (mScenicDetailImageListeners.contains(listener)) {
                mScenicDetailImageListeners.remove(listener);
            }
        }
    }

    public void registerScenicDetailListener(IScenicDetailListener listener) {
        synchronized (mScenicDetailListeners) {
            if (!mScenicDetailListeners.contains(listener)) {
                mScenicDetailListeners.add(listener);
            }
        }
    }

    public void unregisterScenicDetailListener(IScenicDetailListener listener) {
        synchronized (mScenicDetailListeners) {
            if (mScenicDetailListeners.contains(listener)) {
                mScenicDetailListeners.remove(listener);
            }
        }
    }

    public void registerJournerInfoListener(IJournerInfoListener listener) {
        synchronized (mJournerInfoListeners) {
            if (!mJournerInfoListeners.contains(listener)) {
                mJournerInfoListeners.add(listener);
            }
        }
    }

    public void unregisterJournerInfoListener(IJournerInfoListener listener) {
        synchronized (mJournerInfoListeners) {
            if (mJournerInfoListeners.contains(listener)) {
                mJournerInfoListeners.remove(listener);
            }
        }
    }

    public void registerNearbyScenicListener(INearbyScenicListener listener) {
        synchronized (mNearbyScenicListListeners) {
            if (!mNearbyScenicListListeners.contains(listener)) {
                mNearbyScenicListListeners.add(listener);
            }
        }
    }

    public void unregisterNearbyScenicListener(INearbyScenicListener listener) {
        synchronized (mNearbyScenicListListeners) {
            if (mNearbyScenicListListeners.contains(listener)) {
                mNearbyScenicListListeners.remove(listener);
            }
        }
    }

    /**
     * Receives the spot list from searchScenicList.
     */
    public interface IScienicSearchListener {
        public void scienicSearchChanged(List<Journer_line_info.Scenic_port> scenicSearch);
    }

    /**
     * One interface serves two events, and which one fires depends on the list the listener was
     * registered in. Implementers must provide both methods even if only one is used.
     */
    public interface IScienicListListener {
        public void scenicListChanged(Scenic_Cache scenic_cache);

        public void scenicPortsListChanged(ScenicPortsResponse scenicSearch);
    }

    /**
     * Receives gallery images fetched by coordinates in scenicDetailImageList.
     */
    public interface IScenicDetailImageListener {
        public void scenicDetailImageChanged(List<AttractionImage> attractionImages);
    }

    /**
     * Receives the single-spot reply from scenicDetail.
     */
    public interface IScenicDetailListener {
        public void scenicDetailChanged(scenic_port_info scenic_port_info);
    }

    public interface IJournerInfoListener {
        public void journerInfoChanged(Journer_line_info.TripLineData linedata);
    }

    /**
     * Receives one page of nearby spots from getNearbyScenic.
     */
    public interface INearbyScenicListener {
        public void nearbyScenicChanged(List<Journer_line_info.Scenic_port> scenic_port);
    }

    /**
     * Receives the tag list fetched by getScenicPortTag.
     */
    public interface IGetScenicPortTagListener {
        public void GetScenicPortTagChanged(ScenicTagResponse scenicTagResponse);
    }


}
