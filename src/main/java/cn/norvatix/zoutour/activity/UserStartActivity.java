/*
 * Runs a sign-up and sign-in screen with three modes: register, login and password recovery.
 * accountClickType holds the current mode, and each click handler reads it, moves the rows with
 * translateYAnimation and swaps button texts. The main button trims the form fields, checks that
 * they are not empty and sends a register or login request through the shared UserManager.
 * UserManager answers through the two listener callbacks, which are attached in onStart and
 * removed in onStop. A successful registration triggers a login with type 0. A successful login of
 * either type sets the current User, sets the push alias and opens MainActivity.
 */
package cn.norvatix.zoutour.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.model.user.UserResponse;
import cn.norvatix.zoutour.utils.Constant;
import cn.norvatix.zoutour.utils.MsgJPushHandler;
import cn.norvatix.zoutour.utils.Util;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * Implements both UserManager listener interfaces so this activity can receive the register and
 * login results for the requests it sends.
 */
public class UserStartActivity extends Activity implements UserManager.IUserRegisterListener,UserManager.IUserLoginListener{
    private View userNameLayout = null;
    private View userEmailLayout = null;
    private View userPasswordLayout = null;
    private View userMainButtonLayout = null;
    private View weiXinTextViewLayout = null;
    private View hasAccountLayout = null;
    private EditText usernameEditText = null;
    private EditText emailEditText = null;
    private EditText passwordEditText = null;
    private Button userMainButton = null;
    private TextView userHaveAccountButton = null;
    private Button userBottomButton = null;
    private TextView checkButton = null;
    private TextView weiXinTextView = null;
    private ImageButton backButton = null;
    /**
     * Starts as ConstantsType.ACCOUNT_REGISTER, so the screen opens in register mode.
     */
    private int accountClickType = ConstantsType.ACCOUNT_REGISTER;
    private static final String TAG = "UserStartActivity";
    /**
     * Both settings and editor come from the same preferences file; the editor is created once in
     * onCreate and reused by the type 0 login callback to save the account.
     */
    private SharedPreferences settings = null;
    private SharedPreferences.Editor editor = null;
    /**
     * These four fields are filled only inside a successful login callback, just before they are
     * copied into the User object.
     */
    private String mUserId = null;
    private String mToken  = null;
    private String mNickName = null;
    private String mEmail = null;

