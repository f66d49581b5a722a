/*
 * Collects invitation recipients, then sends one SMS invitation to all of them through a Retrofit
 * GET whose XML reply is parsed into MsgResponse. commit joins the phone numbers with commas and
 * builds the text from the current user's name. It then clears the list and runs the request on a
 * new thread, handling the reply on the main thread. The reply state is mapped to an errorCode in
 * mSendSuccessFlag, and finishCommit shows a dialog in the context saved by commit. Every commit
 * path, including early exits, ends by notifying the registered ICommitFinishListeners.
 */
package cn.norvatix.zoutour.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.norvatix.zoutour.fragment.AlertDialogSinglebtnFragment;
import cn.norvatix.zoutour.model.friends.MsgUser;
import cn.norvatix.zoutour.model.response.MsgResponse;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.converter.SimpleXMLConverter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MsgSenderManager {

    private final static String TAG = MsgSenderManager.class.getName();

    /**
     * Lazily created on the first getInstance call and kept for the process, along with the
     * Context passed at that time.
     */
    private static MsgSenderManager instance = null;

    /**
     * Called once per commit, whether it stopped early with a prompt or ran a send to its reply or
     * error.
     */
    public static interface ICommitFinishListener
    {
        public void commitFinished();
    }

    /**
     * Recipients waiting for the next commit; addUser uses MsgUser.equals to keep duplicates out.
     */
    private ArrayList<MsgUser> msgUsersList        = null;

    private RestAdapter        mRestAdapter        = null;
    private MsgService         mService            = null;
    private Context            mContext            = null;
    /**
     * Saved by commit so finishCommit can show the result dialog after the asynchronous reply
     * arrives.
     */
    private Context            mShowPromptContext  = null;
    private ArrayList< ICommitFinishListener > mCommitFinishListener = null;

    /**
     * Reset to SUCCESS by commit, overwritten by the reply or error handler in sendMsg, then read
     * by finishCommit.
     */
    private int mSendSuccessFlag = 0;

    /**
     * Internal result codes; PASS makes finishCommit show no dialog at all.
     */
    private interface errorCode{
        static final int SUCCESS       =  0;
        static final int NETWORKERR    = -1;
        static final int PHONENUMERR   = -2;
        static final int TEMPLATEERR   = -3;
        static final int OTHERERR      = -4;
        static final int PASS          = -5;
    }

    /**
     * If building the adapter throws, the error is logged and mService stays null; a later send
     * then throws inside createMsgSender and ends as NETWORKERR.
     */
    private MsgSenderManager(Context context){
        mContext = context;
        mCommitFinishListener = new ArrayList<ICommitFinishListener>();
        msgUsersList = new ArrayList<MsgUser>();
        try{
            mRestAdapter = new RestAdapter.Builder()
                    .setEndpoint( cn.norvatix.zoutour.utils.Util.serverUrl("http://sms.example:8080/smsService") )
                    .setConverter( new SimpleXMLConverter() )
                    .build();

            mService = mRestAdapter.create(MsgService.class);
        }
        catch( Exception e ){
            e.printStackTrace();
            Log.e( TAG, "Create mRestAdapter failed", e );
        }
    }

    /**
     * Once the instance exists, the context argument is ignored.
     */
    public static MsgSenderManager getInstance(Context context){
        if ( instance == null ){
            instance = new MsgSenderManager( context );
        }

        return instance;
    }

    /**
     * Only builds the MsgUser; it is not queued until addUser is called with it.
     */
    public MsgUser createUser(String displayName, String phoneNumber)
    {
        MsgUser msgUser = new MsgUser();
        msgUser.displayName = displayName;
        msgUser.phoneNumber = phoneNumber;
        return msgUser;
    }

    public void addUser(MsgUser msgUser)
    {
        synchronized ( msgUsersList )
        {
            if (!msgUsersList.contains(msgUser))
            {
                msgUsersList.add( msgUser );
            }
        }
    }

    public void removeUser(MsgUser msgUser)
    {
        synchronized ( msgUsersList )
        {
            if (msgUsersList.contains( msgUser ) )
                msgUsersList.remove( msgUser );
        }
    }

    public void clearUser()
    {
        synchronized ( msgUsersList )
        {
            msgUsersList.clear();
        }
    }

    /**
     * The context must be an Activity, because the dialog is shown through its FragmentManager.
     */
    private void showPrompt(Context context, String sendStr){
        AlertDialogSinglebtnFragment msgUserManagerDialog = AlertDialogSinglebtnFragment.newInstance("邀请信息",  sendStr, "确定");
        msgUserManagerDialog.show(((Activity) context).getFragmentManager(), "MsgUserManager");
    }

    /**
     * SUCCESS, PASS and any unknown code show nothing here; finishCommit shows the success dialog
     * itself.
     */
    private void showPromptWithErrorCode(Context context,int errcode){
        switch (errcode){
            case errorCode.SUCCESS :
                break;
            case errorCode.NETWORKERR:
                showPrompt( context , "发送失败，请检查网络！" );
                break;
            case errorCode.PHONENUMERR:
                showPrompt( context , "发送失败，号码格式不正确！" );
                break;
            case errorCode.TEMPLATEERR:
                showPrompt( context , "发送失败，内容不符合模板！" );
                break;
            case errorCode.OTHERERR:
                showPrompt( context , "发送失败，未知错误！" );
                break;
        }
    }

    /**
     * Each of the three early exits shows a prompt and notifies listeners synchronously. A send
     * instead notifies them later, on the main thread, from finishCommit.
     */
    public void commit(Context context) {
        mSendSuccessFlag = errorCode.SUCCESS;
        mShowPromptContext = context;
        if(msgUsersList.size() == 0){
            showPrompt( context , "尚未选择联系人!" );
            commitHasFinished();
        } else {
            // Expects UserManager to return a current user; the id and name checks below only
            // guard the fields.
            UserManager userManager = UserManager.getInstance( context );
            User user = userManager.getmCurrentUser();
            //check user info
            String userid = user.getmUserId();
            String name = user.getName();

            // An empty or null user id is treated as not logged in, and nothing is sent.
            if ( userid == null || userid.length() <= 0 ){
                Log.e( TAG , "userid is null!" );
                showPrompt( context, "请登录后发送邀请^_^" );
                commitHasFinished();

            } else if ( name == null || name.length() <= 0 ){
                Log.e( TAG, "name is null!" );
                showPrompt( context, "无法获取当前用户名^_^" );
                commitHasFinished();
            }
            else{
                //get all info , start commit
                String sendPhoneNums = new String();
                String sendContent = "你的好友" + name + "在\"走啊\"邀请你一起去旅行，赶快加入他，一起走啊！（走啊，智能出行助手）http://link.example/app 回T退订";
                // Example: recipients with numbers "111" then "222" give "111,222", in list order.
                for (MsgUser msgUser:msgUsersList)
                {
                    Log.v(TAG,msgUser.displayName+":"+msgUser.phoneNumber);
                    if(sendPhoneNums.length() == 0){
                        sendPhoneNums = msgUser.phoneNumber;
                    }
                    else {
                        sendPhoneNums = sendPhoneNums + "," + msgUser.phoneNumber;
                    }
                }
                // The list is emptied before the request starts, so these recipients are dropped
                // whatever the outcome; users added during the request go into the next commit.
                clearUser();
                sendMsg(sendPhoneNums,sendContent);
            }
        }
    }

    /**
     * Runs on the main thread from one of the sendMsg callbacks, so showing a dialog here is
     * allowed.
     */
    private void finishCommit(){
        if ( mSendSuccessFlag  == errorCode.SUCCESS ){
            showPrompt( mShowPromptContext , "发送成功！" );

        } else if ( mSendSuccessFlag != errorCode.PASS ){
            showPromptWithErrorCode( mShowPromptContext, mSendSuccessFlag );
        }
        commitHasFinished();
    }

    /**
     * The method returns the parsed body directly, so Retrofit runs it synchronously on the
     * calling thread; here that is the new thread from sendMsg.
     */
    private interface MsgService
    {
        @GET("/send.xml")
        MsgResponse sendMsg(
                @Query("phone")        String    phoneNumList,
                @Query("content")      String    content  );
    }

    /**
     * Defers the blocking request until subscription and passes any exception to onError instead
     * of throwing it.
     */
    private Observable<MsgResponse> createMsgSender(
            final String        phoneNumList,
            final String        content )
    {
        return Observable.create(
                new Observable.OnSubscribe<MsgResponse>()
                {
                    @Override
                    public void call( Subscriber<? super MsgResponse> subscriber )
                    {
                        try
                        {
                            subscriber.onNext( mService.sendMsg(phoneNumList,content) );
                            subscriber.onCompleted();
                        }
                        catch ( Exception e )
                        {
                            subscriber.onError( e );
                        }
                    }
                }
        );
    }

    /**
     * The network call runs on a new thread and both callbacks run on the main thread. A state of
     * "0" keeps SUCCESS, "1042" maps to TEMPLATEERR, "1023" to PHONENUMERR, and any other state to
     * OTHERERR. For example, state "1023" sets PHONENUMERR, and finishCommit then shows the
     * phone-format prompt.
     */
    private void sendMsg(String phoneNumList,String content)
    {
        Observable<MsgResponse> msgResponseObservable = createMsgSender( phoneNumList , content );
        msgResponseObservable
                .subscribeOn( Schedulers.newThread() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Action1<MsgResponse>() {
                    @Override
                    public void call(MsgResponse msgResponse)
                    {
                        Log.d(TAG, "--------msgResponse.getState()-----" + msgResponse.getState());
                        Log.d(TAG, "--------msgResponse.getMsgID()-----" + msgResponse.getMsgID());
                        Log.d(TAG, "--------msgResponse.getMsgState()-----" + msgResponse.getMsgState());
                        Log.d(TAG, "--------msgResponse.getReserve()-----" + msgResponse.getReserve());
                        if ( !msgResponse.getState().equals( "0" ) )
                        {
                            Log.e( TAG , "msgResponse return " + msgResponse.getState() +": " + msgResponse.getMsgID()  + " " + msgResponse.getMsgState() );
                            if ( msgResponse.getState().equals("1042") ){
                                mSendSuccessFlag = errorCode.TEMPLATEERR;
                            } else if ( msgResponse.getState().equals("1023") ){
                                mSendSuccessFlag = errorCode.PHONENUMERR;
                            } else if ( msgResponse.getState().equals("2001") ){
                                mSendSuccessFlag = errorCode.OTHERERR;
                            } else {
                                mSendSuccessFlag = errorCode.OTHERERR;
                            }
                        }
                        finishCommit();
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable e)
                    {
                        e.printStackTrace();
                        // Any failure, including an XML parse error, is reported to the user as a
                        // network error.
                        mSendSuccessFlag = errorCode.NETWORKERR;
                        finishCommit();
                    }
                } );
    }

    /**
     * Iterates the shared listener list; it is reached on the main thread, either from commit or
     * from finishCommit.
     */
    private void commitHasFinished()
    {
        for (ICommitFinishListener listener :mCommitFinishListener)
        {
            listener.commitFinished();
        }
    }

    /**
     * Registering the same listener twice has no effect.
     */
    public void registerCommitListener(ICommitFinishListener listener)
    {
        synchronized (mCommitFinishListener)
        {
            if (!mCommitFinishListener.contains(listener))
                mCommitFinishListener.add(listener);
        }
    }

    public void unregisterCommitListener(ICommitFinishListener listener)
    {
        synchronized (mCommitFinishListener)
        {
            if (mCommitFinishListener.contains(listener))
                mCommitFinishListener.remove(listener);
        }
    }

}
