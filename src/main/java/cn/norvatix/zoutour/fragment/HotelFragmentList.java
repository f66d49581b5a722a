/*
 * Lists the hotel search results held by HotelActivity, with a load-more footer, a badge counting
 * plan items, and filter and back controls inherited from BaseFragmentList. The host must be
 * HotelActivity and implement OnButtonClickListener, since each user action casts getActivity() to
 * that type and forwards there. Scrolling to the footer raises listPage and asks the host for the
 * next page, then blocks more requests until the host calls setData.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.HotelActivity;
import cn.norvatix.zoutour.adapter.HotelAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class HotelFragmentList extends BaseFragmentList {
	
	public ArrayList<View> views;
	public ArrayList<View> detailviews;
	private ImageLoader mImageLoader;
	public HotelAdapter mHotelAdapter = null;
	private DataManager mDataManager;
	private boolean isHaveTrip = false;
	/**
	 * Current result page; starts at 1 and rises by one each time the footer triggers a load.
	 */
	public int listPage = 1;
	private View mListFootView = null;
	/**
	 * Cleared when a request is sent and set again by setData, so while a page is pending neither
	 * scroll callback acts.
	 */
	private boolean isAddListData = true;
	private RelativeLayout mFootRe = null;
	/**
	 * Plan item count as text, where "0" hides the badge; kept so a value set before the view
	 * exists is applied in onViewCreated.
	 */
	private String listNum = "0";
	/**
	 * Position one past the last visible row, counting the footer.
	 */
	private int mLastItem;
	public interface OnButtonClickListener {
		void onButtonClick(int position);

		void onFinish();

		void onSelectStorClick();

		void onNumListClick();

		void onFragmentItemClick(int position);

		void onBackBtnClick();

		void onSelectTagClick(String rink, String maxPrice, String minPrice,
                              int storFlag);

		void onAddDataNext();

	}

    public HotelFragmentList(Context context, boolean flag) {
		this.mContext = context;
		this.isHaveTrip = flag;
	}

	private ArrayList<HotelSearchResopnseV2.HotelData> mHotelList = new ArrayList<HotelSearchResopnseV2.HotelData>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDataManager = DataManager.getInstance(mContext);
		mTypeTag = 0;
		mImageLoader = ImageLoader.getInstance();
		mListFootView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_footview, null);
		mFootRe = (RelativeLayout) mListFootView.findViewById(R.id.footviewRe);
		mFootRe.setVisibility(View.GONE);
		if (listNum.equals("0")) {
			mListNumRe.setVisibility(View.INVISIBLE);
		} else {
			mListNumRe.setVisibility(View.VISIBLE);
		}
		mTipRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((OnButtonClickListener) getActivity()).onNumListClick();
			}
		});
		mListNum.setText(listNum);

		mHotelAdapter = new HotelAdapter(mContext, this,
				((HotelActivity) getActivity()).imageLoader);
		mHotelAdapter.setIsHaveTrip(isHaveTrip);
		mHotelAdapter.setList(((HotelActivity) getActivity())
				.getHotleList());
		// The footer is added before the adapter is set, which older Android versions require.
		mlistView.addFooterView(mListFootView);

		setListAdapter(mHotelAdapter);
		mlistView
				.setOnScrollListener(new PauseOnScrollListener(
						((HotelActivity) getActivity()).imageLoader,

						((HotelActivity) getActivity()).pauseOnScroll,
						((HotelActivity) getActivity()).pauseOnScroll));
		// Loads more only when the footer is on screen: with 10 hotels, showing the last hotel but
		// not the footer gives mLastItem 9, which passes the first test but stops at 10 > 9, while
		// showing the footer gives 10 or more and sends a request.
		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isAddListData) {
					if (mLastItem >= (mHotelAdapter.getCount() - 1)
							&& scrollState == SCROLL_STATE_IDLE) {
						if (mHotelAdapter.getCount() > mLastItem) {

						} else {
							listPage += 1;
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
					mLastItem = firstVisibleItem + visibleItemCount;
				}
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((OnButtonClickListener) getActivity())
						.onFragmentItemClick(position);
			}
		});
		setHotelStyle();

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
		mHeadlayout.setVisibility(View.VISIBLE);
		mExpandView.mTourLin.setVisibility(View.GONE);
		mExpandView.mTitleText.setTextColor(getResources().getColor(
				R.color.hotel_color));
	}

	/**
	 * Forwards the filter panel's current star, price range and sort choices to the host.
	 */
	@Override
	public void onClickButton() {
		((OnButtonClickListener) getActivity()).onSelectTagClick(
				mExpandView.mRink, mExpandView.mMaxPrice,
				mExpandView.mMinPrice, mExpandView.storFlag);
	}

	/**
	 * Needs the view created, since it touches the badge views; a nonzero count also plays the
	 * badge animation.
	 */
	public void setPlanItemNum(String num) {
		this.listNum = num;
		if (listNum.equals("0")) {
			mListNumRe.setVisibility(View.INVISIBLE);
		} else {
			mListNumRe.setVisibility(View.VISIBLE);
			mListNum.setText(String.valueOf(listNum));
			mListNumImage.setOnClickAnimator(mListNumImage);
		}
	}

	public void setHaveTrip(boolean falg) {
		this.isHaveTrip = falg;
	}

	/**
	 * Called after the host's hotel list changes: shows the list or the empty message, hides the
	 * footer, reopens paging and points the adapter at the host's current list.
	 */
	public void setData() {
		if (((HotelActivity) getActivity()).getHotleList().size() > 0) {
			mListRe.setVisibility(View.VISIBLE);
			mListNoneRe.setVisibility(View.GONE);
		} else {
			mListRe.setVisibility(View.GONE);
			mListNoneRe.setVisibility(View.VISIBLE);
			mNoneText.setText("搜索到符合条件的酒店信息！");
			mListNoneImage.setImageResource(R.drawable.default_hotel);
		}
		mFootRe.setVisibility(View.GONE);
		isAddListData = true;
		mHotelAdapter.setList(((HotelActivity) getActivity())
				.getHotleList());
		mHotelAdapter.notifyDataSetChanged();
	}

}
