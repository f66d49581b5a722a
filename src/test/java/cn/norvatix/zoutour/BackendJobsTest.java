package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.Gson;

import cn.norvatix.zoutour.activity.FeedbackActivity;
import cn.norvatix.zoutour.model.CityManager;
import cn.norvatix.zoutour.model.DetailDataManager;
import cn.norvatix.zoutour.model.DiscussManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.discuss.Discuss;
import cn.norvatix.zoutour.model.discuss.DiscussLikeOrNot;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2.HotelData;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.JourneySchedule;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.model.user.UserResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app's jobs that go to its backend, through the app's managers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /** Signs up a new user by e-mail and logs in, as UserStartActivity does; the login's reply. */
    private UserResponse signUpAndLogIn(String email, String password) {
        UserManager users = UserManager.getInstance(app);
        List<UserResponse> signUps = new ArrayList<>(), logins = new ArrayList<>();
        users.registerUserRegisterListener(signUps::add);
        users.registerUserLoginListener((r, flag) -> logins.add(r));
        users.userRegister(email, password, "Mei");
        TestBackend.settle();
        assertEquals(0, (int) signUps.get(0).getStatus());
        users.UserLogin(email, password, 0);
        TestBackend.settle();
        return logins.get(0);
    }

    private String token() {
        return signUpAndLogIn("u" + System.nanoTime() + "@example.com", "secret").getData().getAccess_token();
    }

    @Test
    public void signUpThenLogIn_takenEmailAndWrongPasswordRefused() {
        String email = "mei" + System.nanoTime() + "@example.com";
        UserResponse login = signUpAndLogIn(email, "secret");
        assertEquals(0, (int) login.getStatus());
        assertFalse(login.getData().getAccess_token().isEmpty());

        UserManager users = UserManager.getInstance(app);
        List<UserResponse> replies = new ArrayList<>();
        users.registerUserRegisterListener(replies::add);
        users.registerUserLoginListener((r, flag) -> replies.add(r));
        users.userRegister(email, "other", "Mei2");
        TestBackend.settle();
        users.UserLogin(email, "wrong", 1);
        TestBackend.settle();
        assertNotEquals(0, (int) replies.get(0).getStatus());
        assertNotEquals(0, (int) replies.get(1).getStatus());
        assertNull(replies.get(1).getData());
    }

    @Test
    public void journeyCreatedListedUpdatedAutoScheduledAndDeleted() {
        String token = token();
        TripManager trips = TripManager.getInstance(app);
        List<JourneyResponseV2> replies = new ArrayList<>();
        List<JourneyListResponseV2> lists = new ArrayList<>();
        trips.registerCreateJouneryListener(replies::add);
        trips.registerUpdataJouneryListener(replies::add);
        trips.registerAutoJouneryPlanListener(replies::add);
        trips.registerDeleteJouneryListener(replies::add);
        trips.registerGetJouneryListListener(lists::add);

        // A plan of Tokyo with three spots not yet given a day, as TourActivity.onCreatePlan builds it.
        TripCityPlan city = new TripCityPlan();
        city.getCity().setCity_code("TYO");
        city.getCity().setCountry_code("JP");
        for (int id : new int[]{101, 102, 105}) {
            JourneyArea area = new JourneyArea();
            area.setId(id);
            area.setType("ScenicPort");
            city.getUndetermined().add(area);
        }
        JourneySchedule schedule = new JourneySchedule();
        schedule.getData().add(city);
        trips.createJouneryPlan(token, "东京", "/country/jp.jpg", "JP", new Gson().toJson(schedule));
        TestBackend.settle();
        JourneyPlan plan = replies.get(0).getData();
        assertEquals(3, plan.getTripSchedule().getData().get(0).getUndetermined().size());

        trips.updataJouneryPlan(token, plan.getId(), "东京三日", plan.getImage(), "JP", new Gson().toJson(plan.getTripSchedule()));
        TestBackend.settle();
        trips.getJouneryList(token);
        TestBackend.settle();
        assertEquals(1, lists.get(0).getData().size());
        assertEquals("东京三日", lists.get(0).getData().get(0).getName());

        trips.autoJouneryPlan(token, plan.getId(), 2, "[\"寿司\"]", "[\"评价高\"]");
        TestBackend.settle();
        TripCityPlan planned = replies.get(2).getData().getTripSchedule().getData().get(0);
        assertTrue(planned.getUndetermined().isEmpty());
        assertEquals(2, planned.getSchedule().size());
        assertEquals(1, planned.getHotels().size());
        for (ArrayList<JourneyArea> day : planned.getSchedule()) assertEquals("Restaurant", day.get(day.size() - 1).getType());

        trips.deleteJouneryPlan(token, plan.getId());
        TestBackend.settle();
        trips.getJouneryList(token);
        TestBackend.settle();
        assertEquals(0, replies.get(3).getStatus());
        assertTrue(lists.get(1).getData().isEmpty());
    }

    @Test
    public void citySearch() {
        CityManager cities = CityManager.getInstance(app);
        List<List<City>> found = new ArrayList<>();
        cities.registerCitySearchListener(found::add);
        cities.searchCities("东京");
        TestBackend.settle();
        cities.searchCities("nowhere");
        TestBackend.settle();
        assertEquals("TYO", found.get(0).get(0).getCode());
        assertTrue(found.get(1).isEmpty());
    }

    @Test
    public void hotelsOfACityPagedWithPriceFilter() {
        DetailDataManager details = DetailDataManager.getInstance(app);
        List<List<HotelData>> pages = new ArrayList<>();
        details.registerListener(pages::add);
        details.refreshHotelList("", "", "", "TYO", 0, 1);
        TestBackend.settle();
        details.refreshHotelList("", "", "", "TYO", 0, 2);
        TestBackend.settle();
        assertEquals(10, pages.get(0).size());
        assertEquals(2, pages.get(1).size());

        details.refreshHotelList("", "200", "100", "TYO", 1, 1);
        TestBackend.settle();
        double last = 100;
        for (HotelData hotel : pages.get(2)) {
            double rate = Double.parseDouble(hotel.getMin_rate());
            assertTrue(rate >= last && rate <= 200);
            last = rate;
        }
        assertEquals(5, pages.get(2).size());
    }

    @Test
    public void reviewsListedLikedAndDisliked() {
        String token = token();
        DiscussManager discuss = DiscussManager.getInstance(app);
        List<DiscussList> lists = new ArrayList<>();
        discuss.registerDiscussListListener(new DiscussManager.IDiscussListListener() {
            public void discussListChanged(DiscussList list) { lists.add(list); }
            public void likeDiscussChanged(DiscussLikeOrNot r) { }
            public void dislikeDiscussChanged(DiscussLikeOrNot r) { }
        });
        discuss.getDiscussList(token, "101", "ScenicPort", 1, 10);
        TestBackend.settle();
        discuss.getDiscussList(token, "101", "ScenicPort", 2, 10);
        TestBackend.settle();
        assertEquals(10, lists.get(0).getDiscussList().size());
        assertEquals(1, lists.get(1).getDiscussList().size());
        Discuss first = lists.get(0).getDiscussList().get(0);
        assertFalse(first.getLiked());

        discuss.likeDiscuss(token, first.getId());
        TestBackend.settle();
        discuss.getDiscussList(token, "101", "ScenicPort", 1, 10);
        TestBackend.settle();
        Discuss liked = lists.get(2).getDiscussList().get(0);
        assertTrue(liked.getLiked());
        assertEquals(first.getLikesCount() + 1, liked.getLikesCount());

        discuss.dislikeDiscuss(token, first.getId());
        TestBackend.settle();
        discuss.getDiscussList(token, "101", "ScenicPort", 1, 10);
        TestBackend.settle();
        assertFalse(lists.get(3).getDiscussList().get(0).getLiked());
        assertEquals(first.getLikesCount(), lists.get(3).getDiscussList().get(0).getLikesCount());
    }

    @Test
    public void feedbackSent() {
        User user = new User();
        user.setmToken(token());
        UserManager.getInstance(app).setmCurrentUser(user);
        Activity screen = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.edt_feedback)).setText("地图很好用");
        screen.findViewById(R.id.btn_submit_feedback).performClick();
        TestBackend.settle();
        assertEquals("反馈已经提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
