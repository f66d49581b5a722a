package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import cn.norvatix.zoutour.activity.FoodActivity;
import cn.norvatix.zoutour.activity.HotelActivity;
import cn.norvatix.zoutour.activity.MainStartActivity;
import cn.norvatix.zoutour.activity.MarkerActivity;
import cn.norvatix.zoutour.activity.TourActivity;
import cn.norvatix.zoutour.activity.TripPlanDetailActivity;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.country.Destionation;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scenic spot, hotel and restaurant lists of the current city, a place's detail with its reviews, and
 * adding places to a journey, as a user drives them against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceListsTest {

    static final List<ActivityController<?>> screens = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Tokyo chosen, no journey chosen, signed out, the help tips seen. */
    @Before
    public void inTokyo() {
        inTokyo(app);
    }

    static void inTokyo(Context app) {
        Gson gson = new Gson();
        DataManager data = DataManager.getInstance(app);
        data.setmCurrentChoosedCity(gson.fromJson("{code:TYO,chinese_name:东京,country_code:JP,country_name:日本,lat:'35.6812',lon:'139.7671'}", City.class));
        data.setmCurrentChoosedTrip(null);
        data.setmDestionationList(gson.<List<Destionation>>fromJson("[{code:JP,image_url:'/country/jp.jpg'}]", new TypeToken<List<Destionation>>() {}.getType()));
        User user = new User();
        user.setAreaList("1");
        UserManager.getInstance(app).setmCurrentUser(user);
    }

    @After
    public void close() {
        closeScreens();
    }

    static void closeScreens() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        screens.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        TestBackend.settle();
        return c.get();
    }

    static void tap(View view) {
        view.performClick();
        TestBackend.settle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The child of the group (at any depth) that shows this text. */
    static View withText(View group, String text) {
        if (group instanceof TextView && ((TextView) group).getText().toString().equals(text)) return group;
        for (int i = 0; group instanceof ViewGroup && i < ((ViewGroup) group).getChildCount(); i++) {
            View v = withText(((ViewGroup) group).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /** The name shown in each row of the screen's list. */
    static List<String> names(Activity screen) {
        ListView list = list(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** The list's row at this position, scrolled into view. */
    static View row(Activity screen, int position) {
        ListView list = list(screen);
        list.setSelection(position);
        TestBackend.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls the list to its end and lets it come to rest there. */
    static void scrollToEnd(Activity screen) {
        ListView list = list(screen);
        list.setSelection(list.getCount() - 1);
        TestBackend.settle();
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestBackend.settle();
    }

    /** Stars tapped in a rating bar: the n-th star. */
    static void rate(Activity screen, int barId, int stars) {
        tap(((ViewGroup) screen.findViewById(barId)).getChildAt(stars - 1));
    }

    /** A form POST (or a GET without form) to the backend's v2 API; the reply's text. */
    static String backend(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + "/v2/api/" + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a new user up and in; the app's current user; the token. */
    static String signIn(Context app) {
        String email = "b" + System.nanoTime() + "@example.com";
        backend("sign_up", "email=" + email + "&password=secret&nickname=B");
        String token = JsonParser.parseString(backend("sign_in", "email=" + email + "&password=secret"))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        User user = new User();
        user.setmToken(token);
        user.setAreaList("1");
        UserManager.getInstance(app).setmCurrentUser(user);
        return token;
    }

    @Test
    public void tourList_showsTheCitysSpots_filteredByThemeAndScore() {
        TourActivity screen = start(TourActivity.class, null);
        List<String> names = names(screen);
        assertEquals(10, names.size());
        assertEquals("浅草寺", names.get(0));
        assertEquals("东京附近", text(screen, R.id.cityTextView));

        tap(screen.findViewById(R.id.expand_collapse));
        tap((View) withText(screen.findViewById(R.id.tourTagLinLayout), "夜景").getParent());
        rate(screen, R.id.starView, 4);
        assertEquals("夜景,4", text(screen, R.id.expand_text));
        tap(screen.findViewById(R.id.saveBtnRe));
        assertEquals(Arrays.asList("东京塔", "东京晴空塔", "台场", "六本木新城"), names(screen));
    }

    @Test
    public void tourList_secondPageAppendedToTheFirst() {
        TourActivity screen = start(TourActivity.class, null);
        scrollToEnd(screen);
        List<String> names = names(screen);
        assertEquals(13, names.size());
        assertEquals("浅草寺", names.get(0));
        assertEquals("六本木新城", names.get(12));
    }

    @Test
    public void hotelList_filteredByStarsPriceAndOrder() {
        HotelActivity screen = start(HotelActivity.class, null);
        assertEquals(10, names(screen).size());
        assertEquals("帝国酒店", names(screen).get(0));

        tap(screen.findViewById(R.id.expand_collapse));
        rate(screen, R.id.starSelectView, 4);
        tap(screen.findViewById(R.id.Relayout1));
        tap(screen.findViewById(R.id.RelayoutSore1));
        tap(screen.findViewById(R.id.saveBtnRe));
        assertEquals(Arrays.asList("浅草豪景酒店", "新宿王子酒店", "涩谷东急酒店"), names(screen));
    }

    @Test
    public void hotelFilter_startsAgainAtPageOne() {
        HotelActivity screen = start(HotelActivity.class, null);
        scrollToEnd(screen);
        assertEquals(12, names(screen).size());

        rate(screen, R.id.starSelectView, 5); // stars alone: no price bound
        tap(screen.findViewById(R.id.saveBtnRe));
        assertEquals(Arrays.asList("帝国酒店", "台场希尔顿", "东京站酒店", "六本木君悦酒店"), names(screen));
    }

    @Test
    public void foodList_showsTheCitysRestaurants() {
        FoodActivity screen = start(FoodActivity.class, null);
        List<String> names = names(screen);
        assertEquals(10, names.size());
        assertEquals("数寄屋桥寿司", names.get(0));
    }

    @Test
    public void journeyBadge_opensTheJourneysDetail() {
        DataManager.getInstance(app).setmCurrentChoosedTrip(new Gson().fromJson("{id:7,name:东京之旅,country_code:JP,schedule:{data:[{city:"
                + "{city_code:TYO,country_code:JP},undetermined:[{id:101,type:ScenicPort}]}]}}", JourneyPlan.class));
        TourActivity screen = start(TourActivity.class, null);
        assertEquals("1", text(screen, R.id.listNum));

        tap(screen.findViewById(R.id.tipRe));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TripPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("东京之旅", ((JourneyPlan) detail.getSerializableExtra("JourneyPlan")).getName());
    }

    @Test
    public void mapButton_opensTheCityOnTheMap() {
        HotelActivity screen = start(HotelActivity.class, null);
        tap(screen.findViewById(R.id.mapBtn));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarkerActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("hotel", map.getStringExtra("map_type"));
        assertEquals("TYO", ((City) map.getSerializableExtra("city")).getCode());
    }

    @Test
    public void backButton_returnsToHome() {
        FoodActivity screen = start(FoodActivity.class, null);
        tap(screen.findViewById(R.id.headerBtn));
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void spotDetail_picturesReviewsMoreReviewsLikeAndTranslation() {
        signIn(app);
        TourActivity screen = start(TourActivity.class, null);
        shadowOf(list(screen)).performItemClick(0);
        TestBackend.settle();
        assertEquals("浅草寺", text(screen, R.id.Hotel_nameDetail));
        assertEquals("4.6", text(screen, R.id.scoreDetail));
        assertEquals("1/", text(screen, R.id.imageNum));
        assertEquals("1", text(screen, R.id.imageNumall));
        ViewGroup reviews = (ViewGroup) screen.findViewById(R.id.discuss_Lin);
        assertEquals(10, reviews.getChildCount());

        tap(screen.findViewById(R.id.moreCommentRe));
        assertEquals(11, reviews.getChildCount());
        assertEquals("加载评论完毕", text(screen, R.id.moreCommentText));

        View review = reviews.getChildAt(0);
        TextView likes = (TextView) review.findViewById(R.id.fenNum);
        int count = Integer.parseInt(likes.getText().toString());
        tap(review.findViewById(R.id.zanRe));
        assertEquals(String.valueOf(count + 1), likes.getText().toString());
        assertTrue(backend("get_reviews?reviewable_type=ScenicPort&reviewable_id=101", null).contains("\"likes_count\":" + (count + 1)));
        tap(review.findViewById(R.id.zanRe));
        assertEquals(String.valueOf(count), likes.getText().toString());

        tap(review.findViewById(R.id.ry_translate));
        assertEquals("原文", ((TextView) review.findViewById(R.id.txt_translate)).getText().toString());
        assertTrue(((TextView) review.findViewById(R.id.expand_text_view)).getText().toString().startsWith("[zh] "));

        View pictures = screen.findViewById(R.id.detailImageView);
        tap(((ViewGroup) screen.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.image));
        assertEquals(View.VISIBLE, pictures.getVisibility());
        tap(screen.findViewById(R.id.doneBtn));
        assertEquals(View.GONE, pictures.getVisibility());
    }

    @Test
    public void like_signedOut_goesToTheStartScreen() {
        TourActivity screen = start(TourActivity.class, null);
        shadowOf(list(screen)).performItemClick(0);
        TestBackend.settle();
        tap(((ViewGroup) screen.findViewById(R.id.discuss_Lin)).getChildAt(0).findViewById(R.id.zanRe));
        assertEquals(MainStartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addWithoutJourney_pickerCreatesOneHoldingThePlace() {
        String token = signIn(app);
        FoodActivity screen = start(FoodActivity.class, null);
        tap(row(screen, 0).findViewById(R.id.addBtn));
        tap(screen.findViewById(R.id.creatRe));
        assertEquals("日本旅行计划", text(screen, R.id.editText));
        ((TextView) screen.findViewById(R.id.editText)).setText("东京美食");
        tap(screen.findViewById(R.id.bottomBtn2));

        assertEquals("东京美食", DataManager.getInstance(app).getmCurrentChoosedTrip().getName());
        assertEquals("1", text(screen, R.id.listNum));
        String journeys = backend("get_journey_list?access_token=" + token, null);
        assertTrue(journeys, journeys.contains("\"name\":\"东京美食\"") && journeys.contains("\"undetermined\":[{\"id\":301,\"type\":\"Restaurant\""));
    }

    @Test
    public void pickedJourney_placeToggledInAndOutOfItsUndeterminedList() {
        String token = signIn(app);
        String id = JsonParser.parseString(backend("create_journey", "access_token=" + token + "&name=东京之旅&country_code=JP&schedule="
                + "{\"data\":[{\"city\":{\"city_code\":\"TYO\",\"country_code\":\"JP\"},\"undetermined\":[]}]}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        TourActivity screen = start(TourActivity.class, null);
        tap(row(screen, 1).findViewById(R.id.addBtn));
        shadowOf((ListView) screen.findViewById(R.id.bottomRe).findViewById(android.R.id.list)).performItemClick(0);
        TestBackend.settle();
        assertEquals(Integer.parseInt(id), DataManager.getInstance(app).getmCurrentChoosedTrip().getId());

        tap(row(screen, 1).findViewById(R.id.addBtn));
        assertTrue(backend("get_journey?id=" + id, null).contains("\"undetermined\":[{\"id\":102,\"type\":\"ScenicPort\""));
        assertEquals("1", text(screen, R.id.listNum));
        tap(row(screen, 1).findViewById(R.id.addBtn));
        assertTrue(backend("get_journey?id=" + id, null).contains("\"undetermined\":[]"));
    }
}
