/*
 * Shows one hotel's details, taken from the launching intent, above a pager of three placeholder
 * photos and three sample review rows. hotelInti builds the lists first and then fills the pager,
 * the reviews and the text fields. Tapping a photo hides the detail scroll view and opens a
 * full-screen pager of four placeholder images, starting at the tapped photo's position. The pager
 * and container fields it uses are inherited from BaseDetailActivity.
 */
package cn.norvatix.zoutour.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.ExpandableTextView;

import java.util.ArrayList;

public class HotelDetailActivity extends BaseDetailActivity {


  /**
   * Stays null when the intent carries no hotel under the key read in onCreate; the text views
   * then keep whatever the layout gives them.
   */
  private HotelSearchResopnseV2.HotelData hotelData = null;

    private ArrayList<View> views;
    private ArrayList<View> detailviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      // The extra key is spelled "hotle", and the sending side must use exactly that spelling.
      hotelData = (HotelSearchResopnseV2.HotelData)getIntent().getSerializableExtra("hotle");
        if (hotelData != null) {
            Util.debug("hotelData", hotelData.getId()+"");
        }

        hotelInti();
    }

    public void hotelInti() {
        // Both lists must exist before setViewPager runs: it clears views, and its click listeners
        // fill detailviews.
        views = new ArrayList<View>();
        detailviews = new ArrayList<View>();
        setViewPager();
        // Emptied first so that calling hotelInti again replaces the review rows instead of adding
        // three more.
        mDiscussDetail.removeAllViews();
        TextView name = (TextView) findViewById(R.id.Hotel_nameDetail);
        TextView score = (TextView) findViewById(R.id.scoreDetail);
        TextView telephone = (TextView) findViewById(R.id.telephone);
        TextView address = (TextView) findViewById(R.id.address);
        ImageView addImageView = (ImageView) findViewById(R.id.addImageDetail);
        // Always three rows, each inflated without a parent and given the same sample text.
        for (int i = 0; i < 3; i++) {
            View detailaview = LayoutInflater.from(this).inflate(R.layout.layout_discuss_detail, null);
            ExpandableTextView fadeText = (ExpandableTextView) detailaview.findViewById(R.id.expand_text_view);
            fadeText.setText("人更嘎嘎嘎嘎嘎嘎的人更嘎嘎嘎嘎嘎嘎的人更嘎嘎嘎嘎嘎嘎的人更嘎嘎嘎嘎嘎嘎的人更嘎嘎嘎嘎嘎嘎的人更");
            mDiscussDetail.addView(detailaview);
        }


      // Name, score, phone and address are set only when a hotel was passed in.
      if(hotelData!=null){
		  name.setText(hotelData.getName());
		  score.setText(hotelData.getScore()+"");
		  telephone.setText(hotelData.getPhone());
		  address.setText(hotelData.getAddress());

          addImageView.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
              }
          });
	  }
    }


    /**
     * 设置ViewPager的资源
     */
    public void setViewPager() {
        // Cleared so that repeated calls keep exactly three pages.
        views.clear();
        for (int i = 0; i < 3; i++) {
            ImageView view = new ImageView(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(param);
            view.setBackgroundResource(R.drawable.test_1);
            // A copy of the loop index that the listener can capture. Tapping the third photo (i =
            // 2), for example, opens the detail pager at item 2.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Four fresh views are built on each tap, so indices 0 to 2 from the three
                    // photos are always in range for setCurrentItem.
                    detailviews.clear();
                    mDeatailscroll.setVisibility(View.GONE);
                    mDetailImage.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 4; i++) {
                        ImageView view = new ImageView(HotelDetailActivity.this);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(param);
                        view.setBackgroundResource(R.drawable.test_1);
                        detailviews.add(view);
                    }
                    // A new adapter is set on each tap, so the detail pager shows only the views
                    // just built.
                    mDetailPager.setAdapter(new MyPagerAdapter(detailviews));
                    mDetailPager.setCurrentItem(finalI);
                    mDetailImage.setVisibility(View.VISIBLE);
                }
            });

            views.add(view);
        }
        // Resets the top pager to the three photos and shows the first one.
        viewPager.setAdapter(new MyPagerAdapter(views));
        viewPager.setCurrentItem(0);
    }


}
