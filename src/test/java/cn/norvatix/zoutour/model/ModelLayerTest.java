/*
 * Robolectric tests of the model layer built by the BaseApplication that Robolectric creates for
 * each test: the managers and SDK clients made in onCreate, the current user kept in preferences,
 * the notices inbox, trip plan items and the scenic cache in the database. Each manager singleton
 * lives in a static field that would outlive one test's application, so dropSingletons clears
 * these fields by reflection before the class runs and after each test. Whether data is stored is
 * checked by building a fresh manager over the same storage, the way the next start reads it.
 */
package cn.norvatix.zoutour.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.country.Destionation;
import cn.norvatix.zoutour.model.database.DBManager;
import cn.norvatix.zoutour.model.friends.MsgItem;
import cn.norvatix.zoutour.model.friends.MsgItemManager;
import cn.norvatix.zoutour.model.trip.Journer_line_info.Scenic_port;
import cn.norvatix.zoutour.model.trip.TripPlanItem;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.MsgJPushHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/** The model layer as BaseApplication (named by the manifest) starts it, and the rules the jobs rest on, without a server. */
@RunWith(RobolectricTestRunner.class)
public class ModelLayerTest {

    /** The singletons that onCreate makes, directly or through DataManager. */
    private static final List<Class<?>> MANAGERS = asList(DataManager.class, CityManager.class, CountryManager.class,
            PlanManager.class, FoodManager.class, ScienicManager.class, TripManager.class, DetailDataManager.class,
            DiscussManager.class, FeatureManager.class, WeatherManager.class, DBManager.class, UserManager.class,
            MsgItemManager.class, MsgSenderManager.class, FriendsManager.class);

    /**
     * This is the application Robolectric made for the current test, so onCreate has already built
     * the managers that the tests use.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /**
     * Singletons outlive each test's application (and would keep the server setting of the first): drop them
     * before and after, so that each test's application makes them in onCreate, as a new process does.
     */
    @BeforeClass
    public static void dropSingletons() throws Exception {
        for (Class<?> type : MANAGERS) {
            // Clearing the field means the next getInstance call builds a new manager from the
            // current application.
            instanceField(type).set(null, null);
        }
        // MsgJPushHandler's singleton is cleared as well, but it is not in MANAGERS, so the
        // onCreate test does not require it.
        instanceField(MsgJPushHandler.class).set(null, null);
    }

    @After
    public void dropAfter() throws Exception { dropSingletons(); }

    /**
     * Returns the first static field whose type is exactly the class itself; a class with no such
     * field fails the test with an AssertionError that names it.
     */
    private static Field instanceField(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new AssertionError("no singleton in " + type);
    }

    @Test
    public void onCreate_makesEveryManagerAndSdkClient() throws Exception {
        for (Class<?> type : MANAGERS) {
            // The simple name is the assertion message, so a failure names the manager that
            // onCreate did not make.
            assertNotNull(type.getSimpleName(), instanceField(type).get(null));
        }
        assertNotNull(app.weChatApi);
        assertNotNull(BaseApplication.getRefWatcher(app));
    }

    @Test
    public void currentUserKeptInPreferences_logoutClearsItResetsPushAliasAndEmptiesInbox() {
        User user = new User();
        user.setmToken("tok");
        user.setmUserId("42");
        user.setName("Mei");
        user.setMain("m");
        UserManager users = UserManager.getInstance(app);
        users.setmCurrentUser(user);
        User back = new UserManager(app).getmCurrentUser(); // as the next start reads it
        assertEquals(asList("tok", "42", "Mei", "m"), asList(back.getmToken(), back.getmUserId(), back.getName(), back.getMain()));

        user.setmToken(null); // without a token only the four page values are read back
        users.setmCurrentUser(user);
        back = new UserManager(app).getmCurrentUser();
        // Only the user id and name are dropped; main is still read back.
        assertEquals(asList(null, null, "m"), asList(back.getmUserId(), back.getName(), back.getMain()));

        MsgItemManager inbox = DataManager.getInstance(app).mMsgManager;
        inbox.addMsg("hello");
        inbox.commitMsg();
        users.getPreferences().edit().clear().commit(); // logout, as UserSettingActivity does it
        // After preferences are cleared and the user is set to null, the tests expect four things:
        // the current user has an empty token (also from a fresh manager), an alias reset for the
        // unregistered user is queued, no message is unread, and the stored inbox is empty.
        users.setmCurrentUser(null);
        assertEquals("", users.getmCurrentUser().getmToken()); // no login
        assertEquals("", new UserManager(app).getmCurrentUser().getmToken());
        assertTrue(MsgJPushHandler.getInstance(app).hasMessages(MsgJPushHandler.MSG_SET_ALIAS, MsgJPushHandler.UNREGISTERED_USER));
        assertEquals(0, inbox.countUnread());
        assertTrue(new MsgItemManager(app).getMsgItemList().isEmpty());
    }

