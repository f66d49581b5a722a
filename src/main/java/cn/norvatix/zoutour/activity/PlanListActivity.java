/*
 * Drives a step-by-step trip planning form inside a single container, where each step inflates its
 * own layout, replaces whatever mPlanList shows and wires up that step's buttons. The flow starts
 * at the day-count step, whose next button opens the hotel step; the hotel step's skip and next
 * buttons both open the food step. The hotel and food steps fill their tag areas through addTag,
 * which relies on the matching tag container field having just been set by the step that calls it.
 */
package cn.norvatix.zoutour.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;

public class PlanListActivity extends BaseActivity {

	/**
	 * Every step clears this container before adding its own view, so only one step is shown at a
	 * time.
	 */
	private LinearLayout mPlanList = null; //计划表格的根布局

	private View mDayLin = null; //第几天
	private View mHotelLin = null; // 酒店推荐
	private View mHotelWarnLin = null; //酒店建议
	private View mFoodLin = null; //餐饮推荐
	private View mFoodWarnLin = null; //餐饮建议
	
	private RelativeLayout mDayNextBtn = null;
	private RelativeLayout mDayjianBtn = null;
	private RelativeLayout mDayjiaBtn = null;
	private TextView mDayNumText = null;
	/**
	 * The plus and minus buttons keep this between 1 and 10.
	 */
	private int dayNum = 1;
	
	private RelativeLayout mHotelSkipBtn = null;
	private RelativeLayout mHotelNextBtn = null;
	
	private RelativeLayout mHotelWarnSkipBtn = null;
	private RelativeLayout mHotelWarnNextBtn = null;
	
	private RelativeLayout mFoodPlan = null;
	
	private RelativeLayout mFoodWarnSkipBtn = null;
	private RelativeLayout mFoodWarnNextBtn = null;
	
	private LinearLayout mHotelTagLin = null;
	private LinearLayout mFoodTagLin =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plan_list);
		inti();

	}

	private void inti() {
		mPlanList = (LinearLayout) findViewById(R.id.planlistLin);

	    intiDayLin();
	

	}

	/**
	 * 初始化第几天布局
	 */
	private void intiDayLin() {
		// Inflated without a parent, so when it is added to mPlanList it receives that container's
		// default layout params.
		mDayLin = getLayoutInflater().inflate(R.layout.layout_plan_list_day,
				null, false);
		mDayjiaBtn = (RelativeLayout) mDayLin.findViewById(R.id.jiaImage);
		mDayjianBtn = (RelativeLayout) mDayLin.findViewById(R.id.jianImage);
		mDayNumText = (TextView) mDayLin.findViewById(R.id.daynumtext);
		mDayNumText.setText(dayNum+"");
		mDayjiaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is re-read from the displayed text, so the text is the source of
				// truth.
				dayNum = Integer.parseInt(mDayNumText.getText().toString());
				
				// 9 becomes 10; at 10 the tap does nothing.
				if(dayNum <= 9){
					dayNum = dayNum + 1;
					mDayNumText.setText(dayNum + "");
				}
			}
		});
		
		mDayjianBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dayNum = Integer.parseInt(mDayNumText.getText().toString());
				
				
				// 2 becomes 1; at 1 the tap does nothing.
				if(dayNum >= 2){
					dayNum = dayNum - 1;
					mDayNumText.setText(dayNum + "");
				}
			}
		});
		mDayNextBtn = (RelativeLayout) mDayLin.findViewById(R.id.dayNextRe);
		mDayNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intiHotelLin();
			}
		});
		// Clearing first makes this step replace any earlier one.
		mPlanList.removeAllViews();
		mPlanList.addView(mDayLin);
		
	}

	/**
	 * 初始化酒店推荐布局
	 */
	private void intiHotelLin() {
		// Each call inflates a fresh layout, so mHotelTagLin points at a new, empty container
		// before the tags are added.
		mHotelLin = getLayoutInflater().inflate(R.layout.layout_plan_list_hotel,
				null, false);
		
		mHotelTagLin = (LinearLayout) mHotelLin.findViewById(R.id.tagLinearlayout);
		mHotelSkipBtn = (RelativeLayout) mHotelLin.findViewById(R.id.hotelSkip);
		mHotelNextBtn =  (RelativeLayout) mHotelLin.findViewById(R.id.hotelNext);
		
		// 8 tags give two rows of three and one row of two.
		addTag(8,"hotel");
		mPlanList.removeAllViews();
		mPlanList.addView(mHotelLin);
		
		mHotelSkipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intiFoodLin();
			}
		});
		
		mHotelNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intiFoodLin();
			}
		});
	}
	
	private void intiHotelWarnLin() {
		mHotelWarnLin = getLayoutInflater().inflate(R.layout.layout_plan_list_hotel_warn,
				null, false);
		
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
	
	
	private void intiFoodLin() {
		mFoodLin = getLayoutInflater().inflate(R.layout.layout_plan_list_food,
				null, false);
		mFoodPlan = (RelativeLayout) mFoodLin.findViewById(R.id.foodBtn);
		mFoodTagLin = (LinearLayout) mFoodLin.findViewById(R.id.tagLinearlayout);
		// 10 tags give three rows of three and one row of one.
		addTag(10,"food");
		mPlanList.removeAllViews();
		mPlanList.addView(mFoodLin);
		mFoodPlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	private void intiFoodWarnLin() {
		mFoodWarnLin = getLayoutInflater().inflate(R.layout.layout_plan_list_food_warn,
				null, false);
		mFoodWarnSkipBtn = (RelativeLayout) mHotelWarnLin.findViewById(R.id.foodWarnSkip);
		mFoodWarnNextBtn = (RelativeLayout) mHotelWarnLin.findViewById(R.id.foodWarnNext);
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
	
	// Adds tag rows: as many rows of three as fit, then one row for the remainder.
	private void addTag(int tagNum,String flag){
		// A tagNum of 0 adds nothing; 7 gives two rows of three followed by one single-tag row.
		int threeCount = tagNum / 3;
		int remainder = tagNum % 3;
		for (int i = 0; i < threeCount; i++) {
			View view = getLayoutInflater().inflate(R.layout.layout_plan_list_tag_three, null, false);
			// Any flag other than "hotel" goes to mFoodTagLin, which has to have been set by the
			// food step beforehand.
			if(flag.equals("hotel")){
				mHotelTagLin.addView(view);
			}else{
				mFoodTagLin.addView(view);
			}
		}
		
		if(remainder == 1){
			View view = getLayoutInflater().inflate(R.layout.layout_plan_list_tag_one, null, false);
			if(flag.equals("hotel")){
				mHotelTagLin.addView(view);
			}else{
				mFoodTagLin.addView(view);
			}
		}else if(remainder == 2){
			View view = getLayoutInflater().inflate(R.layout.layout_plan_list_tag_two, null, false);
			if(flag.equals("hotel")){
				mHotelTagLin.addView(view);
			}else{
				mFoodTagLin.addView(view);
			}
		}
	}
}
