/*
 * Registers this device's JPush alias and tags through one shared Handler. setAlias and setTag
 * check their input against a character pattern and post a message. handleMessage then calls
 * JPushInterface.setAliasAndTags on the handler's thread, with the callback for that kind of
 * message. On code 6002, which the log reports as a timeout, a callback re-posts the same alias or
 * tags 60 seconds later, but only while a network is connected; other codes are only logged.
 */
package cn.norvatix.zoutour.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgJPushHandler extends Handler {
	
	private static final String TAG = "MsgJPushHandler";

    public static final String UNREGISTERED_USER = "UNREGISTERED_USER";
    
    private Context mContext;
    
    private static MsgJPushHandler mHandler = null;
    
    /**
     * Creates the shared instance lazily; the context from the first call is kept and later ones
     * are ignored. Handler's no-argument constructor binds to the calling thread's Looper, so the
     * first call must come from a thread that has one, and every message is handled there.
     */
    public static MsgJPushHandler getInstance(Context context) {
    	
    	if (mHandler == null) {
    		mHandler = new MsgJPushHandler(context);
    	}		
		return mHandler;
	}
    
    private MsgJPushHandler(Context context) {
    	mContext = context;
    }
    
    public static final int MSG_SET_ALIAS = 1001;
    public static final int MSG_SET_TAGS = 1002;

    public void setTag(String tag){
    	// 检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
            Log.e(TAG, "tag is empty");
            return;
        }
        // ","隔开的多个 转换成 Set 
        String[] sArray = tag.split(",");
        // Comma-separated tags become an ordered set with duplicates dropped, so "vip,north,vip"
        // sends {vip, north}; one invalid item aborts the whole call and nothing is sent.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!isValidTagAndAlias(sTagItme)) {
                Log.e(TAG, "tag" + sTagItme + " is invalid");
                return;
            }
            tagSet.add(sTagItme);
        }
    	
    	// 调用JPush API设置Tag
    	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    	
    }
    
    /**
     * A null or empty alias is replaced by UNREGISTERED_USER, which passes the pattern, so the
     * device still gets an alias.
     */
    public void setAlias(String alias){
    	// 检查 alias 的有效性
        if (TextUtils.isEmpty(alias)) {
            alias = UNREGISTERED_USER;
        }
        if (!isValidTagAndAlias(alias)) {
            Log.e(TAG, "alias: " + alias + " is invalid");
            return;
        }
        
        // 调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }
    
    @Override 
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The casts rely on a String being posted for MSG_SET_ALIAS and a Set for MSG_SET_TAGS;
        // each call passes null for the part it does not set.
        switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mAliasCallback);
                break;
                
            case MSG_SET_TAGS:
                Log.d(TAG, "Set tags in handler.");
                JPushInterface.setAliasAndTags(mContext, null, (Set<String>) msg.obj, mTagsCallback);
                break;
                
            default:
                Log.d(TAG, "Unhandled msg - " + msg.what);
        }
    }
    
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;
                
            // The retry uses the alias the callback received and can repeat every 60,000 ms until
            // a code other than 6002 arrives or the network drops.
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                // 延迟 60 秒来调用 Handler 设置别名
                if (isConnected(mContext)) {
                	mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                	Log.i(TAG, "No network");
                }
                break;
            
            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
        
    };
    
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        	String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;
                
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                // 延迟 60 秒来调用 Handler 设置标签
                if (isConnected(mContext)) {
                	mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                } else {
                	Log.i(TAG, "No network");
                }
                break;
            
            default:
            	logs = "Failed with errorCode = " + code;
            	Log.e(TAG, logs);
            }
            
        }
        
    };

    /**
     * Accepts Chinese ideographs in the range U+4E00 to U+9FA5, digits, ASCII letters, underscore
     * and hyphen; the pattern also matches an empty string, so the empty middle item of "a,,b"
     * passes.
     */
    private boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
    
    /**
     * Returns false when there is no active network, since the info is then null.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }
}
