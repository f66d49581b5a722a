/*
 * Shows the restaurant list held by FoodActivity and pages in more rows as the user reaches the
 * end. onViewCreated builds a FoodAdapter over the activity's list and adds a hidden loading
 * footer. It wires scroll, item, tip and back actions to the host, which must be a FoodActivity
 * implementing both listener interfaces. Reaching the end raises listPage, calls onAddDataNext and
 * blocks further requests. The host then calls setData, which switches between the list and empty
 * views, hides the footer and re-enables paging. setPlanItemNum updates the plan-count badge.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.FoodActivity;
import cn.norvatix.zoutour.adapter.FoodAdapter;
import cn.norvatix.zoutour.model.DataManager;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FoodFragmentList extends BaseFragmentList {

	private DataManager mDataManager;
	public ArrayList<View> views;
	public ArrayList<View> detailviews;

	private int mLastItem;
	public FoodAdapter mFoodAdapter = null;

	private boolean isHaveTrip = false;

	/**
	 * Counted from 1 and raised by one just before each onAddDataNext request.
	 */
	public int listPage = 1;

	private View mListFootView = null;

	/**
	 * Paging gate, cleared when a page is requested and set again only by setData, so at most one
	 * request is outstanding.
	 */
	private boolean isAddListData = true;

	private RelativeLayout mFootRe = null;

	/**
	 * Kept so onViewCreated can restore the badge; "0" hides it.
	 */
	private String listNum = "0";
	
	public FoodFragmentList(Context context, boolean falg) {
		super();
		mContext = context;
		isHaveTrip = falg;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mDataManager = DataManager.getInstance(mContext);

		mTypeTag = 1;

		mListFootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_listview_footview, null);
		mFootRe = (RelativeLayout) mListFootView.findViewById(R.id.footviewRe);

		mFootRe.setVisibility(View.GONE);

		mFoodAdapter = new FoodAdapter(mContext, FoodFragmentList.this,
				((FoodActivity) getActivity()).imageLoader);

		mFoodAdapter.setmIsHaveTriplist(isHaveTrip);

		mFoodAdapter.setList(((FoodActivity) getActivity())
				.getRestaurantsList());

		mlistView.addFooterView(mListFootView);

		setListAdapter(mFoodAdapter);

		mlistView.setOnScrollListener(new PauseOnScrollListener(
				((FoodActivity) getActivity()).imageLoader,
				((FoodActivity) getActivity()).pauseOnScroll,
				((FoodActivity) getActivity()).pauseOnScroll));

		// INVISIBLE rather than GONE keeps the badge's space in the layout.
		if (listNum.equals("0")) {
			mListNumRe.setVisibility(View.INVISIBLE);
		} else {
			mListNumRe.setVisibility(View.VISIBLE);
		}

		mTipRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((OnButtonClickListener) getActivity())
						.onNumListClick();
			}
		});

		mListNum.setText(listNum);

		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isAddListData) {
					if (mLastItem >= mFoodAdapter.getCount() - 1
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

						// mLastItem is one past the last visible row, and the footer counts as a
						// row. With 20 restaurants, rows 14 to 19 visible give 20, which starts a
						// load once scrolling stops.
						if (mFoodAdapter.getCount() <= mLastItem) {

							listPage++;

							((OnButtonClickListener) getActivity())
									.onAddDataNext();

							isAddListData = false;

							mFootRe.setVisibility(View.VISIBLE);

						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isAddListData) {
					// Frozen while a request is pending, so the pre-request value stays until
					// setData reopens the gate.
					mLastItem = firstVisibleItem + visibleItemCount;
				}

			}
		});

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((OnFragmentListClickListener) getActivity()).onFragmentItemClick(position);
			}
		});

		setFoodStyle();

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((OnButtonClickListener) getActivity()).onBackBtnClick();
			}
		});

		if (mDataManager.getmCurrentChoosedCity() != null) {
			mCityNameTextView.setText(mDataManager.getmCurrentChoosedCity()
					.getChinese_name() + "附近");
		}

		mHeadlayout.setVisibility(View.INVISIBLE);

	}

	public interface OnFragmentListClickListener {
		public void onFragmentItemClick(int postion);
	}

	public void setData() {

		// Reads the activity's refilled list; an empty one shows the no-results view with the food
		// picture.
		if (((FoodActivity) getActivity()).getRestaurantsList().size() > 0) {

			mListRe.setVisibility(View.VISIBLE);
			mListNoneRe.setVisibility(View.GONE);

		} else {
			mListRe.setVisibility(View.GONE);
			mListNoneRe.setVisibility(View.VISIBLE);

			mNoneText.setText("搜索到符合条件的美食信息！");

			mListNoneImage.setImageResource(R.drawable.default_food);
		}


		mFootRe.setVisibility(View.GONE);

		Log.i("setVisibility", "setVisibility");

		mFoodAdapter.notifyDataSetChanged();

		Log.i("setVisibility", "notifyDataSetChanged");

		// Reopened last so the refreshed list can request another page.
		isAddListData = true;

	}

	public void setPlanItemNum(String listNum) {
		this.listNum = listNum;

		if (listNum.equals("0")) {
			mListNumRe.setVisibility(View.INVISIBLE);
		} else {
			mListNumRe.setVisibility(View.VISIBLE);
			mListNum.setText(listNum);
			mListNumImage.setOnClickAnimator(mListNumImage);
		}
	}

	public void setHaveTrip(boolean falg) {
		isHaveTrip = falg;
	}

	public interface OnButtonClickListener {
		public void onButtonClick(int position);

		public void onAddDataNext();

		public void onNumListClick();
		
		public void onBackBtnClick();
	}

}
