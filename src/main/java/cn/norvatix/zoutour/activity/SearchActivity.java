/*
 * Lets the user find a city by typing: each non-empty change in the search box is sent to
 * CityManager.searchCities, and citySearchChanged fills the list adapter with the results. The
 * text watcher and the search listener are attached in onResume and removed in onPause, so
 * searches only run and results only arrive while the screen is resumed. Tapping a row stores that
 * city, or null for the first row, in DataManager and clears the chosen trip. With flag "worldsee"
 * it then starts MainActivity; otherwise it returns result code 1 before finishing.
 */
package cn.norvatix.zoutour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.CityListAdapter;
import cn.norvatix.zoutour.model.CityManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.SAnimatedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 为‘选择城市’页面提供服务
 */
public class SearchActivity extends BaseActivity implements CityManager.ICitySearchListener {
    /**
     * Class.toString gives "class " followed by the full class name.
     */
    static final String TAG = SearchActivity.class.toString();
    private ListView mListView = null;
    private ImageView mSearchImageView = null;  //searchText 后面的搜索按钮
    private CityListAdapter mCityListAdapter = null;
    private String mChineseName = "";
    private EditText mTitle;
    private RelativeLayout mBackbtn = null;
    private SAnimatedImageView mClearBtn = null;
    private List<City> mCitySearchList;
    private City city = null;
    /**
     * city holds the row last tapped, null when the first row was chosen.
     */
    private boolean dialogFlag = true;
    private TextWatcher mTextWatcher;
    private CityManager mCityManager;
    private DataManager mDataManager;
    /**
     * Read from the "flag" extra; it keeps the empty default when the extra is absent, so equals
     * checks on it do not need a null guard.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        inti();
        click();
    }

    private void inti() {
        mContext = this;
        mCityManager = CityManager.getInstance(mContext);
        mDataManager = DataManager.getInstance(mContext);
        /*
        * 初始化参数
        * */
        mBackbtn = (RelativeLayout) findViewById(R.id.cancelButton);

        if(getIntent()!=null) {
            if(getIntent().getExtras()!=null){
                Bundle bundle = getIntent().getExtras();
                flag = bundle.getString("flag", flag);
            }
        }
        mTextWatcher = new TextWatcher() {
            private EditText editText = null;
            private int selectionStart = 0;
            private int selectionEnd = 0;
            private CharSequence temp = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection bounds are stored but not used by the search.
                selectionStart = mTitle.getSelectionStart();
                selectionEnd = mTitle.getSelectionEnd();
                if (s != null) {
                        mChineseName = mTitle.getText().toString();
                        // Empty text sends no search, so clearing the box leaves the previous
                        // results on screen.
                        if (mChineseName == null || mChineseName.length() == 0) {
                            return;
                        }
                        mCityManager.searchCities(mChineseName);
                }
            }
        };
        mBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
                startAnimationRightToLeft();
            }
        });
        mSearchImageView = (ImageView) findViewById(R.id.searchImageView);
        mTitle = (EditText) findViewById(R.id.searchCityTitle);
        mListView = (ListView) findViewById(R.id.result_listView);

        mCitySearchList = new ArrayList<City>();
        mClearBtn = (SAnimatedImageView) findViewById(R.id.button_select);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" fires the watcher, which then returns early without
                // searching.
                mClearBtn.setOnClickAnimator(mClearBtn);
                mTitle.setText("");
            }
        });

        mCityListAdapter = new CityListAdapter(mContext);
        mCityListAdapter.setList(mCitySearchList);
        mListView.setAdapter(mCityListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCityManager.registerCitySearchListener(this);
        // Added here and removed in onPause so the watcher is attached once per resume.
        mTitle.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitle.removeTextChangedListener(mTextWatcher);
        mCityManager.unregisterCitySearchListener(this);
    }

    private void click() {

        mSearchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the adapter's first row and maps to no city, so list rows are offset by
                // one: position 3 reads mCitySearchList.get(2).
                city = (position == 0) ? null : mCitySearchList.get(position - 1);

                // A city with code "-1" is the placeholder added for an empty search; with an
                // adapter count of 2 the tap is only logged and the screen stays open.
                if (city != null && "-1".equals(city.getCode()) && mCityListAdapter.getCount() == 2) {//TODO 选中非法选项
                    Util.debug(TAG, "select unknown city");
                } else {
                    hiddenKeyBoard();
                    // A null city is stored too, so choosing the first row clears any previously
                    // chosen city.
                    mDataManager.setmCurrentChoosedCity(city);
                    mDataManager.setmCurrentChoosedTrip(null);
                    if (city != null && city.getCode() != null) {
                        Intent intent = new Intent(SearchActivity.this, MainActivity.class);
                        if (flag.equals("worldsee")){
                            startActivity(intent);
                        }else{
                            // Result code 1 tells the caller that a city was picked.
                            setResult(1, intent);
                        }

                        finish();
                        startAnimationRightToLeft();

                    } else {
                        // Only the first row leads here with a null city; a tapped city with a
                        // null code does nothing further.
                        if (position == 0) { //点击默认城市
                            if (flag.equals("worldsee")){
                                Intent intent = new Intent();
                                intent.setClass(SearchActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                                startAnimationRightToLeft();
                            }else {
                                finish();
                                startAnimationRightToLeft();
                            }
                        }
                    }
                }
            }
        });
    }

    // 在searchtext中输入内容搜索界面
    private void searchDataFromKey(String cityCode, final String chineseName, String cityName, String countryCode) {//搜索函数
        // Delegates the four search fields to CityManager.searchCity.
        mCityManager.searchCity(cityCode, chineseName, cityName, countryCode);
    }

    @Override
    public void citySearchChanged(List<City> citySearches) {
        Log.i("citySearches", citySearches.size() + "");
        // A non-empty result replaces the list; an empty one is shown as a single placeholder city
        // with code "-1", which the item click handler treats as not selectable.
        if (citySearches != null) {
            if (citySearches.size() > 0) {
                mCitySearchList.clear();
                for (int i = 0; i < citySearches.size(); i++) {
                    mCitySearchList.add(citySearches.get(i));
                }
                mCityListAdapter.setList(mCitySearchList);
                mCityListAdapter.notifyDataSetChanged();
            } else {
                mCitySearchList.clear();
                City city = new City();
                city.setCode("-1");
                mCitySearchList.add(city);
                mCityListAdapter.setList(mCitySearchList);
                mCityListAdapter.notifyDataSetChanged();
            }
        }
    }

    public void hiddenKeyBoard() {
        // peekDecorView returns null before the window's decor view exists, and then the keyboard
        // is left as it is.
        View view = SearchActivity.this.getWindow().peekDecorView();

        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) SearchActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getJournerLine() {
        if (city != null && city.getCode() != null) {
        }
    }
}
