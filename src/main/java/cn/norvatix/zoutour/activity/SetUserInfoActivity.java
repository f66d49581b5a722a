/*
 * Edits one profile field, chosen by the "flag" extra ("1", "2" or "3"), starting from the text in
 * the "edit" extra. Only the title for that field is made visible. The text is sent through
 * userInfoUpdate in the argument position picked by the flag, with every other field passed as
 * null. The listener is registered between onStart and onStop. A reply with status 0 returns the
 * edited text under "edit", uses the flag's number as the result code, and finishes.
 */
package cn.norvatix.zoutour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.model.user.UserResponse;

/**
 * 个人信息设置界面
 * 
 */
public class SetUserInfoActivity extends BaseActivity implements
		UserManager.IUserInfoUpdateListener {
	private RelativeLayout mFinishBtn;
	private TextView mUsereName;
	private TextView mEmailName;
	private TextView mAdressName;
	private EditText mUpdataText;
	private RelativeLayout mBackBtn;
	private String mToken = null;
	private User mUser = null;
	private UserManager mUserManager;

	private String flag;
	private String edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_userinfo);
		mContext = this;
		// 获取当前编辑的信息类型
		flag = getIntent().getExtras().getString("flag");
		// 编辑框的初始内容
		edit = getIntent().getExtras().getString("edit");
		mUserManager = UserManager.getInstance(mContext);
		mUser = mUserManager.getmCurrentUser();
		if (mUser != null && mUser.getmToken() != null) {
			mToken = mUserManager.getmCurrentUser().getmToken();
		}
		// Both the "flag" and "edit" extras must be present: flag is compared with equals, and
		// edit.length() is read below.
		mFinishBtn = (RelativeLayout) findViewById(R.id.finishBtn);
		mUsereName = (TextView) findViewById(R.id.UserName);
		mEmailName = (TextView) findViewById(R.id.EmailName);
		mAdressName = (TextView) findViewById(R.id.AdressName);
		mUpdataText = (EditText) findViewById(R.id.updataText);
		mBackBtn = (RelativeLayout) findViewById(R.id.BackBtn);
		// 根据状态显示相应的标题
		if (flag.equals("1")) {
			mUsereName.setVisibility(View.VISIBLE);
			mEmailName.setVisibility(View.GONE);
			mAdressName.setVisibility(View.GONE);
		} else if (flag.equals("2")) {
			mUsereName.setVisibility(View.GONE);
			mEmailName.setVisibility(View.VISIBLE);
			mAdressName.setVisibility(View.GONE);
		} else if (flag.equals("3")) {
			mUsereName.setVisibility(View.GONE);
			mEmailName.setVisibility(View.GONE);
			mAdressName.setVisibility(View.VISIBLE);
		}

		mUpdataText.setText(edit);
		// Moves the cursor to the end of the preset text so typing continues after it.
		mUpdataText.setSelection(edit.length());
		mUpdataText.requestFocus();

		mFinishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text shows a toast and sends nothing. A missing or empty token, or a flag
				// other than 1 to 3, also sends nothing, without any message.
				if (mUpdataText.getText().toString().length() > 0) {
					if (mToken != null && !mToken.equals("")) {
						if (flag.equals("1")) {
							mUserManager.userInfoUpdate(mToken, mUpdataText
									.getText().toString(), null, null, null,
									null);
						} else if (flag.equals("2")) {
							mUserManager.userInfoUpdate(mToken, null,
									mUpdataText.getText().toString(), null,
									null, null);
						} else if (flag.equals("3")) {
							mUserManager.userInfoUpdate(mToken, null, null,
									mUpdataText.getText().toString(), null, null);
						}
					}
				} else {
					Toast.makeText(mContext, "修改内容不能为空！", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replies are handled only between onStart and onStop.
		mUserManager.registerUserInfoUpdateListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUserManager.unregisterUserInfoUpdateListener(this);
	}

	@Override
	public void userInfoUpdateChanged(UserResponse userResponse) {
		if (userResponse.getStatus() == 0) {
			// The intent serves only as result data. Result codes 1 to 3 mirror the flag so the
			// caller can tell which field changed, and any other flag finishes without setting a
			// result.
			Intent intent = new Intent(this, UserSettingActivity.class);
			intent.putExtra("edit",mUpdataText.getText().toString());
			if (flag.equals("1")) {
				setResult(1, intent);
			} else if (flag.equals("2")) {
				setResult(2, intent);
			} else if (flag.equals("3")) {
				setResult(3, intent);
			}
			startAnimationRightToLeft();
			finish();
		}

	}
}