    /**
     * 根据当前section所在的不同屏幕，产生相对应的背景图片
     */
    private View mMainView = null;
    /**
     * These copies of the form fields are kept because the callbacks receive only a UserResponse;
     * the email and password typed for registration are reused here to log in automatically.
     */
    private String inputEmail = "";
    private String inputNickName = "";
    private String inputPassword = "";
    private UserManager mUserManager;
    /**
     * A tension of 0.9 makes each row slightly pass its target position and then settle back.
     */
    private static final OvershootInterpolator sOvershoot = new OvershootInterpolator(.9F);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainView = LayoutInflater.from(this).inflate(R.layout.activity_user_start, null);
        setContentView(mMainView);
        settings = getSharedPreferences(Constant.userSharedPreferences.OUTH_PREFS_NAME, Context.MODE_APPEND);
        editor = settings.edit();
        backButton = (ImageButton) findViewById(R.id.backButton);
        userNameLayout = findViewById(R.id.userNameLayout);
        userEmailLayout = findViewById(R.id.userEmailLayout);
        userPasswordLayout = findViewById(R.id.userPasswordLayout);
        weiXinTextViewLayout = findViewById(R.id.weixinTextViewLayout);
        hasAccountLayout = findViewById(R.id.hasAccountLayout);
        userMainButtonLayout = findViewById(R.id.userMainButtonLayout);
        usernameEditText = (EditText) findViewById(R.id.userName);
        emailEditText = (EditText) findViewById(R.id.userEmail);
        passwordEditText = (EditText) findViewById(R.id.userPassword);
        userMainButton = (Button) findViewById(R.id.userMainButton);
        userHaveAccountButton = (TextView) findViewById(R.id.hasAccountButton);
        userBottomButton = (Button) findViewById(R.id.bottomButton);
        checkButton = (TextView) findViewById(R.id.checkButton);
        weiXinTextView = (TextView)findViewById(R.id.weixinTextView);
        // Listeners are not attached here but in onStart, so no callback arrives before the screen
        // is started.
        mUserManager = UserManager.getInstance(this);



        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        userMainButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Trimming means a field holding only spaces counts as empty in checkTextIsValid.
                inputEmail = emailEditText.getText().toString().trim();
                inputNickName = usernameEditText.getText().toString().trim();
                inputPassword = passwordEditText.getText().toString().trim();
                Util.debug(TAG, "register/login ",accountClickType," email:",inputEmail, " nick:",inputNickName);
                // 用户点击, 判断后进行处理
                if(accountClickType==ConstantsType.ACCOUNT_REGISTER) {
                    // The && chain stops at the first empty field, so only one toast appears; for
                    // example, with an email but no password, the toast says the password is
                    // missing and the nickname is never checked.
                    if ( checkTextIsValid(inputEmail, "Email不能为空！") && checkTextIsValid(inputPassword, "密码不能为空！") && checkTextIsValid(inputNickName, "呢称不能为空！")) {
                        userRegister(inputEmail, inputPassword, inputNickName);

                    }
                }else if (accountClickType == ConstantsType.ACCOUNT_LOGIN) {
                    if (checkTextIsValid(inputEmail, "Email不能为空！") && checkTextIsValid(inputPassword, "密码不能为空！")){
                        // Type 1 marks a manual login, so userLoginChanged takes its else branch
                        // and reads the nickname from preferences.
                        userLogin(inputEmail,inputPassword, 1);
                    }
                }
            }

        });

        userBottomButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Each row moves up by the height of the row above it, so the layout closes the
                // gap left by the hidden name row; for example, a 120 px name row sends the email
                // row to translationY -120.
                if(accountClickType==ConstantsType.ACCOUNT_REGISTER){
                    translateYAnimation(userEmailLayout,-userNameLayout.getHeight());
                    translateYAnimation(userPasswordLayout,-userEmailLayout.getHeight());
                    translateYAnimation(userMainButtonLayout,-userPasswordLayout.getHeight());
                    translateYAnimation(hasAccountLayout, -userPasswordLayout.getHeight());
                    mMainView.setBackgroundResource(R.drawable.email_sign_in2);
                    userNameLayout.setVisibility(View.INVISIBLE);
                    userMainButton.setText("登录");
                    userBottomButton.setText("微信登录");
                    userHaveAccountButton.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.VISIBLE);
                    weiXinTextViewLayout.setVisibility(View.GONE);
                    // Once the mode is login, the next click on this button starts WeChat
                    // authorization instead.
                    accountClickType = ConstantsType.ACCOUNT_LOGIN;
                }else {
                    // Reached in login and password-recovery modes.
                    weChatLogin();
                }
            }
        });
        userHaveAccountButton.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                // translateYAnimation targets an absolute translation, so 0 puts every row back at
                // its layout position and undoes the shift made on entering login mode.
                translateYAnimation(userEmailLayout,0);
                translateYAnimation(userPasswordLayout,0);
                translateYAnimation(userMainButtonLayout,0);
                translateYAnimation(hasAccountLayout,0);
                mMainView.setBackgroundResource(R.drawable.email_sign_up2);
                userNameLayout.setVisibility(View.VISIBLE);
                userMainButton.setText("注册");
                userBottomButton.setText("登录");
                checkButton.setVisibility(View.GONE);
                userHaveAccountButton.setVisibility(View.GONE);
                weiXinTextViewLayout.setVisibility(View.VISIBLE);
                accountClickType = ConstantsType.ACCOUNT_REGISTER;
            }

        });
        checkButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // From login mode, this link switches to password recovery. The password row is
                // set to GONE, not INVISIBLE, so it no longer takes up space.
                if (accountClickType == ConstantsType.ACCOUNT_LOGIN) {
                    translateYAnimation(userMainButtonLayout, -userPasswordLayout.getHeight());
                    userPasswordLayout.setVisibility(View.GONE);
                    weiXinTextViewLayout.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    checkButton.setText("返回登录！");
                    userMainButton.setText("找回密码");
                    userHaveAccountButton.setVisibility(View.GONE);
                    accountClickType = ConstantsType.ACCOUNT_PASSWORD;
                } else {
                    // This branch runs from password-recovery mode and restores the plain login
                    // layout: the main button goes back under the password row, as in login mode.
                    translateYAnimation(userMainButtonLayout, -userPasswordLayout.getHeight());
                    userPasswordLayout.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.VISIBLE);
                    weiXinTextViewLayout.setVisibility(View.VISIBLE);
                    checkButton.setText("忘记密码！");
                    userMainButton.setText("登录");
                    userHaveAccountButton.setVisibility(View.VISIBLE);
                    userHaveAccountButton.setText("还没有账号？请注册！");
                    accountClickType = ConstantsType.ACCOUNT_LOGIN;
                }
            }

        });
        // This text link gives the same WeChat path that the bottom button offers in login mode.
        weiXinTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                weChatLogin();
            }

        });

    }

    /**
     * These values drive every mode branch.
     */
    class ConstantsType {
        private static final int ACCOUNT_LOGIN = 0;

        private static final int ACCOUNT_REGISTER = 1;

        /**
         * Password-recovery mode is entered only through checkButton while in login mode.
         */
        private static final int ACCOUNT_PASSWORD = 2;
    }

    /**
     * Builds a WeChat OAuth request with the snsapi_userinfo scope and sends it through the IWXAPI
     * instance held by BaseApplication. The activity then finishes at once, so it does not wait
     * for the authorization result.
     */
    private void weChatLogin(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        IWXAPI api = ((BaseApplication) this.getApplication()).weChatApi;
        api.sendReq(req);
        this.finish();
    }
    /**
     * Shows the given toast and returns false for an empty string. The text must not be null,
     * which holds here because every caller passes an EditText value after toString().
     */
    private boolean checkTextIsValid(String text, String invalidToastMessage) {
        if (text.isEmpty()) {
            Toast.makeText(UserStartActivity.this, invalidToastMessage, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Forwards the request to UserManager; the outcome reaches userRegisterChanged only while this
     * activity is registered as a listener, between onStart and onStop.
     */
    public void userRegister(String email, String password, String nickName) {
        mUserManager.userRegister(email, password, nickName);
    }

    /**
     * The type value is passed to UserManager and comes back in userLoginChanged, where 0 means a
     * login made right after registration and any other value means a manual login.
     */
    public void userLogin(String email, String password, int type) {
        mUserManager.UserLogin(email, password,type);
    }

    /**
     * Maps registration status codes to toasts: 0 success, 1 bad parameters, 2 email already
     * exists, 3 bad email format, -1 system error. Any other code shows nothing.
     */
    public void showErrorMessages(int status) {
       if(status==0){
           Toast.makeText(UserStartActivity.this, "注册成功！", Toast.LENGTH_LONG).show();
       }else if(status==1){
           Toast.makeText(UserStartActivity.this, "参数错误！", Toast.LENGTH_LONG).show();
       }else if(status==2){
           Toast.makeText(UserStartActivity.this, "你的Email已存在！", Toast.LENGTH_LONG).show();
       }else if(status==3){
           Toast.makeText(UserStartActivity.this, "Email格式错误！", Toast.LENGTH_LONG).show();
       }else if(status==-1){
           Toast.makeText(UserStartActivity.this, "系统错误！", Toast.LENGTH_LONG).show();
       }
    }


    /**
     * Animates the view to an absolute translationY of size and resets both scales to 1 over 500
     * ms with the overshoot interpolator. Because size is a target and not an offset, calling this
     * again with the same value leaves the view where it is. The AnimatorSet holds a single
     * animator, so it plays just like starting that animator directly.
     */
    public void translateYAnimation(View mView, final float size) {
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, size);
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1f);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1f);
        ObjectAnimator downAnim = ObjectAnimator.ofPropertyValuesHolder(mView,
                pvhTY, pvhSX, pvhSY);
        downAnim.setInterpolator(sOvershoot);
        downAnim.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(downAnim);
        set.start();
    }

    /**
     * Registering here and unregistering in onStop keeps the two listener calls paired, so
     * UserManager never holds this activity after it stops.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mUserManager.registerUserLoginListener(this);
        mUserManager.registerUserRegisterListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUserManager.unregisterUserLoginListener(this);
        mUserManager.unregisterUserRegisterListener(this);
    }

    @Override
    public void userRegisterChanged(UserResponse response) {
        Util.debug(TAG,"register changed -->","status:",response.getStatus()," notice:",response.getNotice());
        Toast.makeText(getApplicationContext(),response.getNotice(),Toast.LENGTH_SHORT).show();
        if (response.getStatus()==0) {
             userLogin(inputEmail, inputPassword, 0);
        }

    }

    @Override
    public void userLoginChanged(UserResponse response,int type) {
        Util.debug(TAG, "login changed --> ", type, " ", inputEmail);
       int status = response.getStatus();
       if(type==0){
           if(status==0){
                  // Saves the login type, token, user id, email and nickname so later manual
                  // logins can get back the nickname, which the login form does not ask for.
                  editor.putString(Constant.userSharedPreferences.USER_TYPE, "0");
                editor.putString(Constant.userSharedPreferences.USER_TOKEN_ID, response.getData().getAccess_token());
                editor.putString(Constant.userSharedPreferences.USER_USER_ID, response.getData().getUser_id());
                editor.putString(Constant.userSharedPreferences.USER_EMAIL, inputEmail);
                editor.putString(Constant.userSharedPreferences.USER_SCREEN_NAME, inputNickName);
                // commit writes the values to disk at once, before MainActivity is started below.
                editor.commit();
                    mNickName = inputNickName;
                    mToken = response.getData().getAccess_token();
                    mUserId = response.getData().getUser_id();
                    mEmail = inputEmail;
                    User mCurrentUser = new User();
                    mCurrentUser.setType("0");
                    mCurrentUser.setmToken(mToken);
                    mCurrentUser.setmUserId(mUserId);
                    mCurrentUser.setName(mNickName);
                    mCurrentUser.setEmail(mEmail);
                    //登录成功之后设置当前用户
                    mUserManager.setmCurrentUser(mCurrentUser);
                    //设置极光推送的相关信息
                    MsgJPushHandler pushHander = MsgJPushHandler.getInstance(getApplicationContext());
                    // The push alias is the server user id, which links push messages to this
                    // account.
                    pushHander.setAlias(mUserId);
                    BaseApplication.startNewActivity(UserStartActivity.this, MainActivity.class, true, true);
           }
       }else {
           if (status == 0) {
               Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
               // The name row is hidden in login mode, so the nickname comes from preferences; if
               // nothing was saved on this device, the name becomes "0".
               mNickName=settings.getString(Constant.userSharedPreferences.USER_SCREEN_NAME,"0");
               mToken=response.getData().getAccess_token();
               mUserId=response.getData().getUser_id();
               mEmail=inputEmail;
           //登录成功之后设置当前用户
               User mCurrentUser = new User();
               mCurrentUser.setType("0");
               mCurrentUser.setmToken(mToken);
               mCurrentUser.setmUserId(mUserId);
               mCurrentUser.setName(mNickName);
               mCurrentUser.setEmail(mEmail);
               mUserManager.setmCurrentUser(mCurrentUser);
               //设置极光推送的相关信息
               MsgJPushHandler pushHander = MsgJPushHandler.getInstance(getApplicationContext());
               pushHander.setAlias(mUserId);
               BaseApplication.startNewActivity(UserStartActivity.this, MainActivity.class, true, true);
           }else {
               Toast.makeText(getApplicationContext(), response.getNotice(), Toast.LENGTH_SHORT).show();
           }
       }


    }
}
