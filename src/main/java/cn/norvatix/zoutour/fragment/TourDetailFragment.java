/*
 * Shows a scenic spot's detail page (image pager, name, score, phone, address, description and
 * comments) using views inherited from BaseDetailFragment. The caller constructs it with a context
 * and a have-trip flag, then calls setData with the spot, its list position and its comments
 * before onActivityCreated, which reads that state to fill the views and wire the click handlers.
 * Clicks on add, road, back and more-comments go to the hosting activity, which must implement
 * DetailListener. Later, setAddImageStaus and AddDiscussList update the bookmark button and the
 * comment list in place.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.listener.DetailListener;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.ScienicManager;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.BookMarkView;

import java.util.ArrayList;

/**
 * Suppresses the lint check on fragment constructors, since this one takes a context and a flag.
 */
@SuppressLint("ValidFragment")
public class TourDetailFragment extends BaseDetailFragment {

	private ArrayList<String> viewImageUrl;
	private ArrayList<String> detailViewImageUrl;
	private Journer_line_info.Scenic_port scenic = null;
	/**
	 * Stays -1 until setData supplies the spot's position, which is handed back to the activity on
	 * add and road clicks.
	 */
	private int mPosition = -1;
	private DataManager mDataManager;

	private DiscussList mDiscussList = null;

	private BookMarkView addImageView;
	/**
	 * When true, clicking add also plays the bookmark's back animation before notifying the
	 * activity.
	 */
	private boolean isHaveTrip = false;//判断是否有行程信息
	private ScienicManager mSManager;

