/*
 * Shows a trip plan as a list with a no-data layout, a title and a strip of friend avatars, and
 * runs an auto-planning sheet inside the planlistLin container. The host activity pushes data in
 * through setData, setTitle, setCode, setFriendsListData and addFoodTagView, and gets every user
 * action by casting itself to OnButtonClickListener. The sheet starts at a day-count step, then
 * shows a hotel-label step whose buttons ask the host for food labels. addFoodTagView then builds
 * the food step, whose plan button gathers the selected hotel and food labels and passes them with
 * the day count to onAuto. Each tag's view, text, check image and selection flag sit in parallel
 * lists under the same index, and addTag rebuilds them for each step.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.PlanDetailAdapter;
import cn.norvatix.zoutour.adapter.TripPlanDetailFriendsAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
import cn.norvatix.zoutour.model.friends.FriendsItem;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.PlanRequest;
import cn.norvatix.zoutour.view.SwipeMenu;
import cn.norvatix.zoutour.view.SwipeMenuCreator;
import cn.norvatix.zoutour.view.SwipeMenuItem;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint check that flags fragments built with constructor arguments;
 * the Context passed in is kept for the adapter, the data manager and the swipe menu items.
 */
@SuppressLint("ValidFragment")
public class TripDetailFragmentList extends ListFragment {
	
	/**
	 * Callbacks the host activity must implement: every click handler in this class gets the
	 * listener by casting getActivity(), so a host without this interface throws
	 * ClassCastException on the first forwarded click.
	 */
	public interface OnButtonClickListener {
		//删除城市
		public void onDelete(int id, boolean isCity);
		//点击日程cell，跳转一键导航
		public void onFindCityClick(int position);
		//一键导航，查找路线
		public void onFindLineClick(String occ);
		//留下或者重规划
		public void onCreateClick();
		//添加按钮
		public void onBtnAddClick();
		//美食页面
		public void onFoodTagClick(String cityCode,String countryCode);
		//一键规划
		public void onAuto(int plusDayment,ArrayList<String> mFoodSelectedTagList,ArrayList<String> mHotelSelectedTagList);
		//退出
		public void onBackBtnClick();
	}
	/**
	 * Context given to the constructor; the list adapter, DataManager and swipe menu items use it
	 * instead of getActivity().
	 */
	private Context mContext = null;
	// 城市删除按钮创建
	private SwipeMenuCreator creator = null;
	// listView外层布局
	private RelativeLayout mListRe = null;
	// Title数据
	private TextView mTitle = null;
	// 无数据布局
	private RelativeLayout mNoDataRe = null;
	//创建日程布局
	private RelativeLayout mCreatRe = null;
	//获取array的集合
	private PlanDetailAdapter adapter = null;
	//返回数据
	private ArrayList<Object> list = new ArrayList<>();
	//内容
	private String mId = null;
	//数据管理
	private DataManager mDataManager = null;
	//Title
	private String mPlanName = null;
	//Gson管理数据
	Gson gson = new Gson();
	//返回按钮
	private RelativeLayout mBackRe = null;
	// 规划按钮
	private RelativeLayout mRouteRe = null;
    //json
	private PlanRequest mPlanRequest = new PlanRequest();
    //规划列表
	private LinearLayout mPlanList = null;
	//一键导航布局
	private View mDayLin = null;
	//住宿
	private View mHotelLin = null;
	/**
	 * Hotel warning layout inflated by intiHotelWarnLin; like every step layout, it is put into
	 * mPlanList after removeAllViews.
	 */
	private View mHotelWarnLin = null;
    //美食布局
	private View mFoodLin = null;
	/**
	 * Food warning layout inflated by intiFoodWarnLin.
	 */
	private View mFoodWarnLin = null;
	//选择行程的内容
	private RelativeLayout mDayNextBtn = null;
	/**
	 * Minus and plus buttons of the day step; their handlers read the day count back from
	 * mDayNumText before changing it.
	 */
	private RelativeLayout mDayjianBtn = null;
	private RelativeLayout mDayjiaBtn = null;
	private TextView mDayNumText = null;
	/**
	 * Day count passed to onAuto; the plus and minus handlers keep it between 1 and 10, and it
	 * carries over when the sheet is opened again.
	 */
	private int dayNum = 1;
	//住宿布局	
	private RelativeLayout mHotelSkipBtn = null;
	/**
	 * Next button of the hotel step and the two buttons of the hotel warning layout.
	 */
	private RelativeLayout mHotelNextBtn = null;
	private RelativeLayout mHotelWarnSkipBtn = null;
	private RelativeLayout mHotelWarnNextBtn = null;
	//美食规划下一页
	private RelativeLayout mFoodPlan = null;
	//美食提示按钮
	private RelativeLayout mFoodWarnSkipBtn = null;
	private RelativeLayout mFoodWarnNextBtn = null;
	//住宿的标签布局
	private LinearLayout mHotelTagLin = null;
	/**
	 * Container that receives the food tag rows built by addTag.
	 */
	private LinearLayout mFoodLTagin = null;
	/**
	 * Shared ImageLoader instance, fetched in init.
	 */
	private ImageLoader mImageLoader;
	
	
	//标签列表
	private ArrayList<RelativeLayout> mTagHotelList = new ArrayList<RelativeLayout>();
	//标签列表
	private ArrayList<RelativeLayout> mTagFoodList = new ArrayList<RelativeLayout>();
	//标签文本列表
	private ArrayList<TextView> mTagHotelText = new ArrayList<TextView>();
	//标签文本列表
	private ArrayList<TextView> mTagFoodText = new ArrayList<TextView>();
	//标签图片列表
	private ArrayList<ImageView> mTagHotelImage = new ArrayList<ImageView>();
	//标签图片列表
	private ArrayList<ImageView> mTagFoodImage = new ArrayList<ImageView>();
	//标签选中的列表
	private ArrayList<Boolean> mTagHotelFlag = new ArrayList<Boolean>();
	//标签选中的列表
	private ArrayList<Boolean> mTagFoodFlag = new ArrayList<Boolean>();
	

