/*
 * Lets the user send typed feedback for the current user's account and shows the server's answer
 * as a toast. A tap on submit checks the text, locks the button, shows a wait dialog and arms a
 * timeout message on mHandler. It then starts the request off the main thread. A reply cancels
 * that timeout and closes the screen. If the timeout fires instead, the button is unlocked so the
 * user can try again.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.map.ToastUtil;
import cn.norvatix.zoutour.model.ApiManager;
import cn.norvatix.zoutour.model.feedback.FeedbackResponse;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.XAlertDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends Activity {
	private EditText edt_feedback = null;

	//用户
	private User mUser = null;

	private XAlertDialog mWaitDialog = null;

	private RelativeLayout btn_SubmitFeedback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		((TextView)findViewById(R.id.txt_top_title)).setText(R.string.user_feedback);

		// Read once when the screen is created; only its token is used later, when the request is
		// built.
		mUser = UserManager.getInstance(FeedbackActivity.this).getmCurrentUser();

		edt_feedback = (EditText)findViewById(R.id.edt_feedback);
		btn_SubmitFeedback =(RelativeLayout)findViewById(R.id.btn_submit_feedback);
		mWaitDialog = new XAlertDialog(FeedbackActivity.this);
		mWaitDialog.setTitle("用户反馈");
		mWaitDialog.setMessage("反馈提交中……");
	}

	public void onBnClkBack(View view) {
		finish();
	}

	public void onBnClkSubmitFeedback(View view) {
		// Trimmed first, so text made only of spaces or line breaks counts as empty and is refused
		// before any request is made.
		String feedbackContent = edt_feedback.getText().toString().trim();
		if (feedbackContent.length() == 0) {
			ToastUtil.show(FeedbackActivity.this,R.string.feedback_no_empty );
		} else {
			// Blocks further taps while a request is pending; only the timeout handler turns it
			// back on, since a reply finishes the activity.
			btn_SubmitFeedback.setEnabled(false);
			mWaitDialog.show();
			// Message 1 after 3000 ms is the submit timeout. If no reply arrives within 3 s,
			// mHandler dismisses the dialog, shows the timeout toast and re-enables the button. A
			// failed request is only logged, so it takes this path too.
			mHandler.sendEmptyMessageDelayed(1,3000);
			Observable<FeedbackResponse>observable = ApiManager.getInstance("2").submitFeedback(mUser.getmToken(), feedbackContent);
			// Subscribing on a new thread keeps the network call off the UI thread, and observing
			// on the main thread lets the callback touch the dialog and show toasts.
			observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FeedbackResponse>() {
				@Override
				public void call(FeedbackResponse feedbackResponse) {
					// Cancels the pending timeout, so the handler does not also dismiss the dialog
					// and show the timeout toast after a reply.
					mHandler.removeMessages(1);
					String toastMsg = null;
					// Status -1, 0 and 1 each have their own text; any other value falls to the
					// default. The activity finishes whatever the status is.
					switch (feedbackResponse.getStatus()) {
						case -1:
							toastMsg = "服务器异常";
							break;
						case 0:
							toastMsg = "反馈已经提交，我们会尽快处理";
							break;
						case 1:
							toastMsg = "请求参数错误";
							break;
						default:
							toastMsg = "未知错误";
							break;
					}
					mWaitDialog.dismiss();
					ToastUtil.show(FeedbackActivity.this, toastMsg);
					finish();
				}
			}, Util.logFailure("FeedbackActivity", "submitFeedback"));

		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so messages run on
	 * the main looper. Every message gets the same timeout handling, and only message 1 is ever
	 * sent.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mWaitDialog.dismiss();
			ToastUtil.show(FeedbackActivity.this, "提交超时，请检测网络");
			btn_SubmitFeedback.setEnabled(true);
			return true;
		}
	});
}
