/*
 * Loads one page of discussions and sends like and dislike requests through the API client built
 * with "2", running each on a new thread and handling the result on the main thread. All three
 * kinds of result go to one list of listeners, and each listener implements all three callbacks. A
 * failed list load becomes a DiscussList with status -1, so listeners still get a callback, while
 * a failed like or dislike is only logged. Callers share the instance returned by getInstance.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;
import android.util.Log;

import cn.norvatix.zoutour.model.discuss.DiscussLikeOrNot;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DiscussManager {

    private static final String TAG = Util.generateTAG(DiscussManager.class);

    private Context mContext = null;

    private ApiManager mApiManagerV2 ;

    /**
     * Created lazily by getInstance; the public constructor still allows other instances, each
     * with its own listener list.
     */
    private static DiscussManager instance = null;

    private ArrayList<DiscussManager.IDiscussListListener> mDiscussListListeners;

    public DiscussManager(Context context){
        mContext = context;
        mApiManagerV2 = new ApiManager("2");
        mDiscussListListeners = new ArrayList<DiscussManager.IDiscussListListener>();
    }

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static DiscussManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiscussManager(context);
        }
        return instance;
    }

    /**
     * Fetches one page of discussions for a reviewable id and type. page and per_page are passed
     * through unchanged, and the response reaches listeners with no status check.
     */
    public void getDiscussList(String access_token,String reviewable_id,String reviewable_type,
                               int page,int per_page){
        Log.i("itemPostation","getDiscussList");
        Observable<DiscussList> discussListResponse = mApiManagerV2.discussList
                (access_token,reviewable_id,reviewable_type,page,per_page);
        discussListResponse.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DiscussList>() {
                    @Override
                    public void call(DiscussList discussListResponse) {
                        discussListChanged(discussListResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error a new DiscussList marked status -1 is sent in place of a
                        // response, so listeners hear back from every list load.
                        Util.error(TAG, "getDiscussList failed: " + throwable);
                        DiscussList failed = new DiscussList();
                        failed.setStatus(-1);
                        discussListChanged(failed);
                    }
                });
    }
    /**
     * The result goes to likeDiscussChanged on every listener; errors are only logged.
     */
    public void likeDiscuss(String access_token,int id){
        Observable<DiscussLikeOrNot> likeObservable = mApiManagerV2.likeDiscussStatus
                (access_token,id);
        likeObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DiscussLikeOrNot>() {
                    @Override
                    public void call(DiscussLikeOrNot likeOrNot) {
                        likeDiscussChanged(likeOrNot);
                    }
                }, Util.logFailure(TAG, "likeDiscuss"));

    }


    /**
     * The result goes to dislikeDiscussChanged on every listener; errors are only logged.
     */
    public void dislikeDiscuss(String access_token,int id){
        Observable<DiscussLikeOrNot> dislikeObservable = mApiManagerV2.dislikeDiscussStatus
                (access_token,id);
        dislikeObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DiscussLikeOrNot>() {
                    @Override
                    public void call(DiscussLikeOrNot  likeOrNot) {
                        dislikeDiscussChanged(likeOrNot);
                    }
                }, Util.logFailure(TAG, "dislikeDiscuss"));
    }

    /**
     * Adds the listener once; a listener equal to one already registered is skipped.
     */
    public void registerDiscussListListener(DiscussManager.IDiscussListListener listener) {
        synchronized(mDiscussListListeners) {
            if(!mDiscussListListeners.contains(listener)) {
                mDiscussListListeners.add(listener);
            }
        }
    }

    /**
     * Removing an absent listener changes nothing.
     */
    public void unregisterDiscussListListener(DiscussManager.IDiscussListListener listener) {
        synchronized(mDiscussListListeners) {
            if(mDiscussListListeners.contains(listener)) {
                mDiscussListListeners.remove(listener);
            }
        }
    }

    /**
     * Notifies each listener in the order it was added, on the thread that calls it.
     */
    private void discussListChanged(DiscussList discussList){
        if (mDiscussListListeners != null) {
            for (DiscussManager.IDiscussListListener listener : mDiscussListListeners) {
                    listener.discussListChanged(discussList);
            }
        }
    }


    private void likeDiscussChanged(DiscussLikeOrNot likeOrNot){
        if (mDiscussListListeners != null) {
            for (DiscussManager.IDiscussListListener listener : mDiscussListListeners) {
                listener.likeDiscussChanged(likeOrNot);
            }
        }
    }


    private void dislikeDiscussChanged(DiscussLikeOrNot likeOrNot){
        if (mDiscussListListeners != null) {
            for (DiscussManager.IDiscussListListener listener : mDiscussListListeners) {
                listener.dislikeDiscussChanged(likeOrNot);
            }
        }

    }

    /**
     * Implementers must handle list, like and dislike results, since each request calls only its
     * own method.
     */
    public interface IDiscussListListener{
        void discussListChanged(DiscussList discussList);
        void likeDiscussChanged(DiscussLikeOrNot likeOrNot);
        void dislikeDiscussChanged(DiscussLikeOrNot likeOrNot);
    }

}
