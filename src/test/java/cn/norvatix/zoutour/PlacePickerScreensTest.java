/*
 * Drives the picture viewer, hotel sort and hotel filter, dish picker, review and hotel detail
 * screens in Robolectric, with Tokyo chosen and no user signed in. Each test starts a screen
 * through the inherited start helper, which also settles pending backend calls. Each test then
 * taps its views and reads the result code, the result extras or the next activity the screen
 * asked for. The inherited close step destroys every started screen and fails the test if any
 * main-thread callback threw.
 */
package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvatix.zoutour.activity.CameraGalleryActivity;
import cn.norvatix.zoutour.activity.DiscussActivity;
import cn.norvatix.zoutour.activity.FoodActivity;
import cn.norvatix.zoutour.activity.HotelDetailActivity;
import cn.norvatix.zoutour.activity.HotelSortActivity;
import cn.norvatix.zoutour.activity.PictureDetailsActivity;
import cn.norvatix.zoutour.activity.SelectFoodTagActivity;
import cn.norvatix.zoutour.activity.SelectHotelTagActivity;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2.HotelData;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The picture viewer, the hotel sort and filter screens, the dish picker, the review screen and the hotel detail. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerScreensTest extends ScreenTest {

    @Before
    public void signedOutInTokyo() {
        // JUnit runs the superclass's signedOut first, so this adds the Tokyo city and the Japan
        // destination on top of a cleared user and journey.
        inTokyo();
    }

    @Test
    public void pictureViewer_showsThePictureAndClosesOnTap() {
        // The picture address goes through the test backend's proxy path, so loading it needs no
        // outside network.
        Intent intent = new Intent(app, PictureDetailsActivity.class)
                .putExtra("cn.norvatix.bitmap", TestBackend.start() + "/api/proxy?url=map.png")
                .putExtra("cn.norvatix.left", 10).putExtra("cn.norvatix.top", 200)
                .putExtra("cn.norvatix.width", 80).putExtra("cn.norvatix.height", 60);
        PictureDetailsActivity screen = start(PictureDetailsActivity.class, intent);
        View picture = screen.findViewById(R.id.imageView);
        // A scale of 1 right after start means the viewer has already reached its full-size state
        // once setup and the backend settle have run.
        assertEquals(1f, picture.getScaleX(), 0.01f);
        assertFalse(screen.isFinishing());

        tap(picture);
        // Advances the main looper's clock by two seconds, so work the tap posted with a delay has
        // run before finishing is checked.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hotelSort_returnsTheChosenOrder() {
        HotelSortActivity screen = start(HotelSortActivity.class, null);
        tap(screen.findViewById(R.id.Relayout1));
        tap(screen.findViewById(R.id.Relayout2));
        // The sort options are exclusive: choosing the second one clears the first.
        assertFalse(screen.findViewById(R.id.Relayout1).isSelected());
        tap(screen.findViewById(R.id.finishRe));
        // The screen returns result code 2 with "stor" set to -1 for the second option.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("stor", 0));
    }

    @Test
    public void hotelFilter_returnsStarsPriceAndShowsTheDates() {
        SelectHotelTagActivity screen = start(SelectHotelTagActivity.class, null);
        // rate taps the fourth child of the star bar, which is how four stars are chosen.
        rate(screen, R.id.starSelectView, 4);
        tap(screen.findViewById(R.id.Relayout1));
        tap(screen.findViewById(R.id.Relayout3));
        assertFalse(screen.findViewById(R.id.Relayout1).isSelected());
        tap(screen.findViewById(R.id.dateRe));
        // The date picker is an AlertDialog, and its calendar view must be present before it is
        // confirmed.
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dates.findViewById(R.id.calendar_view));
        tap(dates.findViewById(R.id.okRe));
        // Confirming the default dates writes a range in the form 2024.01.05-2024.01.07.
        assertTrue(text(screen, R.id.dateText).matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));

        tap(screen.findViewById(R.id.finishRe));
        Intent result = shadowOf(screen).getResultIntent();
        // Unlike the sort screen, the filter screen finishes with result code 0.
        assertEquals(0, shadowOf(screen).getResultCode());
        assertEquals("4", result.getStringExtra("RINK"));
        assertEquals("500", result.getStringExtra("MAXPRICE"));
        assertEquals("300", result.getStringExtra("MINPRICE"));
    }

    @Test
    public void sortAndPrice_tappedAgain_areDropped() {
        HotelSortActivity sort = start(HotelSortActivity.class, null);
        tap(sort.findViewById(R.id.Relayout2));
        tap(sort.findViewById(R.id.Relayout2));
        tap(sort.findViewById(R.id.finishRe));
        // The default of 9 proves that "stor" was actually sent as 0, not left out.
        assertEquals(0, shadowOf(sort).getResultIntent().getIntExtra("stor", 9));
        SelectHotelTagActivity filter = start(SelectHotelTagActivity.class, null);
        tap(filter.findViewById(R.id.Relayout3));
        tap(filter.findViewById(R.id.Relayout3));
        tap(filter.findViewById(R.id.finishRe));
        // A price range tapped twice is cleared, and the extra is then sent as an empty string
        // rather than left out.
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("MAXPRICE"));
    }

    @Test
    public void dishPicker_atMostThreeDishes_opensTheirRestaurants() {
        SelectFoodTagActivity screen = start(SelectFoodTagActivity.class, null);
        View dishes = screen.findViewById(R.id.linTag);
        // The fourth dish is refused with a toast, so only 寿司, 拉面 and 天妇罗 stay chosen.
        for (String dish : new String[] {"寿司", "拉面", "天妇罗", "和牛"}) tap(dishes, dish);
        assertEquals("只能选择三个主题", ShadowToast.getTextOfLatestToast());
        // Tapping 天妇罗 again drops it, which leaves 寿司 and 拉面, sent below as "401,402".
        tap(dishes, "天妇罗");
        rate(screen, R.id.starView, 4);
        assertEquals("4", text(screen, R.id.fen));

        tap(screen.findViewById(R.id.finishRe));
        Intent restaurants = started(FoodActivity.class);
        assertEquals("401,402", restaurants.getStringExtra("tag"));
        FoodActivity list = start(FoodActivity.class, restaurants);
        // The restaurant list for those two tags returns the four rows in the backend's order.
        assertEquals(Arrays.asList("数寄屋桥寿司", "一兰拉面 涩谷店", "筑地寿司清", "阿夫利拉面"), names(list));

        int rows = ((ViewGroup) dishes).getChildCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen); // back from the restaurants
        TestBackend.settle();
        // Resuming fetches the dishes again, and an unchanged row count shows the rows were
        // replaced, not appended.
        assertEquals(rows, ((ViewGroup) dishes).getChildCount());
        tap(dishes, "寿司");
        tap(screen.findViewById(R.id.finishRe));
        // After the resume a single tap on 寿司 gives "401" alone, so the earlier choice of 寿司 and
        // 拉面 no longer counts.
        assertEquals("401", started(FoodActivity.class).getStringExtra("tag"));

        screen.getFoodData("JP", "NONE"); // a later fetch that finds no dishes
        TestBackend.settle();
        // An empty answer empties the dish list instead of keeping the old rows.
        assertEquals(0, ((ViewGroup) dishes).getChildCount());
    }

    @Test
    public void reviewScreen_themedRatedAndOpensTheCamera() {
        Intent intent = new Intent(app, DiscussActivity.class).putExtra("discusstype", "hotel");
        DiscussActivity screen = start(DiscussActivity.class, intent);
        // The "hotel" review type colours the score text with hotel_color.
        assertEquals(screen.getResources().getColor(R.color.hotel_color), ((TextView) screen.findViewById(R.id.fen)).getCurrentTextColor());
        rate(screen, R.id.starView, 3);
        assertEquals("3", text(screen, R.id.fen));
        tap(screen.findViewById(R.id.camerabtn));
        started(CameraGalleryActivity.class);
    }

    @Test
    public void hotelDetailScreen_showsTheHotelAndItsPictures() {
        // Gson's lenient parsing accepts the unquoted keys and values, and the hotel is handed
        // over in the "hotle" extra.
        HotelData hotel = data.gson.fromJson("{id:201,name:帝国酒店,score:46,phone:'03-3504-1111',address:千代田区内幸町1-1-1}", HotelData.class);
        HotelDetailActivity screen = start(HotelDetailActivity.class,
                new Intent(app, HotelDetailActivity.class).putExtra("hotle", hotel));
        assertEquals("帝国酒店", text(screen, R.id.Hotel_nameDetail));
        assertEquals("03-3504-1111", text(screen, R.id.telephone));
        // Three entries sit in discuss_Lin once start has settled the screen's backend calls.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.discuss_Lin)).getChildCount());

        tap(((ViewGroup) screen.findViewById(R.id.vPager)).getChildAt(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detailImageView).getVisibility());
        tap(screen.findViewById(R.id.doneBtn));
        // doneBtn hides the full-size image with GONE, not INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.detailImageView).getVisibility());
    }
}
