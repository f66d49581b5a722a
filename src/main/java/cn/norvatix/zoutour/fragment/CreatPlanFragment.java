/*
 * Shows a bottom panel for naming a new trip plan and hands the typed name to the host activity.
 * The name box is prefilled with the trip name held by DataManager. Views are looked up and
 * listeners wired in onActivityCreated. The create button calls the host's onCreatPlanClick and
 * then pops the back stack, while the back image only pops it. The host activity must implement
 * OnCreatPlanClickListener, because the cast is unchecked.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.utils.Util;

import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class CreatPlanFragment extends Fragment {

	private Context mContext = null;

	private DataManager mDataManager;

	private RelativeLayout mBottomRe = null;

	private RelativeLayout mCreatRe = null;

	private RelativeLayout mEditRe = null;

	private ImageView mBackBtn = null;

	private EditText mEditTxt = null;

	private int screenWith;
	private int screenHeight;

	/**
	 * Keeps the context that DataManager is later fetched with; the width and height are only
	 * stored.
	 */
	public CreatPlanFragment(Context context, int with, int hight) {
		super();
		mContext = context;
		screenWith = with;
		screenHeight = hight;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.creatbottom_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mDataManager = DataManager.getInstance(mContext);

		mBottomRe = (RelativeLayout) getView().findViewById(R.id.bottomRe);

		mBackBtn = (ImageView) getView().findViewById(R.id.backImageBtn);

		mCreatRe = (RelativeLayout) getView().findViewById(R.id.bottomBtn);
		
		Util.debug("creatPlanFragment", "onActivityCreated");

		mEditRe = (RelativeLayout) getView().findViewById(R.id.editRe);


		// The edit box starts with the current trip name, so tapping create without typing passes
		// that name back unchanged.
		String title = mDataManager.getTripName();
		mEditTxt = (EditText) getView().findViewById(R.id.editText);
		mEditTxt.setText(title);

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		mCreatRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		

				// Reads the text at tap time; an empty box passes an empty string to the host
				// before the panel is popped.
				String title = mEditTxt.getText().toString();

				if (title != null) {
					Util.debug("mCreatRe", "activity" + getActivity().getClass().getName());
					((OnCreatPlanClickListener) getActivity())
							.onCreatPlanClick(title);

				}

				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the framework's private child fragment manager after detaching
		try {
			// Runs after super.onDetach(); if the platform's Fragment class lacks this field or
			// denies access, detaching fails with a RuntimeException wrapping the reflection
			// error.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Implemented by the host activity to receive the chosen plan name.
	 */
	public interface OnCreatPlanClickListener {
		public void onCreatPlanClick(String name);
	}

}
