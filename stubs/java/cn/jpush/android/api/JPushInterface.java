// Stand-in for the JPush Android client's JPushInterface: the calls the app makes (push itself is not
// rebuilt; setting an alias or tags always succeeds), plus deliverCustomMessage, which a host calls to
// hand the app a custom message the way the push client does: the broadcast ACTION_MESSAGE_RECEIVED
// to the app's package. Written for this project from its callers (activity/MainActivity,
// activity/MsgReceiverActivity, utils/MsgJPushHandler).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void clearAllNotifications(Context context) {
    }

    /** Reports success (code 0) with the given alias and tags to the callback, on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    public static void deliverCustomMessage(Context context, String title, String message, String extra) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
    }
}
