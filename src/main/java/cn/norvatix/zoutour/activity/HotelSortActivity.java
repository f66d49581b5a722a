/*
 * Offers two sort choices as tappable rows and hands the chosen one back to the caller. Tapping a
 * row clears the other row and selects the tapped one; tapping a row that is already selected
 * clears it. The choice is kept in storFlag. The finish row returns that value with result code 2,
 * while the back image closes the screen without setting a result.
 */
package cn.norvatix.zoutour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelSortActivity extends BaseActivity{
    private RelativeLayout mFinishRe = null;

    private ImageView mBackBtn = null;
    private ArrayList<ImageView> mPriceImageView;
    private HashMap<ImageView,Integer> mPricedataMap = new HashMap<ImageView,Integer>();
    /**
     * Maps each row to its index; the click handler reads this map to tell which row was tapped.
     */
    private HashMap<RelativeLayout,Integer> mPriceRedataMap = new HashMap<RelativeLayout,Integer>();

    /**
     * 0 while no option is selected. Then it is 1 for the first option and -1 for the second, and
     * it is sent back when finishing.
     */
    private int storFlag = 0;
    /**
     * Paired with mPriceReIDArray by index, so the image and the row at the same position belong
     * to one option. The setup loop counts by this array's length.
     */
    private int[] mPriceImageViewIDArray = new int[]{
            R.id.imageView1,
            R.id.imageView2
    };
    private int[]mPriceReIDArray = new int[]{
            R.id.Relayout1,
            R.id.Relayout2
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_stor);
        mFinishRe = (RelativeLayout) findViewById(R.id.finishRe);
        mBackBtn = (ImageView) findViewById(R.id.backImageView);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPriceImageView = new ArrayList<ImageView>();
        mPricedataMap.clear();
        mPriceRedataMap.clear();
        //排序选项
        for(int p=0; p < mPriceImageViewIDArray.length; p++){
            RelativeLayout relayout = (RelativeLayout)findViewById(mPriceReIDArray[p]);
            ImageView imageView = (ImageView)findViewById(mPriceImageViewIDArray[p]);
            relayout.setOnClickListener(priceImageViewClick);
            mPriceImageView.add(imageView);
            mPricedataMap.put(imageView,p);
            mPriceRedataMap.put(relayout,p);

        }

        mFinishRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HotelSortActivity.this,HotelActivity.class);
                intent.putExtra("stor", storFlag);
                // The caller must check for result code 2 to read the "stor" extra. The class set
                // on the intent starts nothing; the intent only carries the extra back.
                setResult(2, intent);
                finish();
            }
        });
    }
    private View.OnClickListener priceImageViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           // Only the two rows registered in the map get this listener, so the lookup always finds
           // an index to unbox.
           int n = mPriceRedataMap.get(view);

            // The flag is set from the index before the selection is checked. Tapping the second
            // row while it is already selected runs n = 1, so flag = -1, and then the deselect
            // branch resets the flag to 0.
            if(n==0){
                storFlag=1;
            }
            else{
                storFlag=-1;
            }
            if (view.isSelected()) {
                view.setSelected(false);
                storFlag = 0;
            }else{
                // The rows are deselected, and with them their images.
                for(RelativeLayout relayout : mPriceRedataMap.keySet()){
                    if (relayout.isSelected()) {
                        relayout.setSelected(false);
                    }
                }
                // The other rows are cleared first, so at most one row is selected at a time.
                view.setSelected(true);
            }
        }
    };
}
