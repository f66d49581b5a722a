/*
 * Process-wide singleton that fetches city data and fans each result out to its own listener list:
 * full city lists per country, recommended cities, search results and departure codes. Each
 * request method builds an Observable from one of two ApiManager clients, subscribes on a new
 * thread, observes on the Android main thread and notifies the matching listeners there. mCityFlag
 * and mDepartFlag turn true on the first delivered city list or departure list and are never reset
 * here, so callers can test whether that data has arrived.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.city.CityListResponse;
import cn.norvatix.zoutour.model.city.CitySearchModel;
import cn.norvatix.zoutour.model.core.CityCodeName;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CityManager {

    private static final String TAG = Util.generateTAG(CityManager.class);
    /**
     * Built by the first getInstance call; the Context given then is kept, and contexts passed to
     * later calls are ignored.
     */
    private static CityManager instance = null;
    private Context mContext;
    private ArrayList<ICityListListener> mCityListListeners;
    private ArrayList<ICitySearchListener> mCitySearchListeners;
    private ArrayList<IDepartCityListener> mDepartCityListeners;
    private ArrayList<IRecommendCityListener> mRecommendCityListListeners;
    /**
     * Protected so CityHandler in the same package can request city lists through this same
     * client.
     */
    protected ApiManager apiManager;
    /**
     * Second client, used for recommended cities, free-text search and the detailed city search;
     * apiManager serves country city lists and departure cities.
     */
    private ApiManager mApiManagerV2;
    public boolean mCityFlag = false;
    public boolean mDepartFlag = false;

    private CityManager(Context context) {
        mContext = context;
        apiManager = new ApiManager("0");
        mApiManagerV2 = new ApiManager("2");
        mCityListListeners = new ArrayList<>();
        mCitySearchListeners = new ArrayList<>();
        mDepartCityListeners = new ArrayList<>();
        mRecommendCityListListeners = new ArrayList<>();
    }

    public static CityManager getInstance(Context context) {
        if (instance == null) {
            instance = new CityManager(context);
        }
        return instance;
    }

    public interface ICityListListener {
        void cityListChanged(ArrayList<City> cityList);
    }

    public interface ICitySearchListener {
        void citySearchChanged(List<City> cities);
    }

    public interface IDepartCityListener {
        void deapartCityChanged(List<CityCodeName> codeNames);
    }

    public interface IRecommendCityListener {
        void recommendCityListChanged(List<City> cities);
    }

    /**
     * The request runs on a new thread. The response is filtered and stamped by creatCityList
     * before listeners see it. A failed request is only logged.
     */
    public void refreshCityList(final String countrycode, final String coutryname) {
        Observable<List<City>> citylist = apiManager.getCitiesData(countrycode,1);
        citylist
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<City>>() {
                               @Override
                               public void call(List<City> cities) {
                                   // Filtering happens before the flag is set, and the flag is set
                                   // before listeners run, so a listener reading mCityFlag already
                                   // sees true.
                                   ArrayList<City> ciytlist = creatCityList(cities, coutryname);
                                   mCityFlag = true;
                                   cityListChanged(ciytlist);
                               }
                           }, Util.logFailure(TAG, "refreshCityList")
                );
    }

    /**
     * Results go only to the recommend listeners; a response whose data is null is dropped without
     * any callback.
     */
    public void refreshRecommendCityList() {
        Observable<CityListResponse> citylist = mApiManagerV2.getRecommendCities();
        citylist
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityListResponse>() {
                               @Override
                               public void call(CityListResponse cities) {
                                   Util.debug("SSDATA", "Recommend City List Changed!");
                                   if (cities.data != null)
                                       recommendCityChanged(cities.data);
                               }
                           }
                );
    }

    /**
     * Free-text search; the response's data list reaches the search listeners as is, null
     * included.
     */
    public void searchCities(String name) {
        Observable<CityListResponse> citylist = mApiManagerV2.searchCities(name);
        citylist
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityListResponse>() {
                               @Override
                               public void call(CityListResponse cities) {
                                   List<City> result = cities.data;
                                   citySearchChanged(result);
                               }
                           }
                );
    }

    /**
     * Example: for cities with codes "a", null and "b" and coutryname "Spain", the result holds
     * the two coded cities, each with its country name set to "Spain"; with a null or blank name
     * such as "  " the names stay as the server sent them. The same City objects are changed in
     * place and returned, not new ones.
     */
    private ArrayList<City> creatCityList(List<City> cities, String coutryname) {

        ArrayList<City> result = new ArrayList<>();
        for (City city : cities) {
            if (city.getCode() != null) {
                if (coutryname != null && !coutryname.trim().equals("")) {
                    city.setCountry_name(coutryname);
                }
                result.add(city);
            }

        }
        return result;
    }

    /**
     * Detailed search by code and names; results reach the same listeners as searchCities, so a
     * listener cannot tell which of the two calls produced a list.
     */
    public void searchCity(String citycode, String chinesename, String name, String countrycode) {
        Observable<CitySearchModel> cityObservable = mApiManagerV2.getCitySearchData(citycode, chinesename, name, countrycode);
        cityObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CitySearchModel>() {
                               @Override
                               public void call(CitySearchModel citySearchModel) {

                                   List<City> result = citySearchModel.getData();
                                   citySearchChanged(result);
                               }
                           }
                );
    }

    /**
     * Uses the first client; mDepartFlag is set before listeners run, as in refreshCityList.
     */
    public void departCity() {
        Observable<List<CityCodeName>> citylist = apiManager.getOrgCitiesData();
        citylist
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CityCodeName>>() {
                               @Override
                               public void call(List<CityCodeName> code_names) {
                                   mDepartFlag = true;
                                   deapartCityChanged(code_names);

                               }
                           }
                );

    }

    /**
     * Listeners are called in registration order with one shared list instance, so a listener that
     * modifies it changes what later listeners receive.
     */
    private void cityListChanged(ArrayList<City> cityList) {
        if (mCityListListeners != null) {
            for (ICityListListener listener : mCityListListeners) {
                listener.cityListChanged(cityList);
            }
        }
    }

    /**
     * Delivers the recommended list to the recommend listeners in registration order.
     */
    private void recommendCityChanged(List<City> cityList) {
        if (mCityListListeners != null) {
            for (IRecommendCityListener listener : mRecommendCityListListeners) {
                listener.recommendCityListChanged(cityList);
            }
        }
    }

    private void citySearchChanged(List<City> searches) {
        if (mCitySearchListeners != null) {
            for (ICitySearchListener listener : mCitySearchListeners) {
                listener.citySearchChanged(searches);
            }
        }
    }

    private void deapartCityChanged(List<CityCodeName> searches) {
        if (mDepartCityListeners != null) {
            for (IDepartCityListener listener : mDepartCityListeners) {
                listener.deapartCityChanged(searches);
            }
        }
    }

    /**
     * Same pattern for every register method: lock the target list and add only if no equal
     * listener is present, so a second registration has no effect.
     */
    public void registerCityListener(ICityListListener listener) {
        synchronized (mCityListListeners) {
            if (!mCityListListeners.contains(listener)) {
                mCityListListeners.add(listener);
            }
        }
    }

    /**
     * Unregistering a listener that is not present does nothing.
     */
    public void unregisterCityListener(ICityListListener listener) {
        synchronized (mCityListListeners) {
            if (mCityListListeners.contains(listener)) {
                mCityListListeners.remove(listener);
            }
        }
    }

    public void registerRecommendCityListener(IRecommendCityListener listener) {
        synchronized (mRecommendCityListListeners) {
            if (!mRecommendCityListListeners.contains(listener)) {
                mRecommendCityListListeners.add(listener);
            }
        }
    }

    public void unregisterRecommendCityListener(IRecommendCityListener listener) {
        synchronized (mRecommendCityListListeners) {
            if (mRecommendCityListListeners.contains(listener)) {
                mRecommendCityListListeners.remove(listener);
            }
        }
    }

    public void registerCitySearchListener(ICitySearchListener listener) {
        synchronized (mCitySearchListeners) {
            if (!mCitySearchListeners.contains(listener)) {
                mCitySearchListeners.add(listener);
            }
        }
    }

    public void unregisterCitySearchListener(ICitySearchListener listener) {
        synchronized (mCitySearchListeners) {
            if (mCitySearchListeners.contains(listener)) {
                mCitySearchListeners.remove(listener);
            }
        }
    }

    public void registerDepartCityListener(IDepartCityListener listener) {
        synchronized (mDepartCityListeners) {
            if (!mDepartCityListeners.contains(listener)) {
                mDepartCityListeners.add(listener);
            }
        }
    }

    public void unregisterDepartCityListener(IDepartCityListener listener) {
        synchronized (mDepartCityListeners) {
            if (mDepartCityListeners.contains(listener)) {
                mDepartCityListeners.remove(listener);
            }
        }
    }
}
