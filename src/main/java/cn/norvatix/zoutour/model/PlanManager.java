/*
 * Singleton that reads stored trip plan items through ActiveAndroid and asks the server, through a
 * version "2" ApiManager, for plan IDs and plan results. Each request runs on a new thread, and
 * its payload is delivered on the main thread to one of two listener lists. ID listeners receive
 * only planIdListChanged, and result listeners receive only planResultChanged, though both use the
 * same interface. Country filtering works on the cache loaded by the last getAllTripPlanItems or
 * refreshPlanItems call.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.trip.PlanRequest;
import cn.norvatix.zoutour.model.trip.PlanRequestID;
import cn.norvatix.zoutour.model.trip.PlanResult;
import cn.norvatix.zoutour.model.trip.TripPlanItem;
import cn.norvatix.zoutour.utils.Util;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlanManager {

    private static final String TAG = Util.generateTAG(PlanManager.class);

    public interface IPlanListListener{
        public void planIdListChanged(int planid);
        public void planResultChanged(PlanResult.PlanData mPlanData);
    }

    /**
     * Created on the first getInstance call; later context arguments are ignored.
     */
    private static PlanManager instance = null;

    public boolean mFoodFlag = false;

    private Context mContext;
    private ApiManager mApiManagerV2;
    private ArrayList<IPlanListListener> mPlanIdListListeners;
    private ArrayList<IPlanListListener> mPlanResultListeners;
    /**
     * Starts empty and is replaced by each getAllTripPlanItems query, so filtering before any load
     * returns nothing.
     */
    private List<TripPlanItem> mTripPlanItems;

    private PlanManager(Context context){
        mContext = context;
        mApiManagerV2 = new ApiManager("2");

        mPlanIdListListeners = new ArrayList<IPlanListListener>();
        mPlanResultListeners = new ArrayList<IPlanListListener>();

        mTripPlanItems = new ArrayList<TripPlanItem>();
    }

    public static PlanManager getInstance(Context context){
        if(instance == null){
            instance = new PlanManager(context);
        }
        return instance;
    }

    /**
     * Selects every TripPlanItem row and keeps the result as the cache for
     * getTripPlanItemsForCountry.
     */
    public List<TripPlanItem> getAllTripPlanItems(){
        mTripPlanItems = new Select().from(TripPlanItem.class).execute();
        return mTripPlanItems;
    }

    public void refreshPlanItems(){
        getAllTripPlanItems();
    }

    /**
     * Requires each cached item's mLabel to be non-null. Example: labels "JP", "FR", "JP" with
     * "JP" give the first and third items, in that order.
     */
    public List<TripPlanItem> getTripPlanItemsForCountry(String countryCode){
        List<TripPlanItem> result = new ArrayList<TripPlanItem>();
        for(int i = 0; i < mTripPlanItems.size(); i++){
            if(mTripPlanItems.get(i).mLabel.equals(countryCode)){
                result.add(mTripPlanItems.get(i));
            }
        }
        return result;
    }

    /**
     * The data field of the response is passed on as the plan id. On failure, Util.logFailure
     * handles the error and no listener is called.
     */
    public void refreshPlanID(PlanRequest request){
        Observable<PlanRequestID> planRequestIDObservable = mApiManagerV2.getPlanRequestId(request);

        planRequestIDObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlanRequestID>()
                {
                    @Override
                    public void call(PlanRequestID planRequestID) {
                        int status = planRequestID.getStatus();
                        int id = planRequestID.getData();
                        planIdListChanged(id);
                    }
                }, Util.logFailure(TAG, "refreshPlanID"));
    }

    /**
     * Passes the response's PlanData, which may be null if the server sent none, to every result
     * listener on the main thread. Failures go only to Util.logFailure.
     */
    public void refreshPlanResult(int planId){
        Observable<PlanResult> planResultObservable = mApiManagerV2.getPlanResultData(planId);

        planResultObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlanResult>()
                {
                    @Override
                    public void call(PlanResult planResult) {

                        int status = planResult.getStatus();
                        PlanResult.PlanData data = planResult.getData();
                        planResultChanged(data);
                    }
                }, Util.logFailure(TAG, "refreshPlanResult"));
    }

    /**
     * Called from the main-thread callback of refreshPlanID, so each listener runs on the main
     * thread.
     */
    private void planIdListChanged(int planId){
        if(mPlanIdListListeners != null) {
            for(IPlanListListener listener: mPlanIdListListeners)
            {
                listener.planIdListChanged(planId);
            }
        }
    }

    private void planResultChanged(PlanResult.PlanData mPlanData){
        if(mPlanResultListeners != null) {
            for(IPlanListListener listener: mPlanResultListeners)
            {
                listener.planResultChanged(mPlanData);
            }
        }
    }

    /**
     * Registering the same listener twice has no effect; listeners added here are notified of new
     * plan ids only.
     */
    public void registerPlanIdListener(IPlanListListener listener){
        synchronized (mPlanIdListListeners)
        {
            if (!mPlanIdListListeners.contains(listener))
                mPlanIdListListeners.add(listener);
        }
    }

    /**
     * Listeners added here receive plan results only, never plan ids.
     */
    public void registerPlanListener(IPlanListListener listener){
        synchronized (mPlanResultListeners)
        {
            if (!mPlanResultListeners.contains(listener))
                mPlanResultListeners.add(listener);
        }
    }

    public void unregisterPlanIdListener(IPlanListListener listener)
    {
        synchronized (mPlanIdListListeners)
        {
            if (mPlanIdListListeners.contains(listener))
                mPlanIdListListeners.remove(listener);
        }
    }

    public void unregisterPlanListener(IPlanListListener listener)
    {
        synchronized (mPlanResultListeners)
        {
            if (mPlanResultListeners.contains(listener))
                mPlanResultListeners.remove(listener);
        }
    }
}