	//住宿的标签列表
	private ArrayList<String> mHotelTagTextList = new ArrayList<String>();
	//美食标签
	private ArrayList<String> mFoodTaglist = null;
	
	/**
	 * Codes stored by setCode and passed to onFoodTagClick by both hotel-step buttons; they stay
	 * empty strings until setCode is called.
	 */
	private String mCityCode = "";
	private String mcountryCode = "";
	
	/**
	 * Filled by the food step's plan button and passed to onAuto; init allocates them, so they are
	 * null before the view is created.
	 */
	private ArrayList<String> mFoodSelectedTagList = null;
	private ArrayList<String> mHotelSelectedTagList = null;
	
	/**
	 * Add button; click forwards a press to onBtnAddClick.
	 */
	private ImageView mBtnAdd = null;
	
	/**
	 * Horizontal friends strip; setFriendsListData feeds its adapter.
	 */
	private RecyclerView mFriendsGroup = null;
	private TripPlanDetailFriendsAdapter mFriendsGroupAdapter = null;
	
	private String mflag;
	/**
	 * Label of the plan button; setData sets it to the replan or the smart-plan text.
	 */
	private TextView mPlanText = null;
	
	/**
	 * Help overlay views looked up in init; they are public so code outside the fragment can reach
	 * them.
	 */
	public RelativeLayout mhelpTripRe = null;
	public ImageView mhelpTripImage = null;
	
