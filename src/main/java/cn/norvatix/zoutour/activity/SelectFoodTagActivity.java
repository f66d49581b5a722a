/*
 * Lists the current city's dishes as tag buttons and lets the user pick up to three of them plus a
 * star score before opening the food list. init reads the chosen city from DataManager and wires
 * the finish row. onStart registers this activity with FoodManager, and onResume shows a progress
 * dialog and requests the dishes. foodListChanged then appends the result, rebuilds the rows in
 * initTagView and binds each button to its dish in bindTagData. Picks live in mTagFilterList,
 * which the button listener edits and the finish handler joins into one id string.
 */
package cn.norvatix.zoutour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.FoodManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.food.DishesSearchResponse;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.RatingBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dish picker: dishes are shown as tag buttons in rows of three, the user picks up to three and a
 * score, and the finish row opens FoodActivity with the picked ids as "tag" and the score text
 * as "score".
 */
public class SelectFoodTagActivity extends BaseActivity implements FoodManager.IFoodListListener{
    private TextView mTextFen = null;
    private RatingBarView mRatingBar = null;
    private LinearLayout mLinay = null;
    private RelativeLayout mFinishRe = null;
    private ImageView mBackBtn = null;
    private FoodManager mFoodManager;
    private DataManager mDataManager;
    private City mCity = null;

