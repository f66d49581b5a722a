/*
 * Base activity for screens that slide a BottomPlanListFragment in over a first fragment, show a
 * frame-sequence progress dialog, and keep the image loader's scroll-pause flags across state
 * saves. Both createPlanList and aDdPlanList go through switchFragment, which disables touch on
 * the first fragment when it implements HideNoTouchDelegate and then commits a sliding
 * FragmentTransactionExtended into R.id.fragment_place. showProcessDialog and stopProcessDialog
 * share the dialog and animation fields. showProcessDialog builds its dialog from mContext, which
 * stays null here, so a subclass sets it before calling. onDestroy hands the finished activity to
 * LeakCanary's RefWatcher.
 */
package cn.norvatix.zoutour.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.animation.FramesSequenceAnimation;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.fragment.BottomPlanListFragment;
import cn.norvatix.zoutour.fragment.FragmentTransactionExtended;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.TripPlanItem;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.ProcessDialog;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.leakcanary.RefWatcher;

import java.util.List;

public class SwitchFragmentActivity extends ActionBarActivity {
	/* Declare the context */
	public Context mContext = null;
	public View view = null;
	public ProcessDialog mDialogProcess ;
	Gson gson = new Gson();
	
	private FramesSequenceAnimation framesSequenceAnimation = null;

	
    public ImageLoader imageLoader ;

	
	/**
	 * Defaults: plain scrolling does not pause image loading, a fling does; onRestoreInstanceState
	 * falls back to these same values.
	 */
	public boolean pauseOnScroll = false;
    public boolean pauseOnFling = true;
    
    public static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    public static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_fragment);

        imageLoader = ImageLoader.getInstance();
	}

	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fallbacks match the field initializers, so a bundle without these keys leaves the
        // behaviour unchanged.
        pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
        pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
    }
	
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
        outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
    }
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_switch, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 创建底部行程列表
	 * @param context
	 * @param mFirstFragment
	 * @param mSecondFragment
	 */
	public void createPlanList(Context context ,Fragment mFirstFragment , Fragment mSecondFragment){
		switchFragment(context,mFirstFragment,mSecondFragment);
	}
	
	public void aDdPlanList(Context context , int screenWith , int screenHeight , String flag, Fragment mFirstFragment , List<TripPlanItem> filterPlanItem , String name){

		Util.debug("switchFragment", "--------aDdPlanList---------");
		// mFirstFragment must implement HideNoTouchDelegate or this cast throws
		// ClassCastException; switchFragment itself only checks with instanceof.
		BottomPlanListFragment secondFragment = new BottomPlanListFragment(context, screenWith, screenHeight , flag , (BottomPlanListFragment.HideNoTouchDelegate)mFirstFragment);
		// Only flag "1" fills the list with filterPlanItem and name; for other flags, such as "0"
		// from TripPlanActivity, filterPlanItem may be null because it is never read. A null flag
		// throws NullPointerException here.
		if(flag.equals("1")){
			secondFragment.setData(filterPlanItem,name);
		}
		switchFragment(context,mFirstFragment,secondFragment);
	}

	/**
	 * switch the fragment
	 * @param context
	 * @param mFirstFragment
	 * @param secondFragment
	 */
	private void switchFragment(Context context,Fragment mFirstFragment , Fragment secondFragment){
    	// Touch on the outgoing fragment is switched off before the transaction is built, so this
    	// happens even if the commit fails.
    	if(mFirstFragment instanceof BottomPlanListFragment.HideNoTouchDelegate)
    		((BottomPlanListFragment.HideNoTouchDelegate)mFirstFragment).disableTouch();
		Util.debug("switchFragment", "--------switchFragment---------");
		FragmentManager fm = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FragmentTransactionExtended fragmentTransactionExtended = new FragmentTransactionExtended(context, fragmentTransaction, mFirstFragment, secondFragment, R.id.fragment_place);
        fragmentTransactionExtended.addTransition(FragmentTransactionExtended.SLIDING);

        fragmentTransactionExtended.commit();
		
	}

	public void startAnimationLeftToRight(){
		 this.overridePendingTransition(R.anim.translate_to_left, R.anim.translate_to_left_hide);
	}

	public void startAnimationRightToLeft(){
		this.overridePendingTransition(R.anim.translate_to_right, R.anim.translate_to_right_hide);

	}
	 
	/**
	 * 初始化系统弹框
	 */
	public void showProcessDialog(String flag){
		mDialogProcess = new ProcessDialog(mContext);
		// The flag only picks the icon array: "hotel", "food" and "tour" each have their own, and
		// any other value, including "" from TripPlanActivity, uses all_icons.
		if(flag.equals("hotel")){
			framesSequenceAnimation =
	                  new FramesSequenceAnimation(this, mDialogProcess.getImageView() , R.array.hotel_icons, 24);
		}else if(flag.equals("food")){
			framesSequenceAnimation =
	                  new FramesSequenceAnimation(this, mDialogProcess.getImageView(), R.array.food_icons, 24);
		}else if(flag.equals("tour")){
			framesSequenceAnimation =
	                  new FramesSequenceAnimation(this, mDialogProcess.getImageView(), R.array.tour_icons, 24);
		}else{
			framesSequenceAnimation = 
	                  new FramesSequenceAnimation(this, mDialogProcess.getImageView(), R.array.all_icons, 24);
		}

        // The dialog and animation stay in the fields so that stopProcessDialog can stop and
        // dismiss them later.
        framesSequenceAnimation.start();
	}
	
	  
	public void stopProcessDialog(){

		// Both fields are nulled after use, so a second call does nothing and the next
		// showProcessDialog starts fresh objects.
		if(framesSequenceAnimation!=null){
			framesSequenceAnimation.stop();
			framesSequenceAnimation = null;
		}
		if(mDialogProcess!=null){
			mDialogProcess.dismiss();
			mDialogProcess = null;
		}
	}

    /**
     * 设置图片加载样式
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		// A new options object on each call: ic_launcher is shown while an image loads, bitmaps
		// are decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and downloads are
		// cached on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.build();
	}


	public Journer_line_info.Day_trip creatCity(String countryCode,String countryName,String cityCode,String cityName) {
		// Only the two country fields and the two city fields are set; every other Day_trip field
		// keeps its default.
		Journer_line_info.Day_trip city = new Journer_line_info.Day_trip();
		city.setCountry_code(countryCode);
		city.setCity_name(cityName);
		city.setCity_code(cityCode);
		city.setCountry_name(countryName);
		return city;
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The watch starts after super.onDestroy, so LeakCanary reports the activity if it is
        // still reachable once destroyed.
        RefWatcher refWatcher = BaseApplication.getRefWatcher(this);
        refWatcher.watch(this);
    }
}
