/*
 * Runs a step-by-step plan form inside a full-screen Dialog. The dialog's planlistLin container
 * shows one step at a time: each step method inflates its layout anew, clears the container and
 * adds the new view. The flow starts with the day-count step, whose next button opens the hotel
 * step, and both hotel buttons open the food step. addTag fills a step's tag area with rows of tag
 * views.
 */
package cn.norvatix.zoutour.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;

public class PlanListView {
    Context context;
    Dialog ad;
    private Window window;

    private LinearLayout mPlanList = null;

    private View mDayLin = null;
    private View mHotelLin = null;
    private View mHotelWarnLin = null;
    private View mFoodLin = null;
    private View mFoodWarnLin = null;

    private RelativeLayout mDayNextBtn = null;
    private RelativeLayout mDayjianBtn = null;
    private RelativeLayout mDayjiaBtn = null;
    private TextView mDayNumText = null;
    private int dayNum = 1;

    private RelativeLayout mHotelSkipBtn = null;
    private RelativeLayout mHotelNextBtn = null;

    private RelativeLayout mHotelWarnSkipBtn = null;
    private RelativeLayout mHotelWarnNextBtn = null;

    private RelativeLayout mFoodPlan = null;

    private RelativeLayout mFoodWarnSkipBtn = null;
    private RelativeLayout mFoodWarnNextBtn = null;

    private LinearLayout mHotelTagLin = null;
    private LinearLayout mFoodLTagin = null;


    /**
     * The dialog is shown before its content is set; the lookups in planListInti work only after
     * setContentView has filled the window.
     */
    public PlanListView(Context mContext) {
        this.context = mContext;
        ad = new Dialog(context,R.style.FullScreenDialog);
        ad.show();

        window = ad.getWindow();

       // 设置显示内容
        window.setContentView(R.layout.layout_plan_list);

        planListInti();
    }

    private void planListInti() {
        mPlanList = (LinearLayout) window.findViewById(R.id.planlistLin);
        mPlanList.setVisibility(View.VISIBLE);
        intiDayLin();
    }

    private void intiDayLin(){
        // Inflated without a parent, so the layout root's own layout parameters are not applied,
        // and addView later gives it the container's defaults.
        mDayLin = window.getLayoutInflater().inflate(R.layout.layout_plan_list_day, null, false);

        mDayjiaBtn = (RelativeLayout) mDayLin.findViewById(R.id.jiaImage);
        mDayjianBtn = (RelativeLayout) mDayLin.findViewById(R.id.jianImage);
        mDayNumText = (TextView) mDayLin.findViewById(R.id.daynumtext);
        // dayNum starts at 1, so the counter shows 1 when the step opens.
        mDayNumText.setText(dayNum+"");



        mDayjiaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the text on each click, so the shown number is what
                // counts. Increments stop at 10: 9 becomes 10, and at 10 the check fails.
                dayNum = Integer.parseInt(mDayNumText.getText().toString());
                if (dayNum <= 9){
                    dayNum += 1;
                    mDayNumText.setText(""+dayNum);
                }
            }
        });

        mDayjianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNum = Integer.parseInt(mDayNumText.getText().toString());
                // Decrements stop at 1: 2 becomes 1, and at 1 nothing changes.
                if (dayNum >= 2){
                    dayNum -= 1;
                    mDayNumText.setText(""+dayNum);
                }
            }
        });

        mDayNextBtn = (RelativeLayout)mDayLin.findViewById(R.id.dayNextRe);
        mDayNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intiHotelLin();
            }
        });


        // Clearing first leaves a single step in the container.
        mPlanList.removeAllViews();
        mPlanList.addView(mDayLin);
    }

    private void intiHotelLin() {
        // A fresh layout on each visit, so tags from an earlier visit do not pile up.
        mHotelLin = window.getLayoutInflater().inflate(R.layout.layout_plan_list_hotel, null, false);
        mHotelTagLin = (LinearLayout)mHotelLin.findViewById(R.id.tagLinearlayout);
        mHotelSkipBtn = (RelativeLayout)mHotelLin.findViewById(R.id.hotelSkip);
        mHotelNextBtn = (RelativeLayout) mHotelLin.findViewById(R.id.hotelNext);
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
        mHotelWarnLin = window.getLayoutInflater().inflate(R.layout.layout_plan_list_hotel_warn, null, false);
        mHotelWarnSkipBtn = (RelativeLayout)mHotelWarnLin.findViewById(R.id.hotleWarnSkip);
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
        mFoodLin = window.getLayoutInflater().inflate(R.layout.layout_plan_list_food, null, false);
        mFoodPlan = (RelativeLayout) mFoodLin.findViewById(R.id.foodBtn);
        mFoodLTagin = (LinearLayout) mFoodLin.findViewById(R.id.tagLinearlayout);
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
        mFoodWarnLin = window.getLayoutInflater().inflate(R.layout.layout_plan_list_food_warn, null, false);
        mFoodWarnSkipBtn = (RelativeLayout)mHotelWarnLin.findViewById(R.id.foodWarnSkip);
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


    /**
     * Adds tagNum/3 three-tag rows, then one row for the remainder, a one-tag or a two-tag row; a
     * multiple of three adds no extra row. flag "hotel" fills mHotelTagLin and any other value
     * fills mFoodLTagin, which must already be looked up from the current step's layout.
     */
    private void addTag(int tagNum,String flag){
        int fullRows = tagNum/3;
        int rest = tagNum%3;
        View view;

        for (int i=0;i<fullRows;i++){
            view = window.getLayoutInflater().inflate(R.layout.layout_plan_list_tag_three,null,false);
            if (flag.equals("hotel")){
                mHotelTagLin.addView(view);
            }else {
                mFoodLTagin.addView(view);
            }
        }
        if (rest == 1){
            view = window.getLayoutInflater().inflate(R.layout.layout_plan_list_tag_one,null,false);
            if (flag.equals("hotel")){
                mHotelTagLin.addView(view);
            }else {
                mFoodLTagin.addView(view);
            }
        }else if (rest==2){
            view = window.getLayoutInflater().inflate(R.layout.layout_plan_list_tag_two,null,false);
            if (flag.equals("hotel")){
                mHotelTagLin.addView(view);
            }else {
                mFoodLTagin.addView(view);
            }
        }

    }

    /**
     * The constructor already shows the dialog; this shows it again after a dismiss.
     */
    public void show(){
        ad.show();
    }

    public void dismiss(){
        ad.dismiss();
    }
}