    private String mCountryCode;
    private String mCityCode;
    /**
     * Number of dishes in mFoodList after the latest result; initTagView splits this count into
     * rows.
     */
    private int tagnumber = 0;
    private List<DishesSearchResponse.Dishes> mFoodList;
    /**
     * One dish group per tag row, holding 3 dishes, or 1 to 2 in a short last row; entry i is
     * bound to mTagViews[i] by index, and initTagView builds it anew.
     */
    private List<ArrayList<DishesSearchResponse.Dishes>> taggroup = new ArrayList<ArrayList <DishesSearchResponse.Dishes>>();
    private View mTagViews[];
    /**
     * Every button bound so far; it is created once in init and only appended to.
     */
    private ArrayList<Button> mTagButtons;
    /**
     * Maps each bound button to its dish, so the click listener can find the dish from the clicked
     * view; initTagView clears it before binding again.
     */
    private HashMap<Button,DishesSearchResponse.Dishes> mTagdataMap = new HashMap<Button, DishesSearchResponse.Dishes>();
    /**
     * Picked dishes in click order, never more than sFilterLimit entries.
     */
    private ArrayList<DishesSearchResponse.Dishes> mTagFilterList = new ArrayList<>();
    /**
     * Upper bound on picked tags; the finish handler checks it too.
     */
    private static final int sFilterLimit = 3;
    /**
     * Button ids inside one row, in the same order as the positions in a dish group.
     */
    private int[] mTagButtonIDArray = {R.id.tagButton1,R.id.tagButton2,R.id.tagButton3};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_food_tag);
        mTextFen = (TextView)findViewById(R.id.fen);
        mFinishRe = (RelativeLayout)findViewById(R.id.finishRe);
        mBackBtn = (ImageView)findViewById(R.id.backImageView);
        mRatingBar = (RatingBarView)findViewById(R.id.starView);
        // Star taps are enabled, and each rating writes its number into mTextFen, the text the
        // finish row sends.
        mRatingBar.setmClickable(true);
        mRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                mTextFen.setText(RatingScore + "");
            }
        });
        mLinay = (LinearLayout)findViewById(R.id.linTag);
        mLinay.removeAllViews();
        init();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs the views from onCreate, since it sets the finish listener. With no chosen city, the
     * codes and mFoodList stay null and onResume makes no request.
     */
    public void init() {
        mContext = this;
        mFoodManager = FoodManager.getInstance(mContext);
        mDataManager = DataManager.getInstance(mContext);
        mCity = mDataManager.getmCurrentChoosedCity();
        mTagButtons = new ArrayList<>();
        if(mCity != null) {
            mCountryCode = mCity.getCountry_code();
            mCityCode = mCity.getCode();
            mFoodList = new ArrayList<>();
        }

        mFinishRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picks, tagid stays empty; picks with ids 12 then 7 give "12,7".
                String tagid = "";
                if(mTagFilterList.size() != 0  && mTagFilterList.size() <= sFilterLimit) {
                    for(int i=0;i<mTagFilterList.size();i++){
                        tagid += String.valueOf(mTagFilterList.get(i).getId());
                        if(i != mTagFilterList.size()-1)
                            tagid +=",";
                    }
                }
                Intent intent = new Intent();
                intent.setClass(SelectFoodTagActivity.this,FoodActivity.class);
                intent.putExtra("tag",tagid);
                intent.putExtra("score",mTextFen.getText().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, so coming back from FoodActivity reloads the dishes
        // and rebuilds the rows, which drops earlier picks.
        if(mCity != null) {
            showProcessDialog("food");
            getFoodData(mCountryCode,mCityCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart comes before the request in onResume, so the result reaches
        // foodListChanged; onStop unregisters.
        mFoodManager.registerFoodListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFoodManager.unregisterFoodListener(this);
    }

    public void getFoodData(String countryCode,String cityCode) {
        // foodListChanged only appends, so emptying the list here leaves it holding just this
        // request's dishes.
        mFoodList.clear();
        mFoodManager.mFoodFlag = false;
        mFoodManager.refreshDishesSearch(countryCode,cityCode,"",1);
    }

    @Override
    public void foodListChanged(List<DishesSearchResponse.Dishes> disheses) {
        Util.debug("food","foodListChanged " + " " + disheses.size());
        stopProcessDialog();
        if(mFoodManager.mFoodFlag) {
        }
        for(int i=0;i<disheses.size();i++) {
            mFoodList.add(disheses.get(i));  //取出来后放进去之前的foodlist中
        }
        // The row count comes from the whole accumulated list, not just this batch.
        tagnumber = mFoodList.size();
        initTagView();
    }

    private void initTagView() {
        // Rows, dish groups and picks start again with each result, as the new rows show no pick.
        mLinay.removeAllViews();
        taggroup.clear();
        mTagFilterList.clear();
        mTagViews = null;
        if(tagnumber != 0) {
            int foodcount = tagnumber;
            // Full rows of three plus a remainder: 8 dishes give 2 full rows and a remainder of 2,
            // so 3 rows; 6 dishes give 2 rows and take the else branch.
            int mtagViewNumber = tagnumber / 3;
            int remainView = tagnumber % 3;
            if(remainView > 0) {
                mTagViews = new View[mtagViewNumber + 1];
                // 小于look3倍的部分
                int j;
                for (j = 0; j < 3 * mtagViewNumber; j += 3) {
                    ArrayList<DishesSearchResponse.Dishes> tags = new ArrayList<>();
                    tags.add(mFoodList.get(j));
                    tags.add(mFoodList.get(j + 1));
                    tags.add(mFoodList.get(j + 2));
                    taggroup.add(tags);
                }
                // The short last group takes the final one or two dishes of the list, after the
                // full groups.
                if (remainView == 1) {
                    ArrayList<DishesSearchResponse.Dishes> tags = new ArrayList<>();
                    tags.add(mFoodList.get(foodcount - 1));
                    taggroup.add(tags);
                } else {
                    ArrayList<DishesSearchResponse.Dishes> tags = new ArrayList<>();
                    tags.add(mFoodList.get(foodcount - 2));
                    tags.add(mFoodList.get(foodcount - 1));
                    taggroup.add(tags);
                }
                for (int i = 0; i < mtagViewNumber + 1; i++) {
                    View convertView_button = LayoutInflater.from(this).inflate(R.layout.layout_tour_paceage_button_re,null);
                    mTagViews[i] = convertView_button;
                    RelativeLayout layout = (RelativeLayout) convertView_button.findViewById(R.id.button01);
                    RelativeLayout secondButton = (RelativeLayout) convertView_button.findViewById(R.id.button02);
                    RelativeLayout thirdButton = (RelativeLayout) convertView_button.findViewById(R.id.button03);
                    // Only the last row hides its unused slots; INVISIBLE keeps their space, so
                    // the shown buttons stay aligned with the rows above. With 7 dishes the third
                    // row shows one button.
                    if (i == mtagViewNumber) {
                        if (remainView == 1) {
                            secondButton.setVisibility(View.INVISIBLE);
                            thirdButton.setVisibility(View.INVISIBLE);
                        } else
                            thirdButton.setVisibility(View.INVISIBLE);
                    }
                    mLinay.addView(convertView_button);
                }
            } else {
                // The count is an exact multiple of three, so every group and row is full.
                mTagViews = new View[mtagViewNumber];
                for (int j = 0; j < mFoodList.size(); j += 3) {
                    ArrayList<DishesSearchResponse.Dishes> tags = new ArrayList<>();
                    tags.add(mFoodList.get(j));
                    tags.add(mFoodList.get(j + 1));
                    tags.add(mFoodList.get(j + 2));
                    taggroup.add(tags);
                }
                for (int i = 0; i < mtagViewNumber; i++) {
                    View convertView_button = LayoutInflater.from(this).inflate(R.layout.layout_tour_paceage_button_re,null);
                    mTagViews[i] = convertView_button;
                    RelativeLayout layout = (RelativeLayout) convertView_button.findViewById(R.id.button01);
                    RelativeLayout layout1 = (RelativeLayout) convertView_button.findViewById(R.id.button02);
                    RelativeLayout layout2 = (RelativeLayout) convertView_button.findViewById(R.id.button03);
                    mLinay.addView(convertView_button);
                }
            }
        }
        mTagdataMap.clear();
        // No tag rows exist yet when the first result is empty
        if(mTagViews != null) {
            for(int i=0;i<mTagViews.length;i++) {
                // taggroup and mTagViews have the same length, and index i pairs a row with its
                // dish group.
                bindTagData(mTagViews[i],taggroup.get(i));
            }
        }
    }

    private void bindTagData(View tagView,ArrayList<DishesSearchResponse.Dishes> tags) {
        // The loop stops at the smaller of three and the group size. Hidden buttons in a short
        // last row therefore get no text, listener or map entry.
        for(int i=0;i<mTagButtonIDArray.length && i<tags.size();i++) {
            Button b = (Button)tagView.findViewById(mTagButtonIDArray[i]);
            b.setOnClickListener(buttonOnClick);
            b.setText(tags.get(i).getName());
            mTagButtons.add(b);
            mTagdataMap.put(b,tags.get(i));
        }
    }

    private View.OnClickListener buttonOnClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On every click, buttons whose dish has id 0 are deselected first.
            for(Button button : mTagdataMap.keySet()){
                if(mTagdataMap.get(button).getId() == 0)
                    button.setSelected(false);
            }
            // A selected button toggles off and its dish leaves the picks. An unselected one is
            // added only while fewer than three are picked; otherwise a toast shows and nothing
            // changes.
            if(v.isSelected()) {
                mTagFilterList.remove(mTagdataMap.get(v));
                v.setSelected(false);
            } else {
                if (mTagFilterList.size() < sFilterLimit) {
                    mTagFilterList.add(mTagdataMap.get(v));
                    v.setSelected(true);
                }else{
                    Toast.makeText(mContext,"只能选择三个主题", Toast.LENGTH_LONG).show();

                }
            }
        }
    };
}
