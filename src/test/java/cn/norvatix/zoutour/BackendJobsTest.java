/*
 * Drives sign-up, log-in, journey, city, hotel and review requests through the app's managers and
 * checks the replies their listeners receive. Each test registers listeners that append replies to
 * a local list, then sends requests one at a time, calling TestBackend.settle after each. The
 * assertions read replies by position, so they depend on that request order.
 */
package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.model.user.UserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's jobs that go to its backend, through the app's managers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest extends ScreenTest {

    @Test
    public void signUpThenLogIn_takenEmailAndWrongPasswordRefused() {
        // The nanoTime suffix gives each run a new address, so the first registration is not
        // refused as taken.
        String email = "mei" + System.nanoTime() + "@example.com";
        List<UserResponse> replies = new ArrayList<>();
        // Both listeners append to the same list, so entries 0 to 3 are the first registration,
        // the good log-in, the repeated registration and the wrong-password log-in.
        users.registerUserRegisterListener(replies::add);
        users.registerUserLoginListener((r, flag) -> replies.add(r));
        users.userRegister(email, "secret", "Mei");
        TestBackend.settle();
        users.UserLogin(email, "secret", 0);
        TestBackend.settle();
        users.userRegister(email, "other", "Mei2");
        TestBackend.settle();
        users.UserLogin(email, "wrong", 1);
        TestBackend.settle();
        assertEquals(0, (int) replies.get(0).getStatus());
        assertEquals(0, (int) replies.get(1).getStatus());
        assertFalse(replies.get(1).getData().getAccess_token().isEmpty());
        assertNotEquals(0, (int) replies.get(2).getStatus());
        assertNotEquals(0, (int) replies.get(3).getStatus());
        // A refused log-in carries no data, so it has no token.
        assertNull(replies.get(3).getData());
    }

    @Test
    public void logIn_offline_answersAFailure() {
        List<UserResponse> replies = new ArrayList<>();
        users.registerUserLoginListener((r, flag) -> replies.add(r));
        // The log-in runs inside offline, and the failure still reaches the listener with status
        // -1.
        TestBackend.offline(() -> users.UserLogin("hana@example.com", "secret12", 1));
        assertEquals(-1, (int) replies.get(0).getStatus());
    }

    @Test
    public void journeyCreatedListedUpdatedAutoScheduledAndDeleted() {
        String token = signUp();
        TripManager trips = TripManager.getInstance(app);
        List<JourneyResponseV2> replies = new ArrayList<>();
        trips.registerUpdataJouneryListener(replies::add);
        trips.registerAutoJouneryPlanListener(replies::add);
        trips.registerDeleteJouneryListener(replies::add);

        // A plan of Tokyo with three spots not yet given a day, as TourActivity.onCreatePlan builds it.
        JourneyPlan plan = journey("东京", city("TYO", "东京", new int[0], new int[0][], 101, 102, 105));
        // Spots 101, 102 and 105 all start in the undetermined list of the single Tokyo city plan.
        assertEquals(3, plan.getTripSchedule().getData().get(0).getUndetermined().size());

        // The schedule is sent as a Gson JSON string, not as an object.
        trips.updataJouneryPlan(token, plan.getId(), "东京三日", plan.getImage(), "JP", data.gson.toJson(plan.getTripSchedule()));
        TestBackend.settle();
        List<JourneyPlan> mine = stored();
        assertEquals(1, mine.size());
        assertEquals("东京三日", mine.get(0).getName());

        // This asks for a 2-day plan, passing the taste and preference filters as JSON array
        // strings.
        trips.autoJouneryPlan(token, plan.getId(), 2, "[\"寿司\"]", "[\"评价高\"]");
        TestBackend.settle();
        // Index 1 is the auto-plan reply, because the update, auto-plan and delete listeners share
        // one list and the update reply came first.
        TripCityPlan planned = replies.get(1).getData().getTripSchedule().getData().get(0);
        assertTrue(planned.getUndetermined().isEmpty());
        assertEquals(2, planned.getSchedule().size());
        assertEquals(1, planned.getHotels().size());
        // Each scheduled day must end with a Restaurant area.
        for (ArrayList<JourneyArea> day : planned.getSchedule()) assertEquals("Restaurant", day.get(day.size() - 1).getType());

        trips.deleteJouneryPlan(token, plan.getId());
        TestBackend.settle();
        assertEquals(0, replies.get(2).getStatus());
        assertTrue(stored().isEmpty());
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
        // Page 1 holds 10 hotels and page 2 holds 2, so TYO has 12 hotels in pages of 10.
        assertEquals(10, pages.get(0).size());
        assertEquals(2, pages.get(1).size());

        // The price arguments 200 and 100 come with 1 in the fifth slot. The loop starts last at
        // 100, so the first rate must be at least 100, each later rate at least the one before,
        // and all at most 200.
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
        String token = signUp();
        DiscussManager discuss = DiscussManager.getInstance(app);
        List<DiscussList> lists = new ArrayList<>();
        // Only list replies are recorded, since the like and dislike callbacks are left empty.
        discuss.registerDiscussListListener(new DiscussManager.IDiscussListListener() {
            public void discussListChanged(DiscussList list) { lists.add(list); }
            public void likeDiscussChanged(DiscussLikeOrNot r) { }
            public void dislikeDiscussChanged(DiscussLikeOrNot r) { }
        });
        discuss.getDiscussList(token, "101", "ScenicPort", 1, 10);
        TestBackend.settle();
        discuss.getDiscussList(token, "101", "ScenicPort", 2, 10);
        TestBackend.settle();
        // Page 1 returns 10 reviews and page 2 returns 1, so spot 101 has 11 reviews.
        assertEquals(10, lists.get(0).getDiscussList().size());
        assertEquals(1, lists.get(1).getDiscussList().size());
        Discuss first = lists.get(0).getDiscussList().get(0);
        assertFalse(first.getLiked());

        // A like is checked by fetching page 1 again, not by its own callback. That fetch lands at
        // index 2.
        discuss.likeDiscuss(token, first.getId());
        TestBackend.settle();
        discuss.getDiscussList(token, "101", "ScenicPort", 1, 10);
        TestBackend.settle();
        Discuss liked = lists.get(2).getDiscussList().get(0);
        assertTrue(liked.getLiked());
        // The count is compared with the snapshot taken before the like. For example, 4 likes must
        // become 5.
        assertEquals(first.getLikesCount() + 1, liked.getLikesCount());

        // Disliking takes back the earlier like, so the fetch at index 3 must show it unliked with
        // the original count.
        discuss.dislikeDiscuss(token, first.getId());
        TestBackend.settle();
        discuss.getDiscussList(token, "101", "ScenicPort", 1, 10);
        TestBackend.settle();
        assertFalse(lists.get(3).getDiscussList().get(0).getLiked());
        assertEquals(first.getLikesCount(), lists.get(3).getDiscussList().get(0).getLikesCount());
    }
}
