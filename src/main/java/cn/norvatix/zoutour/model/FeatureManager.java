/*
 * Loads one page of feature journey lines grouped by country, flattens them into a single list,
 * and passes it with the paging numbers to registered listeners. The request runs on a new thread
 * and the result is handled on the main thread; errors are only logged. With a private
 * constructor, the instance from getInstance is the only one.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.trip.FeatureLineResponse;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeatureManager {

    private static final String TAG = Util.generateTAG(FeatureManager.class);

    private static FeatureManager instance = null;

    private Context mContext;

    private ApiManager mApiManagerV2;

    private ArrayList<IFeatureLineListListener> mFeatureLineListListeners;

    private FeatureManager(Context context) {
        mContext = context;
        mApiManagerV2 = new ApiManager("2");
        mFeatureLineListListeners = new ArrayList<IFeatureLineListListener>();
    }

    /**
     * Created on the first call; context arguments on later calls are ignored.
     */
    public static FeatureManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureManager(context);
        }
        return instance;
    }


    public void refreshFeatureLineList(int id, int pageCount) {
        Observable<FeatureLineResponse> featureLineDataObservable = mApiManagerV2.getFeatureLineData(id, pageCount);
        featureLineDataObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FeatureLineResponse>() {
                    @Override
                    public void call(FeatureLineResponse feature_lineData) {
                        // line_data stays null for a nonzero status or an empty country list, yet
                        // listeners are still called with the response's current and total page,
                        // so they must accept a null list.
                        int status = feature_lineData.getStatus();
                        List<FeatureLineResponse.FeatureLine> line_data = null;
                        if(status == 0) {
                            if(feature_lineData.getData().size() != 0) {

                                List<FeatureLineResponse.CountryFeatureLine> datas = feature_lineData.getData();
                                line_data = creatLineList(datas);
                            }
                        }

                        featureLineListChanged(line_data,feature_lineData.getCurrent_page(),feature_lineData.getTotal_pages());
                    }
                }, Util.logFailure(TAG, "refreshFeatureLineList"));
    }
    //把各国家的线路合并为一个列表
    private List<FeatureLineResponse.FeatureLine> creatLineList(List<FeatureLineResponse.CountryFeatureLine> countryFeatureLines){

        // Keeps country order and line order while skipping null countries and null lines;
        // countries holding [x, null, y], then null, then [] give [x, y].
        List<FeatureLineResponse.FeatureLine> features = new ArrayList<FeatureLineResponse.FeatureLine>();
        for (int i = 0;i<countryFeatureLines.size();i++) {
            if (countryFeatureLines.get(i) != null) {
                FeatureLineResponse.CountryFeatureLine datas = countryFeatureLines.get(i);
                if(datas!= null && datas.getJourner_lines()!= null && datas.getJourner_lines().size() !=0){
                    for (int j = 0; j < datas.getJourner_lines().size(); j++) {
                        if (datas.getJourner_lines().get(j) != null)
                            features.add(datas.getJourner_lines().get(j));
                    }
                }

            }
        }

            return features;
    }

    /**
     * Called on the main thread from the fetch callback, once per response.
     */
    private void featureLineListChanged(List<FeatureLineResponse.FeatureLine> featureLineList,int currentPage,int totalPage) {
        if (mFeatureLineListListeners != null) {
            for (IFeatureLineListListener listener : mFeatureLineListListeners) {
                listener.featureLineListChanged(featureLineList,currentPage,totalPage);
            }
        }
    }

    /**
     * Adds the listener once; a listener equal to one already registered is skipped.
     */
    public void registerFeatureListener(IFeatureLineListListener listener) {
        synchronized(mFeatureLineListListeners) {
            if(!mFeatureLineListListeners.contains(listener)) {
                mFeatureLineListListeners.add(listener);
            }
        }
    }

    public void unregisterFeatureListener(IFeatureLineListListener listener) {
        synchronized(mFeatureLineListListeners) {
            if(mFeatureLineListListeners.contains(listener)) {
                mFeatureLineListListeners.remove(listener);
            }
        }
    }

    /**
     * featureLineList may be null; currentPage and totalPage are taken from the response as given.
     */
    public interface IFeatureLineListListener{
        void featureLineListChanged(List<FeatureLineResponse.FeatureLine>  featureLineList,int currentPage,int totalPage);
    }
}
