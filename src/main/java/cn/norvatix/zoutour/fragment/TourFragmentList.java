/*
 * Shows the scenic-spot list inside TourActivity, with a loading footer for paging, a plan-count
 * badge and a grid of selectable tag buttons. The adapter reads the activity's own scenic list,
 * and every user action goes back to the host, which is cast to OnButtonClickListener each time.
 * Reaching the list bottom asks the host for the next page and blocks further requests until
 * setData is called. addTag builds the tag buttons; clicks collect the selected texts in
 * mTagString, and onClickButton sends them to the host together with the chosen score.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.TourActivity;
import cn.norvatix.zoutour.adapter.TourAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.Journer_line_info;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TourFragmentList extends BaseFragmentList {
	public TourAdapter mTourAdapter = null;
	private DataManager mDataManager;
	public ArrayList<View> views;
	private boolean isHaveTrip = false;

	/**
	 * Page counter that starts at 1 and is raised before each next-page request, so after the
	 * first request it holds 2.
	 */
	public int listPage = 1;
	private View mListFootView = null;
	/**
	 * Position one past the last visible row; it is only updated while isAddListData is true.
	 */
	private int mLastItem;
	/**
	 * Paging gate: it turns false once a next page is requested and only setData turns it back on,
	 * so a single request is outstanding at a time.
	 */
	private boolean isAddListData = true;
	private RelativeLayout mFootRe = null;
	/**
	 * Text for the plan-count badge; "0" hides the badge.
	 */
	private String listNum = "0";
	/**
	 * The four lists below are parallel: one index refers to the same tag button, its text, its
	 * check image and its selected flag. addTag refills them.
	 */
	private ArrayList<RelativeLayout> mTagTourList = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> mTagTourText = new ArrayList<TextView>();
	private ArrayList<Boolean> mTagTourFlag = new ArrayList<Boolean>();
	private ArrayList<ImageView> mTagTourImage = new ArrayList<ImageView>();
	/**
	 * Texts of the currently selected tags, in the order they were clicked.
	 */
	private ArrayList<String> mTagString = new ArrayList<String>();

	/**
	 * Keeps the context and the initial trip flag, which onViewCreated passes to the adapter.
	 */
	public TourFragmentList(Context context, boolean haveTrip) {
		super();
		this.mContext = context;
		this.isHaveTrip = haveTrip;
	}

	/**
	 * The host activity must implement this, because each handler casts getActivity() to it.
	 */
	public interface OnButtonClickListener {
		public void onButtonClick(int type);

		public void onAddDataNext();

		public void onFragmentItemClick(int position);

		public void onNumListClick();

		public void onBackBtnClick();

		/**
		 * tags is a comma-joined list of selected tag texts; fen is -1 when no score is set.
		 */
		void onTagclick(String tags, int fen);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mDataManager = DataManager.getInstance(mContext);
		mTypeTag = 2;
		mListFootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_listview_footview, null);
		mFootRe = (RelativeLayout) mListFootView.findViewById(R.id.footviewRe);
		mFootRe.setVisibility(View.GONE);
		mTipRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnButtonClickListener listener = (OnButtonClickListener) getActivity();
				listener.onNumListClick();

			}
		});
		// The adapter shares the TourActivity image loader and scenic list, so the host must be a
		// TourActivity or this cast throws.
		mTourAdapter = new TourAdapter(mContext, this,
				((TourActivity) getActivity()).imageLoader);
		mTourAdapter.setIsHaveTrip(isHaveTrip);
		mTourAdapter.setList(((TourActivity) getActivity()).getScenicList());
		mlistView.addFooterView(mListFootView);
		mlistView.setOnScrollListener(new PauseOnScrollListener(
				((TourActivity) getActivity()).imageLoader,
				((TourActivity) getActivity()).pauseOnScroll,
				((TourActivity) getActivity()).pauseOnScroll));
		setListAdapter(mTourAdapter);

		// Applies a count that setPlanItemNum may have stored before the view existed.
		if (listNum.equals("0")) {
			mListNumRe.setVisibility(View.INVISIBLE);
		} else {
			mListNumRe.setVisibility(View.VISIBLE);
		}
		mListNum.setText(listNum);

		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isAddListData) {
					// The check amounts to the adapter count being no larger than mLastItem, i.e.
					// the last data row has reached the bottom. For example, with count 10, first
					// visible 5 and 5 visible rows, mLastItem is 10 and a load starts; with 4
					// visible rows it is 9 and nothing happens.
					if (mLastItem >= mTourAdapter.getCount() - 1
							&& scrollState == SCROLL_STATE_IDLE
							&& mTourAdapter.getCount() <= mLastItem) {
						listPage++;
						OnButtonClickListener listeren = (OnButtonClickListener) getActivity();
						listeren.onAddDataNext();
						// Closing the gate freezes mLastItem and stops repeated requests while the
						// footer shows the loading state.
						isAddListData = false;
						mFootRe.setVisibility(View.VISIBLE);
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
				OnButtonClickListener listener = (OnButtonClickListener) getActivity();
				listener.onFragmentItemClick(position);

			}
		});
		setTourStyle();
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnButtonClickListener listener = (OnButtonClickListener) getActivity();
				listener.onBackBtnClick();
			}
		});

		// Shows the chosen city with the "nearby" suffix, only when a city has been chosen.
		if (mDataManager.getmCurrentChoosedCity() != null) {
			mCityNameTextView.setText(mDataManager.getmCurrentChoosedCity()
					.getChinese_name() + "附近");
		}
		mHeadlayout.setVisibility(View.VISIBLE);
		mExpandView.mHotleLin.setVisibility(View.GONE);
		mExpandView.mTitleText.setTextColor(getResources().getColor(
				R.color.tour_color));
	}

	/**
	 * Stores the count and updates the badge; only a nonzero count sets the text and plays the
	 * click animation.
	 */
	public void setPlanItemNum(String iNum) {
		listNum = iNum;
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

	/**
	 * Chooses between the list and the empty view from the size of the activity's scenic list,
	 * which the adapter also reads. It then hides the footer, reopens paging and refreshes the
	 * adapter.
	 */
	public void setData(ArrayList<Journer_line_info.Scenic_port> data) {
		if (((TourActivity) getActivity()).getScenicList().size() > 0) {
			mListRe.setVisibility(View.VISIBLE);
			mListNoneRe.setVisibility(View.GONE);
		} else {
			mListRe.setVisibility(View.GONE);
			mListNoneRe.setVisibility(View.VISIBLE);
			mNoneText.setText("搜索到符合条件的景点信息！");
			mListNoneImage.setImageResource(R.drawable.default_view);
		}
		mFootRe.setVisibility(View.GONE);
		this.isAddListData = true;
		mTourAdapter.notifyDataSetChanged();

	}

	/**
	 * Lays tags out in rows of three, followed by a one- or two-button row for the remainder. For
	 * example, tagNum 7 gives two full rows plus a single row, 7 entries in all. The tracking
	 * lists are cleared first.
	 */
	public void addTag(int tagNum, ArrayList<String> tagTextList) {
		mTagTourList.clear();
		mTagTourText.clear();
		mTagTourFlag.clear();
		mTagTourImage.clear();
		mTagString.clear();
		int rows = tagNum / 3;
		int remainder = tagNum % 3;
		for (int i = 0; i < rows; i++) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.layout_plan_list_tag_three, null, false);
			RelativeLayout btnTagleft = (RelativeLayout) view
					.findViewById(R.id.lefttagbtn);
			RelativeLayout btnTagright = (RelativeLayout) view
					.findViewById(R.id.righttagbtn);
			RelativeLayout btnTagcenter = (RelativeLayout) view
					.findViewById(R.id.centerRe);
			TextView textleft = (TextView) view.findViewById(R.id.LeftBtnText);
			TextView textright = (TextView) view
					.findViewById(R.id.RightBtnText);
			TextView textcenter = (TextView) view
					.findViewById(R.id.CenterBtnText);
			ImageView imageViewLeft = (ImageView) view.findViewById(R.id.selectLeftTagImage);
			ImageView imageViewCenter = (ImageView) view.findViewById(R.id.selectCenterTagImage);
			ImageView imageViewRight = (ImageView) view.findViewById(R.id.selectRightTagImage);
			mTourTagLin.addView(view);
			// Row entries are added left, right, center, so the third text of each triple appears
			// in the center button.
			mTagTourList.add(btnTagleft);
			mTagTourList.add(btnTagright);
			mTagTourList.add(btnTagcenter);
			mTagTourText.add(textleft);
			mTagTourText.add(textright);
			mTagTourText.add(textcenter);
			mTagTourImage.add(imageViewLeft);
			mTagTourImage.add(imageViewRight);
			mTagTourImage.add(imageViewCenter);
			mTagTourFlag.add(false);
			mTagTourFlag.add(false);
			mTagTourFlag.add(false);
		}
		if (remainder == 1) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.layout_plan_list_tag_one, null, false);
			RelativeLayout btnTagcenter = (RelativeLayout) view
					.findViewById(R.id.centerRe);
			TextView textcenter = (TextView) view
					.findViewById(R.id.CenterBtnText);
			ImageView selectTag = (ImageView) view.findViewById(R.id.selectTagImage);
			mTourTagLin.addView(view);
			mTagTourList.add(btnTagcenter);
			mTagTourText.add(textcenter);
			mTagTourImage.add(selectTag);
			mTagTourFlag.add(false);
		} else if (remainder == 2) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.layout_plan_list_tag_two, null, false);
			RelativeLayout btnTagleft = (RelativeLayout) view
					.findViewById(R.id.lefttagbtn);
			RelativeLayout btnTagright = (RelativeLayout) view
					.findViewById(R.id.righttagbtn);
			TextView textleft = (TextView) view.findViewById(R.id.LeftBtnText);
			TextView textright = (TextView) view
					.findViewById(R.id.RightBtnText);
			ImageView imageViewLeft = (ImageView) view.findViewById(R.id.LeftBtnImage);
			ImageView imageViewRight = (ImageView) view.findViewById(R.id.RightBtnImage);
			mTourTagLin.addView(view);
			mTagTourList.add(btnTagleft);
			mTagTourList.add(btnTagright);
			mTagTourText.add(textleft);
			mTagTourText.add(textright);
			mTagTourImage.add(imageViewLeft);
			mTagTourImage.add(imageViewRight);
			mTagTourFlag.add(false);
			mTagTourFlag.add(false);
		}
		// tagTextList must hold at least as many entries as buttons created, or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < mTagTourText.size(); i++) {
			mTagTourText.get(i).setText(tagTextList.get(i).trim().toString());
		}
		for (int i = 0; i < mTagTourList.size(); i++) {
			// Copied into a final local so each listener keeps its own index.
			final int count = i;
			mTagTourList.get(count).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A selected tag is deselected: plain background, white text, hidden
							// check image, and its trimmed text removed from mTagString.
							if (mTagTourFlag.get(count)) {
								mTagTourList.get(count).setBackgroundResource(
										R.drawable.solid_shape);
								mTagTourText.get(count).setTextColor(
										getResources()
												.getColor(R.color.white));
								mTagTourFlag.set(count, !mTagTourFlag
										.get(count));

								mTagTourImage.get(count).setVisibility(View.GONE);
								if (mTagString.contains(mTagTourText
										.get(count).getText().toString().trim())) {
									mTagString.remove(mTagTourText
											.get(count).getText().toString().trim());
								}
							} else {
								// An unselected tag becomes selected: tour-colored styling, a
								// visible check image, and its text appended to mTagString.
								mTagTourList.get(count).setBackgroundResource(
										R.drawable.solid_tour_shape);
								mTagTourText.get(count).setTextColor(
										getResources().getColor(
												R.color.tour_color));
								mTagTourFlag.set(count, mTagTourFlag
										.get(count) ? false : true);

								mTagTourImage.get(count).setVisibility(View.VISIBLE);
								mTagString.add(mTagTourText.get(count).getText()
										.toString().trim());
								mTagTourImage.get(count).setImageResource(R.drawable.frameview_selected);
							}
							// After every toggle the expand view receives the current selection
							// and score.
							mExpandView.setTourTitleTextClick(mTagString,
									mExpandView.mTourScore);
							mExpandView.setTagList(mTagString);

						}
					});
		}

	}

	/**
	 * Joins the selected tags with commas, so ["A","B"] gives "A,B" and no selection gives "".
	 */
	@Override
	public void onClickButton() {

		String tag = "";
		int fen = -1;
		for (int i = 0; i < mTagString.size(); i++) {
			if (tag.equals("")) {
				tag = mTagString.get(i);
			} else {
				tag = tag + "," + mTagString.get(i);
			}
		}
		// fen stays -1 when no score text is set; non-numeric text would make parseInt throw
		// NumberFormatException.
		if (!mExpandView.mTourfen.equals("")) {
			fen = Integer.parseInt(mExpandView.mTourfen);
		}
		OnButtonClickListener listener = (OnButtonClickListener) getActivity();
		listener.onTagclick(tag, fen);

	}

}
