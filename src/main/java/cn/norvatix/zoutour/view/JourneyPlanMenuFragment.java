/*
 * Shows a bottom menu that either lists journey plans or lets the user name a new one, and reports
 * the choice to a JourneyPlanMenuListener. The constructor takes the context, screen height, touch
 * delegate and listener. onViewCreated wires the two panels, the back buttons and the list, and
 * disables touch behind the menu. Back buttons, plan creation and row clicks close the menu
 * through hide(), which pops the back stack. setListData fills the same list object the adapter is
 * given, so data set before or after the view exists is shown.
 */
package cn.norvatix.zoutour.view;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.PlanFilterAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.JourneyPlan;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The lint check is suppressed because this fragment takes its arguments through the constructor.
 */
@SuppressLint("ValidFragment")
public class JourneyPlanMenuFragment extends ListFragment {

    private Context context;
    private View vwContainView = null;

    private View btnWantCreatePlan = null;

    private View vwJourneyPlanList = null;
    private View vwCreateNewPlan = null;

    private View btnCreateNewPlan = null;
    private EditText edtNewPlanInput = null;

    /**
     * Owned by this fragment and handed to the adapter in onViewCreated. setListData changes it in
     * place, so the adapter keeps seeing it.
     */
    private ArrayList<JourneyPlan> list = new ArrayList<JourneyPlan>();
    private DataManager dataManager;
    private int screenHeight;
    private TouchDelegate delegate;
    private PlanFilterAdapter adapter;
    private JourneyPlanMenuListener listener;

    /* 触屏事情代理 */
    public interface TouchDelegate {
        void disableTouch();
        void enableTouch();
    }

    public JourneyPlanMenuFragment(Context context, int screenHeight, TouchDelegate delegate, JourneyPlanMenuListener listener) {
        this.context = context;
        this.screenHeight = screenHeight;
        this.listener = listener;
        this.delegate = delegate;
        adapter = new PlanFilterAdapter(this.context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps the same object, with the fields the constructor filled,
        // across activity recreation.
        this.setRetainInstance(true);
        return inflater.inflate(R.layout.bottom_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touch stays disabled while the menu is open. onDestroyView enables it again, however the
        // menu is closed.
        if (null != delegate) {
            delegate.disableTouch();
        }

        /* 返回按钮 */
        ImageView btnBack = (ImageView) getView().findViewById(R.id.backImageBtn);
        ImageView btnBack2 = (ImageView) getView().findViewById(R.id.backImageBtn2);
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };
        btnBack.setOnClickListener(backClickListener);
        btnBack2.setOnClickListener(backClickListener);


        /* 计算界面margin */
        vwContainView = getView().findViewById(R.id.bottomRe);
        // Five percent of the screen height above and below the panel, truncated to whole pixels:
        // a 1920 px screen gives 96 and 96.
        int topMargin = (int) (this.screenHeight * 0.05);
        int bottomMargin = (int) (this.screenHeight * 0.05);
        setContainViewMargin(vwContainView, topMargin, bottomMargin);

        /* 计划列表 */
        vwJourneyPlanList = getView().findViewById(R.id.listBottomRe);

        /* 新建计划窗口 */
        vwCreateNewPlan = getView().findViewById(R.id.creatBottomRe);
        edtNewPlanInput = (EditText) getView().findViewById(R.id.editText);
        DataManager dataManager = DataManager.getInstance(context);
        // 设置默认计划名称
        String defaultJourneyPlanName = dataManager.getTripName();
        edtNewPlanInput.setText(defaultJourneyPlanName);

        btnWantCreatePlan = getView().findViewById(R.id.creatRe);
        btnWantCreatePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 切换到新建计划界面 */
                vwJourneyPlanList.setVisibility(View.GONE);
                vwCreateNewPlan.setVisibility(View.VISIBLE);
            }
        });

        btnCreateNewPlan = getView().findViewById(R.id.bottomBtn2);
        btnCreateNewPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed first, so a name of only spaces counts as empty:
                // the toast shows and the menu stays open.
                String journeyPlanName = edtNewPlanInput.getText().toString().trim();
                if (journeyPlanName.isEmpty()) {
                    Toast.makeText(context, "请填写行程名称！", Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        // A JSONException from the listener is printed, and the menu still closes.
                        try {
                            listener.onCreatePlan(journeyPlanName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    hide();
                }


            }
        });

        setListAdapter(adapter);
        // The adapter holds this very list, so later changes through setListData show after
        // notifyDataSetChanged.
        adapter.setList(this.list);
        adapter.notifyDataSetChanged();
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // The row position in the adapter is passed to the listener as is.
                    listener.onItemClick(position);
                }
                hide();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The back key pops the menu without hide(), so touch is enabled here too.
        if (null != delegate) {
            delegate.enableTouch();
        }
    }

    /**
     * Enables touch at once, then pops the back stack. The pop runs asynchronously, and
     * onDestroyView enables touch once more.
     */
    private void hide() {
        if (delegate != null) {
            delegate.enableTouch();
        }

        getFragmentManager().popBackStack();

    }

    /**
     * Sets the top and bottom margins through the LayoutParams type of the parent: FrameLayout,
     * RelativeLayout or LinearLayout. Under any other parent the view keeps its margins.
     */
    public void setContainViewMargin(View containView, int topMargin, int bottomMargin) {

        if (containView.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containView.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            lp.topMargin = topMargin;
            containView.setLayoutParams(lp);
            containView.requestLayout();
        } else if (containView.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containView.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            lp.topMargin = topMargin;
            containView.setLayoutParams(lp);
            containView.requestLayout();
        } else if (containView.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containView.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            lp.topMargin = topMargin;
            containView.setLayoutParams(lp);
            containView.requestLayout();
        }
    }

    /**
     * onCreatePlan gets the trimmed, non-empty name; onItemClick gets the row index into the list
     * passed to setListData.
     */
    public interface JourneyPlanMenuListener {
        void onCreatePlan(String journeyPlanName) throws JSONException;
        void onItemClick(int position);
    }

    /**
     * Replaces the contents instead of the list object the adapter references. The elements are
     * copied over, so later adds or removals on planList itself are not shown.
     */
    public void setListData(ArrayList<JourneyPlan> planList) {
        list.clear();
        list.addAll(planList);
        adapter.notifyDataSetChanged();
    }



}
