/*
 * Robolectric tests that drive the profile, the name and interest editors, feedback, about, the
 * notices inbox and friend invitations through the helpers inherited from ScreenTest, with the
 * test server that TestBackend starts. A test signs in or signs up, starts a screen, acts on its
 * views, then checks toasts, the activity result, whether it finishes, or the stored user. Pushed
 * notices come in through JPushInterface.deliverCustomMessage as a broadcast to the app's package,
 * and TestBackend.settle is called so that the receiver and any request threads have finished
 * before the views are read. The SMS tests register Contacts as the phone book, so the friends
 * screen lists exactly one row.
 */
package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.norvatix.zoutour.activity.AboutUsActivity;
import cn.norvatix.zoutour.activity.FeedbackActivity;
import cn.norvatix.zoutour.activity.MainActivity;
import cn.norvatix.zoutour.activity.MainStartActivity;
import cn.norvatix.zoutour.activity.MsgReceiverActivity;
import cn.norvatix.zoutour.activity.SelectInterestActivity;
import cn.norvatix.zoutour.activity.SetUserInfoActivity;
import cn.norvatix.zoutour.activity.SocialFriendActivity;
import cn.norvatix.zoutour.activity.UserSettingActivity;
import cn.norvatix.zoutour.activity.WeatherActivity;
import cn.norvatix.zoutour.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile and its editors, feedback, about, the notices inbox and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends ScreenTest {

    @Test
    public void profile_showsTheUser_logsOut() {
        signIn();
        UserSettingActivity profile = start(UserSettingActivity.class, null);
        assertEquals("花子", text(profile, R.id.nickname));
        assertEquals("hana@example.com", text(profile, R.id.EmailTextView));
        // Logging out is expected to open the start screen and leave the current user with an
        // empty token, which is the no-login state.
        tap(profile, R.id.quitRe);
        started(MainStartActivity.class);
        assertEquals("", users.getmCurrentUser().getmToken());
    }

    @Test
    public void editName_refusedEmpty_sentOtherwise() {
        signUp(); // a user of its own: the name changes on the server, which all test classes share
        SetUserInfoActivity edit = start(SetUserInfoActivity.class,
                new Intent(app, SetUserInfoActivity.class).putExtra("flag", "1").putExtra("edit", "小C"));
        // An empty field must be refused with a toast before anything is sent.
        type(edit, R.id.updataText, "");
        tap(edit, R.id.finishBtn);
        assertEquals("修改内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.updataText, "阿C");
        tap(edit, R.id.finishBtn);
        // Once the new name is sent, the caller gets result code 1 and the new text in the
        // result's "edit" extra.
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals("阿C", shadowOf(edit).getResultIntent().getStringExtra("edit"));
    }

    @Test
    public void editName_sentAfterAPauseWithoutStop() {
        signUp();
        SetUserInfoActivity edit = start(SetUserInfoActivity.class,
                new Intent(app, SetUserInfoActivity.class).putExtra("flag", "1").putExtra("edit", "小C"));
        // The activity goes through onPause and onResume without onStop before the user types, and
        // the send must still complete.
        controller(edit).pause().resume();
        type(edit, R.id.updataText, "阿C");
        tap(edit, R.id.finishBtn);
        assertEquals(1, shadowOf(edit).getResultCode());
    }

    @Test
    public void interests_chosenAndKept() {
        signIn();
        SelectInterestActivity choose = start(SelectInterestActivity.class,
                new Intent(app, SelectInterestActivity.class).putExtra("NAME", "花子").putExtra("CITY", ""));
        GridView grid = (GridView) choose.findViewById(R.id.Interest);
        // The grid is expected to offer 17 interests; picking positions 2 and 8 should store them
        // joined by a comma, "2,8".
        assertEquals(17, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(8);
        tap(choose, R.id.finishRe);
        // On success this editor returns result code 0, unlike the name editor's 1.
        assertEquals(0, shadowOf(choose).getResultCode());
        assertEquals("2,8", users.getmCurrentUser().getInterests());
    }

    @Test
    public void interests_afterAPause_stillSaved() {
        signIn();
        SelectInterestActivity choose = start(SelectInterestActivity.class,
                new Intent(app, SelectInterestActivity.class).putExtra("NAME", "花子").putExtra("CITY", ""));
        // A pause and resume before saving must not stop the screen from closing after the save.
        controller(choose).pause().resume();
        tap(choose, R.id.finishRe);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void interests_refusedByTheServer_screenStays() {
        signIn();
        // A token the server rejects makes the save fail, so the screen must stay open.
        users.getmCurrentUser().setmToken("stale");
        SelectInterestActivity choose = start(SelectInterestActivity.class,
                new Intent(app, SelectInterestActivity.class).putExtra("NAME", "花子").putExtra("CITY", ""));
        tap(choose, R.id.finishRe);
        assertFalse(choose.isFinishing());
    }

    @Test
    public void feedback_refusedEmpty_sentOtherwise() {
        signIn();
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        // Submitting with nothing typed gives the empty-content toast; after typed text is sent,
        // the confirmation toast shows and the screen finishes.
        tap(feedback, R.id.btn_submit_feedback);
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edt_feedback, "很好用");
        tap(feedback, R.id.btn_submit_feedback);
        assertEquals("反馈已经提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutUs_fromTheProfile() {
        signIn();
        tap(start(UserSettingActivity.class, null), R.id.aboutRe);
        assertEquals("2.1", text(follow(AboutUsActivity.class), R.id.txt_version));
    }

    @Test
    public void notices_pushedReadCleared() {
        signIn();
        // The inbox is cleared first, since messages committed by earlier tests are stored and
        // would otherwise be listed and counted.
        data.mMsgManager.clearMsg();
        MsgReceiverActivity inbox = start(MsgReceiverActivity.class, null);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.noDataRe).getVisibility());
        JPushInterface.deliverCustomMessage(app, "走途", "明天有雨", null);
        // settle is needed because the notice arrives as a broadcast, and the receiver must run
        // before the list is read.
        TestBackend.settle();
        ListView list = (ListView) inbox.findViewById(R.id.msgRecvListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天有雨", text(row, R.id.msgRecvListItemContent));
        // An unread notice is drawn in purple and counted in msg_num; tapping its row marks it
        // read, so the count drops to 0.
        assertEquals(app.getResources().getColor(R.color.purple), ((TextView) row.findViewById(R.id.msgRecvListItemContent)).getCurrentTextColor());
        assertEquals("1", text(inbox, R.id.msg_num));
        list.performItemClick(row, 0, 0);
        assertEquals("0", text(inbox, R.id.msg_num));
        // The right-hand button empties the inbox, which brings back the no-data view.
        tap(inbox, R.id.rightbtn);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.noDataRe).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void notice_pushedOverAScreenWithoutDrawer_countedBackHome() {
        signIn();
        data.mMsgManager.clearMsg();
        MainActivity home = start(MainActivity.class, null);
        tap(home, R.id.air_Re);
        // Home is paused as if the weather screen covered it, so the notice arrives while only the
        // weather screen is in front; resuming home must then show a count of 1.
        controller(home).pause();
        follow(WeatherActivity.class);
        JPushInterface.deliverCustomMessage(app, "走途", "明天京都有雨", null);
        TestBackend.settle();
        controller(home).resume();
        assertEquals("1", text(home, R.id.msg_num));
    }

    @Test
    public void inviteByWeChat() {
        // Signed in as a second user, this test expects the first row of the friends list to show
        // the other test user's name.
        signIn("ken@example.com", "ken12345", "健");
        SocialFriendActivity friends = start(SocialFriendActivity.class, null);
        ListView list = (ListView) friends.findViewById(android.R.id.list);
        assertEquals("花子", text(list.getAdapter().getView(0, null, list), R.id.text1));
        // The WeChat invite goes through WXEntryActivity, which is expected to show a success
        // toast and finish.
        tap(friends, R.id.inviteWeixinBtn);
        WXEntryActivity wx = follow(WXEntryActivity.class);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void inviteBySms() {
        SocialFriendActivity friends = smsTab();
        ListView contacts = (ListView) friends.findViewById(R.id.contactsListView);
        shadowOf(contacts).performItemClick(0);
        tap(friends, R.id.inviteMsgBtn);
        // The result is shown in a dialog's textview_content, and the activity's progress-dialog
        // field must be null once the send is done.
        assertEquals("发送成功！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textview_content));
        assertNull(friends.mDialogProcess);
    }

    @Test
    public void inviteBySms_contactWithoutAName_chosenAndUnchosen() {
        // With a null name, every column of the provider's row except the phone number is null,
        // giving a contact with no name; the finally block puts the default name back so that
        // later tests see a named contact.
        Contacts.name = null;
        try {
            SocialFriendActivity friends = smsTab();
            ListView contacts = (ListView) friends.findViewById(R.id.contactsListView);
            // Tapping the same row twice selects the contact and then deselects it, so the invite
            // reports that no contact is chosen.
            shadowOf(contacts).performItemClick(0);
            shadowOf(contacts).performItemClick(0);
            tap(friends, R.id.inviteMsgBtn);
            assertEquals("尚未选择联系人!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textview_content));
        } finally {
            Contacts.name = "小明";
        }
    }

    /** Signed in, the friends screen on its SMS tab, which lists the phone book's contacts. */
    SocialFriendActivity smsTab() {
        // The provider is registered under the contacts authority before the screen starts, so the
        // SMS tab's phone-book query reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signIn();
        SocialFriendActivity friends = start(SocialFriendActivity.class, null);
        ((FragmentTabHost) friends.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // settle lets the tab finish loading before callers read its list.
        TestBackend.settle();
        return friends;
    }

    /** A phone book of one. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test can change the name before the screen queries it; every row the
         * provider returns uses it.
         */
        static String name = "小明";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Builds a single row with whatever columns the caller asks for: the phone-number
            // column gets the fixed number and every other column gets name. For example, the
            // columns [display name, number] give [name, "13800138000"].
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) row[i] = columns[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "13800138000" : name;
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
