/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package cn.norvatix.zoutour.utils;

import android.util.Log;

public class DebugUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
