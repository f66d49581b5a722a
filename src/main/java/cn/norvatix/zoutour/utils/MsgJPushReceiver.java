/*
 * Turns each JPush custom message into a stored notice through the shared DataManager's message
 * manager, then sends NOTICE_RECEIVED as an in-process broadcast.
 */
package cn.norvatix.zoutour.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.friends.MsgItemManager;

/**
 * Keeps each custom message that JPush delivers as an unread notice, then tells the open screens.
 */
public class MsgJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only custom messages are handled; any other JPush action reaching this receiver is
        // ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            MsgItemManager msgItemManager = DataManager.getInstance(context).mMsgManager;
            msgItemManager.addMsg(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            // The commit comes before the broadcast, so listeners are told only after the message
            // has been committed.
            msgItemManager.commitMsg();
            // A local broadcast, so only receivers registered through LocalBroadcastManager in
            // this process get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("cn.norvatix.broadcast.NOTICE_RECEIVED"));
        }
    }
}
