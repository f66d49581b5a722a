/*
 * Drives the start guide, e-mail and WeChat sign-in, password recovery, home, weather, city
 * search, look-around list, drawer and push alias against the test backend. Every test begins
 * signed out with no city chosen and uses no Tokyo setup. So home screens here get their city from
 * location lookup, except where the zoutour.location system property is emptied or the backend is
 * offline. Screens that hand over to another screen are checked with started, which returns the
 * last activity asked for, or follow, which also starts it.
 */
package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.norvatix.zoutour.activity.MainActivity;
import cn.norvatix.zoutour.activity.MainStartActivity;
import cn.norvatix.zoutour.activity.MsgReceiverActivity;
import cn.norvatix.zoutour.activity.SearchActivity;
import cn.norvatix.zoutour.activity.UserStartActivity;
import cn.norvatix.zoutour.activity.WeatherActivity;
import cn.norvatix.zoutour.activity.WorldSeeActivity;
import cn.norvatix.zoutour.adapter.WorldSeeAdapter;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.utils.MsgJPushHandler;
import cn.norvatix.zoutour.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, sign-in, home, weather, city search, look-around and drawer screens. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest extends ScreenTest {

    @Test
    public void start_guideOrStraightHome() {
        MainStartActivity guide = start(MainStartActivity.class, null);
        // The guide's pager and its indicator row both hold three entries, one indicator per page.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.mainListViewPager)).getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) guide.findViewById(R.id.select_point_list)).getChildCount());
        tap(guide, R.id.kankanLayout);
        started(WorldSeeActivity.class);
        // Leaving the guide for the look-around list also finishes the guide.
        assertTrue(guide.isFinishing());

        signIn();
        // A signed-in user skips the guide, which finishes at once and opens home.
        assertTrue(start(MainStartActivity.class, null).isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void emailSignUpThenSignIn() {
        UserStartActivity form = start(UserStartActivity.class, null);
        tap(form, R.id.userMainButton);
        // Submitting the empty form is refused with a toast before any request is made.
        assertEquals("Email不能为空！", ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix gives a fresh address on each run, so sign-up never meets an account
        // already on the backend.
        String email = "walker" + System.nanoTime() + "@example.com";
        type(form, R.id.userEmail, email);
        type(form, R.id.userPassword, "secret12");
        type(form, R.id.userName, "Walker");
        tap(form, R.id.userMainButton);
        // Signing up signs the user in and goes straight home, keeping the entered name.
        started(MainActivity.class);
        assertEquals("Walker", users.getmCurrentUser().getName());

        users.setmCurrentUser(null);
        form = start(UserStartActivity.class, null);
        tap(form, R.id.bottomButton);
        // bottomButton switches the form to login mode, which shows up in the main button's label.
        assertEquals("登录", text(form, R.id.userMainButton));
        type(form, R.id.userEmail, email);
        type(form, R.id.userPassword, "secret12");
        tap(form, R.id.userMainButton);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
        assertEquals("Walker", users.getmCurrentUser().getName());
        // A successful login keeps the name from sign-up and stores a non-empty token.
        assertFalse(users.getmCurrentUser().getmToken().isEmpty());
    }

    @Test
    public void passwordRecovery_backToLogin_offersItAgain() {
        UserStartActivity form = start(UserStartActivity.class, null);
        tap(form, R.id.bottomButton);
        tap(form, R.id.checkButton);
        // checkButton toggles between recovery and login, and the label follows each toggle.
        assertEquals("找回密码", text(form, R.id.userMainButton));
        tap(form, R.id.checkButton);
        assertEquals("登录", text(form, R.id.userMainButton));
        assertTrue(form.findViewById(R.id.checkButton).isShown());
        // The button goes back under the password, not onto the row below it.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        View password = form.findViewById(R.id.userPasswordLayout), button = form.findViewById(R.id.userMainButtonLayout);
        // The layouts move by translation, so the check adds translationY to each edge and allows
        // a 1-pixel tolerance.
        assertEquals(password.getBottom() + password.getTranslationY(), button.getTop() + button.getTranslationY(), 1);
    }

    @Test
    public void weChatSignIn() {
        tap(start(MainStartActivity.class, null), R.id.wechatLayout);
        // The WeChat tap asks for WXEntryActivity, and follow starts it so it can complete the
        // sign-in.
        WXEntryActivity wx = follow(WXEntryActivity.class);
        started(MainActivity.class);
        User me = users.getmCurrentUser();
        assertEquals("1", me.getType());
        assertFalse(me.getmToken().isEmpty());
        assertTrue(me.getName().startsWith("微信用户"));
        // WeChat users are saved with type "1", a token and a generated name, and the entry screen
        // finishes after opening home.
        assertTrue(wx.isFinishing());
    }

    @Test
    public void home_cityByLocation_countriesLinesJourneysHelp() {
        signIn();
        journey("东京一日游", city("TYO", "东京", new int[0], new int[0][]));
        // Clearing the destination list makes home load the countries itself, which the JP check
        // below verifies.
        data.setmDestionationList(null);
        MainActivity home = start(MainActivity.class, null);
        // The city comes from location lookup, since this class never chooses Tokyo.
        assertEquals("东京", text(home, R.id.cityName));
        assertEquals("日本", text(home, R.id.countryName));
        assertTrue(data.getmDestionationList().stream().anyMatch(c -> c.getCode().equals("JP")));
        ViewPager lines = (ViewPager) home.findViewById(R.id.discussvPager);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("东京经典三日游", text(lines.getChildAt(0), R.id.lineName));
        ViewPager plans = (ViewPager) home.findViewById(R.id.mainListViewPager);
        // The journey created on the server before start is the first card of the plans pager.
        assertEquals("东京一日游", text(plans.getChildAt(0), R.id.lineName));

        assertEquals(View.VISIBLE, home.findViewById(R.id.helpMainRe).getVisibility());
        tap(home, R.id.helpmainImage);
        assertEquals(View.GONE, home.findViewById(R.id.helpMainRe).getVisibility());
        // Closing the help overlay hides it and records "1" as the user's main flag.
        assertEquals("1", users.getmCurrentUser().getMain());
    }

    @Test
    public void home_locationFails_locatingDialogClosed() {
        // An empty location property makes the lookup fail, and finally clears it so later tests
        // locate normally.
        System.setProperty("zoutour.location", "");
        try {
            // mDialogProcess being null shows the locating dialog was closed and dropped even
            // though no location came back.
            assertNull(start(MainActivity.class, null).mDialogProcess);
        } finally {
            System.clearProperty("zoutour.location");
        }
    }

    @Test
    public void home_offline_locatingDialogClosed() {
        List<MainActivity> home = new ArrayList<>();
        // The list collects the screen started inside the offline block, because the lambda cannot
        // assign a local variable.
        TestBackend.offline(() -> home.add(start(MainActivity.class, null)));
        assertNull(home.get(0).mDialogProcess);
    }

    @Test
    public void weather_onHomeAndItsScreen() {
        MainActivity home = start(MainActivity.class, null);
        // The pattern accepts values such as "21°C" or "-3.5°C".
        assertTrue(text(home, R.id.day0_num).matches("-?[\\d.]+°C"));
        tap(home, R.id.air_Re);
        WeatherActivity weather = follow(WeatherActivity.class);
        assertEquals("Tokyo", text(weather, R.id.city));
        assertTrue(text(weather.findViewById(R.id.day5_layout), R.id.min_temperature).endsWith("°C"));
    }

    @Test
    public void weather_offline_saysSo() {
        MainActivity home = start(MainActivity.class, null);
        // Pausing and resuming while offline makes a forecast request that fails, and that failure
        // produces the toast.
        TestBackend.offline(() -> controller(home).pause().resume());
        assertEquals(app.getString(R.string.get_forecast_by_city_lat_lng_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchCity_picksIt() {
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("flag", "main"));
        type(search, R.id.searchCityTitle, "大阪");
        ListView list = (ListView) search.findViewById(R.id.result_listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is always the current-position row, so the only match for 大阪 is row 1.
        assertEquals("当前位置", text(list.getChildAt(0), R.id.cityNameTextView));
        assertEquals("大阪", text(list.getChildAt(1), R.id.cityNameTextView));
        shadowOf(list).performItemClick(1);
        // Picking a city returns result code 1 and makes it the chosen city.
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals("OSA", data.getmCurrentChoosedCity().getCode());
    }

    @Test
    public void searchCity_startedWithoutAFlag_picksIt() {
        // Without a "flag" extra the search still returns result code 1 on a pick.
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("city", ""));
        type(search, R.id.searchCityTitle, "大阪");
        shadowOf((ListView) search.findViewById(R.id.result_listView)).performItemClick(1);
        assertEquals(1, shadowOf(search).getResultCode());
    }

    @Test
    public void searchCity_noMatchAfterAMatch_showsTheNoResultRowAlone() {
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("flag", "main"));
        type(search, R.id.searchCityTitle, "京");
        type(search, R.id.searchCityTitle, "Zq");
        ListView list = (ListView) search.findViewById(R.id.result_listView);
        // After an earlier match, a query with no match leaves exactly two rows: the
        // current-position row and the no-result row.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertFalse(search.isFinishing());
        // Clicking the no-result row neither finishes the screen nor chooses a city.
        assertEquals(null, data.getmCurrentChoosedCity());
    }

    @Test
    public void lookAround_recommendedCities() {
        WorldSeeActivity see = start(WorldSeeActivity.class, null);
        ListView list = (ListView) see.findViewById(android.R.id.list);
        // The list shows three recommended cities, with Bangkok third.
        assertEquals(3, list.getAdapter().getCount());
        View bangkok = list.getChildAt(2);
        assertEquals("曼谷", text(bangkok, R.id.name));
        assertEquals("寺庙", text(bangkok, R.id.tag1));
        tap(bangkok.findViewById(R.id.recommentRe));
        started(MainActivity.class);
        // Tapping a recommendation sets it as the chosen city and opens home.
        assertEquals("BKK", data.getmCurrentChoosedCity().getCode());
    }

    @Test
    public void lookAround_recycledRow_dropsTheTagsOfTheCityBefore() {
        ListView list = (ListView) start(WorldSeeActivity.class, null).findViewById(android.R.id.list);
        WorldSeeAdapter adapter = (WorldSeeAdapter) list.getAdapter();
        View row = adapter.getView(0, null, list);
        adapter.setList(new ArrayList<>(Arrays.asList(data.gson.fromJson("{chinese_name:无名}", City.class))));
        // The first row is reused as convertView for a city that has no tags, so any stale tag
        // text would still show.
        adapter.getView(0, row, list);
        assertEquals("", text(row, R.id.tag1));
        assertEquals("", text(row, R.id.tag2));
    }

    @Test
    public void drawer_entries() {
        WorldSeeActivity see = start(WorldSeeActivity.class, null);
        tap(see, R.id.friendsRe);
        // Friends needs a signed-in user, and while signed out it only shows a toast.
        assertEquals("当前未登录状态，请先登录！", ShadowToast.getTextOfLatestToast());
        tap(see, R.id.emailLogin);
        started(UserStartActivity.class);

        signIn();
        see = start(WorldSeeActivity.class, null);
        assertEquals("花子", text(see, R.id.user_name));
        // Once signed in, the drawer shows the user's name and hides uerRe.
        assertEquals(View.GONE, see.findViewById(R.id.uerRe).getVisibility());
        tap(see, R.id.noticeRe);
        started(MsgReceiverActivity.class);
        assertTrue(see.isFinishing());
    }

    @Test
    public void pushAlias_followsTheUser() {
        MsgJPushHandler push = MsgJPushHandler.getInstance(app);
        signIn();
        // create alone, without start or resume, is enough for home to queue the alias request.
        Robolectric.buildActivity(MainActivity.class).create();
        // Handler.hasMessages compares the message object by identity, so the queued object is the
        // same user id instance.
        assertTrue(push.hasMessages(MsgJPushHandler.MSG_SET_ALIAS, users.getmCurrentUser().getmUserId()));
        push.removeMessages(MsgJPushHandler.MSG_SET_ALIAS);
        push.setAlias("a,b");
        // With earlier messages removed, an alias containing a comma leaves no MSG_SET_ALIAS
        // queued.
        assertFalse(push.hasMessages(MsgJPushHandler.MSG_SET_ALIAS));
    }
}
