package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.LineDetailAdapter;

import java.util.ArrayList;

/**
 * 路线规划Fragment
 */
@SuppressLint("ValidFragment")
public class LineDetailFragment extends ListFragment {

    /**
     * The Context
     */
    private Context mContext;

    /**
     * The list view
     */
    private ListView mListV;// 线路规划列表

    /**
     * The Ciyt name
     */
    private TextView ciytName;// 城市名称

    /**
     * The M title
     */
    private TextView mTitle;// title

    /**
     * The Days
     */
    private TextView days;// 第几天

    /**
     * The back button layout
     */
    private RelativeLayout mBackLineButtonRe;// 返回按钮

    /**
     * The M line detail adapter
     */
    private LineDetailAdapter mLineDetailAdapter;// 线路规划列表适配器

    /**
     * The M list
     */
    private ArrayList<Object> mList;// List

    /**
     * The Mtitle.
     */
    private String mtitle;// 城市名称

    /**
     * The Mdays.
     */
    private String mDays;//天数

    /**
     * The Mtitle name.
     */
    private String mtitleName;//标题

    /**
     * Instantiates a new Line detail fragment.
     *
     * @param context   the context
     * @param title     the title
     * @param days      the days
     * @param titleName the title name
     */
    public LineDetailFragment(Context context, String title, String days, String titleName) {
        mContext = context;
        mtitle = title;
        mtitleName = titleName;
        mDays = days;
        mLineDetailAdapter = new LineDetailAdapter(context);
        // Adapter and list exist from construction, so setData works whether it is called before
        // or after the view is created.
        mList = new ArrayList<>();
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
        return inflater.inflate(R.layout.layout_line_detail, container, false);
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
        click();
    }

    /**
     * 初始化内容区域
     */
    public void init() {
        ciytName = (TextView) getView().findViewById(R.id.cityNameText);
        mTitle = (TextView) getView().findViewById(R.id.titleLineTextView);
        // Names longer than 15 characters are cut to their first 14 plus "...", so a 20-character
        // name shows as 17 characters; a 15-character name shows whole. mtitleName must not be
        // null.
        if (mtitleName.length() > 15) {
            mTitle.setText(mtitleName.substring(0, 14) + "...");
        } else {
            mTitle.setText(mtitleName);
        }
        days = (TextView) getView().findViewById(R.id.daysDetail);
        mBackLineButtonRe = (RelativeLayout) getView().findViewById(R.id.backLineButtonRe);
        mListV = getListView();
        ciytName.setText(mtitle);
        // With mDays "3" this reads 第3天路线规划详情.
        String dayText = "第" + mDays + "天路线规划详情";
        days.setText(dayText);
        mListV.setAdapter(mLineDetailAdapter);
        mLineDetailAdapter.setListTest(mList);
        mLineDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 点击事件
     */
    public void click() {
        mBackLineButtonRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment first, then tells the activity to go back to the trip list.
                // The activity must implement LineDetailFragment.OnButtonClickListener or the cast
                // throws.
                getFragmentManager().popBackStack();
                // 回调方法，返回到行程列表
                ((OnButtonClickListener) getActivity()).onBackBtn(mtitleName);
            }
        });
    }

    /**
     * Sets data.
     *
     * @param list the list
     */
    public void setData(ArrayList<Object> list) {

        // Copies element references, so clearing mList later leaves the caller's list untouched.
        mList.clear();
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        mLineDetailAdapter.setListTest(mList);
        mLineDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 定义回调方法
     */
    public interface OnButtonClickListener {
        /**
         * 定义一个返回到行程列表的方法
         *
         * @param title the title
         */
        public void onBackBtn(String title);
    }
}
