/*
 * Process-wide setup runs in onCreate: the ActiveAndroid database layer first, then the app's
 * model managers, the QQ and WeChat SDK handles, the shared image loader, leak watching, and crash
 * and analytics reporting. The RefWatcher made here lives for the whole process and is handed to
 * components through getRefWatcher, which reaches it by casting the application context.
 * startNewActivity is a static helper that launches an activity and can clear the task or finish
 * the caller.
 */
package cn.norvatix.zoutour.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norvatix.zoutour.model.CityManager;
import cn.norvatix.zoutour.model.CountryManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.DetailDataManager;
import cn.norvatix.zoutour.model.DiscussManager;
import cn.norvatix.zoutour.model.FeatureManager;
import cn.norvatix.zoutour.model.FoodManager;
import cn.norvatix.zoutour.model.PlanManager;
import cn.norvatix.zoutour.model.ScienicManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.WeatherManager;
import cn.norvatix.zoutour.model.database.DBManager;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;

import com.activeandroid.ActiveAndroid;
import com.crittercism.app.Crittercism;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

public class BaseApplication extends Application {
   	static final String TAG = BaseApplication.class.toString();
    /**
     * Set in onCreate from LeakCanary.install, so it is null before that and getRefWatcher returns
     * null if called earlier.
     */
    private RefWatcher refWatcher;
    /**
     * Created in onCreate with signature checking turned on, and null until then.
     */
    public IWXAPI weChatApi;
    
    public  RefWatcher installLeakCanary() {
      return RefWatcher.DISABLED;
    }

    public static RefWatcher getRefWatcher(Context context) {
    	// Throws ClassCastException unless the manifest names this class as the application.
    	BaseApplication application = (BaseApplication) context.getApplicationContext();
      return application.refWatcher;
    }

    @TargetApi(9)
	@Override
    public void onCreate() {
        super.onCreate();
        
   	    Util.debug(TAG, "----------------------Zou Starting-----------------------");

	    // ActiveAndroid is set up before the managers are built, so it is ready if their
	    // construction touches it.
	    ActiveAndroid.initialize(this);    
	    // The returned managers are discarded. Each call runs only for its effect, once at process
	    // start and in this order.
	    DataManager.getInstance(this);
	    CityManager.getInstance(this);
	    CountryManager.getInstance(this);
	    PlanManager.getInstance(this);
	    FoodManager.getInstance(this);
	    ScienicManager.getInstance(this);
	    TripManager.getInstance(this);
	    DetailDataManager.getInstance(this);
	    DiscussManager.getInstance(this);
	    FeatureManager.getInstance(this);
	    WeatherManager.getInstance();
	    DBManager.getsInstance(this);
	    UserManager.getInstance(this);
	    
	    // The QQ instance returned here is not kept. Only the WeChat handle is stored, in
	    // weChatApi.
	    Tencent.createInstance("YOUR_QQ_APP_ID", this);
	    weChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);


        // This must run before any ImageLoader display or load call, because an uninitialized
        // loader rejects them.
        initImageLoader(getApplicationContext());
		refWatcher = LeakCanary.install(this);
		
		Runnable action = new Runnable() {
			@Override
			public void run() {
				 MobclickAgent.updateOnlineConfig(BaseApplication.this);		
		         Crittercism.initialize(BaseApplication.this, "YOUR_CRITTERCISM_APP_ID");
		         Crittercism.sendAppLoadData();
		         if (Crittercism.didCrashOnLastLoad()) {
		        	   Crittercism.sendAppLoadData();
		         } 
			}
		};
		// run() is called directly, so this block runs on the main thread as part of onCreate, not
		// on another thread.
		action.run(); 

	    MobclickAgent.setDebugMode(true);
	    MobclickAgent.openActivityDurationTrack(false);
	    MobclickAgent.updateOnlineConfig(this);
    }
    
    public static void initImageLoader(Context context) {
        // The priority of 3 (normal 5 minus 2) keeps loading below normal threads. LIFO serves the
        // newest requests first. Only one decoded size per image stays in memory, and disk cache
        // files are named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
	public void onTerminate() {
    	super.onTerminate();
    }
    
	@Override
	public void onLowMemory(){
		super.onLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level){	
		super.onTrimMemory(level);
	}
	public static void startNewActivity(Activity activity, Class activityClass, boolean isNewTask, boolean isFinishOld) {
        Intent intent = new Intent();
        intent.setClass(activity, activityClass);
        
        // CLEAR_TASK only works together with NEW_TASK. The pair drops the target task's existing
        // activities, so the new one becomes its root and Back from it leaves the task.
        if (isNewTask) {
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        			Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        
        activity.startActivity(intent);
        
        // Finishing after startActivity takes the caller off the back stack even when isNewTask is
        // false.
        if (isFinishOld) {
	        activity.finish();
        }
    }
}