	/**
	 * Creates the list adapter at construction; init later binds it to the list with
	 * setListAdapter.
	 */
	public TripDetailFragmentList(Context mContext) {
		super();
		this.mContext = mContext;
		adapter = new PlanDetailAdapter(this.mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout without attaching it; setup waits for onViewCreated because init
		// looks up views through getView().
		return inflater.inflate(R.layout.tripplandetail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run before click, because click sets listeners on mRouteRe, mCreatRe and
		// mBtnAdd, which init looks up.
		init();
		click();
	}

	/**
	 * Stores the city and country codes that both hotel-step buttons send to onFoodTagClick.
	 */
	public void setCode(String mCode, String mCountryCode) {
		mCityCode = mCode;
		mcountryCode = mCountryCode;
	}

	/**
	 * Looks up views, seeds the four hotel labels, sets up the friends strip and the swipe menu
	 * creator, and binds the list adapter. mHotelTagTextList is filled only here, so the hotel
	 * step shows these four tags.
	 */
	private void init() {
		mhelpTripRe = (RelativeLayout) getView().findViewById(R.id.helpTripRe);
		mhelpTripImage = (ImageView) getView().findViewById(R.id.helpTripImage);
		mFoodSelectedTagList = new ArrayList<String>();
		mHotelSelectedTagList = new ArrayList<String>();
		
		mHotelTagTextList.clear();
		mHotelTagTextList.add("景点交通最优");
		mHotelTagTextList.add("美食指数高");
		mHotelTagTextList.add("夜生活丰富");
		mHotelTagTextList.add("评价高");
		
		mFoodTaglist = new ArrayList<String>();
		mImageLoader = ImageLoader.getInstance();
		
		// Horizontal orientation lets the friend avatars scroll sideways.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mFriendsGroup = (RecyclerView) getView().findViewById(R.id.recycler_view);
		mFriendsGroup.setLayoutManager(linearLayoutManager);
		mFriendsGroupAdapter = new TripPlanDetailFriendsAdapter(getActivity());
		mFriendsGroup.setAdapter(mFriendsGroupAdapter);
		
		mDataManager = DataManager.getInstance(mContext);
		// 城市删除按钮创建
		creator = new SwipeMenuCreator() {

			// Each swiped row gets one delete item on a white background, 76dp wide after
			// conversion to pixels by dp2px.
			@Override
			public void create(SwipeMenu menu) {
				// 创建删除按钮
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				deleteItem.setBackground(mContext.getResources().getDrawable(
						R.color.white));
				deleteItem.setWidth(dp2px(76));
				deleteItem.setIcon(R.drawable.ico_delete_01);
				menu.addMenuItem(deleteItem);
			}
		};
		
		mNoDataRe = (RelativeLayout) getView().findViewById(R.id.noDataRe);
		mCreatRe = (RelativeLayout) getView().findViewById(R.id.creatRe);
		mListRe = (RelativeLayout) getView().findViewById(R.id.ListRe);
		mTitle = (TextView) getView().findViewById(R.id.titleTextView);
		mBackRe = (RelativeLayout) getView().findViewById(R.id.backButtonRe);
		mPlanText = (TextView) getView().findViewById(R.id.planText);
		mBackRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnButtonClickListener listener = (OnButtonClickListener)getActivity();
				listener.onBackBtnClick();
			}
		});
		// 规划按钮
		mRouteRe = (RelativeLayout) getView().findViewById(R.id.selectFree);
		adapter.setListTest(list);
		setListAdapter(adapter);
		// Shows the no-data layout when list is empty and the list otherwise; setData repeats the
		// same switch after new data arrives.
		if (list.size() == 0) {

			mNoDataRe.setVisibility(View.VISIBLE);
			mListRe.setVisibility(View.GONE);
		} else {

			mNoDataRe.setVisibility(View.GONE);
			mListRe.setVisibility(View.VISIBLE);
			adapter.setListTest(list);
			adapter.notifyDataSetChanged();
		}
		
