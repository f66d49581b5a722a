/*
 * Collects hotel search choices: a star rank, one of five price brackets and a stay date range. It
 * returns the rank and price bounds to the calling activity. onCreate wires everything. The date
 * row opens a calendar dialog, and the rating bar writes mRink. Each price row maps through
 * mPriceRedataMap to an index into the two price arrays. The finish row copies the strings into a
 * HotelFilter, adds it as JSON plus separate extras to a result intent, and closes. mRink,
 * mMaxPrice and mMinPrice are shared between these listeners and all start empty, meaning no
 * constraint.
 */
package cn.norvatix.zoutour.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import com.squareup.timessquare.CalendarPickerView;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.filter.HotelFilter;
import cn.norvatix.zoutour.view.RatingBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SelectHotelTagActivity extends BaseActivity {
    private RatingBarView mRatingBar = null;
    private RelativeLayout mDate = null;
    private LinearLayout mLinay = null;
    private RelativeLayout mFinishRe = null;
    private ImageView mBackBtn = null;
    private CalendarPickerView dialogView;
    private RelativeLayout mDialogDissButton = null;
    private AlertDialog theDialog;
    private TextView mDateText = null;
    private String mRink = "";
    private String mMaxPrice = "";
    private String mMinPrice = "";
    private ArrayList<ImageView> mPriceImageView;
    /**
     * Maps each price image to its bracket index, filled alongside the row map.
     */
    private HashMap<ImageView, Integer> mPricedataMap = new HashMap<ImageView, Integer>();
    private HashMap<RelativeLayout, Integer> mPriceRedataMap = new HashMap<RelativeLayout, Integer>();
    private int[] mPriceImageViewIDArray = {R.id.imageView1,R.id.imageView2,R.id.imageView3,R.id.imageView4,R.id.imageView5};
    private int[] mPriceReIDArray = {R.id.Relayout1,R.id.Relayout2,R.id.Relayout3,R.id.Relayout4,R.id.Relayout5};
    /**
     * Bracket i runs from MINPRICTLIST[i] to MAXPRICTLIST[i], and an empty string means no bound:
     * index 0 is up to 200, index 2 is 300 to 500, index 4 is from 800.
     */
    private static final String[] MAXPRICTLIST =
            new String[]{
                    "200", "300", "500", "800", ""
            };

    private static final String[] MINPRICTLIST =
            new String[]{
                    "", "200", "300", "500", "800"
            };

    private HotelFilter mFilter ;

    private View.OnClickListener priceImageViewClick =new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Only the five price rows get this listener, so v is always a key of mPriceRedataMap.
        int n = mPriceRedataMap.get(v);
        mMaxPrice = MAXPRICTLIST[n];
        mMinPrice = MINPRICTLIST[n];
        // Tapping the selected row again clears both bounds, leaving no price filter.
        if(v.isSelected()) {
            v.setSelected(false);
            mMaxPrice = "";
            mMinPrice = "";
        } else {
            // Clears the row (and with it the image) of any earlier bracket so only one is selected.
            for(RelativeLayout relayout : mPriceRedataMap.keySet()){
                if(relayout.isSelected())
                    relayout.setSelected(false);}

            v.setSelected(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFilter = new HotelFilter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_hotel_tag);
        mRatingBar = (RatingBarView)findViewById(R.id.starSelectView);
        mDateText = (TextView)findViewById(R.id.dateText);
        mFinishRe = (RelativeLayout)findViewById(R.id.finishRe);

        // The calendar offers dates from now up to one year ahead.
        final Calendar nextYear = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        nextYear.add(Calendar.YEAR, 1);

        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR,-1);

        mDate = (RelativeLayout)findViewById(R.id.dateRe);
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = getLayoutInflater().inflate(R.layout.dialog, null, false);
                dialogView = (CalendarPickerView)view.findViewById(R.id.calendar_view);
                mDialogDissButton = (RelativeLayout)view.findViewById(R.id.okRe);
                Calendar today = Calendar.getInstance();
                ArrayList<Date> dates = new ArrayList<Date>();
                // Preselects a range from today plus 3 days to today plus 8, since the second add
                // of 5 builds on the first.
                today.add(Calendar.DATE, 3);
                dates.add(today.getTime());
                today.add(Calendar.DATE, 5);
                dates.add(today.getTime());
                dialogView.init(new Date(), nextYear.getTime())
                        .inMode(CalendarPickerView.SelectionMode.RANGE)
                        .withSelectedDates(dates);
                theDialog = new AlertDialog.Builder(SelectHotelTagActivity.this)
                        .setView(view)
                        .create();
                theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });

                theDialog.show();
                mDialogDissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a range of two or more dates updates the text, shown as first and
                        // last in yyyy.MM.dd; otherwise the dialog closes and the earlier text
                        // stays.
                        if(dialogView.getSelectedDates().size() > 1)
                            mDateText.setText(format.format(dialogView.getSelectedDates().get(0))+ "-" + format.format(dialogView.getSelectedDates().get(dialogView.getSelectedDates().size() - 1)));
                        theDialog.dismiss();
                    }
                });
            }
        });

        mRatingBar.setmClickable(true);
        mRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                mRink = RatingScore + "";
            }
        });

        mPriceImageView = new ArrayList<>();
        mPricedataMap.clear();
        mPriceRedataMap.clear();
        // Both id arrays hold five entries, and index p ties a row, its image and its price
        // bracket together.
        for(int p=0;p<mPriceImageViewIDArray.length;p++) {
            RelativeLayout relayout = (RelativeLayout)findViewById(mPriceReIDArray[p]);
            ImageView imageView = (ImageView)findViewById(mPriceImageViewIDArray[p]);
            relayout.setOnClickListener(priceImageViewClick);
            mPriceImageView.add(imageView);
            mPricedataMap.put(imageView, p);
            mPriceRedataMap.put(relayout, p);
        }

        mFinishRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SelectHotelTagActivity.this,HotelActivity.class);
                // Values are read at tap time, so the latest rating and price taps win; they are
                // also sent as separate extras.
                mFilter.maxPrice = mMaxPrice;
                mFilter.minPrice = mMinPrice;
                mFilter.rank = mRink;
                intent.putExtra("FILTER",DataManager.getInstance(SelectHotelTagActivity.this).gson.toJson(mFilter));
                intent.putExtra("MAXPRICE",mMaxPrice);
                intent.putExtra("MINPRICE",mMinPrice);
                intent.putExtra("RINK",mRink);
                // Sets result code 0 with the intent and finishes, handing the filter back to the
                // caller.
                setResult(0,intent);

                finish();
            }
        });

        mBackBtn = (ImageView)findViewById(R.id.backImageView);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
