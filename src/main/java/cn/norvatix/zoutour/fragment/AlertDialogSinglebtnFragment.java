/*
 * One-button alert dialog. newInstance packs title, message and button text into the arguments
 * bundle, and onCreate reads them back into fields. onCreateView removes the title bar and window
 * background before the base class inflates the layout, and onActivityCreated binds the texts and
 * the button listener. By default the button only dismisses the dialog.
 */
package cn.norvatix.zoutour.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.norvatix.zoutour.R;

public class AlertDialogSinglebtnFragment extends AlertDialogBtnFragment {
	private static final String ARG_TITLE = "alert_title";
	private static final String ARG_CONTENT = "alert_content";
	private static final String ARG_OKBTN = "alert_okbtn";

	private String mStrTitle ;
	private String mStrContent ;
	private String mStrOkBtn ;
	
	private Button mAlertOkBtn = null ;

	public static final AlertDialogSinglebtnFragment newInstance(String strTitle, String strContent, String strOkBtn) {
		AlertDialogSinglebtnFragment fragment = new AlertDialogSinglebtnFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, strTitle);
		args.putString(ARG_CONTENT, strContent);
		args.putString(ARG_OKBTN, strOkBtn);

		fragment.setArguments(args);
		return fragment;
	}

	private View.OnClickListener mOkButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};	
	
	/**
	 * Takes effect only if called before onActivityCreated, which attaches the listener. A
	 * replacement no longer dismisses, so it must call dismiss itself if the dialog should close.
	 */
	public void setOkButtonListener(View.OnClickListener listener){
		mOkButtonListener = listener ; 
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return (inflater.inflate(R.layout.layout_alert_dialog_singlebtn, container, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// With no arguments all three strings stay null, and setText(null) shows empty text.
		if (getArguments() != null) {
			mStrTitle= getArguments().getString(ARG_TITLE);
			mStrContent= getArguments().getString(ARG_CONTENT);
			mStrOkBtn= getArguments().getString(ARG_OKBTN);
		}
		
		// Lets the back key cancel the dialog.
		setCancelable(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the fragment is shown as a dialog, since getDialog() is null otherwise. The
		// title feature must be requested before content is added, so this runs before the super
		// call inflates the view.
		getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// mContentView was set in onCreateView, which always runs before this callback.
		TextView titleView = (TextView) mContentView.findViewById(R.id.textview_title);
		titleView.setText(mStrTitle);
		
		TextView contentView = (TextView) mContentView.findViewById(R.id.textview_content);
		contentView.setText(mStrContent);
		
		mAlertOkBtn = (Button) mContentView.findViewById(R.id.btn_alert_ok);
		mAlertOkBtn.setText(mStrOkBtn);
		mAlertOkBtn.setOnClickListener(mOkButtonListener);
	}
}