		mBtnAdd = (ImageView) getView().findViewById(R.id.addBtn);
	}

	@SuppressWarnings("unchecked")
	private void click() {

		// The plan button opens the auto-planning sheet at the day step.
		mRouteRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				planListInti();
			}

		});

		mCreatRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnButtonClickListener listener = (OnButtonClickListener)getActivity();
				listener.onCreateClick();
			}

		});
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnButtonClickListener listener = (OnButtonClickListener)getActivity();
				listener.onBtnAddClick();
				
			}
		});
	}
	/**
	 * Copies mList into the fragment's own list item by item, so the caller's list object is not
	 * the one held by the adapter, then refreshes the adapter and the visibility switch. mTitle
	 * and mPlanText are written directly, so call this after onViewCreated.
	 */
	@SuppressWarnings("null")
	public void setData(ArrayList<Object> mList,String mName, boolean isPlanAgain){
		mPlanName = mName;
		// Names longer than 15 characters are cut to 14 plus an ellipsis: a 20-character name
		// shows its first 14 characters and "...", while a name of exactly 15 shows in full.
		if (mPlanName.length() > 15) {
			mTitle.setText(mPlanName.substring(0, 14) + "...");
		} else {
			mTitle.setText(mPlanName);
		}
		
		
		// isPlanAgain chooses the plan button label, either the replan text or the smart-plan
		// text.
		if(isPlanAgain){
			mPlanText.setText("重新规划");
		}else{
			mPlanText.setText("智能规划");
		}
		list.clear();
		for(int i = 0 ; i < mList.size() ; i ++){
			list.add(mList.get(i));
		}
		adapter.setListTest(list);
		adapter.notifyDataSetChanged();
		// Skips only the visibility switch when the two layouts have not been looked up yet.
		if(mNoDataRe != null && mListRe != null){
			if (list.size() == 0) {
				mNoDataRe.setVisibility(View.VISIBLE);
				mListRe.setVisibility(View.GONE);
			} else {
				mNoDataRe.setVisibility(View.GONE);
				mListRe.setVisibility(View.VISIBLE);
			}
			
		}	
	}
	
	/**
	 * Fills the friends strip with at least six entries. With two friends, difference is 4 and
	 * four placeholder items are added, giving six; with eight friends, difference is -2 and none
	 * are added. The placeholders carry a fixed image url string, and nothing is passed on before
	 * init has created the adapter.
	 */
	public void setFriendsListData(ArrayList<FriendsItem> allFriends){
		ArrayList<Object> arrayList = new ArrayList<Object>();
		for (FriendsItem user : allFriends) {
			arrayList.add(user);
		}
		
		int difference = 6 - arrayList.size();
		for(int i=0; i<difference; i++){
			FriendsItem user = new FriendsItem();
			user.setHeadimgurl("dummyUrlDummy");
			arrayList.add(user);
		}
		
		if(null != mFriendsGroupAdapter)
			mFriendsGroupAdapter.setList(arrayList);
	}

	/**
	 * Same truncation rule as setData, without touching the list.
	 */
	public void setTitle(String mName){
		mPlanName = mName;
		Log.i("planName",""+mName);
		if (mPlanName.length() > 15) {
			mTitle.setText(mPlanName.substring(0, 14) + "...");
		} else {
			mTitle.setText(mPlanName);
		}
	}
	private void DeleteData(int pos, boolean isCity) {
	}

	/**
	 * 左滑删除
	 * 
	 * @param data
	 * @param pos
	 */
	private void deleteCity(Journer_line_info.TripLineData data, final int pos) {
		dialog(data, pos);
	}

	/**
	 * 删除交通
	 * 
	 * @param item
	 */
	private void deleteOther(Journer_line_info.TripLineData item, int pos) {

	}

	
	/**
	 * dialog
	 * 
	 * @param data
	 * @param pos
	 */
	protected void dialog(final Journer_line_info.TripLineData data, final int pos) {
	};

	/**
	 * 转换像素
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Converts dp to pixels with the display density and drops the fraction: 76dp at density
		// 1.5 gives 114, and at 2.75 gives 209.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	

	//一键导航
	private PlanRequest getRequest() {
		// Builds a PlanRequest from the stored trip for mId. Each day gets one cityPlan with a
		// fixed day value, one fixed pair of scenic ids per scenic group, the ids of that day's
		// restaurants, and a hotel query taken from the day's first hotel.
		PlanRequest mRequest = new PlanRequest();
		List<PlanRequest.cityPlan> cityList = new ArrayList<PlanRequest.cityPlan>();
		Journer_line_info.TripLineData mTrip = mDataManager.getTripLineData(mId); 
		List<Journer_line_info.Day_trip> mDay_tripsList = mTrip.getDay_trips();
		for(int i = 0 ; i <  mDay_tripsList.size() ; i++){
			Journer_line_info.Day_trip  mDay_trip = mDay_tripsList.get(i);
			
			// Null days are skipped, so cityList can be shorter than mDay_tripsList.
			if(null == mDay_trip){
				continue;
			}
			
			PlanRequest.cityPlan city = new PlanRequest.cityPlan();
			city.setCity_code(mDay_trip.getCity_code());
			city.setDay(3);

			//景点不选参数,默认值填入一个
			List<ArrayList> mList = new ArrayList<ArrayList>(); 
			List<ArrayList<Journer_line_info.Scenic_port>> scenic = mDay_trip.getScenic_ports();
			// Only the number of scenic groups matters: each group adds the same two fixed ids, so
			// three groups give three identical pairs.
			for(int j = 0 ; j<scenic.size() ; j++){
				ArrayList<Integer> mMList = new ArrayList<Integer>();
				mMList.add(2475);
				mMList.add(2476);
				mList.add(mMList);
			}
			city.setScenic(mList);
		
			
			//美食
			List<Integer> food = new ArrayList<Integer>();
			List<RestaurantResponse.Restaurant> mFoodList = mDay_trip.getFoodListData();
			for(int a = 0 ; a < mFoodList.size() ; a ++){
				food.add(mFoodList.get(a).getId());
			}
			city.setFood(food);
			
			//酒店不选参数
			PlanRequest.HotelQuery hotelQuery = new PlanRequest.HotelQuery();
			List<HotelSearchResopnseV2.HotelData> mHotelList = mDay_trip.getHotelListData();
			for(int b = 0 ; b < mHotelList.size() ; b++){
			}
			// Score and hotel id come from the day's first hotel; the other query fields get fixed
			// values.
			hotelQuery.setFood_count(1);
			hotelQuery.setScore(mHotelList.get(0).getScore());
			hotelQuery.setNightclub(1);
			hotelQuery.setBelle(1);
			hotelQuery.setHotel_id(mHotelList.get(0).getId());
			
			city.setHotel_query(hotelQuery);
			
			cityList.add(city);
		}
		
		mRequest.setArrive_airport_id(3);
		mRequest.setDepature_airport_id(3);
		// The country code is taken from the first day in the list.
		mRequest.setCountry_code(mDay_tripsList.get(0).getCountry_code());
		mRequest.setCity_list(cityList);
		
		return mRequest;

	}

	//美食标签
	public void addFoodTagView(ArrayList<String> mList) {
		// Stores the food labels and builds the food step inside mPlanList, which must already
		// have been looked up by planListInti.
		mFoodTaglist = mList;
		intiFoodLin();
	}
	
	//一键导航
	private void planListInti(){
		// mPlanList is looked up each time the sheet opens; each step replaces all of its
		// children.
		mPlanList = (LinearLayout) getView().findViewById(R.id.planlistLin);
		mPlanList.setVisibility(View.VISIBLE);
		intiDayLin();
	}
	//天数选择
	private void intiDayLin(){
		// The day step shows the current dayNum, so a count chosen earlier is still shown when the
		// sheet is reopened.
		mDayLin = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_day, null, false);
		mDayjiaBtn = (RelativeLayout) mDayLin.findViewById(R.id.jiaImage);
		mDayjianBtn = (RelativeLayout) mDayLin.findViewById(R.id.jianImage);
		mDayNumText = (TextView) mDayLin.findViewById(R.id.daynumtext);
		RelativeLayout mCencalBtn = (RelativeLayout) mDayLin.findViewById(R.id.cencalBtn);
		mDayNumText.setText(""+dayNum);
		mDayjiaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dayNum = Integer.parseInt(mDayNumText.getText().toString());
				// Caps the count at 10: a press at 9 gives 10, and a press at 10 changes nothing.
				if(dayNum <= 9){
					dayNum += 1;
					mDayNumText.setText(""+dayNum);
				}
				
			}
		});
		mDayjianBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dayNum = Integer.parseInt(mDayNumText.getText().toString());
				// Keeps the count at 1 or more.
				if(dayNum >= 2){
					dayNum -= 1;
					mDayNumText.setText(""+dayNum);
				}
				
			}
		});
		mDayNextBtn = (RelativeLayout) mDayLin.findViewById(R.id.dayNextRe);
		mDayNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Next moves to the hotel step, which replaces this layout in the sheet.
				intiHotelLin();				
			}
		});
		mCencalBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel empties and hides the sheet; the next plan press builds the day step
				// again from scratch.
				mPlanList.removeAllViews();
				mPlanList.setVisibility(View.GONE);
			}
		});
		mPlanList.removeAllViews();
		mPlanList.addView(mDayLin);
	}
	//住宿选择
	private void intiHotelLin(){
		mHotelLin = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_hotel, null, false);
		mHotelTagLin = (LinearLayout) mHotelLin.findViewById(R.id.tagLinearlayout);
		mHotelSkipBtn = (RelativeLayout) mHotelLin.findViewById(R.id.hotelSkip);
		mHotelNextBtn = (RelativeLayout) mHotelLin.findViewById(R.id.hotelNext);
		// Builds one tag per hotel label; with the four labels, addTag makes one row of three and
		// one single tag.
		addTag(this.mHotelTagTextList.size(),"hotel");
		mPlanList.removeAllViews();
		mPlanList.addView(mHotelLin);
		RelativeLayout mCencalBtn = (RelativeLayout) mHotelLin.findViewById(R.id.cencalBtn);
		mCencalBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPlanList.removeAllViews();
				mPlanList.setVisibility(View.GONE);
			}
		});
		// Skip and next do the same thing: they ask the host for food labels, and the hotel
		// selections stay in mTagHotelFlag for the food step's plan button to read.
		mHotelSkipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnButtonClickListener  listener = (OnButtonClickListener)getActivity();
				listener.onFoodTagClick(mCityCode, mcountryCode);
			}
		});
		mHotelNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnButtonClickListener  listener = (OnButtonClickListener)getActivity();
				listener.onFoodTagClick(mCityCode, mcountryCode);
			}
		});
	}
	/**
	 * 选定住宿灰色标签
	 */
	private void intiHotelWarnLin(){
		// Puts the hotel warning layout into the sheet in place of the current step.
		mHotelWarnLin = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_hotel_warn, null, false);
		mHotelWarnSkipBtn = (RelativeLayout) mHotelWarnLin.findViewById(R.id.hotleWarnSkip);
		mHotelWarnNextBtn = (RelativeLayout) mHotelWarnLin.findViewById(R.id.hotleWarnNext);
		mPlanList.removeAllViews();
		mPlanList.addView(mHotelWarnLin);
		mHotelWarnSkipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mHotelWarnNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	//美食选择
	private void intiFoodLin(){
		mFoodLin = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_food, null, false);
		mFoodPlan = (RelativeLayout) mFoodLin.findViewById(R.id.foodBtn);
		mFoodLTagin = (LinearLayout) mFoodLin.findViewById(R.id.tagLinearlayout);
		// addTag fills mFoodLTagin, so the lookup above must come before this call.
		addTag(mFoodTaglist.size(),"food");
		mPlanList.removeAllViews();
		mPlanList.addView(mFoodLin);
		RelativeLayout mCencalBtn = (RelativeLayout) mFoodLin.findViewById(R.id.cencalBtn);
		mCencalBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPlanList.removeAllViews();
				mPlanList.setVisibility(View.GONE);
			}
		});
		mFoodPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press sends only the labels selected now.
				mHotelSelectedTagList.clear();
				mFoodSelectedTagList.clear();
				for(int i = 0 ; i < mTagHotelFlag.size() ; i ++){
					if(mTagHotelFlag.get(i)){
						mHotelSelectedTagList.add(mTagHotelText.get(i).getText().toString().trim());
					}
				}
				for(int i = 0 ; i < mTagFoodFlag.size() ; i ++){
					if(mTagFoodFlag.get(i)){
						mFoodSelectedTagList.add(mTagFoodText.get(i).getText().toString().trim());
					}
				}
				// Hides the sheet and gives the host the day count and the two selection-list
				// fields, which this handler clears and refills on each press.
				mPlanList.setVisibility(View.GONE);
				OnButtonClickListener listener = (OnButtonClickListener)getActivity();
				listener.onAuto(dayNum,mFoodSelectedTagList,mHotelSelectedTagList);
			}
		});
	}
	//美食选择灰色标签
	private void intiFoodWarnLin(){
		// Puts the food warning layout into the sheet in place of the current step.
		mFoodWarnLin = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_food_warn, null, false);
		mFoodWarnSkipBtn = (RelativeLayout) mFoodWarnLin.findViewById(R.id.foodWarnSkip);
		mFoodWarnNextBtn = (RelativeLayout) mFoodWarnLin.findViewById(R.id.foodWarnNext);
		mPlanList.removeAllViews();
		mPlanList.addView(mFoodWarnLin);
		mFoodWarnSkipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mFoodWarnNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * Builds num tags into the hotel or food container, in rows of three and then one row of one
	 * or two for the remainder. Each tag's button, text, check image and a false flag are appended
	 * to that group's four parallel lists, so index i means the same tag in all four. For 5
	 * labels, rows is 1 and remainder is 2, which gives a row of three and a row of two with
	 * indices 0 to 4.
	 */
	private void addTag(int num, final String flag){
		// Only the built group's lists are emptied, so the hotel selections stay for the food step.
		if(flag.equals("hotel")){
		mTagHotelList.clear();
		mTagHotelText.clear();
		mTagHotelImage.clear();
		mTagHotelFlag.clear();
		}else{
		mTagFoodList.clear();
		mTagFoodText.clear();
		mTagFoodImage.clear();
		mTagFoodFlag.clear();
		}
		int rows = num/3;
		int remainder = num%3;
		for (int i = 0; i < rows; i++) {
			View Tagsanview = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_tag_three, null, false);
			RelativeLayout btnTagleft = (RelativeLayout) Tagsanview.findViewById(R.id.lefttagbtn);
			RelativeLayout btnTagright = (RelativeLayout) Tagsanview.findViewById(R.id.righttagbtn);
			RelativeLayout btnTagcenter = (RelativeLayout) Tagsanview.findViewById(R.id.centerRe);
			TextView textleft = (TextView) Tagsanview.findViewById(R.id.LeftBtnText);
			TextView textright = (TextView) Tagsanview.findViewById(R.id.RightBtnText);
			TextView textcenter = (TextView) Tagsanview.findViewById(R.id.CenterBtnText);
			
			ImageView imageViewLeft = (ImageView) Tagsanview.findViewById(R.id.selectLeftTagImage);
			ImageView imageViewCenter = (ImageView) Tagsanview.findViewById(R.id.selectCenterTagImage);
			ImageView imageViewRight = (ImageView) Tagsanview.findViewById(R.id.selectRightTagImage);
			// Inside a row the order is left, right, center, so label 0 goes left, label 1 right
			// and label 2 center.
			if(flag.equals("hotel")){
				mHotelTagLin.addView(Tagsanview);
				mTagHotelList.add(btnTagleft);
				mTagHotelList.add(btnTagright);
				mTagHotelList.add(btnTagcenter);
				mTagHotelText.add(textleft);
				mTagHotelText.add(textright);
				mTagHotelText.add(textcenter);
				mTagHotelImage.add(imageViewLeft);
				mTagHotelImage.add(imageViewRight);
				mTagHotelImage.add(imageViewCenter);
				mTagHotelFlag.add(false);
				mTagHotelFlag.add(false);
				mTagHotelFlag.add(false);
			}else{
				mFoodLTagin.addView(Tagsanview);
				mTagFoodList.add(btnTagleft);
				mTagFoodList.add(btnTagright);
				mTagFoodList.add(btnTagcenter);
				mTagFoodText.add(textleft);
				mTagFoodText.add(textright);
				mTagFoodText.add(textcenter);
				mTagFoodImage.add(imageViewLeft);
				mTagFoodImage.add(imageViewRight);
				mTagFoodImage.add(imageViewCenter);
				mTagFoodFlag.add(false);
				mTagFoodFlag.add(false);
				mTagFoodFlag.add(false);
			}
			
		}
		// Remainder 1 uses the single-tag layout and remainder 2 the two-tag layout; a count
		// divisible by three adds nothing here.
		if(remainder == 1){
			View Tagoneview = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_tag_one, null, false);
			RelativeLayout btnTagcenter = (RelativeLayout) Tagoneview.findViewById(R.id.centerRe);
			TextView textcenter = (TextView) Tagoneview.findViewById(R.id.CenterBtnText);
			ImageView selectTag = (ImageView) Tagoneview.findViewById(R.id.selectTagImage);
			if(flag.equals("hotel")){
				mHotelTagLin.addView(Tagoneview);
				mTagHotelList.add(btnTagcenter);
				mTagHotelText.add(textcenter);
				mTagHotelImage.add(selectTag);
				mTagHotelFlag.add(false);
			}else{
				mFoodLTagin.addView(Tagoneview);
				mTagFoodList.add(btnTagcenter);
				mTagFoodText.add(textcenter);
				mTagFoodImage.add(selectTag);
				mTagFoodFlag.add(false);
			}
		}else if(remainder == 2){
			View Tagtwoview = getActivity().getLayoutInflater().inflate(R.layout.layout_plan_list_tag_two, null, false);
			RelativeLayout btnTagleft = (RelativeLayout) Tagtwoview.findViewById(R.id.lefttagbtn);
			RelativeLayout btnTagright = (RelativeLayout) Tagtwoview.findViewById(R.id.righttagbtn);
			TextView textleft = (TextView) Tagtwoview.findViewById(R.id.LeftBtnText);
			TextView textright = (TextView) Tagtwoview.findViewById(R.id.RightBtnText);
			ImageView imageViewLeft = (ImageView) Tagtwoview.findViewById(R.id.LeftBtnImage);
			ImageView imageViewRight = (ImageView) Tagtwoview.findViewById(R.id.RightBtnImage);
			if(flag.equals("hotel")){
				mHotelTagLin.addView(Tagtwoview);
				mTagHotelList.add(btnTagleft);
				mTagHotelList.add(btnTagright);
				mTagHotelText.add(textleft);
				mTagHotelText.add(textright);
				mTagHotelImage.add(imageViewLeft);
				mTagHotelImage.add(imageViewRight);
				mTagHotelFlag.add(false);
				mTagHotelFlag.add(false);
			}else{
				mFoodLTagin.addView(Tagtwoview);
				mTagFoodList.add(btnTagleft);
				mTagFoodList.add(btnTagright);
				mTagFoodText.add(textleft);
				mTagFoodText.add(textright);
				mTagFoodImage.add(imageViewLeft);
				mTagFoodImage.add(imageViewRight);
				mTagFoodFlag.add(false);
				mTagFoodFlag.add(false);
			}
			
		}
		// Texts are filled by index from the label lists; both loops run on every call, so the
		// group not being built is also refilled from its own lists.
		for(int i = 0 ; i < mTagHotelText.size() ; i ++){
			mTagHotelText.get(i).setText(mHotelTagTextList.get(i).trim().toString());
		}
		for(int i = 0 ; i < mTagFoodText.size() ; i ++){
			mTagFoodText.get(i).setText(mFoodTaglist.get(i).trim().toString());
		}
		// Each listener keeps its index in count and flips that flag. A selected tag goes back to
		// the plain style with white text and a hidden check; an unselected tag gets the hotel
		// style and shows the selected frame.
		for (int i = 0; i < mTagHotelList.size(); i++) {
			final int count = i;
			mTagHotelList.get(count).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mTagHotelFlag.get(count)){
						mTagHotelList.get(count).setBackgroundResource(R.drawable.solid_shape);
						mTagHotelText.get(count).setTextColor(getResources().getColor(R.color.white));
						mTagHotelFlag.set(count, !mTagHotelFlag.get(count));
						mTagHotelImage.get(count).setVisibility(View.GONE);
					}else{
						mTagHotelList.get(count).setBackgroundResource(R.drawable.solid_hotle_shape);
						mTagHotelText.get(count).setTextColor(getResources().getColor(R.color.hotel_color));
						mTagHotelFlag.set(count, !mTagHotelFlag.get(count));
						mTagHotelImage.get(count).setVisibility(View.VISIBLE);
						mTagHotelImage.get(count).setImageResource(R.drawable.framehotel_selected);
					}
				}
			});
		}
		// The same toggle for food tags, using the food style, the food colour and the food frame.
		for (int i = 0; i < mTagFoodList.size(); i++) {
			final int count = i;
			mTagFoodList.get(count).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mTagFoodFlag.get(count)){
						mTagFoodList.get(count).setBackgroundResource(R.drawable.solid_shape);
						mTagFoodText.get(count).setTextColor(getResources().getColor(R.color.white));
						mTagFoodFlag.set(count, !mTagFoodFlag.get(count));
						mTagFoodImage.get(count).setVisibility(View.GONE);
					}else{
						mTagFoodList.get(count).setBackgroundResource(R.drawable.solid_food_shape);
						mTagFoodText.get(count).setTextColor(getResources().getColor(R.color.food_color));
						mTagFoodFlag.set(count, !mTagFoodFlag.get(count));
						mTagFoodImage.get(count).setVisibility(View.VISIBLE);
						mTagFoodImage.get(count).setImageResource(R.drawable.framefood_selected);
					}
				}
			});
		}
	}
	
}
