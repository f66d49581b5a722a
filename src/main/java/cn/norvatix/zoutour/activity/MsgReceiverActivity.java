/*
 * Shows the stored notification messages in a list, with a navigation drawer and a button that
 * clears them all. The list and its persistence come from the MsgItemManager held by DataManager.
 * Tapping a row marks it read, saves it and refreshes the unread count label inherited from
 * BaseActivity. While the screen is in the foreground, a local broadcast receiver redraws the list
 * when a notice arrives. The clear button empties the store, saves it and also removes all JPush
 * notifications.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.friends.MsgItem;
import cn.norvatix.zoutour.model.friends.MsgItemManager;

import java.util.ArrayList;
import java.util.List;

public class MsgReceiverActivity extends BaseActivity {

    private final static String TAG = "MsgReceiverActivity";

    private MsgItemManager mMsgItemManager;

    private LocalBroadcastManager mLocalBroadcastManager;

    private IntentFilter mIntentFilter;

    private LocalReceiver mLocalReceiver;

    private ArrayList<MsgItem> mMsgItemList;

    private ListView mMsgRecvListView = null;

    private MsgItemAdapter mAdapter = null;

    private RelativeLayout mMsgRecvRe = null;

    private RelativeLayout mNoDataRe = null;

    private RelativeLayout mRightbtnRe = null;

    /**
     * Color resource ids, not color values. They are resolved with getResources().getColor
     * wherever they are used.
     */
    private int contentColorRead = R.color.comment_text_new_color;

    private int dateColorRead = R.color.text_color_gay;

    /**
     * mContext is set before anything else, because the broadcast manager, the adapter and
     * onBackPressed all use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        mContext = this;

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mIntentFilter = new IntentFilter("cn.norvatix.broadcast.NOTICE_RECEIVED");
        mLocalReceiver = new LocalReceiver();

        setContentView(R.layout.activity_msg_receiver);

        //navigation drawer setting
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavDrawerRe = (RelativeLayout) findViewById(R.id.navdrawer);
        setDrawerLayout();

        leftDrawLayBtn = (RelativeLayout) findViewById(R.id.leftbtn);
        leftDrawLayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(mNavDrawerRe)){
                    mDrawerLayout.closeDrawer(mNavDrawerRe);
                }else{
                    mDrawerLayout.openDrawer(mNavDrawerRe);
                }
            }
        });

        //msg listview
        mMsgRecvListView = (ListView) findViewById(R.id.msgRecvListView);
        // Must run before the adapter is built, since the adapter is given mMsgItemList.
        initMsgList();
        mAdapter = new MsgItemAdapter(mContext, R.layout.msg_receiver_listitem,mMsgItemList);
        mMsgRecvListView.setAdapter(mAdapter);
        // The clicked row is recolored directly instead of redrawing the whole list. It uses the
        // same read colors as getView, so a recycled row shows the same result.
        mMsgRecvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgItem msgItem = mMsgItemList.get(position);
                msgItem.setmStatus(MsgItem.MsgStatus.MSG_STATUS_READ);
                // Persists the new read status before the unread count is shown again.
                mMsgItemManager.commitMsg();

                TextView content=(TextView)view.findViewById(R.id.msgRecvListItemContent);
                content.setTextColor(getResources().getColor(contentColorRead));

                TextView date=(TextView)view.findViewById(R.id.msgRecvListItemDate);
                date.setTextColor(getResources().getColor(dateColorRead));

                mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager.countUnread()));
            }
        });
        //no data re
        mMsgRecvRe = (RelativeLayout) findViewById(R.id.msgRecvViewLayout);
        mNoDataRe = (RelativeLayout) findViewById(R.id.noDataRe);
        setMsgListVisible();

        //right btn for clear msg_item
        mRightbtnRe = (RelativeLayout)findViewById(R.id.rightbtn);
        // Order matters here: clear, persist, swap to the empty-state view, redraw, update the
        // count, then remove the system notifications.
        mRightbtnRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgItemManager.clearMsg();
                mMsgItemManager.commitMsg();
                setMsgListVisible();
                mAdapter.notifyDataSetChanged();
                mNotictItemNumTextView.setText(String.valueOf(mMsgItemManager.countUnread()));
                JPushInterface.clearAllNotifications(mContext);
            }
        });
    }

    /**
     * Registering here and unregistering in onPause keeps the pair balanced, so notices arrive
     * only while this screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /**
     * A first back press opens the drawer. Only when the drawer is already open does back finish
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(mNavDrawerRe)){
            ((Activity)mContext).finish();
        }else{
            mDrawerLayout.openDrawer(mNavDrawerRe);
        }
    }

    /**
     * Re-reads nothing itself: it only re-checks the empty state and redraws from mMsgItemList.
     * New items must already be in that list for them to appear.
     */
    private class LocalReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "Received: " + action);
            setMsgListVisible();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initMsgList(){
        DataManager dataManager = DataManager.getInstance(this);
        mMsgItemManager = dataManager.mMsgManager;
        mMsgItemList = mMsgItemManager.getMsgItemList();
    }

    /**
     * An empty list hides the list layout and shows the no-data layout; otherwise the reverse.
     */
    private void setMsgListVisible(){
        if(mMsgItemList.size() == 0){
            mMsgRecvRe.setVisibility(View.INVISIBLE);
            mNoDataRe.setVisibility(View.VISIBLE);
        }else{
            mMsgRecvRe.setVisibility(View.VISIBLE);
            mNoDataRe.setVisibility(View.INVISIBLE);
        }
    }

    private class MsgItemAdapter extends ArrayAdapter<MsgItem>{

        private int mResourceId;

        /**
         * A textViewResourceId of 0 is never used, because getView is overridden and binds the
         * fields itself.
         */
        public MsgItemAdapter(Context context, int resourceId, List<MsgItem> objects) {
            super(context, resourceId, 0, objects);
            mResourceId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            MsgItem msgItem = getItem(position);
            View view;
            ViewHolder viewHolder;
            // Inflates with the parent for layout params but does not attach, because an
            // AdapterView does not accept addView. Recycled views reuse the holder stored in their
            // tag.
            if(convertView == null){
                viewHolder = new ViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                view = layoutInflater.inflate(mResourceId,parent,false);
                viewHolder.content = (TextView) view.findViewById(R.id.msgRecvListItemContent);
                viewHolder.date = (TextView) view.findViewById(R.id.msgRecvListItemDate);
                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (ViewHolder)view.getTag();
            }

            viewHolder.content.setText(msgItem.getmContent());
            viewHolder.date.setText(msgItem.getmDate());

            // Both branches set colors because a recycled view keeps its previous colors. Unread
            // rows use purple for content and date, and read rows use the shared read colors.
            if(msgItem.getmStatus() == MsgItem.MsgStatus.MSG_STATUS_UNREAD){
                viewHolder.content.setTextColor(getResources().getColor(R.color.purple));
                viewHolder.date.setTextColor(getResources().getColor(R.color.purple));
            }else{
                viewHolder.content.setTextColor(getResources().getColor(contentColorRead));
                viewHolder.date.setTextColor(getResources().getColor(dateColorRead));
            }

            return view;
        }

        /**
         * Caches the two TextViews of a row so that recycling avoids repeated findViewById calls.
         */
        private class ViewHolder{
            TextView content;
            TextView date;
        }
    }
}
