/*
 * Robolectric tests for the spot, hotel and restaurant list screens of the current city. They also
 * cover a spot's in-screen detail with reviews and adding places to journeys. Tests start signed
 * out in Tokyo and call `signUp()` where liking or journeys need a user. `row` and `scrollToEnd`
 * move the `ListView` the way a user scroll would. `scrollToEnd` also makes the list report an
 * idle scroll, which is what loads the next page. `TestBackend.offline` wraps the actions that
 * must cope with no network, and `JourneyScreensTest` reuses `row` for the tour list.
 */
package cn.norvatix.zoutour;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvatix.zoutour.activity.FoodActivity;
import cn.norvatix.zoutour.activity.HotelActivity;
import cn.norvatix.zoutour.activity.MainStartActivity;
import cn.norvatix.zoutour.activity.MarkerActivity;
import cn.norvatix.zoutour.activity.SearchActivity;
import cn.norvatix.zoutour.activity.TourActivity;
import cn.norvatix.zoutour.activity.TripPlanDetailActivity;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * The scenic spot, hotel and restaurant lists of the current city, a place's detail with its reviews, and
 * adding places to a journey, as a user drives them against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceListsTest extends ScreenTest {

    @Before
    public void signedOutInTokyo() {
        // No `signUp()` here, so every test without one runs with no user signed in.
        inTokyo();
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /** The list's row at this position, scrolled into view. */
    static View row(Activity screen, int position) {
        ListView list = list(screen);
        // A `ListView` keeps children only for laid-out rows, so the position is selected and
        // settled before reading it.
        list.setSelection(position);
        TestBackend.settle();
        // The child index is the position minus the first visible position. Position 12 with row 9
        // first on screen is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls the list to its end and lets it come to rest there. */
    static void scrollToEnd(Activity screen) {
        ListView list = list(screen);
        // The last row is selected first and settled, so the list has really reached its end.
        list.setSelection(list.getCount() - 1);
        TestBackend.settle();
        // The listener is read from `AbsListView`'s private `mOnScrollListener` and handed
        // `SCROLL_STATE_IDLE` directly: the state a finished scroll reports. Settling afterwards
        // lets the page request it starts finish.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestBackend.settle();
    }

    @Test
    public void tourList_showsTheCitysSpots_filteredByThemeAndScore() {
        TourActivity screen = start(TourActivity.class, null);
        List<String> names = names(screen);
        assertEquals(10, names.size());
        assertEquals("浅草寺", names.get(0));
        // The city label shows the current city's name followed by "附近".
        assertEquals("东京附近", text(screen, R.id.cityTextView));

        tap(screen.findViewById(R.id.expand_collapse));
        tap(screen.findViewById(R.id.tourTagLinLayout), "夜景");
        rate(screen, R.id.starView, 4);
        // The collapsed filter line shows the chosen tag and score joined by a comma.
        assertEquals("夜景,4", text(screen, R.id.expand_text));
        tap(screen.findViewById(R.id.saveBtnRe));
        assertEquals(Arrays.asList("东京塔", "东京晴空塔", "台场", "六本木新城"), names(screen));
    }

    @Test
    public void tourList_secondPageAppendedToTheFirst() {
        TourActivity screen = start(TourActivity.class, null);
        scrollToEnd(screen);
        List<String> names = names(screen);
        // The second page appends after the first: 10 plus 3 gives 13, and the first and last
        // names show nothing was replaced.
        assertEquals(13, names.size());
        assertEquals("浅草寺", names.get(0));
        assertEquals("六本木新城", names.get(12));
    }

    @Test
    public void tourTag_afterPageTwo_startsAgainAtPageOne() {
        TourActivity screen = start(TourActivity.class, null);
        scrollToEnd(screen);
        tap(screen.findViewById(R.id.expand_collapse));
        tap(screen.findViewById(R.id.tourTagLinLayout), "夜景");
        tap(screen.findViewById(R.id.saveBtnRe));
        // After page two, a filter gives exactly the four filtered spots and nothing left from
        // page two, so filtering requests page one again.
        assertEquals(Arrays.asList("东京塔", "东京晴空塔", "台场", "六本木新城"), names(screen));
    }

    @Test
    public void filters_dropped_areNotSentOnTheNextSave() {
        HotelActivity hotels = start(HotelActivity.class, null);
        tap(hotels.findViewById(R.id.expand_collapse));
        rate(hotels, R.id.starSelectView, 3);
        tap(hotels.findViewById(R.id.Relayout2));
        // Cancelling drops the stars and price chosen in the open panel. Saving afterwards returns
        // the unfiltered 10 hotels.
        tap(hotels.findViewById(R.id.cencalBtnRe));
        assertFalse(hotels.findViewById(R.id.Relayout2).isSelected());
        tap(hotels.findViewById(R.id.expand_collapse));
        tap(hotels.findViewById(R.id.saveBtnRe));
        assertEquals(10, names(hotels).size());

        TourActivity spots = start(TourActivity.class, null);
        tap(spots.findViewById(R.id.expand_collapse));
        rate(spots, R.id.starView, 5);
        // For spots, collapsing and reopening the panel works like cancelling: the 5-star score
        // chosen before is not sent.
        tap(spots.findViewById(R.id.expand_collapse));
        tap(spots.findViewById(R.id.expand_collapse));
        tap(spots.findViewById(R.id.saveBtnRe));
        assertEquals(10, names(spots).size());
    }

    @Test
    public void hotelList_filteredByStarsPriceAndOrder() {
        HotelActivity screen = start(HotelActivity.class, null);
        assertEquals(10, names(screen).size());
        assertEquals("帝国酒店", names(screen).get(0));

        tap(screen.findViewById(R.id.expand_collapse));
        rate(screen, R.id.starSelectView, 4);
        tap(screen.findViewById(R.id.Relayout2));
        // Only one price option and one order option stay selected: tapping the second of each
        // after the first leaves the first one unselected.
        tap(screen.findViewById(R.id.Relayout1));
        tap(screen.findViewById(R.id.RelayoutSore2));
        tap(screen.findViewById(R.id.RelayoutSore1));
        assertFalse(screen.findViewById(R.id.Relayout2).isSelected() || screen.findViewById(R.id.RelayoutSore2).isSelected());
        tap(screen.findViewById(R.id.saveBtnRe));
        assertEquals(Arrays.asList("浅草豪景酒店", "新宿王子酒店", "涩谷东急酒店"), names(screen));
    }

    @Test
    public void hotelFilter_startsAgainAtPageOne() {
        HotelActivity screen = start(HotelActivity.class, null);
        scrollToEnd(screen);
        // Ten hotels from page one plus two from page two make 12.
        assertEquals(12, names(screen).size());

        rate(screen, R.id.starSelectView, 5); // stars alone: no price bound
        tap(screen.findViewById(R.id.saveBtnRe));
        assertEquals(Arrays.asList("帝国酒店", "台场希尔顿", "东京站酒店", "六本木君悦酒店"), names(screen));
    }

    @Test
    public void noCityChosen_theCityPickedInSearchIsListed() {
        for (Class<? extends Activity> type : Arrays.asList(HotelActivity.class, FoodActivity.class)) {
            // With no city, each screen first opens the search. `inTokyo()` sets the city the
            // search would have picked.
            data.setmCurrentChoosedCity(null);
            Activity screen = start(type, null);
            Intent search = started(SearchActivity.class);
            inTokyo();
            // The result is delivered while the screen is paused and then resumed, as on a device.
            // The list loads only after that result.
            controller(screen).pause();
            shadowOf(screen).receiveResult(search, 1, new Intent());
            controller(screen).resume();
            TestBackend.settle();
            assertEquals(10, names(screen).size());
        }
    }

    @Test
    public void foodList_showsTheCitysRestaurants() {
        FoodActivity screen = start(FoodActivity.class, null);
        List<String> names = names(screen);
        assertEquals(10, names.size());
        // Restaurants keep the backend's order, with "数寄屋桥寿司" first.
        assertEquals("数寄屋桥寿司", names.get(0));
    }

    @Test
    public void journeyBadge_opensTheJourneysDetail() {
        // A journey with one undetermined Tokyo spot is built from lenient JSON. The badge on the
        // list counts that one place.
        data.setmCurrentChoosedTrip(data.gson.fromJson("{id:7,name:东京之旅,country_code:JP,schedule:{data:[{city:"
                + "{city_code:TYO,country_code:JP},undetermined:[{id:101,type:ScenicPort}]}]}}", JourneyPlan.class));
        TourActivity screen = start(TourActivity.class, null);
        assertEquals("1", text(screen, R.id.listNum));

        tap(screen.findViewById(R.id.tipRe));
        Intent detail = started(TripPlanDetailActivity.class);
        assertEquals("东京之旅", ((JourneyPlan) detail.getSerializableExtra("JourneyPlan")).getName());
    }

    @Test
    public void mapButton_opensTheCityOnTheMap() {
        HotelActivity screen = start(HotelActivity.class, null);
        tap(screen.findViewById(R.id.mapBtn));
        Intent map = started(MarkerActivity.class);
        // The map opens on this screen's type, "hotel", and on the current city.
        assertEquals("hotel", map.getStringExtra("map_type"));
        assertEquals("TYO", ((City) map.getSerializableExtra("city")).getCode());
    }

    @Test
    public void backButton_returnsToHome() {
        FoodActivity screen = start(FoodActivity.class, null);
        tap(screen.findViewById(R.id.headerBtn));
        assertTrue(screen.isFinishing());
        // The header button finishes the list with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void spotDetail_picturesReviewsMoreReviewsLikeAndTranslation() throws Exception {
        signUp();
        TourActivity screen = start(TourActivity.class, null);
        // The detail opens inside the same activity, not as a new one, so its views are read from
        // `screen`.
        shadowOf(list(screen)).performItemClick(0);
        TestBackend.settle();
        assertEquals("浅草寺", text(screen, R.id.Hotel_nameDetail));
        assertEquals("4.6", text(screen, R.id.scoreDetail));
        // One picture gives the counter "1/" and the total "1".
        assertEquals("1/", text(screen, R.id.imageNum));
        assertEquals("1", text(screen, R.id.imageNumall));
        ViewGroup reviews = (ViewGroup) screen.findViewById(R.id.discuss_Lin);
        assertEquals(10, reviews.getChildCount());

        tap(screen.findViewById(R.id.moreCommentRe));
        // The first load shows 10 reviews, and the more button adds the one remaining. The label
        // then says all have loaded.
        assertEquals(11, reviews.getChildCount());
        assertEquals("加载评论完毕", text(screen, R.id.moreCommentText));

        View review = reviews.getChildAt(0);
        TextView likes = (TextView) review.findViewById(R.id.fenNum);
        int count = Integer.parseInt(likes.getText().toString());
        tap(review.findViewById(R.id.zanRe));
        assertEquals(String.valueOf(count + 1), likes.getText().toString());
        // The like count is also read straight from the backend's review endpoint, so the
        // increment is checked on the server as well as on screen.
        String onServer = new String(new URL(TestBackend.start() + "/v2/api/get_reviews?reviewable_type=ScenicPort&reviewable_id=101").openStream().readAllBytes(), UTF_8);
        assertTrue(onServer.contains("\"likes_count\":" + (count + 1)));
        // A second tap on the same review takes the like back, and the count returns to where it
        // started.
        tap(review.findViewById(R.id.zanRe));
        assertEquals(String.valueOf(count), likes.getText().toString());

        tap(review.findViewById(R.id.ry_translate));
        assertEquals("原文", text(review, R.id.txt_translate));
        // Once translated, the label switches to "原文", and the text shows the translation the
        // backend returns with its "[zh] " prefix.
        assertTrue(text(review, R.id.expand_text_view).startsWith("[zh] "));

        View pictures = screen.findViewById(R.id.detailImageView);
        // Tapping the first pager picture opens the full-size picture view; `doneBtn` hides it
        // again.
        tap(((ViewGroup) screen.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.image));
        assertEquals(View.VISIBLE, pictures.getVisibility());
        tap(screen.findViewById(R.id.doneBtn));
        assertEquals(View.GONE, pictures.getVisibility());
    }

    @Test
    public void spotDetail_offline_opensWithoutReviews() {
        TourActivity screen = start(TourActivity.class, null);
        TestBackend.offline(() -> shadowOf(list(screen)).performItemClick(0));
        // When the detail opens offline, the progress dialog is cleared and the spot's name still
        // shows.
        assertNull(screen.mDialogProcess);
        assertEquals("浅草寺", text(screen, R.id.Hotel_nameDetail));
    }

    @Test
    public void translate_offline_labelBackToTranslate() {
        TourActivity screen = start(TourActivity.class, null);
        shadowOf(list(screen)).performItemClick(0);
        TestBackend.settle();
        View review = ((ViewGroup) screen.findViewById(R.id.discuss_Lin)).getChildAt(0);
        TestBackend.offline(() -> review.findViewById(R.id.ry_translate).performClick());
        // A failed translation puts the label back to "翻译".
        assertEquals("翻译", text(review, R.id.txt_translate));
    }

    @Test
    public void like_signedOut_goesToTheStartScreen() {
        TourActivity screen = start(TourActivity.class, null);
        shadowOf(list(screen)).performItemClick(0);
        TestBackend.settle();
        tap(((ViewGroup) screen.findViewById(R.id.discuss_Lin)).getChildAt(0).findViewById(R.id.zanRe));
        // Liking while signed out sends the user to the start screen and finishes this one.
        started(MainStartActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addWithoutJourney_pickerCreatesOneHoldingThePlace() {
        signUp();
        FoodActivity screen = start(FoodActivity.class, null);
        tap(row(screen, 0).findViewById(R.id.addBtn));
        tap(screen.findViewById(R.id.creatRe));
        // The picker's new-journey form fills in the country's default name before the user
        // replaces it.
        assertEquals("日本旅行计划", text(screen, R.id.editText));
        type(screen, R.id.editText, "东京美食");
        tap(screen.findViewById(R.id.bottomBtn2));

        assertEquals("东京美食", data.getmCurrentChoosedTrip().getName());
        // The new journey becomes current, the badge counts the one place, and the place is stored
        // as restaurant 301 in its undetermined list.
        assertEquals("1", text(screen, R.id.listNum));
        JourneyPlan made = stored().get(0);
        assertEquals("东京美食", made.getName());
        JourneyArea place = made.getTripSchedule().getData().get(0).getUndetermined().get(0);
        assertEquals(Arrays.asList(301, "Restaurant"), Arrays.asList(place.getId(), place.getType()));
    }

    @Test
    public void detail_takesTouchAgainAfterThePickerMadeAJourney() {
        signUp();
        TourActivity screen = start(TourActivity.class, null);
        shadowOf(list(screen)).performItemClick(0);
        TestBackend.settle();
        tap(screen.findViewById(R.id.addImageDetail));
        tap(screen.findViewById(R.id.creatRe));
        tap(screen.findViewById(R.id.bottomBtn2));
        // The picker made a journey from the detail's add button and left one back-stack entry.
        // The header button pops it, so the detail answers touch again.
        assertEquals(1, screen.getFragmentManager().getBackStackEntryCount());
        touch(screen.findViewById(R.id.headerBtn));
        assertEquals(0, screen.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pickedJourney_placeToggledInAndOutOfItsUndeterminedList() {
        signUp();
        int id = journey("东京之旅", city("TYO", "东京", new int[0], new int[0][])).getId();
        TourActivity screen = start(TourActivity.class, null);
        // Row 1 is the second spot, 102. Picking the journey at position 0 in the bottom list both
        // adds the spot and makes that journey current.
        tap(row(screen, 1).findViewById(R.id.addBtn));
        shadowOf((ListView) screen.findViewById(R.id.bottomRe).findViewById(android.R.id.list)).performItemClick(0);
        TestBackend.settle();
        assertEquals(id, data.getmCurrentChoosedTrip().getId());

        List<JourneyArea> places = stored().get(0).getTripSchedule().getData().get(0).getUndetermined();
        assertEquals(Arrays.asList(102), ids(places));
        assertEquals("ScenicPort", places.get(0).getType());
        assertEquals("1", text(screen, R.id.listNum));
        // Tapping add again on the same row takes the spot back out of the undetermined list.
        tap(row(screen, 1).findViewById(R.id.addBtn));
        assertTrue(stored().get(0).getTripSchedule().getData().get(0).getUndetermined().isEmpty());
    }

    @Test
    public void scheduledHotel_toggledOutOfTheJourney() {
        signUp();
        // Hotel 201 is already scheduled as the current journey's hotel. The add button on the
        // first hotel row removes it from the hotels, and the stored journey is checked after the
        // screen is paused.
        data.setmCurrentChoosedTrip(journey("东京之旅", city("TYO", "东京", new int[] {201}, new int[0][])));
        HotelActivity screen = start(HotelActivity.class, null);
        tap(row(screen, 0).findViewById(R.id.addBtn));
        controller(screen).pause();
        assertTrue(stored().get(0).getTripSchedule().getData().get(0).getHotels().isEmpty());
    }
}