	public TourDetailFragment(Context context,boolean isHaveTrip) {
		super();
		this.mContext = context;
		mSManager = ScienicManager.getInstance(mContext);
		this.isHaveTrip = isHaveTrip;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewImageUrl = new ArrayList<String>();
		detailViewImageUrl = new ArrayList<String>();
		mDataManager = DataManager.getInstance(mContext);

		// Must follow the list creation above, since setViewPager clears viewImageUrl.
		setViewPager();
		if (mDataManager.getmCurrentChoosedCity() != null) {
			mCityNameNa.setText(mDataManager.getmCurrentChoosedCity()
					.getChinese_name()
					+ "附近");

		}

		// 设置评论信息
		mDiscussDetail.removeAllViews();
		// Existing comment views are removed first so the comments are not shown twice.
		addDiscuss(mDiscussList, "tour");

		mMoreCommentRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DetailListener) getActivity())
						.onAddDiscussNext();
			}
		});
		TextView name = (TextView) getView()
				.findViewById(R.id.Hotel_nameDetail);
		TextView score = (TextView) getView().findViewById(R.id.scoreDetail);

		TextView telephone = (TextView) getView().findViewById(R.id.telephone);
		TextView address = (TextView) getView().findViewById(R.id.address);
		TextView discussCount = (TextView) getView().findViewById(R.id.discuss);
		addImageView = (BookMarkView) getView().findViewById(R.id.addImageDetail);
		addImageView.setBackgroudColor(getResources().getColor(R.color.tour_color));
		if (scenic != null) {
			if (scenic.getScenic_port_cn_name() != null) {

				// Trimmed names longer than 18 characters are cut to 17 plus an ellipsis: a
				// 20-character name shows 17 characters and "...", while one of exactly 18 is
				// shown whole.
				if (scenic.getScenic_port_cn_name().trim().length() > 18) {
					name.setText(scenic.getScenic_port_cn_name().trim()
							.substring(0, 17)
							+ "...");
				} else {
					name.setText(scenic.getScenic_port_cn_name().trim() + "");
				}
			}
			tourInfo.setText(scenic.getDescription());
			// The score is held in tenths, so 45 displays as 4.5.
			score.setText(String.valueOf(scenic.getScore() / 10.0F));
			discussCount.setText(scenic.getReviewsCount() + "");
			mDiscussNum.setText("(" + scenic.getReviewsCount() + ")");
			// The phone row is hidden for a null or empty number.
			if (scenic.getPhone() == null) {
				mTelRe.setVisibility(View.GONE);
			} else if (scenic.getPhone().equals("")) {
				mTelRe.setVisibility(View.GONE);
			} else {

				telephone.setText(scenic.getPhone() + "");
				
			}

			if (scenic.getAddress_cn() != null) {
				// A trimmed Chinese address over 33 characters is cut to 32 plus "..."; a blank
				// one falls back to the English address with the same limit, and if the needed
				// value is null the field is left as it is.
				if (scenic.getAddress_cn().trim().length() > 33) {
					address.setText(scenic.getAddress_cn().trim()
							.substring(0, 32)
							+ "...");
				} else if (scenic.getAddress_cn().trim().length() > 0) {
					address.setText(scenic.getAddress_cn() + "");
				} else {
					if (scenic.getAddress_en() != null) {
						if (scenic.getAddress_en().trim().length() > 33) {
							address.setText(scenic.getAddress_en().trim()
									.substring(0, 32)
									+ "...");
						} else {
							address.setText(scenic.getAddress_en() + "");
						}
					}
				}
			}
			// The bookmark's selected state starts from the spot's flag.
			if(!scenic.ismFlag()){
				addImageView.setSelected(false);
			}else{
				addImageView.setSelected(true);
			}
			addImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isHaveTrip) {
						addImageView.startBackAnimation();
					}
					((DetailListener) getActivity()).onDetailAdd(
							mPosition);
				}
			});
		}
		setStyle("tour");

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this fragment off the back stack before telling the activity about the back
				// press.
				getFragmentManager().popBackStack();
				((DetailListener) getActivity()).onBackBtn();
			}
		});
		mRoadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DetailListener) getActivity()).onRoadClick(mPosition);
			}
		});
	}

	public void setHaveTrip(boolean falg) {
		isHaveTrip = falg;
	}
	
	/**
	 * Sets the selected state and plays the forward or back animation to match; it needs
	 * addImageView, so it works only after onActivityCreated.
	 */
	public void setAddImageStaus(boolean flag){
		if (flag) {
			addImageView.setSelected(true);
			addImageView.startAnimation();
		}else {
			addImageView.setSelected(false);
			addImageView.startBackAnimation();

		}
	}

	/**
	 * Rebuilds the pager from the spot's image URLs; with no spot or no images it shows the large
	 * loading placeholder and the counters read "0/" and "0". With three URLs they read "1/" and
	 * "3", and the pager starts on the first page.
	 */
	public void setViewPager() {
		viewImageUrl.clear();
		if (scenic != null) {
			if ( (scenic.getImg_url() == null)
					|| (scenic.getImg_url().size() == 0)) {
				mImageViewPageNull.setVisibility(View.VISIBLE);
				mImageViewPageNull.setImageResource(R.drawable.loading_view_large);
			} else {
				mImageViewPageNull.setVisibility(View.GONE);
				Util.debug("food", "size" + scenic.getImg_url().size());
				for (int i = 0; i < scenic.getImg_url().size(); i++) {
					viewImageUrl.add(scenic.getImg_url().get(i).toString());
				}
			}
		} else {
			mImageViewPageNull.setVisibility(View.VISIBLE);
			mImageViewPageNull.setImageResource(R.drawable.loading_view_large);
		}

		mImageNumAll.setText("" + viewImageUrl.size());
		if (viewImageUrl.size() == 0) {
			mImageNum.setText("" + "0/");
		} else {
			mImageNum.setText("" + "1/");
		}
		viewPager.setAdapter(new MyPagerAdapter(viewImageUrl));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	/**
	 * Must run before onActivityCreated, and scenicport must not be null; it also copies the
	 * title, description and coordinates into inherited fields.
	 */
	public void setData(Journer_line_info.Scenic_port scenicport, int position,
			DiscussList discussList) {
		this.scenic = scenicport;
		this.mPosition = position;
		this.mDiscussList = discussList;

		mTitle = scenic.getScenic_port_cn_name();
		mDescription = scenic.getDescription();
		mLatitude = scenic.getLat();
		mLongitude = scenic.getLon();
	}

	/**
	 * Appends a further page of comments to the list set by setData and passes the whole merged
	 * list to addDiscuss; a page of fewer than 10 items changes the more-comments text to say
	 * loading is finished.
	 */
	public void AddDiscussList(DiscussList discussList) {
		for (int i = 0; i < discussList.getDiscussList().size(); i++) {
			mDiscussList.getDiscussList().add(discussList.getDiscussList().get(i));
		}

		if (discussList.getDiscussList().size() < 10) {
			mMoreCommentText.setText("加载评论完毕");
		}
		addDiscuss(mDiscussList, "tour");
	}

}