    @Test
    public void inboxPutsNewestFirst_countsUnread_keepsOnlyWhatIsCommitted() {
        MsgItemManager inbox = DataManager.getInstance(app).mMsgManager;
        inbox.addMsg("first");
        inbox.addMsg("second");
        // Each added message goes to position 0, so the later one comes first; index 2 is past the
        // end and gives null instead of throwing.
        assertEquals("second", inbox.getMsg(0).getmContent());
        assertNull(inbox.getMsg(2));
        inbox.getMsg(0).setmStatus(MsgItem.MsgStatus.MSG_STATUS_READ);
        assertEquals(1, inbox.countUnread());
        // Nothing is stored until commitMsg, so a fresh manager still sees an empty list.
        assertTrue(new MsgItemManager(app).getMsgItemList().isEmpty());

        inbox.commitMsg();
        MsgItemManager next = new MsgItemManager(app); // the next start
        assertEquals(asList("second", "first"), asList(next.getMsg(0).getmContent(), next.getMsg(1).getmContent()));
        assertEquals(1, next.countUnread());
        // Index 2 is past the end of the two-item list and must change nothing; removing index 1
        // drops the unread "first", which leaves no unread message.
        next.removeMsg(2);
        next.removeMsg(1);
        assertEquals(0, next.countUnread());
    }

    @Test
    public void tripItemCreatedForChosenCity_foundByCountry_deleted() {
        DataManager data = DataManager.getInstance(app);
        // With no city chosen, no trip item is made and null comes back.
        assertNull(data.creatTripItem("no city"));
        data.setmCurrentChoosedCity(data.gson.fromJson(
                "{code:'TYO',chinese_name:'东京',country_code:'JP',country_name:'日本'}", City.class));
        // The city's country_code JP picks the JP destination, and that destination's image_url
        // becomes the item's mUrl.
        data.setmDestionationList(asList(data.gson.fromJson(
                "[{code:'FR',image_url:'fr.png'},{code:'JP',image_url:'jp.png'}]", Destionation[].class)));
        new File(DataManager.ALBUM_PATH).mkdirs(); // MainActivity makes it
        String uid = data.creatTripItem(data.getTripName());

        PlanManager plans = PlanManager.getInstance(app);
        assertEquals(1, plans.getAllTripPlanItems().size());
        // The item is found by its country code and titled from the country name, and its trip
        // line's first day is in the chosen city.
        TripPlanItem item = plans.getTripPlanItemsForCountry("JP").get(0);
        assertEquals(asList(uid, "日本旅行计划", "jp.png"), asList(item.mUid, item.mTitle, item.mUrl));
        assertEquals("TYO", data.getTripLineData(uid).getDay_trips().get(0).getCity_code());

        data.deletePlanItem(uid);
        assertTrue(plans.getAllTripPlanItems().isEmpty());
    }

    @Test
    public void scenicCacheWrittenAndReadBackByCity() {
        Scenic_port[] ports = new com.google.gson.Gson().fromJson("[{id:7,scenic_port_cn_name:'浅草寺',country_code:'JP',"
                + "city_code:'TYO',lat:'35.71',lon:'139.79',img_url:['a.jpg']},{id:8,city_code:'TYO'}]", Scenic_port[].class);
        DBManager db = DBManager.getsInstance(app);
        db.add(asList(ports), "k1");

        List<Scenic_port> back = db.queryCityScenicList("TYO");
        // Rows come back in the order they were added, both under key k1; a city with nothing
        // cached gives an empty list, not null.
        assertEquals(2, back.size());
        Scenic_port first = back.get(0);
        assertEquals(asList(7, "浅草寺", "JP", "35.71", "139.79", "a.jpg", "k1"), asList(first.getId(),
                first.getScenic_port_cn_name(), first.getCountry_code(), first.getLat(), first.getLon(),
                first.getImg_url().get(0), first.getCache_key()));
        assertEquals(8, back.get(1).getId());
        assertTrue(db.queryCityScenicList("OSA").isEmpty());
    }
}
