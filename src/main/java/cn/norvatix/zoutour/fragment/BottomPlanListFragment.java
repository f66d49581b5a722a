/*
 * Shows a bottom panel over the host screen that either lists journey plans or offers a form to
 * create a new one, depending on the flag passed in. The constructor stores the context, screen
 * size, flag and touch delegate, and onViewCreated builds the views from them. Plans given to
 * setListData go into planList, the same list the adapter shows. Back, create and list-item clicks
 * all end in hide(), which re-enables touch through the delegate and pops the fragment off the
 * back stack. The hosting activity must implement OnBottonPlanClickListener, because clicks are
 * cast to it.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.PlanFilterAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.TripPlanItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Suppresses the lint check against a fragment whose only constructor takes arguments; the values
 * it receives live in fields, not in a Bundle.
 */
@SuppressLint("ValidFragment")
public class BottomPlanListFragment extends ListFragment {
	private Context mContext = null;

	private RelativeLayout mBottomRe = null;
	private ImageView mBackBtn2 = null;
	private int screenWith;
	private int screenHeight;
	private PlanFilterAdapter adapter;
	private List<TripPlanItem> planItems = new ArrayList<TripPlanItem>();
	private DataManager mDataManager;
	private ArrayList<JourneyPlan> planList = new ArrayList<JourneyPlan>();
	private RelativeLayout mAddRe = null;
	private RelativeLayout mListBottomRe = null;
	private RelativeLayout mCreatBottomRe = null;
	private ImageView mBackBtn = null;
	private EditText mEditTxt = null;
	private TextView mNameText = null;
	private RelativeLayout mCreatRe = null;
	/**
	 * "1" shows the list panel and "0" the create panel; any other value leaves both panels as the
	 * layout defines them, and null throws at the comparison in onViewCreated.
	 */
	private String mFlag = null;
	/**
	 * Holds the title so it can be applied once the title view exists, whichever of setListData or
	 * onViewCreated runs first.
	 */
	private String mName = "";
	private HideNoTouchDelegate mDelegate;

	public BottomPlanListFragment(Context context, int with, int hight,
			String flag, HideNoTouchDelegate delegate) {
		mContext = context;
		screenWith = with;
		screenHeight = hight;
		adapter = new PlanFilterAdapter(mContext);
		mFlag = flag;
		mDelegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so the constructor-set fields are not
		// lost.
		setRetainInstance(true);
		return inflater.inflate(R.layout.bottom_fragment_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDataManager = DataManager.getInstance(mContext);
		mBottomRe = (RelativeLayout) getView().findViewById(R.id.bottomRe);
		// The panel takes 70% of the screen height, e.g. 1920 gives (int) 1344.0 = 1344 pixels.
		setLayoutHeight(mBottomRe, (int) (screenHeight * 0.7));
		mAddRe = (RelativeLayout) getView().findViewById(R.id.creatRe);
		mBackBtn = (ImageView) getView().findViewById(R.id.backImageBtn);
		mBackBtn.setClickable(true);
		mListBottomRe = (RelativeLayout) getView().findViewById(
				R.id.listBottomRe);
		mNameText = (TextView) getView().findViewById(R.id.titleText);

		mCreatBottomRe = (RelativeLayout) getView().findViewById(
				R.id.creatBottomRe);
		mBackBtn2 = (ImageView) getView().findViewById(R.id.backImageBtn2);
		mBackBtn2.setClickable(true);
		mCreatRe = (RelativeLayout) getView().findViewById(R.id.bottomBtn2);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}

		});
		mBackBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}

		});

		mCreatRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// mEditTxt is looked up further down in this method, but this code runs only on a
				// click, so it is set by then.
				String title = mEditTxt.getText().toString();
				// An empty title shows a short toast instead of creating a plan; the panel is
				// hidden in both cases.
				if (title != null && !title.equals("")) {
					try {
						((OnBottonPlanClickListener) getActivity())
								.onCreatePlan(title);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "请填写行程名称！", Toast.LENGTH_SHORT)
							.show();
				}
				hide();

			}
		});
		if (mFlag.equals("1")) {

			// setListData sets the title too once the view is there.
			mNameText.setText(mName);
			mListBottomRe.setVisibility(View.VISIBLE);
			mCreatBottomRe.setVisibility(View.GONE);

		} else if (mFlag.equals("0")) {
			mListBottomRe.setVisibility(View.GONE);
			mCreatBottomRe.setVisibility(View.VISIBLE);

		}
		String title = mDataManager.getTripName();
		// Prefills the create form with the trip name held by DataManager.
		mEditTxt = (EditText) getView().findViewById(R.id.editText);
		mEditTxt.setText(title);
		setListAdapter(adapter);
		// The adapter gets the planList reference itself, so later setListData calls only need to
		// notify it.
		adapter.setList(planList);
		adapter.notifyDataSetChanged();
		mAddRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// INVISIBLE rather than GONE keeps the list panel's space in the layout while the
				// create form is shown.
				mListBottomRe.setVisibility(View.INVISIBLE);
				mCreatBottomRe.setVisibility(View.VISIBLE);

			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((OnBottonPlanClickListener) getActivity()).onItemClick(position);
				hide();
			}

		});

	}

	/**
	 * Chooses the LayoutParams class by the parent's type; for a parent other than these three,
	 * the view is left unchanged.
	 */
	public static void setLayoutHeight(View v, int height) {
		if (v.getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
					.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
			v.requestLayout();
		} else if (v.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
					.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
			v.requestLayout();
		} else if (v.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v
					.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
			v.requestLayout();
		}
	}

	/**
	 * Copies the given plans into planList instead of keeping the caller's list. This works before
	 * the view exists, because the adapter is created in the constructor.
	 */
	public void setListData(ArrayList<JourneyPlan> listData, String name) {
		planList.clear();
		mName = name;
		if (mNameText != null) {
			mNameText.setText(mName);
		}
		for (int i = 0; i < listData.size(); i++) {
			planList.add(listData.get(i));
		}
		adapter.setList(planList);
		adapter.notifyDataSetChanged();
	}

	public void setData(List<TripPlanItem> data, String name) {
		planItems.clear();
		mName = name;
		for (int i = 0; i < data.size(); i++) {
			planItems.add(data.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	// In activity, the activity should implement this interface
	public interface OnBottonPlanClickListener {

		public void onItemClick(int position);

		public void onCreatePlan(String title) throws JSONException;

	}
	public interface HideNoTouchDelegate{
		public void disableTouch();
		public void enableTouch();
	}

	/**
	 * Touch is re-enabled before the pop, so the screen underneath responds once the panel is
	 * gone.
	 */
	private void hide(){
		mDelegate.enableTouch();
		getFragmentManager().popBackStack();
	}


}
