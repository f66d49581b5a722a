package cn.norvatix.zoutour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app's screens as Android would and drives them as a user does, against the backend. */
public abstract class ScreenTest {

    final Context app = RuntimeEnvironment.getApplication();
    final UserManager users = UserManager.getInstance(app);
    final DataManager data = DataManager.getInstance(app);
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The app's managers take the server's address when the application is made, before the first test. */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Signed out, no city chosen. */
    @Before
    public void signedOut() {
        users.getPreferences().edit().clear().commit();
        users.setmCurrentUser(null);
        data.setmCurrentChoosedCity(null);
    }

    @After
    public void close() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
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

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        TestBackend.settle();
        return c.get();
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

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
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
}
