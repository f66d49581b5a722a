package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.RouteAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.PlanRequest;
import cn.norvatix.zoutour.view.SwipeMenu;
import cn.norvatix.zoutour.view.SwipeMenuCreator;
import cn.norvatix.zoutour.view.SwipeMenuItem;
import cn.norvatix.zoutour.view.SwipeMenuListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 路线详情列表
 */
@SuppressLint("ValidFragment")
public class RouteFragmentList extends ListFragment {

    /**
     * The Context
     */
    private Context mContext = null;

    private RelativeLayout mListRe = null;//列表

    /**
     * The title view
     */
    private TextView mTitle = null;//title

    /**
     * The Mdlv
     */
    private ListView mDlv = null;

    /**
     * The Adapter
     */
    private RouteAdapter adapter = null;

    /**
     * The M image loader
     */
    private ImageLoader mImageLoader;

    /**
     * The M create plan image view
     */
    private ImageView mCreatPlanImageView;

    /**
     * The List
     */
    private ArrayList<Object> list = new ArrayList<Object>();

    /**
     * The data manager
     */
    private DataManager mDataManager;

    /**
     * The id
     */
    private String mId = null;

    /**
     * The M title data
     */
    private String mTitleData = null;

    /**
     * The Gson
     */
    Gson gson = new Gson();

    /**
     * The M back re
     */
    private RelativeLayout mBackRe = null;

    /**
     * The M route re
     */
    private RelativeLayout mRouteRe = null;//路线规划btn

    /**
     * The M plan request
     */
    private PlanRequest mPlanRequest = new PlanRequest();

    /**
     * The Creator
     */
    private SwipeMenuCreator creator = null;

    private RelativeLayout mCopyPlanBtn = null;//复制路线btn

    /**
     * Instantiates a new Route fragment list.
     *
     * @param context the context
     */
    public RouteFragmentList(Context context) {
        mContext = context;
        // The adapter is created at construction so init can attach it before any data arrives.
        adapter = new RouteAdapter(mContext);
    }

    /**
     * On create view view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.routelist, container, false);
    }

    /**
     * On view created.
     *
     * @param view               the view
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Init.
     */
    private void init() {
        mImageLoader = ImageLoader.getInstance();
        mDataManager = DataManager.getInstance(mContext);
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(mContext.getResources().getDrawable(R.color.white));
                deleteItem.setWidth(dp2px(76));
                deleteItem.setIcon(R.drawable.ico_delete_02);
                menu.addMenuItem(deleteItem);
            }
        };
        // getView() is non-null here because init runs from onViewCreated.
        mListRe = (RelativeLayout) getView().findViewById(R.id.ListRelativeLayout);
        mTitle = (TextView) getView().findViewById(R.id.titleTextView);

        mBackRe = (RelativeLayout) getView().findViewById(R.id.backButtonRe);
        mCopyPlanBtn = (RelativeLayout) getView().findViewById(R.id.copyPlan);

        mBackRe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 回调方法，然后关闭页面
                ((OnButtonClickListener) getActivity()).onBackClick();
                // The activity is notified first, then finished. It must implement
                // RouteFragmentList.OnButtonClickListener, a different interface from
                // LineDetailFragment's, or the cast throws.
                getActivity().finish();
            }
        });

        // The copy button only forwards to the activity; no copying happens in this fragment.
        mCopyPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调方法，复制线路
                ((OnButtonClickListener) getActivity()).onCopyPlan();
            }
        });

        // The adapter is set straight on the ListView and shares list with setData, which refills
        // it and notifies.
        mDlv = getListView();
        adapter.setListTest(list);
        mDlv.setAdapter(adapter);
    }

    /**
     * Click.
     */
    private void click() {
        ((SwipeMenuListView) getListView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        break;
                }
            }
        });
    }

    /**
     * Sets data.
     *
     * @param data the data
     * @param name the name
     */
    public void setData(ArrayList<Object> data, String name) {
        // Copies element references, so the caller's list is untouched when list is cleared later.
        list.clear();
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i));
        }
        // Names longer than 15 characters become their first 14 plus "...", e.g. a 20-character
        // name shows as 17 characters; 15 or fewer are shown whole. Must run after the view
        // exists, since mTitle is found in init, and name must not be null.
        if (name.length() > 15) {
            mTitle.setText(name.substring(0, 14) + "...");
        } else {
            mTitle.setText(name);
        }
        Log.i("triplineData", "list:::" + list.size());
        adapter.setListTest(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets title.
     *
     * @param name the name
     */
    public void setTitle(String name) {
        Log.i("planName", "" + name);
        // Same truncation rule as setData: over 15 characters shows the first 14 plus "...".
        if (name.length() > 15) {
            mTitle.setText(name.substring(0, 14) + "...");
        } else {
            mTitle.setText(name);
        }
    }

    /**
     * Dp 2 px int.
     *
     * @param dp the dp
     * @return the int
     */
    private int dp2px(int dp) {
        // The cast rounds down: 76 dp at density 2.0 gives 152 px. Needs the fragment attached for
        // getResources().
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 界面回调方法
     */
    public interface OnButtonClickListener {
        /**
         * 定义一个查看行程列表的方法
         *
         * @param id the id
         */
        public void onFindLineClick(String id);

        /**
         * 定义一个复制路线的方法
         */
        public void onCopyPlan();

        /**
         * 定义一个返回的方法
         */
        public void onBackClick();
    }
}
