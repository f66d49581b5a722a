/*
 * Shows QQ sign-in results to the user as an alert dialog or a short toast. The most recent dialog
 * is kept in one static field so that dismissDialog can close it later.
 */
package cn.norvatix.zoutour.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Messages of the QQ sign-in callbacks.
 */
public class QQUtil {

    /**
     * Holds only the dialog shown last; a second showResultDialog call overwrites it, and
     * dismissDialog can then no longer reach the first.
     */
    private static Dialog mDialog;

    public static void showResultDialog(Context context, String msg, String title) {
        mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void toastMessage(final Activity activity, final String message) {
        // Posting to the activity's UI thread lets this be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the dialog shown last, if it is still open.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so the static field does not keep its
        // context reachable.
        mDialog = null;
    }
}
