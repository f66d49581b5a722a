/*
 * Robolectric tests for the journey screens. Each test drives an activity through its views: it
 * taps by id or by visible label, then checks two things, what the rows show and what `stored()`
 * holds afterwards. The `@Before` method gives every test a signed-up user in Tokyo. Journeys are
 * seeded with the shared `journey`/`city` helpers before the screen under test starts.
 * `TestBackend.settle()` is called between a tap and the assertion that depends on its
 * asynchronous result. The static helpers flatten a view tree into space-joined text, so rows can
 * be found by prefix and whole screens compared as string lists. The map helpers reach markers
 * through the `MapView`'s first itemized overlay.
 */
package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.views.MapView;

import cn.norvatix.zoutour.activity.JournerLineActivity;
import cn.norvatix.zoutour.activity.MainActivity;
import cn.norvatix.zoutour.activity.MarkerActivity;
import cn.norvatix.zoutour.activity.PictureDetailsActivity;
import cn.norvatix.zoutour.activity.PlanListActivity;
import cn.norvatix.zoutour.activity.RecommendActivity;
import cn.norvatix.zoutour.activity.RouteActivity;
import cn.norvatix.zoutour.activity.SearchActivity;
import cn.norvatix.zoutour.activity.SocialFriendActivity;
import cn.norvatix.zoutour.activity.TourActivity;
import cn.norvatix.zoutour.activity.TripPlanActivity;
import cn.norvatix.zoutour.activity.TripPlanDetailActivity;
import cn.norvatix.zoutour.activity.TripPlanFriendsActivity;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.friends.FriendsItem;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.TripCityPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The journey screens: my journeys, a journey's detail, smart plan, day route and members, the map, recommended lines. */
@RunWith(RobolectricTestRunner.class)
public class JourneyScreensTest extends ScreenTest {

    /** A new user signed in, in Tokyo, with no journey chosen. */
    @Before
    public void newUserInTokyo() {
        signUp();
        inTokyo();
    }

