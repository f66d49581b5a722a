/*
 * Fills a restaurant detail page from the restaurant, list position and comment list that setData
 * stores, and setData must run before onActivityCreated. onActivityCreated creates the image URL
 * lists and builds the image pager. It renders the comments and text fields and wires the
 * bookmark, back, route and more-comments buttons to the host's DetailListener. Bookmark and route
 * taps report the stored position, and the host reports the bookmark result through
 * setAddImageStaus. AddDiscussList appends later pages of comments and redraws them all.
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
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
import cn.norvatix.zoutour.view.BookMarkView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FoodDetailFragment extends BaseDetailFragment {

	public BookMarkView addImageView;
	private ArrayList<String> viewImageUrl;
	private ArrayList<String> detailViewImageUrl;
	private RestaurantResponse.Restaurant foodData = null;
	private DataManager mDataManager;
	/**
	 * Position in the host's list, -1 until setData; sent back on bookmark and route taps.
	 */
	private int mPosition = -1;
	private DiscussList mDiscussList = null;
	private boolean isHaveTrip = false;

	public FoodDetailFragment(Context context, boolean falg) {
		super();
		mContext = context;
		isHaveTrip = falg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		viewImageUrl = new ArrayList<String>();

		detailViewImageUrl = new ArrayList<String>();

		mDataManager = DataManager.getInstance(mContext);

		setViewPager();
		// Empties the comment container so addDiscuss starts from nothing.
		mDiscussDetail.removeAllViews();

		if (mDataManager.getmCurrentChoosedCity() != null) {
			mCityNameNa.setText(mDataManager.getmCurrentChoosedCity()
					.getChinese_name() + "附近");
		}

		addDiscuss(mDiscussList, "food");

		mMoreCommentRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DetailListener) getActivity()).onAddDiscussNext();
			}
		});

		TextView townName = (TextView) getView().findViewById(
				R.id.Hotel_nameDetail);
		TextView type = (TextView) getView().findViewById(R.id.type);
		TextView score = (TextView) getView().findViewById(R.id.scoreDetail);
		TextView disNum = (TextView) getView().findViewById(R.id.discuss);
		TextView addressTv = (TextView) getView().findViewById(R.id.address);
		mTelRe.setVisibility(View.GONE);

		addImageView = (BookMarkView) getView().findViewById(R.id.addImageDetail);

		addImageView.setBackgroudColor(getResources().getColor(
				R.color.food_color));

		if (foodData != null) {
			// A 20-character trimmed name shows its first 17 characters plus three dots; names of
			// 18 or fewer show whole.
			if (foodData.getName().trim().length() > 18) {
				townName.setText(foodData.getName().trim()
						.substring(0, 17)
						+ "...");
			} else {
				townName.setText(foodData.getName().trim());
			}

			disNum.setText("" + foodData.getReviewsCount());

			mDiscussNum.setText("(" + foodData.getReviewsCount() + ")");

			type.setText(foodData.getCuisine());
			// Float division by ten, so a stored 45 shows as 4.5.
			score.setText("" + foodData.getScore() / 10f);
			// Addresses longer than 33 characters are cut to 32 plus three dots.
			if (foodData.getAddress().trim().length() > 33) {
				addressTv.setText(foodData.getAddress().trim()
						.substring(0, 32)
						+ "...");
			} else {
				addressTv.setText(foodData.getAddress().trim());
			}

			if (!foodData.ismFlag()) {
				addImageView.setSelected(false);
			} else {
				addImageView.setSelected(true);
			}
			addImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// With a trip present the reverse animation plays before the host is told; the
					// selected state is left for setAddImageStaus.
					if (isHaveTrip) {
						addImageView.startBackAnimation();
					}

					((DetailListener) getActivity())
							.onDetailAdd(mPosition);
				}
			});

		}

		setStyle("food");

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
				((DetailListener) getActivity()).onBackBtn();
			}
		});

		mRoadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DetailListener) getActivity())
						.onRoadClick(mPosition);
			}
		});

	}

	/**
	 * true selects the bookmark and plays the forward animation, false deselects it and plays the
	 * reverse one; addImageView must already be bound.
	 */
	public void setAddImageStaus(boolean fag) {
		if (fag) {
			addImageView.setSelected(true);
			addImageView.startAnimation();
		} else {
			addImageView.setSelected(false);
			addImageView.startBackAnimation();
		}
	}

	public void setHaveTrip(boolean falg) {
		isHaveTrip = falg;
	}

	public void setViewPager() {

		// viewImageUrl is created in onActivityCreated, so this must not run earlier.
		viewImageUrl.clear();
		if (foodData != null) {
			
			if (foodData.getImgs() != null && foodData.getImgs().size() != 0) {
				mImageViewPageNull.setVisibility(View.GONE);
				for (int i = 0; i < foodData.getImgs().size(); i++) {
					viewImageUrl.add(foodData.getImgs().get(i).toString());
				}
			} else {
				mImageViewPageNull.setVisibility(View.VISIBLE);
				mImageViewPageNull.setImageResource(R.drawable.loading_food_large);
			}
		} else {
			mImageViewPageNull.setVisibility(View.VISIBLE);
			mImageViewPageNull.setImageResource(R.drawable.loading_food_large);
		}

		// Three URLs show 1/ and 3; with none it shows 0/ and 0 beside the placeholder.
		mImageNumAll.setText("" + viewImageUrl.size());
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
	 * foodData must be non-null, since its name, description and coordinates are copied at once
	 * into the base fields.
	 */
	public void setData(RestaurantResponse.Restaurant foodData, int position, DiscussList discussList) {
		this.foodData = foodData;
		this.mPosition = position;
		this.mDiscussList = discussList;
		this.mTitle = foodData.getName();
		this.mDescription = foodData.getDescription();
		this.mLatitude = foodData.getLat();
		this.mLongitude = foodData.getLon();

	}
	
	public void AddDiscussList(DiscussList discussList){
		
		// Appends into the list given to setData, which therefore must be non-null.
		for(int i = 0;i<discussList.getDiscussList().size();i++){
			mDiscussList.getDiscussList().add(discussList.getDiscussList().get(i));
		}
		
		// A page shorter than ten entries is taken as the last, and the more-comments label
		// switches to its finished text.
		if (discussList.getDiscussList().size()<10) {
			mMoreCommentText.setText("加载评论完毕");
		}
		
		addDiscuss(mDiscussList, "food");
		
	}

}
