/*
 * Shows an inflated icon-and-message view in a non-cancellable AlertDialog that can close itself
 * after a delay in milliseconds. One Handler drives both timers: a what=1 message closes at once,
 * while the overtime runnable shows a toast, then sends a message that also closes. close()
 * dismisses the dialog and cancels both pending timers. Every show() begins by calling it.
 */
package cn.norvatix.zoutour.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;

public class AlertProcessDialog {
	private Activity mContext;
	private View view = null;
	private AlertDialog mDialog = null;
	private String mOverTimeMessage = null;
	
	/**
	 * Closes on any message. It is built with the object, so the object must be created on a
	 * thread that has a Looper.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			AlertProcessDialog.this.close();
			return true;
		}
	});
	
	private Runnable mOverTimeRunnable = new Runnable() {
		
		@Override
		public void run() {
			Toast.makeText(mContext, mOverTimeMessage, Toast.LENGTH_LONG).show();
			mHandler.obtainMessage().sendToTarget();
		}
	};
	
	public AlertProcessDialog(Activity context) {
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_process_dialog, null);
	}
	
	public void setIcon(int resId) {
		ImageView imgIcon = (ImageView)view.findViewById(R.id.img_icon);
		
		imgIcon.setImageResource(resId);
	}
	
	public void setMessage(String message) {
		TextView txtMessage = (TextView)view.findViewById(R.id.txt_message);
		
		txtMessage.setText(message);
	}
	
	public void show() {
		// Dismisses any earlier dialog and cancels its pending timers, so an old delay cannot
		// close the new dialog.
		close();
		// The view leaves the layout of the dialog it was shown in before, so the new one can take it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(view).show();
	}
	
	public void show(int delayCloseTime) {
		show();
		
		mHandler.sendEmptyMessageDelayed(1, delayCloseTime);
	}
	
	public void show(int overTime, String overTimeMessage) {
		show();
		
		mOverTimeMessage = overTimeMessage;
		mHandler.postDelayed(mOverTimeRunnable, overTime);
	}
	
	public void close() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		mDialog = null;
		
		mHandler.removeMessages(1);
		
		mHandler.removeCallbacks(mOverTimeRunnable);
	}
}