    /** The texts a view shows, its own or its visible children's, joined by spaces. */
    static String texts(View v) {
        // A `TextView` answers with its own text whatever its visibility. Only view groups are
        // checked for visibility below.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        // A `GONE` or `INVISIBLE` group yields "", and so does any view that is neither text nor
        // group (an image, say). A hidden section therefore drops out of a row's text entirely.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // Empty child texts are skipped, and a space goes in only once something is already
            // written. Children "东京", "" and "删除" give "东京 删除" with no doubled space.
            if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
        }
        return b.toString();
    }

    /**
     * One flattened string per row, in the order `rows(screen)` returns them. The tests compare
     * whole screens with it, and `row` puts it in its failure message.
     */
    static List<String> rowTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(screen)) texts.add(texts(row));
        return texts;
    }

    /** The first row whose text starts so. */
    static View row(Activity screen, String start) {
        // This is a prefix match, so "大阪" finds the row "大阪 添加 删除". When several rows share the
        // prefix, the first in row order wins.
        for (View row : rows(screen)) if (texts(row).startsWith(start)) return row;
        // The message lists every row text, so a failing lookup shows what the screen held
        // instead.
        throw new AssertionError("no row " + start + " in " + rowTexts(screen));
    }

    static void confirm(Activity screen) {
        // Settling first lets the dialog fragment be added before it is looked up by the tag
        // "UpdateHelper". If no such dialog is showing, the chained `getView()` throws a
        // `NullPointerException`.
        TestBackend.settle();
        tap(((DialogFragment) screen.getFragmentManager().findFragmentByTag("UpdateHelper")).getView().findViewById(R.id.btn_alert_ok));
    }

    TripPlanDetailActivity detail(JourneyPlan plan) {
        // These are the extras the journey list itself sends, with flag "tripPlan" and ID -1 (see
        // `myJourneys_listedOpenedAndDeleted`). The detail therefore opens the way it does from
        // the list.
        return start(TripPlanDetailActivity.class, new Intent(app, TripPlanDetailActivity.class).putExtra("flag", "tripPlan").putExtra("JourneyPlan", plan).putExtra("ID", -1));
    }

    JourneyPlan tokyoAndOsaka() {
        // Tokyo has hotel 201, day 1 with 101 and 301, day 2 with 102, and 103 undetermined. Osaka
        // has no hotel and no days, only 121 undetermined. In the rows asserted below, ids in the
        // 100s show as "S…", 200s as "H…" and 300s as "R…".
        return journey("东京大阪", city("TYO", "东京", new int[]{201}, new int[][]{{101, 301}, {102}}, 103), city("OSA", "大阪", new int[0], new int[0][], 121));
    }

    @Test
    public void myJourneys_listedOpenedAndDeleted() {
        journey("东京五日", city("TYO", "东京", new int[0], new int[0][], 101));
        journey("东京夜游", city("TYO", "东京", new int[0], new int[0][], 102));
        TripPlanActivity screen = start(TripPlanActivity.class, null);
        // Dismissing the help overlay hides it and stores "1" under "tripList" in the user's
        // preferences.
        tap(screen, R.id.helpTripListImage);
        assertEquals(View.GONE, screen.findViewById(R.id.helpTripListRe).getVisibility());
        assertEquals("1", users.getPreferences().getString("tripList", null));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        View night = row(screen, "东京夜游");
        // The regex checks only the shape of the date between the name and the delete label, never
        // its value.
        assertTrue(texts(night).matches("东京夜游 \\d{4}-\\d\\d-\\d\\d 删除"));
        assertEquals(2, list.getAdapter().getCount());

        // The position is looked up by row text because the test does not rely on the order the
        // two journeys are listed in.
        shadowOf(list).performItemClick(rowTexts(screen).indexOf(texts(night)));
        Intent detail = started(TripPlanDetailActivity.class);
        assertEquals("东京夜游", ((JourneyPlan) detail.getSerializableExtra("JourneyPlan")).getName());
        assertEquals(-1, detail.getIntExtra("ID", 0));

        // Deleting from the list takes effect at once. The adapter and the stored journeys both
        // drop to the one remaining journey.
        tap(night, "删除");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, stored().size());
        assertEquals("东京五日", stored().get(0).getName());
    }

    @Test
    public void myJourneys_failedRefreshKeepsTheRowsOpenable() {
        journey("东京五日", city("TYO", "东京", new int[0], new int[0][], 101));
        TripPlanActivity screen = start(TripPlanActivity.class, null);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        Intent detail = started(TripPlanDetailActivity.class);
        // The token is spoiled before the result arrives. The refresh that `receiveResult`
        // triggers then fails, and position 0 must still open the same journey.
        users.getmCurrentUser().setmToken("expired");
        shadowOf(screen).receiveResult(detail, 1, null);
        TestBackend.settle();
        shadowOf(list).performItemClick(0);
        assertEquals("东京五日", ((JourneyPlan) started(TripPlanDetailActivity.class).getSerializableExtra("JourneyPlan")).getName());
    }

    @Test
    public void newEmptyJourney_namedAfterTheCountryByDefault() {
        // A journey made without a city takes its name, country code and image from the country of
        // the current city. Its schedule starts empty.
        TripPlanActivity screen = start(TripPlanActivity.class, null);
        tap(screen, R.id.creatplan);
        assertEquals("日本旅行计划", text(screen, R.id.editText));
        tap(screen, R.id.bottomBtn2);
        assertEquals("日本旅行计划", text(rows(screen).get(0), R.id.planName));
        JourneyPlan made = stored().get(0);
        assertEquals("JP", made.getCountry_code());
        assertEquals("/country/jp.jpg", made.getImage());
        assertTrue(made.getTripSchedule().getData().isEmpty());
    }

    @Test
    public void journeyDetail_showsCitiesDaysPlacesAndMembers() {
        TripPlanDetailActivity screen = detail(tokyoAndOsaka());
        assertEquals("东京大阪", text(screen, R.id.titleTextView));
        // "重新规划" is shown when the journey already has days; `smartPlan_daysFoodAndHotelTagsSent`
        // shows "智能规划" for a journey without any.
        assertEquals("重新规划", text(screen, R.id.planText));
        // The order is: each city header with its day count, then its hotels, then each day header
        // followed by that day's places. After that come the undetermined section header with its
        // total (103 and 121 make 2) and each city's undetermined places under a city row. Osaka
        // has no days, so it appears only in the undetermined part.
        assertEquals(Arrays.asList("东京 (共2天) 删除", "H201 4.0 删除", "第1天 一键导航", "S101 4.0 删除", "R301 4.0 删除", "第2天 一键导航",
                "S102 4.0 删除", "未规划 - 2景点", "东京 添加 删除", "S103 4.0 删除", "大阪 添加 删除", "S121 4.0 删除"), rowTexts(screen));
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void deleteFromJourney_cityAfterConfirmAndPlaceAtOnce() {
        TripPlanDetailActivity screen = detail(tokyoAndOsaka());
        // Deleting a city only opens the confirmation dialog. The stored journey keeps both cities
        // until `confirm` taps OK.
        row(screen, "大阪").findViewById(R.id.deleteCityRe).performClick();
        assertEquals(2, stored().get(0).getTripSchedule().getData().size());
        confirm(screen);
        assertEquals(1, stored().get(0).getTripSchedule().getData().size());
        assertTrue(rowTexts(screen).indexOf("大阪") < 0);

        // A place is removed without any dialog. S103 was Tokyo's only undetermined place, and
        // Osaka is already gone, so the whole undetermined section vanishes from the rows.
        tap(row(screen, "S103"), "删除");
        assertTrue(stored().get(0).getTripSchedule().getData().get(0).getUndetermined().isEmpty());
        assertEquals(Arrays.asList("东京 (共2天) 删除", "H201 4.0 删除", "第1天 一键导航", "S101 4.0 删除", "R301 4.0 删除", "第2天 一键导航", "S102 4.0 删除"), rowTexts(screen));
    }

    @Test
    public void deletedPlaceAndHotel_goneFromTheJourneySent() {
        // Tokyo has hotel 201, one day of 101 and 301, and 102 undetermined. After removing R301
        // and H201, day 1 holds only 101, there are no hotels, and 102 is untouched.
        TripPlanDetailActivity screen = detail(journey("东京", city("TYO", "东京", new int[]{201}, new int[][]{{101, 301}}, 102)));
        tap(row(screen, "R301"), "删除");
        tap(row(screen, "H201"), "删除");
        TripCityPlan tokyo = stored().get(0).getTripSchedule().getData().get(0);
        assertEquals(Arrays.asList(101), ids(tokyo.getSchedule().get(0)));
        assertTrue(tokyo.getHotels().isEmpty());
        assertEquals(Arrays.asList(102), ids(tokyo.getUndetermined()));
    }

    @Test
    public void smartPlan_daysFoodAndHotelTagsSent() {
        TripPlanDetailActivity screen = detail(journey("东京", city("TYO", "东京", new int[0], new int[0][], 102, 104)));
        assertEquals("智能规划", text(screen, R.id.planText));
        // The day counter starts at 1, and each plus tap adds one, so two taps give 3.
        tap(screen, R.id.selectFree);
        tap(screen, R.id.jiaImage);
        tap(screen, R.id.jiaImage);
        assertEquals("3", text(screen, R.id.daynumtext));
        tap(screen, R.id.dayNextRe);
        View panel = screen.findViewById(R.id.planlistLin);
        assertEquals("住宿偏好 景点交通最优 夜生活丰富 美食指数高 评价高 取消 跳过 下一步", texts(panel));
        // One hotel tag and then one food tag are chosen before `foodBtn` starts planning.
        tap(panel, "评价高");
        tap(screen, R.id.hotelNext);
        assertEquals("美食偏好 寿司 天妇罗 拉面 烤鸡肉串 乌冬面 和牛 取消 开始规划", texts(panel));
        tap(panel, "寿司");
        tap(screen, R.id.foodBtn);

        TripCityPlan tokyo = stored().get(0).getTripSchedule().getData().get(0);
        // Hotel 208 and restaurants 301 and 305 are not among the journey's places. They can only
        // come from the plan answered to the request carrying those choices, together with the 3
        // requested days.
        assertEquals(Arrays.asList(208), ids(tokyo.getHotels()));
        assertEquals(3, tokyo.getSchedule().size());
        List<Integer> food = new ArrayList<>();
        // Restaurants are gathered across all days in day order, so the expected list fixes both
        // which ones were planned and where they fall.
        for (ArrayList<JourneyArea> day : tokyo.getSchedule()) for (JourneyArea a : day) if (a.getType().equals("Restaurant")) food.add(a.getId());
        assertEquals(Arrays.asList(301, 305), food);
        assertTrue(rowTexts(screen).contains("第3天 一键导航"));
    }

    @Test
    public void dayRoute_legsBetweenHotelAndPlaces_mapInTheViewer_thenBackToThePlan() {
        TripPlanDetailActivity screen = detail(tokyoAndOsaka());
        // Day 1 is H201, S101, R301. The route runs hotel to S101 to R301 and back to the hotel:
        // four stops and three legs, seven rows alternating place and leg.
        tap(row(screen, "第1天"), "一键导航");
        assertEquals("第1天路线规划详情", text(screen, R.id.daysDetail));
        assertEquals("东京", text(screen, R.id.cityNameText));
        List<String> rows = rowTexts(screen);
        assertEquals(7, rows.size());
        assertEquals("H201", rows.get(0));
        // A transit leg reads: mode, start, direction, destination and stop count, then the
        // minutes, always written with ".0".
        assertTrue(rows.get(1), rows.get(1).matches("地铁,从帝国酒店出发,浅草寺方向到浅草寺共\\d+站 \\d+\\.0分钟"));
        assertEquals("S101", rows.get(2));
        assertTrue(rows.get(3).startsWith("地铁,从浅草寺出发,数寄屋桥寿司方向到数寄屋桥寿司"));
        assertEquals("R301", rows.get(4));
        // The closing leg walks from the last place back to the hotel the day started from.
        assertTrue(rows.get(5).startsWith("步行,步行") && rows.get(5).contains("米到帝国酒店"));
        assertEquals("H201", rows.get(6));

        // The second row is the first leg. Its map image opens the picture viewer with a URL sent
        // through the backend's proxy, with the static-map address URL-encoded in the query.
        rows(screen).get(1).findViewById(R.id.image_map).performClick();
        String map = started(PictureDetailsActivity.class).getStringExtra("cn.norvatix.bitmap");
        assertTrue(map.startsWith("http://api.travel.example/api/proxy?url=http%3A%2F%2Fmaps.example%2Fstaticmap"));
        // Back leaves the route view for the plan. The smart-plan steps that follow prove the plan
        // screen works again.
        screen.onBackPressed();
        TestBackend.settle();
        tap(screen, R.id.selectFree);
        tap(screen, R.id.dayNextRe);
        assertEquals("住宿偏好 景点交通最优 夜生活丰富 美食指数高 评价高 取消 跳过 下一步", texts(screen.findViewById(R.id.planlistLin)));
    }

    @Test
    public void pictureViewer_showsTheDescription() {
        // The viewer takes the picture address and a description as extras, and shows the
        // description as given.
        PictureDetailsActivity viewer = start(PictureDetailsActivity.class, new Intent(app, PictureDetailsActivity.class)
                .putExtra("cn.norvatix.bitmap", "/map.png").putExtra("cn.norvatix.description", "到浅草寺"));
        assertEquals("到浅草寺", text(viewer, R.id.description));
    }

    @Test
    public void routeOfADayWithoutHotel_startsAtItsFirstPlace() {
        // Without a hotel the route starts at the day's first place and has no return leg. Places
        // 102 and 305 give place, leg, place: three rows.
        TripPlanDetailActivity screen = detail(journey("东京", city("TYO", "东京", new int[0], new int[][]{{102, 305}})));
        tap(row(screen, "第1天"), "一键导航");
        List<String> rows = rowTexts(screen);
        assertEquals(3, rows.size());
        assertEquals("S102", rows.get(0));
        assertTrue(rows.get(1).contains("到筑地寿司清"));
        assertEquals("R305", rows.get(2));
    }

    @Test
    public void continuePlanning_withThisJourneyOrInAnUndeterminedCity() {
        JourneyPlan plan = tokyoAndOsaka();
        TripPlanDetailActivity screen = detail(plan);
        // `creatRe` makes this journey the current one and opens the home screen.
        tap(screen, R.id.creatRe);
        assertEquals(plan.getId(), data.getmCurrentChoosedTrip().getId());
        started(MainActivity.class);

        // An undetermined city's add button makes that city current, opens the home screen and
        // finishes the detail.
        tap(row(screen, "大阪").findViewById(R.id.addCityRe));
        assertEquals("OSA", data.getmCurrentChoosedCity().getCode());
        started(MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void continuePlanningInAnotherCity_detailShowsAndKeepsIt() {
        // Tokyo has only undetermined places, 101 and 102. Deleting S101 later still leaves 102,
        // so the Tokyo entry survives next to the added Osaka one.
        TripPlanDetailActivity screen = detail(journey("东京", city("TYO", "东京", new int[0], new int[0][], 101, 102)));
        tap(screen, R.id.creatRe);
        started(MainActivity.class);
        // The detail is paused while the user searches for Osaka (result position 1), then adds
        // its first spot to the journey by picking position 0 in the tour list's bottom picker.
        controller(screen).pause();
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("flag", "main"));
        type(search, R.id.searchCityTitle, "大阪");
        shadowOf((ListView) search.findViewById(R.id.result_listView)).performItemClick(1);
        TourActivity osaka = start(TourActivity.class, null);
        tap(PlaceListsTest.row(osaka, 0).findViewById(R.id.addBtn));
        shadowOf((ListView) osaka.findViewById(R.id.bottomRe).findViewById(android.R.id.list)).performItemClick(0);
        TestBackend.settle();
        // Resuming the detail must show the Osaka row added from the other screen, and a later
        // edit must keep it.
        controller(screen).resume();
        TestBackend.settle();
        row(screen, "大阪");

        tap(row(screen, "S101"), "删除");
        List<TripCityPlan> cities = stored().get(0).getTripSchedule().getData();
        // The cities stay in the order they were added: Tokyo first, then Osaka.
        assertEquals(Arrays.asList("TYO", "OSA"), Arrays.asList(cities.get(0).getCity().getCity_code(), cities.get(1).getCity().getCity_code()));
    }

    @Test
    public void members_ownerAddsAndRemovesAFriend_andInvitesByWeChat() {
        // The detail's add button opens the member screen, which `follow` picks up from the
        // started intent.
        tap(detail(journey("东京", city("TYO", "东京", new int[0], new int[0][], 101))), R.id.addBtn);
        TripPlanFriendsActivity screen = follow(TripPlanFriendsActivity.class);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        List<String> names = rowTexts(screen);
        // The first row is "小C"; the friend "健" is found by text, not by a fixed position.
        assertEquals("小C", names.get(0));
        int ken = names.indexOf("健");
        // Tapping a friend who is not yet a member adds them at once: their row shows the selected
        // mark, and the stored members include id "2".
        shadowOf(list).performItemClick(ken);
        TestBackend.settle();
        assertEquals(View.VISIBLE, list.getChildAt(ken).findViewById(R.id.img_selected).getVisibility());
        assertTrue(stored().get(0).getUsers().contains(friend("2")));

        // Tapping the same friend again asks first. After confirming, the current user is the only
        // member left.
        shadowOf(list).performItemClick(ken);
        confirm(screen);
        assertEquals(Arrays.asList(friend(users.getmCurrentUser().getmUserId())), stored().get(0).getUsers());

        tap(screen, R.id.inviteWeixinBtn);
        // The invite opens `SocialFriendActivity` with its own class name in the "class" extra.
        assertEquals(SocialFriendActivity.class.getName(), started(SocialFriendActivity.class).getStringExtra("class"));
    }

    FriendsItem friend(String id) {
        // This builds a `FriendsItem` holding only an id. Gson's `fromJson` parses leniently, so
        // single quotes and unquoted keys are accepted. The result is compared with the stored
        // members through `equals` and `contains`.
        return data.gson.fromJson("{id:'" + id + "'}", FriendsItem.class);
    }

    MarkerActivity map(String type, City city, String... latLon) {
        Intent intent = new Intent(app, MarkerActivity.class).putExtra("map_type", type).putExtra("city", city);
        // Coordinates are optional, but once given they must come as a pair, latitude then
        // longitude. A single value would index past the array. With them, the marker title is
        // always "这里".
        if (latLon.length > 0) intent.putExtra("latitude", latLon[0]).putExtra("longitude", latLon[1]).putExtra("title", "这里");
        return start(MarkerActivity.class, intent);
    }

    static ItemizedIconOverlay markers(Activity map) {
        // The markers are taken from the first itemized overlay of the map view.
        return ((MapView) map.findViewById(R.id.map)).getItemizedOverlays().get(0);
    }

    /** Taps the marker of that title, as the map's marker tap does. */
    static void select(Activity map, String title) {
        ItemizedIconOverlay markers = markers(map);
        // Every marker whose title matches is selected the way a tap on it would be. If none
        // matches, nothing is selected and the method does not fail.
        for (int i = 0; i < markers.size(); i++) if (title.equals(markers.getItem(i).getTitle())) ((MapView) map.findViewById(R.id.map)).selectMarker(markers.getItem(i));
        TestBackend.settle();
    }

    @Test
    public void map_hotelsFoodAndSpotsOfTheCity_tipAndNavigationChooser() {
        MarkerActivity screen = map("hotel", data.getmCurrentChoosedCity());
        assertEquals("酒店交通", text(screen, R.id.txt_top_bar_title));
        // The hotel, food and scenic tabs each reload the overlay for the current city: 13 hotels,
        // 13 restaurants, more than 11 spots.
        assertEquals(13, markers(screen).size());
        tap(screen, R.id.btn_tab_bottom_food);
        assertEquals("美食交通", text(screen, R.id.txt_top_bar_title));
        assertEquals(13, markers(screen).size());
        tap(screen, R.id.btn_tab_bottom_scenic);
        assertTrue(markers(screen).size() > 11);

        select(screen, "东京塔");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipTool).getVisibility());
        assertEquals("东京塔", text(screen, R.id.tip_title));
        // With activity checking on, Robolectric makes `startActivity` throw for an intent that no
        // installed app handles, as a device would. Picking item 3 in the navigation chooser
        // therefore reaches the screen's toast for the missing app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(screen, R.id.rl_txt_navi);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("未安装谷歌地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void map_nearAPoint() {
        journey("东京", city("TYO", "东京", new int[0], new int[0][], 101));
        // With no current city, the map is centred on the given point instead, and the food tab
        // shows 11 markers near it.
        data.setmCurrentChoosedCity(null);
        MarkerActivity screen = map("food", null, "35.6721", "139.7639");
        assertEquals(11, markers(screen).size());
        select(screen, "数寄屋桥寿司");
        assertEquals("数寄屋桥寿司", text(screen, R.id.tip_title));
    }

    @Test
    public void bookmark_placePutIntoAPickedJourneyOfTheCountry() {
        JourneyPlan tokyo = journey("东京", city("TYO", "东京", new int[0], new int[0][], 101));
        // The Bangkok journey is there to be filtered out: the picker lists only the one journey
        // (Tokyo) for the selected marker's country.
        journey("曼谷", city("BKK", "曼谷", new int[0], new int[0][], 131));
        MarkerActivity screen = map("hotel", data.getmCurrentChoosedCity());
        select(screen, "东京站酒店");
        tap(screen, R.id.btn_add);
        ListView plans = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(1, plans.getAdapter().getCount());
        shadowOf(plans).performItemClick(0);
        TestBackend.settle();
        // Picking a journey makes it current and stores its id, as a string, as the user's trip
        // id.
        assertEquals(tokyo.getId(), data.getmCurrentChoosedTrip().getId());
        assertEquals(String.valueOf(tokyo.getId()), users.getmCurrentUser().getTripId());
        // Stored journeys are searched by id because their order is not assumed. The hotel is
        // appended after the existing 101.
        for (JourneyPlan plan : stored()) if (plan.getId() == tokyo.getId())
            assertEquals(Arrays.asList(101, 208), ids(plan.getTripSchedule().getData().get(0).getUndetermined()));
    }

    @Test
    public void bookmark_togglesAPlaceOutOfAndIntoTheUndeterminedPlaces() {
        // 301 is already undetermined here. The first tap takes it out; the second puts it back at
        // the end, with its image address filled in.
        data.setmCurrentChoosedTrip(journey("东京", city("TYO", "东京", new int[0], new int[0][], 301, 102)));
        MarkerActivity screen = map("food", data.getmCurrentChoosedCity());
        select(screen, "数寄屋桥寿司");
        tap(screen, R.id.btn_add);
        assertEquals(Arrays.asList(102), ids(stored().get(0).getTripSchedule().getData().get(0).getUndetermined()));
        tap(screen, R.id.btn_add);
        List<JourneyArea> places = stored().get(0).getTripSchedule().getData().get(0).getUndetermined();
        assertEquals(Arrays.asList(102, 301), ids(places));
        assertEquals("http://images.tourapp.example/r/301.jpg", places.get(1).getImage());
    }

    @Test
    public void bookmark_journeyMenuClosedByBack_mapTakesTouchAgain() {
        MarkerActivity screen = map("view", data.getmCurrentChoosedCity());
        select(screen, "浅草寺");
        tap(screen, R.id.btn_add);
        // The back key's pop, as Activity.onBackPressed does on a device (Robolectric's only finishes).
        screen.getFragmentManager().popBackStackImmediate();
        TestBackend.settle();
        // The cover over the map is gone once the journey menu is popped, so the map receives
        // touches again.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_cover).getVisibility());
    }

    @Test
    public void bookmark_intoAJourneyWithoutTheCity_secondTapTakesItOut() {
        // The current journey has only Osaka. Bookmarking a Tokyo hotel adds a second city entry.
        // The second tap empties that entry's undetermined places, but the entry itself stays at
        // index 1.
        data.setmCurrentChoosedTrip(journey("大阪", city("OSA", "大阪", new int[0], new int[0][], 121)));
        MarkerActivity screen = map("hotel", data.getmCurrentChoosedCity());
        select(screen, "东京站酒店");
        tap(screen, R.id.btn_add);
        tap(screen, R.id.btn_add);
        assertTrue(stored().get(0).getTripSchedule().getData().get(1).getUndetermined().isEmpty());
    }

    @Test
    public void bookmark_newJourneyFromTheMapNeedsAName() {
        MarkerActivity screen = map("view", data.getmCurrentChoosedCity());
        select(screen, "浅草寺");
        tap(screen, R.id.btn_add);
        tap(screen, R.id.creatRe);
        // A name of a single space is refused: the toast appears and nothing is stored.
        type(screen, R.id.editText, " ");
        tap(screen, R.id.bottomBtn2);
        assertEquals("请填写行程名称！", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        type(screen, R.id.editText, "东京收藏");
        tap(screen, R.id.bottomBtn2);
        JourneyPlan made = stored().get(0);
        assertEquals("东京收藏", made.getName());
        // The new journey holds the selected spot 101 as undetermined and becomes the current
        // journey.
        assertEquals(Arrays.asList(101), ids(made.getTripSchedule().getData().get(0).getUndetermined()));
        assertEquals(made.getId(), data.getmCurrentChoosedTrip().getId());
    }

    @Test
    public void recommendedLine_shownRoutedAndCopied() {
        // `RouteActivity` takes the line id as an int, while `JournerLineActivity` below takes it
        // as a string.
        RouteActivity screen = start(RouteActivity.class, new Intent(app, RouteActivity.class).putExtra("ID", 601).putExtra("iconUrl", "/lines/601.jpg"));
        assertEquals("东京经典三日游", text(screen, R.id.titleTextView));
        assertEquals(14, rows(screen).size());
        assertEquals("东京 (共3天) 添加 删除", rowTexts(screen).get(0));
        tap(row(screen, "第2天"), "一键导航");
        assertEquals("第2天路线规划详情", text(screen, R.id.daysDetail));
        assertEquals(7, rows(screen).size());
        screen.onBackPressed();
        TestBackend.settle();

        // Copying stores the line as a journey of the user's own. The name comes from the line and
        // the image from the "iconUrl" extra.
        tap(screen, R.id.copyPlan);
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        JourneyPlan copy = stored().get(0);
        assertEquals("东京经典三日游", copy.getName());
        assertEquals("/lines/601.jpg", copy.getImage());
        assertEquals(3, copy.getTripSchedule().getData().get(0).getSchedule().size());
    }

    @Test
    public void recommendedLines_listOpensALinesDetail() {
        data.setmCurrentChoosedCity(null);
        start(MainActivity.class, null); // the home screen finds the city and hands its lines on
        RecommendActivity screen = start(RecommendActivity.class, null);
        // The first row also carries the "返回" back label along with the first line's name and
        // tags.
        assertEquals(Arrays.asList("返回 东京经典三日游 历史 购物", "东京夜景两日 夜景 地标"), rowTexts(screen));
        rows(screen).get(1).findViewById(R.id.recommentRe).performClick();
        TripPlanDetailActivity detail = follow(TripPlanDetailActivity.class);
        assertEquals("东京夜景两日", text(detail, R.id.titleTextView));
        assertEquals("东京 (共2天) 删除", rowTexts(detail).get(0));
    }

    @Test
    public void journeyLineScreen_fetchesTheLine() {
        JournerLineActivity screen = start(JournerLineActivity.class, new Intent(app, JournerLineActivity.class).putExtra("ID", "601").putExtra("TITLE", "东京经典三日游"));
        // After start the progress dialog is cleared and no rows are shown.
        assertEquals(null, screen.mDialogProcess);
        assertTrue(rows(screen).isEmpty());
    }

    @Test
    public void lineScreens_recreatedOnRotation() {
        ActivityController<?> route = controller(start(RouteActivity.class, new Intent(app, RouteActivity.class).putExtra("ID", 601)));
        // Each screen is recreated and settled, then checked for rebuilt content: the route's 14
        // rows, a cleared dialog on the line screen, and a detail with more than one row.
        route.recreate();
        TestBackend.settle();
        assertEquals(14, rows(route.get()).size());
        ActivityController<?> line = controller(start(JournerLineActivity.class, new Intent(app, JournerLineActivity.class).putExtra("ID", "601")));
        line.recreate();
        TestBackend.settle();
        assertEquals(null, ((JournerLineActivity) line.get()).mDialogProcess);
        signIn();
        ActivityController<?> detail = controller(detail(tokyoAndOsaka()));
        detail.recreate();
        TestBackend.settle();
        assertTrue(rowTexts(detail.get()).size() > 1);
    }

    @Test
    public void planForm_daysThenHotelThenFoodSteps() {
        PlanListActivity screen = start(PlanListActivity.class, null);
        // The counter starts at 1: plus, plus, minus leaves 2.
        tap(screen, R.id.jiaImage);
        tap(screen, R.id.jiaImage);
        tap(screen, R.id.jianImage);
        assertEquals("2", text(screen, R.id.daynumtext));
        tap(screen, R.id.dayNextRe);
        // After the day step, `tagLinearlayout` holds three children. Skipping hotels moves on to
        // the food step with four children and the start button visible.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.tagLinearlayout)).getChildCount());
        tap(screen, R.id.hotelSkip);
        assertEquals(4, ((ViewGroup) screen.findViewById(R.id.tagLinearlayout)).getChildCount());
        assertTrue(screen.findViewById(R.id.foodBtn).isShown());
    }
}
