// Stand-in for the Umeng analytics SDK's MobclickAgent: the calls the app makes, which record and send
// nothing (analytics is not rebuilt). Written for this project from its callers
// (app/BaseApplication, activity/BaseActivity).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
