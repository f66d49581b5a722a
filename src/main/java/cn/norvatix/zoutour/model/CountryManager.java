/*
 * Singleton that loads the country destination list and runs country searches, handing results to
 * two listener lists on the Android main thread. refreshCoutrylist uses the first ApiManager,
 * drops the destination whose code matches mForbiddenCountry, sets mCountryFlag and notifies the
 * country list listeners. searchCountry uses the second ApiManager and forwards the search data
 * unchanged. Listeners are added and removed under a lock on their list, with duplicates ignored.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.country.CountryResponse;
import cn.norvatix.zoutour.model.country.CountrySearchResponse;
import cn.norvatix.zoutour.model.country.Destionation;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CountryManager {

    private static CountryManager instance = null;
    private Context mContext;
    private ArrayList<ICountryListListener> mCountryListListeners;
    private ArrayList<ICountrySearchListener> mCountrySearchListeners;
    private ApiManager apiManager;
    private ApiManager mApiManagerV2;
    public CityHandler mCityHandler;
    public boolean mCountryFlag = false;
    /**
     * Destination code that createDestionList leaves out of every country list it builds.
     */
    private String mForbiddenCountry = "VN";


    private CountryManager(Context context) {
        mContext = context;
        apiManager = new ApiManager("0");
        mApiManagerV2 = new ApiManager("2");
        mCountryListListeners = new ArrayList<>();
        mCountrySearchListeners = new ArrayList<>();
    }

    /**
     * Built on the first call with that call's Context; later calls return the same instance and
     * ignore their argument.
     */
    public static CountryManager getInstance(Context context) {
        if (instance == null) {
            instance = new CountryManager(context);
        }
        return instance;
    }

    public interface ICountryListListener {
        void countyListChanged(List<Destionation> destinations);
    }

    public interface ICountrySearchListener {
        void countrySearchChanged(List<CountrySearchResponse.Country> countries);
    }

    Gson gson = new Gson();

    /**
     * Compares with equals, so the match is exact and case-sensitive. Example: codes "FR", "VN",
     * "JP" give a new two-element list holding "FR" and "JP"; the input list is left as it was.
     */
    private ArrayList<Destionation> createDestionList(ArrayList<Destionation> destJsons) {
        ArrayList<Destionation> results = new ArrayList<>();
        for (Destionation destionation : destJsons) {
            if (!destionation.getCode().equals(mForbiddenCountry))
                results.add(destionation);
        }
        return results;
    }

    public void refreshCoutrylist() {
        Observable<CountryResponse> observable = apiManager.getCityData();
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CountryResponse>() {
                               @Override
                               public void call(CountryResponse countryData) {
                                   // The filtered copy, not the server's list, is what listeners
                                   // receive.
                                   List<Destionation> destionations = createDestionList((ArrayList<Destionation>) countryData.getDest_json());
                                   // Set before notifying, so listeners already see mCountryFlag
                                   // as true.
                                   mCountryFlag = true;
                                   countyListChanged(destionations);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }

                );
    }

    /**
     * Searches by code, chinesename and name through the second client; whatever getData returns,
     * null included, reaches the listeners.
     */
    public void searchCountry(String countrycode, String chinesename, String name) {
        Observable<CountrySearchResponse> searchModleObservable = mApiManagerV2.getCountrySeachData(countrycode, chinesename, name);
        searchModleObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CountrySearchResponse>() {
                               @Override
                               public void call(CountrySearchResponse countrySearchModle) {

                                   List<CountrySearchResponse.Country> result = countrySearchModle.getData();

                                   countrySearchChanged(result);

                               }
                           }
                );
    }

    /**
     * Listeners run in registration order on the main thread and all receive the same list
     * instance.
     */
    private void countyListChanged(List<Destionation> destionations) {
        if (mCountryListListeners != null) {
            for (ICountryListListener listener : mCountryListListeners) {
                listener.countyListChanged(destionations);
            }
        }
    }
    private void countrySearchChanged(List<CountrySearchResponse.Country> countries) {
        if (mCountrySearchListeners != null) {
            for (ICountrySearchListener listener : mCountrySearchListeners) {
                listener.countrySearchChanged(countries);
            }
        }
    }

    /**
     * Locks the list and skips a listener already present by equals, so registering twice yields
     * one callback.
     */
    public void registerCountryListener(ICountryListListener listener) {
        synchronized (mCountryListListeners) {
            if (!mCountryListListeners.contains(listener)) {
                mCountryListListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not present does nothing.
     */
    public void unregisterCountryListener(ICountryListListener listener) {
        synchronized (mCountryListListeners) {
            if (mCountryListListeners.contains(listener)) {
                mCountryListListeners.remove(listener);
            }
        }
    }

    public void registerCountrySearchListener(ICountrySearchListener listener) {
        synchronized (mCountrySearchListeners) {
            if (!mCountrySearchListeners.contains(listener)) {
                mCountrySearchListeners.add(listener);
            }
        }
    }

    public void unregisterCountrySearchListener(ICountrySearchListener listener) {
        synchronized (mCountrySearchListeners) {
            if (mCountrySearchListeners.contains(listener)) {
                mCountrySearchListeners.remove(listener);
            }
        }
    }
}
