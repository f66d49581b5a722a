/*
 * Checks whether a newer app version exists on the server and offers the user a way to get it.
 * shouldCheck reports whether more than a day has passed since the check time stored in the
 * default SharedPreferences. checkUpdate loads the installed package info, stores the new check
 * time and starts getLatestVersion. getLatestVersion queries the server on a new thread and, back
 * on the main thread, notifies every registered listener when the server reports a higher version
 * code. A listener would then typically call doUpdate, which shows a two-button dialog whose
 * confirm button opens the update URL in a browser.
 */
package cn.norvatix.zoutour.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.BaseActivity;
import cn.norvatix.zoutour.fragment.AlertDialogTwobtnFragment;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * UpdateHelper
 * for compare server side version and client side version
 */
public class UpdateHelper {

    /**
     * Log tag built by Util.generateTAG and used by every Util.debug and Util.error call in this
     * class.
     */
    public static final String mTAG =  Util.generateTAG(UpdateHelper.class);
    /**
     * Set by doUpdate and read later in the dialog's click handler to resolve the update URL and
     * start the browser.
     */
    BaseActivity mActivity;
    private AlertDialogTwobtnFragment mUpdateHelperDialog;

    /**
     * If building the adapter throws, the error is logged and mService stays null. A later request
     * then fails inside getLatestVersionNum's try block and is only printed.
     */
    public UpdateHelper(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            System.out.println("GetAppVersionNum");
            // The endpoint string is passed through Util.serverUrl before Retrofit sees it.
            mRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(Util.serverUrl("http://update.travel-app.example/v2/api"))
                    .build();
            mService = mRestAdapter.create(NorvatixV2Service.class);
        } catch (Exception e) {
            e.printStackTrace();
            Util.error(mTAG, "Create mRestAdapter failed", e);
        }
    }

    /**
     * Retrofit synchronous call: GET /get_latest_version?platform=N, with the body parsed into
     * VersionResponse. It blocks the calling thread, which is why getLatestVersion subscribes on a
     * new thread.
     */
    private interface NorvatixV2Service{
        @GET("/get_latest_version")
        VersionResponse getLatestVersionNum(@Query("platform")Integer platform);
    }

    /**
     * Server reply: status 0 means success, and data holds the newest version code, compared
     * against the installed versionCode.
     */
    public class VersionResponse {
        //0 success code
        private Integer status = 1;

        private String notice = null;
        private Integer data = -1;
        public Integer getStatus() {
            return status;
        }
        public String getNotice() {
            return notice;
        }
        public Integer getData() {
            return data;
        }
    }

    private RestAdapter mRestAdapter = null;
    private NorvatixV2Service mService = null;
    private PackageInfo mInfo = null;
    private SharedPreferences mPrefs;
    private Context mContext;

    public interface versionChangedListener {
        void versionChanged();
    }

    /**
     * Registered listeners, each held once. Guarded by synchronizing on the list itself during
     * register and unregister.
     */
    private ArrayList<versionChangedListener> mVersionChangedListeners = new ArrayList<versionChangedListener>();

    /**
     * The contains check (using equals) keeps a listener that is registered twice from being
     * notified twice.
     */
    public void registerVersionListener(versionChangedListener listener) {
        synchronized (mVersionChangedListeners) {
            if (!mVersionChangedListeners.contains(listener)) {
                mVersionChangedListeners.add(listener);
            }
        }
    }

    /**
     * Removing an absent listener does nothing.
     */
    public void unregisterVersionListener(versionChangedListener listener) {
        synchronized (mVersionChangedListeners) {
            if (mVersionChangedListeners.contains(listener)) {
                mVersionChangedListeners.remove(listener);
            }
        }
    }

    //is invoked when version changed
    private void versionHasChanged () {
        // Called on the main thread from getLatestVersion's callback. Listeners run in
        // registration order.
        for (versionChangedListener l : mVersionChangedListeners) {
            Util.debug(mTAG,l.toString());
            l.versionChanged();
        }
    }

    /**
     * check whether client need to check server version
     *
     * @return currently only check if it has been 1 day since last check
     */
    public boolean shouldCheck() {
        // The default of 0 makes the very first call return true, because the current epoch time
        // in seconds is far above 86400.
        long lastChecked =
                mPrefs.getLong("version.last.checked", 0);
        // Seconds, matching the unit checkUpdate stores.
        long now = System.currentTimeMillis()/ 1000;
        // The comparison is strict. With lastChecked 1000, now 87400 gives a difference of 86400
        // and returns false, while 87401 returns true.
        boolean dayPassed = (now - lastChecked > 86400L);

        Util.debug(mTAG, "--------versionResponse.shouldCheck()-----" + String.valueOf(lastChecked));
        Util.debug(mTAG, "--------versionResponse.shouldCheck()-----" + String.valueOf(now));
        return (dayPassed);
    }

    /**
     * function for checking if server version has change
     */
    public void checkUpdate() {
        // The timestamp is taken and saved before the request, so the check counts as done even if
        // the network call later fails.
        long now = System.currentTimeMillis() / 1000; // in seconds
        try {
            PackageManager pm = mContext.getPackageManager();
            // mInfo must be set before the response callback runs, because that callback reads
            // mInfo.versionCode. On failure the method returns before saving the timestamp, so
            // shouldCheck stays true.
            mInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception exc) {
            Util.error(mTAG, "Couldn't find package information in PackageManager", exc);
            return;
        }
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("version.last.checked", now);
            // commit writes synchronously on the calling thread.
            editor.commit();
            // Returns at once; the result arrives later through the subscriber in
            // getLatestVersion.
            getLatestVersion();
        } catch (Exception exc) {
            Util.error(mTAG, "Problem while fetching/parsing update response", exc);
        }
    }



    /**
     * Wraps the blocking call in a cold Observable, so each subscription makes a new request. On
     * an exception the error is only printed: neither onNext nor onError is called, so the
     * caller's action never runs.
     */
    private Observable<VersionResponse> getLatestVersionNum(final Integer platform){
        return Observable.create(new Observable.OnSubscribe<VersionResponse>() {
            @Override
            public void call(Subscriber<? super VersionResponse> subscriber) {
                try{
                    subscriber.onNext(mService.getLatestVersionNum(platform));
                    subscriber.onCompleted();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void getLatestVersion() {
        Observable<VersionResponse> versionResponseObservable =
                getLatestVersionNum(0);
        // The network call runs on a fresh thread and the result is delivered on the main thread,
        // so listeners may touch the UI.
        versionResponseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Action1<VersionResponse>() {
                    @Override
                    public void call(VersionResponse versionResponse) {
                        Util.debug(mTAG,"--------versionResponse.getStatus()-----" + String.valueOf(versionResponse.getStatus()));
                        Util.debug(mTAG,"--------versionResponse.getNotice()-----" + String.valueOf(versionResponse.getNotice()));
                        Util.debug(mTAG,"--------versionResponse.getData()-----" + String.valueOf(versionResponse.getData()));
                        Util.debug(mTAG,"--------versionResponse.versionCode-----" + String.valueOf(mInfo.versionCode));
                        try {
                            // Example: status 0, data 42 and versionCode 41 notify the listeners;
                            // data 41 does not. A null status or data fails on unboxing and lands
                            // in the catch.
                            if (versionResponse.getStatus() == 0 && versionResponse.getData() > mInfo.versionCode) {
                                versionHasChanged();
                            }
                        } catch (Exception exc) {
                            Util.error(mTAG, "Problem while fetching/parsing update response", exc);
                        }
                    }
        });
    }

    /**
     * Keeps the activity for the click handler. Only the confirm button gets a listener here.
     */
    public void doUpdate(BaseActivity activity) {
        mActivity = activity;
        mUpdateHelperDialog = AlertDialogTwobtnFragment.newInstance("发现新版本", "有新版本可以升级了", "去升级", "放弃");
        mUpdateHelperDialog.setOkButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.debug("doUpdate", "---alertOkBtn clicked---");
                mUpdateHelperDialog.dismiss();
                // The URL comes from resources. If no app can handle ACTION_VIEW for it, the
                // exception is printed and nothing else happens.
                final String url = mActivity.getString(R.string.update_url);
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shown through the activity's FragmentManager under the tag "UpdateHelper".
        mUpdateHelperDialog.show(mActivity.getFragmentManager(), "UpdateHelper");
    }
}
