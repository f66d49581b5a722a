package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.country.Destionation;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.JourneySchedule;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app's screens as Android would and drives them as a user does, against the backend. */
public abstract class ScreenTest {

    final Context app = RuntimeEnvironment.getApplication();
    final UserManager users = UserManager.getInstance(app);
    final DataManager data = DataManager.getInstance(app);
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** What the app's callbacks threw on the main thread (RxAndroid hands it to the thread's handler). */
    private final List<Throwable> crashes = new ArrayList<>();

    /** Signed out, no city or journey chosen. */
    @Before
    public void signedOut() {
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        users.getPreferences().edit().clear().commit();
        users.setmCurrentUser(null);
        data.setmCurrentChoosedCity(null);
        data.setmCurrentChoosedTrip(null);
    }

    /** Tokyo chosen, Japan among the countries. */
    void inTokyo() {
        data.setmCurrentChoosedCity(data.gson.fromJson("{code:TYO,chinese_name:东京,country_code:JP,country_name:日本,lat:'35.6812',lon:'139.7671'}", City.class));
        data.setmDestionationList(Arrays.asList(data.gson.fromJson("{code:JP,image_url:'/country/jp.jpg'}", Destionation.class)));
    }

    @After
    public void close() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        // The handler goes with the test: the main thread serves the next test classes too.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** Signs in with a user of the backend's data, as the e-mail login does. */
    void signIn(String email, String password, String name) {
        UserManager.IUserLoginListener l = (r, type) -> {
            User u = new User();
            u.setType("0");
            u.setmToken(r.getData().getAccess_token());
            u.setmUserId(r.getData().getUser_id());
            u.setName(name);
            u.setEmail(email);
            users.setmCurrentUser(u);
        };
        users.registerUserLoginListener(l);
        users.UserLogin(email, password, 1);
        TestBackend.settle();
        users.unregisterUserLoginListener(l);
    }

    void signIn() {
        signIn("hana@example.com", "hana1234", "花子");
    }

    /** Signs a new user up and in, as the e-mail sign-up and login do; the user's token. */
    String signUp() {
        String email = "u" + System.nanoTime() + "@example.com";
        users.userRegister(email, "secret", "小C");
        TestBackend.settle();
        signIn(email, "secret", "小C");
        return users.getmCurrentUser().getmToken();
    }

    /** A city of a journey: its hotels, its days' places and its places with no day (ids 2xx hotels, 3xx restaurants, else spots). */
    static TripCityPlan city(String code, String name, int[] hotels, int[][] days, int... undetermined) {
        TripCityPlan city = new TripCityPlan();
        city.getCity().setCity_code(code);
        city.getCity().setCity_name(name);
        city.getCity().setCountry_code(code.equals("BKK") ? "TH" : "JP");
        for (int id : hotels) city.getHotels().add(area(id));
        for (int[] day : days) {
            ArrayList<JourneyArea> places = new ArrayList<>();
            for (int id : day) places.add(area(id));
            city.getSchedule().add(places);
        }
        for (int id : undetermined) city.getUndetermined().add(area(id));
        return city;
    }

    static JourneyArea area(int id) {
        JourneyArea a = new JourneyArea();
        a.setId(id);
        a.setType(id / 100 == 2 ? "HotelCenter" : id / 100 == 3 ? "Restaurant" : "ScenicPort");
        a.setName(a.getType().substring(0, 1) + id);
        a.setScore(40);
        return a;
    }

    /** A journey of the signed-in user, made on the server. */
    JourneyPlan journey(String name, TripCityPlan... cities) {
        JourneySchedule schedule = new JourneySchedule();
        schedule.getData().addAll(Arrays.asList(cities));
        List<JourneyResponseV2> replies = new ArrayList<>();
        TripManager.ICreateJouneryListener l = replies::add;
        TripManager trips = TripManager.getInstance(app);
        trips.registerCreateJouneryListener(l);
        trips.createJouneryPlan(users.getmCurrentUser().getmToken(), name, "/country/jp.jpg", cities[0].getCity().getCountry_code(), data.gson.toJson(schedule));
        TestBackend.settle();
        trips.unregisterCreateJouneryListener(l);
        return replies.get(0).getData();
    }

    /** The journeys the server now holds for the signed-in user. */
    List<JourneyPlan> stored() {
        List<JourneyListResponseV2> lists = new ArrayList<>();
        TripManager.IGetJourneyListListener l = lists::add;
        TripManager trips = TripManager.getInstance(app);
        trips.registerGetJouneryListListener(l);
        trips.getJouneryList(users.getmCurrentUser().getmToken());
        TestBackend.settle();
        trips.unregisterGetJouneryListListener(l);
        return lists.get(0).getData();
    }

    static List<Integer> ids(List<JourneyArea> areas) {
        List<Integer> ids = new ArrayList<>();
        for (JourneyArea a : areas) ids.add(a.getId());
        return ids;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        TestBackend.settle();
        return c.get();
    }

    /** The controller of a started screen, to pause it while another screen is in front and resume it after. */
    ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> c : screens) if (c.get() == screen) return c;
        throw new AssertionError(screen + " not started");
    }

    /** The last screen the app asked for, which must be of this type. */
    Intent started(Class<? extends Activity> type) {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        assertEquals(type.getName(), last.getComponent().getClassName());
        return last;
    }

    /** Starts the screen the app asked for. */
    <T extends Activity> T follow(Class<T> type) {
        return start(type, started(type));
    }

    static void tap(View v) {
        v.performClick();
        TestBackend.settle();
    }

    /** A finger's tap at the view's centre, sent through its window, so that whatever covers the view gets it. */
    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        TestBackend.settle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps the control that shows this text under root. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    /** The view under root (at any depth) that shows this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Stars tapped in a rating bar: the n-th star. */
    static void rate(Activity screen, int barId, int stars) {
        tap(((ViewGroup) screen.findViewById(barId)).getChildAt(stars - 1));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        TestBackend.settle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The rows of the screen's list (its footer aside), each drawn anew (so its buttons are live). */
    static List<View> rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** The name shown in each row of the screen's list. */
    static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        for (View row : rows(screen)) names.add(text(row, R.id.name));
        return names;
    }
}
