/*
 * Shows the signed-in user's profile screen and lets the user edit it: nickname, city, email,
 * avatar and up to three interest icons, plus a navigation drawer and logout. init finds the
 * views, wires the click handlers and reads the current user from UserManager once into the user
 * field. onResume copies that user's fields into the views. Each editable row starts a
 * sub-activity with its own request code, and onActivityResult uses that code to write the
 * returned "edit" extra into both the cached user and the matching TextView. Interests are a
 * comma-separated string of indices into mImageIds.
 */
package cn.norvatix.zoutour.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Constant;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserSettingActivity extends BaseActivity
{
	private ImageView leftDrawlayBtn = null;
	private ImageView mInterest1 = null;
	private ImageView mInterest2 = null;
	private ImageView mInterest3 = null;
	private RelativeLayout mInterestRe = null;
	private RelativeLayout mQuitRe = null;
	public TextView mNickName = null;
	public TextView mCityName = null;
	public TextView mEmailTextView = null;
	public CircleImageView mHeadImageView = null;
	private SharedPreferences settings = null;
	private SharedPreferences.Editor editor = null;
	private RelativeLayout mInterestRe1 = null;
	private RelativeLayout mInterestRe2 = null;
	private RelativeLayout mInterestRe3 = null;
	private RelativeLayout mNameRe = null;
	private RelativeLayout mEmailRe = null;
	private RelativeLayout mAdressRe = null;
	private UserManager mUserManager ;
	private ImageLoader mImageLoader ;
	private User user ;
	/**
	 * Parsed interest indices, rebuilt from the user's interest string on every setInterestImage
	 * call.
	 */
	private List<Integer> mInteresteId = new ArrayList<Integer>();
	/**
	 * An interest id is used directly as an index here, so order matters: id 0 shows
	 * subject_explorer and id 16 shows subject_healthy. With 17 entries, the valid ids are 0 to
	 * 16.
	 */
	public Integer[] mImageIds = {

			R.drawable.subject_explorer,
			R.drawable.subject_art,
			R.drawable.subject_backpacker,
			R.drawable.subject_poor,
			R.drawable.subject_night, 
			R.drawable.subject_commerce,
			R.drawable.subject_family,
			R.drawable.subject_ship,
			R.drawable.subject_food,
			R.drawable.subject_history,
			R.drawable.subject_local,
			R.drawable.subject_outdoors,
			R.drawable.subject_fashion,
			R.drawable.subject_vegetarian,
			R.drawable.subject_children,
			R.drawable.subject_religion,
			R.drawable.subject_healthy,
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_setting);
		Util.debug("setContentView", "setContentView");
		// Runs after setContentView because every findViewById in init needs the inflated layout.
		init();
	}
	public void init()
	{
		mContext = this ;
		Util.debug("setContentView", "init");
		settings = getSharedPreferences(Constant.userSharedPreferences.OUTH_PREFS_NAME, Context.MODE_APPEND);
		editor = settings.edit();
		mUserManager = UserManager.getInstance(mContext);
		mImageLoader = ImageLoader.getInstance();
		mInterestRe1 = (RelativeLayout) findViewById(R.id.iamge1);
		mInterestRe2 = (RelativeLayout) findViewById(R.id.iamge2);
		mInterestRe3 = (RelativeLayout) findViewById(R.id.iamge3);
		mInterest1 = (ImageView) findViewById(R.id.interest1);
		mInterest2 = (ImageView) findViewById(R.id.interest2);
		mInterest3 = (ImageView) findViewById(R.id.interest3);
		mNameRe = (RelativeLayout) findViewById(R.id.nameRe);
		mEmailRe = (RelativeLayout) findViewById(R.id.emailRe);
		mAdressRe = (RelativeLayout) findViewById(R.id.adressRe);
		mHeadImageView = (CircleImageView) findViewById(R.id.user_iamge);
		mEmailTextView = (TextView) findViewById(R.id.EmailTextView);
		mQuitRe = (RelativeLayout) findViewById(R.id.quitRe);
		mNickName = (TextView) findViewById(R.id.nickname);
		mCityName = (TextView) findViewById(R.id.cityEditView);
		mInterestRe = (RelativeLayout) findViewById(R.id.interestRe);
		// mDrawerLayout and mNavDrawerRe are not declared in this class, so they are inherited
		// fields. They must be assigned before the toggle handler and setDrawerLayout use them.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mNavDrawerRe = (RelativeLayout) findViewById(R.id.navdrawer);
		leftDrawlayBtn = (ImageView) findViewById(R.id.leftbtn);
		// Toggles the navigation drawer: closes it when it is open, otherwise opens it.
		leftDrawlayBtn.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mDrawerLayout.isDrawerOpen(mNavDrawerRe)){
                    mDrawerLayout.closeDrawer(mNavDrawerRe);
                }else{
                    mDrawerLayout.openDrawer(mNavDrawerRe);
                }
			}   
        });
		
		Util.debug("setContentView", "setDrawerLayout");
		setDrawerLayout();
		Util.debug("setContentView", "onResume");
		mInterestRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserSettingActivity.this, SelectInterestActivity.class);
				// Passes the currently displayed name and city along with request code 0, which
				// onActivityResult matches to redraw the interests.
				intent.putExtra("NAME",mNickName.getText().toString());
				intent.putExtra("CITY",mCityName.getText().toString());
				startActivityForResult(intent, 0);
				startAnimationLeftToRight();
			}
		});
		
		mQuitRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 清除用户信息
				mUserManager.getPreferences().edit().clear().commit();
				mUserManager.setmCurrentUser(null);
				Intent intent = new Intent(UserSettingActivity.this,MainStartActivity.class);
				startActivity(intent);
				// 返回登录界面
				UserSettingActivity.this.finish();
				
			}
		});
		
		// The user is read only once, here. Later edits change this same object through its
		// setters, and onResume refills the views from it. This must come before setInterestImage,
		// which does nothing while user is null.
		user = mUserManager.getmCurrentUser();
		setInterestImage();
		mNameRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserSettingActivity.this, SetUserInfoActivity.class);
				// Flag values "1", "2" and "3" match request codes 1, 2 and 3 (name, email, city).
				// "edit" carries the current text as the starting value.
				intent.putExtra("flag","1");
				intent.putExtra("edit",mNickName.getText().toString());
				startActivityForResult(intent,1);
				startAnimationLeftToRight();
			}
		});
		mAdressRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserSettingActivity.this, SetUserInfoActivity.class);
				intent.putExtra("flag","3");
				intent.putExtra("edit",mCityName.getText().toString());
				startActivityForResult(intent,3);
				startAnimationLeftToRight();
			}
		});
		mEmailRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserSettingActivity.this, SetUserInfoActivity.class);
				intent.putExtra("flag","2");
				intent.putExtra("edit",mEmailTextView.getText().toString());
				startActivityForResult(intent,2);
				startAnimationLeftToRight();
			}
		});
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		Util.debug("interest", "onResume");
		// onResume runs after onCreate and again after each return from a sub-activity. A null
		// field leaves that view's earlier text in place.
		if(user != null){
			if(user.getName() != null){
				mNickName.setText(user.getName());
			}
			if(user.getHeadIconImageUrl() != null){
				String iconurl = user.getHeadIconImageUrl();
				mImageLoader.displayImage(iconurl,mHeadImageView,getDisplayImageOptionsNoRound());
			}
			if(user.getAddress() != null){
				mCityName.setText(user.getAddress());
			}
			Util.debug("interest", "setting"+user.getInterests());
			// The email is shown only when the user's type is the string "0". For other types the
			// email view keeps its earlier text.
			if(user.getType().equals("0")){
				mEmailTextView.setText(user.getEmail());
			}
		}
	}
	
	/**
	 * Fills the three interest slots from the right. For example, "4,9" gives two ids: slot 2
	 * shows mImageIds[4], slot 3 shows mImageIds[9], and slot 1 is hidden. An empty string hides
	 * all three slots, while a null string leaves them unchanged. A piece that is not an integer
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public void setInterestImage(){
		if(user!=null){
			String interestId = user.getInterests();
			// Cleared first so that repeated calls from onActivityResult do not append to the old
			// ids.
			mInteresteId.clear();
			if(interestId!=null){
				if(interestId.equals("")){
					mInterestRe1.setVisibility(View.INVISIBLE);
					mInterestRe2.setVisibility(View.INVISIBLE);
					mInterestRe3.setVisibility(View.INVISIBLE);
				}else{
					String[] interestes = interestId.split(",");
					for(int i=0;i<interestes.length;i++){
						mInteresteId.add(Integer.valueOf(interestes[i]));
					}
					Util.debug("requestCode", "setting"+mInteresteId.size());
					// With three or more ids, the first three fill slots 1 to 3 in order and any
					// extra ids are ignored, so "1,2,3,5" never shows id 5.
					if(mInteresteId.size()>=3){
						mInterest1.setImageResource(mImageIds[mInteresteId.get(0)]);
						mInterest2.setImageResource(mImageIds[mInteresteId.get(1)]);
						mInterest3.setImageResource(mImageIds[mInteresteId.get(2)]);
						mInterestRe1.setVisibility(View.VISIBLE);
						mInterestRe2.setVisibility(View.VISIBLE);
						mInterestRe3.setVisibility(View.VISIBLE);
					}else if(mInteresteId.size()==2){
						mInterest2.setImageResource(mImageIds[mInteresteId.get(0)]);
						mInterest3.setImageResource(mImageIds[mInteresteId.get(1)]);
						mInterestRe1.setVisibility(View.INVISIBLE);
						mInterestRe2.setVisibility(View.VISIBLE);
						mInterestRe3.setVisibility(View.VISIBLE);
					}else if(mInteresteId.size()==1){
						int n = mInteresteId.get(0);
						mInterest3.setImageResource(mImageIds[n]);
						mInterestRe1.setVisibility(View.INVISIBLE);
						mInterestRe2.setVisibility(View.INVISIBLE);
						mInterestRe3.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		// Redraws the interests from the cached user only. Nothing is read from data in this
		// branch.
		if(requestCode == 0&&resultCode == 0)
		{
			setInterestImage();
		}else if(requestCode == 1){
			if(data!=null&&data.getExtras()!=null){
			user.setName(data.getExtras().getString("edit"));
			mNickName.setText(data.getExtras().getString("edit").toString());
		}
		}else if(requestCode == 2){
			if(data!=null&&data.getExtras()!=null){
			user.setEmail(data.getExtras().getString("edit"));
			mEmailTextView.setText(data.getExtras().getString("edit"));
		}
		}else if(requestCode == 3){
			if(data!=null&&data.getExtras()!=null){
			user.setAddress(data.getExtras().getString("edit"));
			mCityName.setText(data.getExtras().getString("edit"));
		}
		}
		
	}
	
	/**
	 * Feedback reuses request code 1, so its result goes through the nickname branch, which acts
	 * only when data carries extras.
	 */
	public void onBnClkFeedback(View view)
	{
		startActivityForResult(new Intent(this, FeedbackActivity.class), 1);
	}
	
	public void onBnClkAbout(View view)
	{
		// About reuses request code 2, so its result goes through the email branch under the same
		// extras check.
		startActivityForResult(new Intent(this, AboutUsActivity.class), 2);
	}
	
}
