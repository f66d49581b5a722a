/*
 * Two-button alert dialog built the same way as the one-button version: arguments carry four
 * strings, onCreate copies them, onCreateView strips the title bar and background, and
 * onActivityCreated binds the views. Both default listeners only dismiss, and either can be
 * replaced through its setter before onActivityCreated runs. A touch listener on the cancel button
 * also drives the OK button's selected state.
 */
package cn.norvatix.zoutour.fragment;

import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.norvatix.zoutour.R;

public class AlertDialogTwobtnFragment extends AlertDialogBtnFragment {
	private static final String ARG_TITLE = "alert_title";
	private static final String ARG_CONTENT = "alert_content";
	private static final String ARG_OKBTN = "alert_okbtn";
	private static final String ARG_CANCELBTN = "alert_cancelbtn";

	private String mStrTitle ;
	private String mStrContent ;
	private String mStrOkBtn ;
	private String mStrCancelBtn ;
	
	private Button mAlertOkBtn = null ;
	private Button mAlertCancelBtn = null ;

	public static final AlertDialogTwobtnFragment newInstance(String strTitle, String strContent, String strOkBtn, String strCancelBtn) {
		AlertDialogTwobtnFragment fragment = new AlertDialogTwobtnFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, strTitle);
		args.putString(ARG_CONTENT, strContent);
		args.putString(ARG_OKBTN, strOkBtn);
		args.putString(ARG_CANCELBTN, strCancelBtn);

		fragment.setArguments(args);
		return fragment;
	}

	private View.OnClickListener mOkButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};	
	
	private View.OnClickListener mCancelButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};	
	
	/**
	 * A replacement listener no longer dismisses by itself, and it is attached only if set before
	 * onActivityCreated.
	 */
	public void setOkButtonListener(View.OnClickListener listener){
		mOkButtonListener = listener ; 
	}
	
	public void setCancelButtonListener(View.OnClickListener listener){
		mCancelButtonListener = listener ; 
	}	
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return (inflater.inflate(R.layout.layout_alert_dialog_twobtn, container, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Missing arguments leave every string null, and the buttons and texts then show empty.
		if (getArguments() != null) {
			mStrTitle= getArguments().getString(ARG_TITLE);
			mStrContent= getArguments().getString(ARG_CONTENT);
			mStrOkBtn= getArguments().getString(ARG_OKBTN);
			mStrCancelBtn= getArguments().getString(ARG_CANCELBTN);
		}
		
		setCancelable(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requesting the title feature has to come before the base class adds content, and
		// getDialog() is non-null only when shown as a dialog.
		getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView titleView = (TextView) mContentView.findViewById(R.id.textview_title);
		titleView.setText(mStrTitle);
		
		TextView contentView = (TextView) mContentView.findViewById(R.id.textview_content);
		contentView.setText(mStrContent);
		
		mAlertOkBtn = (Button) mContentView.findViewById(R.id.btn_alert_ok);
		mAlertOkBtn.setText(mStrOkBtn);
		mAlertOkBtn.setOnClickListener(mOkButtonListener);		
		
		mAlertCancelBtn = (Button) mContentView.findViewById(R.id.btn_alert_cancel);
		mAlertCancelBtn.setText(mStrCancelBtn);
		mAlertCancelBtn.setOnClickListener(mCancelButtonListener);
		// Returning false keeps the touch unconsumed, so the normal click listener still fires for
		// cancel.
		mAlertCancelBtn.setOnTouchListener(new View.OnTouchListener() {
			private Rect rect ;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On press, the OK button is shown selected and the cancel button's bounds are
					// saved in its parent's coordinates.
					mAlertOkBtn.setSelected(true);
					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					break;
				case MotionEvent.ACTION_UP:
					// Event coordinates are relative to the button, so adding left and top moves
					// them into the parent's space. Example: bounds (0,100)-(200,180), release at
					// x 50, y 90 gives (50,190), which lies below the bottom edge, so OK is
					// deselected.
					if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
						mAlertOkBtn.setSelected(false);
					}
					break;
				}
				return false;
			}
		});
	}
}
