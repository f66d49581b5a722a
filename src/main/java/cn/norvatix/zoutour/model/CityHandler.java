/*
 * Loads the cities of one country code and pushes them to this handler's own listeners. fetchData
 * and forcePOIUpdate start a GetCityTast, whose background step only calls getCity. getCity
 * subscribes to the CityManager's API client on a new thread and hands the list, on the main
 * thread, to every listener in registration order. The list arrives unfiltered and without country
 * names stamped, unlike CityManager.refreshCityList.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;
import android.os.AsyncTask;

import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.city.CitySearch;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CityHandler extends POIsContainerHelper {

    private static final String TAG = Util.generateTAG(CityHandler.class);

    public interface ICityListListener {
        void cityListChanged(ArrayList<City> cityList);
    }

    protected final Context mContext;
    private String mCountryCode;
    protected final CityManager mCityManager;
    private ArrayList<ICityListListener> mCityListListeners;
    /**
     * Last task started; fetchData reads its status so a second task is not started while this one
     * is pending or running.
     */
    private CityHandler.GetCityTast mGetCityTast;


    public CityHandler(CityManager cityManager,Context context,String countryCode) {
        mContext = context;
        mCountryCode = countryCode;
        mCityManager = cityManager;
        mCityListListeners = new ArrayList<>();
        // The inherited poiList starts empty; this class only ever clears it and never adds cities
        // to it.
        poiList = new ArrayList<>();
    }

    @Override
    protected long getLastFetchTime() {
        // A fixed zero, so this handler never reports an earlier fetch time.
        return 0;
    }

    @Override
    protected void fetchData() {
        // Example: the first call finds null and starts a task; a call while that task is RUNNING
        // does nothing; once it is FINISHED a fresh task is created, because an AsyncTask instance
        // can execute only once.
        if (mGetCityTast == null || mGetCityTast.getStatus() == AsyncTask.Status.FINISHED) {
            mGetCityTast = new CityHandler.GetCityTast();
            mGetCityTast.execute();
        }
    }

    @Override
    public void forcePOIUpdate(boolean clearCurrentData) {
        // Passing false keeps the current entries and only triggers a fetch.
        if (clearCurrentData && poiList != null) {
            poiList.clear();
        }
        fetchData();
    }
    public void getCity(String countrycode){
        Observable<List<City>> citylist = mCityManager.apiManager.getCitiesData(countrycode,1);
        citylist
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<City>>() {
                               @Override
                               public void call(List<City> cities) {
                                   ArrayList<City> ciytlist = (ArrayList<City>) cities;
                                   // observeOn has moved delivery to the Android main thread, so
                                   // every listener is called there.
                                   cityListChanged(ciytlist);
                               }
                           }, Util.logFailure(TAG, "getCity")
                );
    }

    private void cityListChanged(ArrayList<City> cityList) {
        if (mCityListListeners != null) {
            for (ICityListListener listener : mCityListListeners) {
                listener.cityListChanged(cityList);
            }
        }
    }

    public void registerCityListener(ICityListListener listener) {
        // Locks the list and ignores a listener already present by equals, so registering twice
        // still yields one callback.
        synchronized (mCityListListeners) {
            if (!mCityListListeners.contains(listener)) {
                mCityListListeners.add(listener);
            }
        }
    }

    public void unregisterCityListener(ICityListListener listener) {
        synchronized (mCityListListeners) {
            if (mCityListListeners.contains(listener)) {
                mCityListListeners.remove(listener);
            }
        }
    }

    class GetCityTast extends AsyncTask<Void, String, List<CitySearch>> {


        @Override
        protected List<CitySearch> doInBackground(Void... params) {

            // getCity only subscribes and returns at once; the cities arrive later on the main
            // thread, so this step returns null and the task's result carries nothing.
            getCity(mCountryCode);
            return null;
        }




    }

}
