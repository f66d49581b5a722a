/*
 * Shows one hotel's details: an image pager, name, star rank, score, phone, address, bookmark
 * state and a comment list, drawn with views and helpers inherited from BaseDetailFragment. The
 * host passes the hotel, its list position and the first comments through setData, and
 * onActivityCreated fills the views from those fields once. User actions are not handled here but
 * forwarded to the host activity, which must implement DetailListener, mostly tagged with the
 * stored position. Later, setAddImageStaus shows a bookmark change and AddDiscussList appends
 * further pages of comments.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.listener.DetailListener;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.view.BookMarkView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class HotelDetailFragment extends BaseDetailFragment {
	/**
	 * Set only by setData; if still null in onActivityCreated, the detail views keep their layout
	 * defaults and the pager shows the placeholder image.
	 */
	private HotelSearchResopnseV2.HotelData hotelData = null;
	private BookMarkView addImageView;
	private DiscussList mDiscussList = null;
	private DataManager mDataManager;
	/**
	 * Index of the hotel in the host's list, passed back by the bookmark and road callbacks; stays
	 * -1 until setData runs.
	 */
	private int mPosition = -1;
	private boolean isHaveTrip = false;
	private ArrayList<String> viewImageUrl;

	public HotelDetailFragment(Context context, boolean flag) {
		this.mContext = context;
		this.isHaveTrip = flag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before setViewPager, which calls clear() on it.
		viewImageUrl = new ArrayList<String>();
		mDataManager = DataManager.getInstance(mContext);
		setViewPager();

		if (mDataManager.getmCurrentChoosedCity() != null) {
			mCityNameNa.setText(mDataManager.getmCurrentChoosedCity()
					.getChinese_name() + "附近");
		}
		mDiscussDetail.removeAllViews();
		TextView name = (TextView) getView().findViewById(R.id.Hotel_nameDetail);
		TextView score = (TextView) getView().findViewById(R.id.scoreDetail);
		score.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		TextView telephone = (TextView) getView().findViewById(R.id.telephone);
		TextView address = (TextView) getView().findViewById(R.id.address);
		TextView discussCount = (TextView) getView().findViewById(R.id.discuss);
		addImageView = (BookMarkView) getView().findViewById(
				R.id.addImageDetail);
		addImageView.setBackgroudColor(getResources().getColor(
				R.color.hotel_color));
		addDiscuss(mDiscussList, "hotel");
		mMoreCommentRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DetailListener) getActivity()).onAddDiscussNext();

			}
		});
		if (hotelData != null) {
			// A trimmed name longer than 18 characters is cut to its first 17 with no ellipsis, so
			// a 19-character name shows 17 characters while an 18-character one shows whole.
			if (hotelData.getName().trim().length() > 18) {
				name.setText(""
						+ hotelData.getName().trim().substring(0, 17));
			} else {
				name.setText(hotelData.getName().trim());
			}
			// Ranks 0 to 4 light that many stars, any rank of 5 or more lights all five, and a
			// negative rank leaves the stars as the layout set them.
			if (hotelData.getRank() >= 0) {
				if (hotelData.getRank() == 0) {
					starImage1.setImageResource(R.drawable.ico_star_normal);
					starImage2.setImageResource(R.drawable.ico_star_normal);
					starImage3.setImageResource(R.drawable.ico_star_normal);
					starImage4.setImageResource(R.drawable.ico_star_normal);
					starImage5.setImageResource(R.drawable.ico_star_normal);
				} else if (hotelData.getRank() == 1) {
					starImage1.setImageResource(R.drawable.ico_star_selected);
					starImage2.setImageResource(R.drawable.ico_star_normal);
					starImage3.setImageResource(R.drawable.ico_star_normal);
					starImage4.setImageResource(R.drawable.ico_star_normal);
					starImage5.setImageResource(R.drawable.ico_star_normal);
				} else if (hotelData.getRank() == 2) {
					starImage1.setImageResource(R.drawable.ico_star_selected);
					starImage2.setImageResource(R.drawable.ico_star_selected);
					starImage3.setImageResource(R.drawable.ico_star_normal);
					starImage4.setImageResource(R.drawable.ico_star_normal);
					starImage5.setImageResource(R.drawable.ico_star_normal);
				} else if (hotelData.getRank() == 3) {
					starImage1.setImageResource(R.drawable.ico_star_selected);
					starImage2.setImageResource(R.drawable.ico_star_selected);
					starImage3.setImageResource(R.drawable.ico_star_selected);
					starImage4.setImageResource(R.drawable.ico_star_normal);
					starImage5.setImageResource(R.drawable.ico_star_normal);
				} else if (hotelData.getRank() == 4) {
					starImage1.setImageResource(R.drawable.ico_star_selected);
					starImage2.setImageResource(R.drawable.ico_star_selected);
					starImage3.setImageResource(R.drawable.ico_star_selected);
					starImage4.setImageResource(R.drawable.ico_star_selected);
					starImage5.setImageResource(R.drawable.ico_star_normal);
				} else {
					starImage1.setImageResource(R.drawable.ico_star_selected);
					starImage2.setImageResource(R.drawable.ico_star_selected);
					starImage3.setImageResource(R.drawable.ico_star_selected);
					starImage4.setImageResource(R.drawable.ico_star_selected);
					starImage5.setImageResource(R.drawable.ico_star_selected);
				}
			}
			// The score is divided by ten for display, so a stored 45 shows as 4.5.
			score.setText(String.valueOf(hotelData.getScore() / 10f));
			discussCount.setText("" + hotelData.getReviewsCount());
			mDiscussNum.setText("(" + hotelData.getReviewsCount() + ")");
			// A null or empty phone hides the whole telephone row instead of showing blank text.
			if (hotelData.getPhone() == null) {
				mTelRe.setVisibility(View.GONE);
			} else {
				if (hotelData.getPhone().equals(("")))
					mTelRe.setVisibility(View.GONE);
				else {
					telephone.setText(hotelData.getPhone());
				}
			}
			// Trimmed addresses over 33 characters become their first 32 plus an ellipsis; 33 or
			// fewer show whole.
			if ((hotelData.getAddress().trim()).length() > 33) {
				address.setText(hotelData.getAddress().trim()
						.substring(0, 32) + "...");
			} else {
				address.setText(hotelData.getAddress().trim());
			}

			if (!hotelData.ismFlag()) {
				addImageView.setSelected(false);
			} else {
				addImageView.setSelected(true);
			}
			addImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The host is told in every case; the back animation runs only when a trip
					// exists.
					if (isHaveTrip) {
						addImageView.startBackAnimation();
					}
					((DetailListener) getActivity()).onDetailAdd(mPosition);
				}
			});
		}
		setStyle("hotel");
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DetailListener) getActivity()).onBackBtn();
				getFragmentManager().popBackStack();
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
		this.isHaveTrip = falg;
	}

	/**
	 * Shows a bookmark change decided by the host: selecting plays the forward animation,
	 * deselecting the back one. It needs addImageView, which is only found in onActivityCreated.
	 */
	public void setAddImageStaus(boolean flag) {
		if (flag) {
			addImageView.setSelected(true);
			addImageView.startAnimation();
		} else {
			addImageView.setSelected(false);
			addImageView.startBackAnimation();
		}

	}

	/**
	 * Rebuilds the pager from hotelData: image URLs are copied in order, and with no hotel or a
	 * null or empty image list the placeholder shows instead. Three images give a counter of "1/"
	 * and "3"; none give "0/" and "0". The pager always restarts at the first page.
	 */
	public void setViewPager() {
		viewImageUrl.clear();
		if (hotelData != null) {
			if (hotelData.getImg() != null
					&& hotelData.getImg().size() != 0) {
				mImageViewPageNull.setVisibility(View.GONE);
				for (int i = 0; i < hotelData.getImg().size(); i++) {
					viewImageUrl.add(hotelData.getImg().get(i)
							.toString());
				}
			} else {
				mImageViewPageNull.setVisibility(View.VISIBLE);
				mImageViewPageNull.setImageResource(R.drawable.loading_hotel_large);
			}
		} else {
			mImageViewPageNull.setVisibility(View.VISIBLE);
			mImageViewPageNull.setImageResource(R.drawable.loading_hotel_large);
		}

		mImageNumAll.setText(Integer.toString(viewImageUrl.size()));
		if (viewImageUrl.size() == 0) {
			mImageNum.setText("0/");
		} else {
			mImageNum.setText("1/");
		}
		viewPager.setAdapter(new MyPagerAdapter(viewImageUrl));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);

	}

	/**
	 * Copies title, description and coordinates from the hotel into inherited fields, so hotel
	 * must not be null. No views are refreshed here, so this must run before onActivityCreated for
	 * the data to appear.
	 */
	public void setData(HotelSearchResopnseV2.HotelData hotel, int mPosition, DiscussList discussList) {
		this.hotelData = hotel;
		this.mPosition = mPosition;
		mTitle = hotel.getName();
		mDescription = hotel.getDescription();
		mLatitude = hotel.getLat();
		mLongitude = hotel.getLon();
		this.mDiscussList = discussList;
	}

	/**
	 * Appends one loaded page to mDiscussList, which setData must have supplied, then redraws the
	 * whole comment list from it.
	 */
	public void AddDiscussList(DiscussList list) {
		// a page with fewer than 10 comments means everything is loaded
		if(list.getDiscussList().size()<10){
			mMoreCommentText.setText("加载评论完毕");
		}
		// A full page of 10 leaves the more-comments text unchanged; the shared list grows page by
		// page in arrival order.
		for (int i = 0; i < list.getDiscussList().size(); i++) {
			mDiscussList.getDiscussList().add(list.getDiscussList().get(i));
		}
		addDiscuss(mDiscussList, "hotel");

	}
}
