/*
 * Keeps the in-app message list in memory and saves it as JSON in the default SharedPreferences
 * under "MSG_ITEMS". The constructor loads the saved list once; addMsg, removeMsg and clearMsg
 * change only the in-memory list, and commitMsg must be called to write it back. getInstance
 * shares one manager, so every caller sees the same list.
 */
package cn.norvatix.zoutour.model.friends;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class MsgItemManager {

    /**
     * Shared manager created by the first getInstance call, using that call's context.
     */
    private static MsgItemManager instance = null;

    private Context mContext;
    private ArrayList<MsgItem> mMsgItemList = null;

    /**
     * Loads the saved list at once, so the list is never null after construction.
     */
    public MsgItemManager(Context context) {
        mContext = context;
        readMsgFromDisk();
    }

    public static MsgItemManager getInstance(Context context) {
        if(instance == null) {
            instance = new MsgItemManager(context);
        }
        return instance;
    }

    public ArrayList<MsgItem> getMsgItemList() {
        return mMsgItemList;
    }

    /**
     * Serializes the whole list with Gson and overwrites the stored string; commit writes it
     * before returning.
     */
    private void saveMsgToDisk() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String listStr = gson.toJson(mMsgItemList);
        editor.putString("MSG_ITEMS", listStr);
        editor.commit();
    }

    /**
     * With nothing saved the default "" parses to null, which is replaced by a new empty list.
     */
    private void readMsgFromDisk() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        Gson gson = new Gson();
        String listStr = pref.getString("MSG_ITEMS", "");
        Type type = new TypeToken<ArrayList<MsgItem>>(){}.getType();
        mMsgItemList = gson.fromJson(listStr, type);
        if(mMsgItemList == null) {
            mMsgItemList = new ArrayList<MsgItem>();
        }
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; on 5 March the date reads "3月5日". The new
     * message goes to index 0 as unread, so the list runs newest first.
     */
    public void addMsg(String content) {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        String date = String.valueOf(month) + "月" + day + "日";
        mMsgItemList.add(0, new MsgItem(content, date, MsgItem.MsgStatus.MSG_STATUS_UNREAD));
    }

    /**
     * Returns null when idx is past the end; a negative idx still throws
     * IndexOutOfBoundsException.
     */
    public MsgItem getMsg(int idx) {
        return idx < mMsgItemList.size() ? mMsgItemList.get(idx) : null;
    }

    /**
     * An idx past the end is ignored, while a negative one throws.
     */
    public void removeMsg(int idx) {
        if(idx < mMsgItemList.size())
            mMsgItemList.remove(idx);
    }

    /**
     * Empties only the in-memory list; the saved copy stays until commitMsg.
     */
    public void clearMsg() {
        mMsgItemList.clear();
    }

    public void commitMsg() {
        saveMsgToDisk();
    }

    /**
     * Walks the whole list each call; with three messages of which two are unread it returns 2.
     */
    public int countUnread() {
        int count = 0;
        for(MsgItem msg : mMsgItemList) {
            if(msg.getmStatus() == MsgItem.MsgStatus.MSG_STATUS_UNREAD)
                count++;
        }
        return count;
    }
}
