/*
 * Review-entry screen. It themes its header, labels, submit button and star fill from the
 * "discusstype" extra, and shows the score live as the rating bar changes. The camera button opens
 * the camera/gallery screen. "hotel" and "food" select their own colors; any other value falls
 * back to the tour theme.
 */
package cn.norvatix.zoutour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.view.RatingBarView;

/**
 *评论的页面
 */

public class DiscussActivity extends BaseActivity {
	private LinearLayout mScoreLin = null;
	private LinearLayout mTasteLin = null;
	private RelativeLayout mCameraBtn = null;
	private RatingBarView mRatingBar = null;
	private TextView mTextFen = null;
	private RelativeLayout mHeadRe = null;
	private TextView mfentext = null;
	private TextView mfen = null;
	private TextView mfen_text = null;
	private TextView mtitleText = null;
	private TextView mplushText =null;
	private RelativeLayout mplushRe = null;

	/**
	 * Replaced in onCreate by the "discusstype" extra, which must be present because setStale
	 * calls equals on it.
	 */
	private String falgType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_discuss);
		mScoreLin = (LinearLayout) findViewById(R.id.scoreLinLay);
		
		falgType = this.getIntent().getStringExtra("discusstype");
		
		mHeadRe =  (RelativeLayout) findViewById(R.id.headerRe);
		mfentext = (TextView)findViewById(R.id.fentext);
		mfen = (TextView)findViewById(R.id.fen);
		mfen_text = (TextView)findViewById(R.id.fen_text);
		mtitleText = (TextView)findViewById(R.id.titleText);
		mplushText = (TextView)findViewById(R.id.plushText);
		mplushRe = (RelativeLayout) findViewById(R.id.plushRe);
		
		
		mTasteLin = (LinearLayout) findViewById(R.id.tasteLin);
		mCameraBtn = (RelativeLayout) findViewById(R.id.camerabtn);
		mCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DiscussActivity.this, CameraGalleryActivity.class);
				startActivity(intent);
			}
		});
	
		
		// Same R.id.fen view already held in mfen; both fields point to one TextView.
		mTextFen = (TextView) findViewById(R.id.fen);
		mRatingBar = (RatingBarView) findViewById(R.id.starView);
		// Enables touch rating so that the listener below fires.
		mRatingBar.setmClickable(true);
		mRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object bindObject, int RatingScore) {
				// Shows the score as a plain integer; a rating of 4 displays "4".
				mTextFen.setText(""+RatingScore);
			}
		});

		// Inflated without a parent and added after mTasteLin is cleared, so only this single
		// button row is shown.
		View viewTaste = LayoutInflater.from(this).inflate(
				R.layout.layout_tour_paceage_button_re, null);
		mTasteLin.removeAllViews();
		mTasteLin.addView(viewTaste);
		// Runs last because setStale writes to every view looked up above.
		setStale(falgType);

	}
	
	/**
	 * Applies one color to the header background and five text labels, and sets a matching button
	 * drawable and star fill. "hotel" and "food" get their own resources; every other value gets
	 * the tour ones.
	 */
	private void setStale(String flag) {

		if (flag.equals("hotel")) {
			mHeadRe.setBackgroundColor(getResources().getColor(
					R.color.hotel_color));
			mfentext.setTextColor(getResources().getColor(
					R.color.hotel_color));
			mfen.setTextColor(getResources().getColor(
					R.color.hotel_color));
			mfen_text.setTextColor(getResources().getColor(
					R.color.hotel_color));
			mtitleText.setTextColor(getResources().getColor(
					R.color.hotel_color));
			mplushText.setTextColor(getResources().getColor(
					R.color.hotel_color));
			mplushRe.setBackgroundResource(R.drawable.btn_hotel_ok);
			// The star fill drawable changes the selected stars to match the theme color.
			mRatingBar.setStarFillDrawable(getResources().getDrawable(R.drawable.hotel_score_selected));
		} else if (flag.equals("food")) {
			mHeadRe.setBackgroundColor(getResources().getColor(
					R.color.food_color));
			mfentext.setTextColor(getResources().getColor(
					R.color.food_color));
			mfen.setTextColor(getResources().getColor(
					R.color.food_color));
			mfen_text.setTextColor(getResources().getColor(
					R.color.food_color));
			mtitleText.setTextColor(getResources().getColor(
					R.color.food_color));
			mplushText.setTextColor(getResources().getColor(
					R.color.food_color));
			mplushRe.setBackgroundResource(R.drawable.btn_food_ok);
			mRatingBar.setStarFillDrawable(getResources().getDrawable(R.drawable.food_score_selected));
		} else {
			mHeadRe.setBackgroundColor(getResources().getColor(
					R.color.tour_color));
			mfentext.setTextColor(getResources().getColor(
					R.color.tour_color));
			mfen.setTextColor(getResources().getColor(
					R.color.tour_color));
			mfen_text.setTextColor(getResources().getColor(
					R.color.tour_color));
			mtitleText.setTextColor(getResources().getColor(
					R.color.tour_color));
			mplushText.setTextColor(getResources().getColor(
					R.color.tour_color));
			mplushRe.setBackgroundResource(R.drawable.btn_view_ok);
			mRatingBar.setStarFillDrawable(getResources().getDrawable(R.drawable.view_score_selected));
		}

	}
}
