/*
 * Shows a grid of seventeen fixed interest tags, pre-checks the tags whose ids appear in the
 * current user's comma-separated interest string, and lets the user toggle them. Tapping the
 * finish control sends the chosen ids, together with the name and city passed in the intent, as a
 * user info update. creatInterestList fills the tag list and the selection list before the adapter
 * receives them. Each item click keeps a tag's flag and its place in the selection list in step.
 * The update listener is registered only between onResume and onPause; a reply with status 0
 * stores the sent string on the user and closes the screen with result 0.
 */
package cn.norvatix.zoutour.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.InterestAdapter;
import cn.norvatix.zoutour.model.user.Interest;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.model.user.UserResponse;
import cn.norvatix.zoutour.utils.Constant;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*
 *所有标签选择界面 
 */
public class SelectInterestActivity extends BaseActivity implements
		UserManager.IUserInfoUpdateListener {

	// 标签网格视图
	private GridView mgridView = null;
	// 标签列适配器
	private InterestAdapter mInterestAdapter = null;
	// 返回鍵
	private ImageView leftDrawlayBtn = null;
	// 完成控件
	private RelativeLayout mFinishRe = null;
	// 共享数据
	private SharedPreferences settings = null;
	// 编辑器
	private SharedPreferences.Editor editor = null;
	// mToken
	private String mToken = null;
	// 昵称
	private String mName = "";
	// 地址
	private String mAddress = "";
	// 兴趣
	private String mInterest = "";
	private UserManager mUserManager;
	// 登录用户对象
	private User mUser = null;

	// 已选择的兴趣标签列表
	private ArrayList<Interest> mInterestFilterList = new ArrayList<Interest>();
	// 所有兴趣标签列
	private ArrayList<Interest> mInterestList = new ArrayList<Interest>();

	// 兴趣标签ID
	public int[] interestId = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16 };

	// 兴趣标签类型
	public String[] interestType = { "探险", "艺术设计", "背包客", "穷游", "夜生活", "商务旅行",
			"家庭", "轻奢", "美食", "历史", "本地文化", "户外", "时尚", "素食", "亲子", "宗教",
			"健身" };

	/**
	 * Ids parsed from the user's stored interest string, filled by creatInterestList.
	 */
	private List<Integer> mInteresteId = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_interest);
		mContext = this;
		mUserManager = UserManager.getInstance(mContext);
		mName = getIntent().getStringExtra("NAME");
		mAddress = getIntent().getStringExtra("CITY");
		settings = getSharedPreferences(
				Constant.userSharedPreferences.OUTH_PREFS_NAME,
				Context.MODE_APPEND);
		editor = settings.edit();
		mUser = mUserManager.getmCurrentUser();
		if (mUser != null && mUser.getmToken() != null) {
			mToken = mUserManager.getmCurrentUser().getmToken();
		}

		// Must run before the adapter gets mInterestList, because it builds that list and restores
		// earlier selections.
		creatInterestList();
		mInterestAdapter = new InterestAdapter(this);
		mgridView = (GridView) findViewById(R.id.Interest);
		mgridView.setAdapter(mInterestAdapter);
		mInterestAdapter.setList(mInterestList);
		// 完成标签
		mFinishRe = (RelativeLayout) findViewById(R.id.finishRe);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mNavDrawerRe = (RelativeLayout) findViewById(R.id.navdrawer);

		leftDrawlayBtn = (ImageView) findViewById(R.id.leftbtn);
		leftDrawlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 监控Interest标签列表
		mgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mInterestList directly, because the adapter was given that
				// same list.
				Interest interest = mInterestList.get(position);
				if (interest.isFlag() == false) {
					// The selection list keeps the restored tags first, then the tags in click
					// order, and that order becomes the order of ids in the sent string.
					mInterestFilterList.add(interest);
					interest.setFlag(true);

				} else {
					mInterestFilterList.remove(interest);
					interest.setFlag(false);
				}
				mInterestAdapter.setList(mInterestList);
				mInterestAdapter.notifyDataSetChanged();

			}
		});

		mFinishRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: if the selection holds ids 3 then 8, tagid becomes "3,8". With nothing
				// selected it stays "", and that empty string is still sent.
				String tagid = "";
				if (mInterestFilterList.size() != 0) {
					for (int i = 0; i < mInterestFilterList.size(); i++) {
						tagid += String
								.valueOf(mInterestFilterList.get(i).getId());
						if (i != mInterestFilterList.size() - 1) {
							tagid += ",";
						}
					}
				} else {
					tagid = "";
				}
				// Kept so that userInfoUpdateChanged can store exactly the string that was sent.
				mInterest = tagid;
				Util.debug("interest", "name" + mName + "city" + mAddress
						+ "tagid" + tagid);

				// Without a token no request is made, so no reply comes and the screen stays open.
				if (mToken != null) {
					Util.debug("interest", "mUserManager"+mUserManager);
					mUserManager.userInfoUpdate(mToken, mName, mAddress, tagid,
							"", "");
				}

			}
		});

	}

	// 标签列表（默认标签及历史兴趣标签）
	private void creatInterestList() {
		mInterestList.clear();
		mInteresteId.clear();
		String InId = null;
		String[] interestes = null;
		if (mUser != null) {
			InId = mUser.getInterests();
		}
		if (InId != null && !InId.equals("")) {
			// Example: a stored value of "2,9" splits into "2" and "9". A piece that is not an
			// integer makes Integer.valueOf throw NumberFormatException.
			interestes = InId.split(",");
			Util.debug("interestes", interestes.length + "");
		}
		if (interestes != null && !interestes.equals("")) {
			for (int i = 0; i < interestes.length; i++) {
				mInteresteId.add(Integer.valueOf(interestes[i]));
			}
		}

		for (int i = 0; i < interestId.length; i++) {
			Interest interest = new Interest();
			interest.setId(interestId[i]);
			interest.setName(interestType[i]);
			interest.setFlag(false);
			mInterestList.add(interest);
		}
		Util.debug("interestes", mInteresteId.size() + "");
		mInterestFilterList.clear();
		for (int j = 0; j < mInteresteId.size(); j++) {
			// Each parsed id is used as a list index, so "2,9" checks the tags at positions 2 and
			// 9. An id outside 0 to 16 makes get throw IndexOutOfBoundsException.
			Interest interest = mInterestList.get(mInteresteId.get(j));
			interest.setFlag(true);
			mInterestFilterList.add(interest);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause ties update replies to the visible period
		// of the screen.
		mUserManager.registerUserInfoUpdateListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUserManager.unregisterUserInfoUpdateListener(this);
	}

	@Override
	public void userInfoUpdateChanged(UserResponse userResponse) {
		//兴趣
		// Only status 0 saves the interests and closes the screen. Any other status leaves it open.
		if (userResponse.getStatus() == 0) {
		if(mUser!=null)
			{
			mUser.setInterests(mInterest);
			}
		 Intent intent = new Intent(); 
		 // Result code 0 with an empty intent tells the caller the interests were saved.
		 setResult(0, intent); 
		 this.finish();  
		}
	}
}
