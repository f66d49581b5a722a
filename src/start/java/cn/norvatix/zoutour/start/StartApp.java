package cn.norvatix.zoutour.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/**
 * The start: runs the app under Robolectric as Android runs it (no test: it asserts nothing). It starts
 * the backend server and points the app at it (system property zoutour.server) before Robolectric creates
 * the manifest's application, starts the manifest's MAIN/LAUNCHER activity, and follows every activity
 * that the app starts (a back stack; results go back to the caller). Run it with
 * {@code mvn -q test -Dtest=StartApp -Dsteps=src/start/steps/example.txt -Dsurefire.failIfNoSpecifiedTests=false}.
 *
 * <p>The steps file holds one step a line (blank lines and lines starting with # are skipped):
 * <pre>
 * start CLASS [key=value ...]  start an activity as `am start -n` would, with string extras; CLASS is a
 *                              full name, .relative.Name or a simple name of a manifest activity;
 *                              key:TYPE=JSON puts a Serializable extra of class TYPE made from JSON
 * tap NAME [N]                 a finger's tap at the centre of the view whose id name or text is NAME (the
 *                              dialog first, if one shows), through the window, so what covers it gets the
 *                              touch; with N, at its N-th child; else the map marker titled NAME; a tab's
 *                              indicator shows its tab
 * swipe NAME                   a finger drags the view named as tap names it up (a list scrolls on)
 * type IDNAME TEXT             type TEXT (the rest of the line) into the view with id name IDNAME
 * scroll NAME                  scroll the view named as tap names it onto the screen
 * back                         the back key (closes a showing dialog first)
 * wait [MS]                    let MS ms of the clock pass (default 0), then settle
 * push TEXT                    JPush delivers TEXT to the app as a custom message (a broadcast)
 * contact NAME NUMBER          put a contact in the device's phone book (the contacts provider)
 * shot FILE.png                save a PNG of the screen (a showing dialog drawn over it)
 * </pre>
 * After each step it settles (see settle()) and prints the foreground activity's class, a new toast, and "idname: text" for each text shown
 * (each showing dialog's first, the top one first; a dialog with no text as one line with its class). A crash
 * prints its stack trace and ends the run. Paths are relative to the project folder.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the server in the sandbox before Robolectric creates the application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError { super(testClass); }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            sandbox.bootstrappedClass(StartApp.class).getMethod("startServer").invoke(null);
            super.beforeTest(sandbox, method, bootstrapped);
        }
    }

    /** An activity on the back stack, with the intent and caller it was started by. */
    private record Entry(ActivityController<? extends Activity> c, Activity caller, Intent intent, int request) {
    }

    private static BackendServer server;
    private final List<Entry> stack = new ArrayList<>();
    private Context app;
    private Activity last;
    private int toasts;

    public static void startServer() {
        server = BackendServer.start(0);
        System.setProperty("zoutour.server", "http://127.0.0.1:" + server.getPort());
    }

    @Test
    public void run() throws Exception {
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps")), StandardCharsets.UTF_8);
        app = RuntimeEnvironment.getApplication();
        System.out.println("server " + System.getProperty("zoutour.server") + ", application " + app.getClass().getName());
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            push(launch, null, -1);
            settle();
            print();
            for (String line : steps) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                String[] w = line.split("\\s+", 2);
                step(w[0], w.length > 1 ? w[1] : "");
                settle();
                print();
            }
        } catch (Throwable t) {
            System.out.println("THE APP CRASHED:");
            t.printStackTrace(System.out);
        } finally {
            server.stop();
        }
    }

    private void step(String cmd, String arg) throws Exception {
        String[] w = arg.split("\\s+", 2);
        View v = cmd.equals("type") ? find(w[0]) : null;
        switch (cmd) {
            case "start" -> {
                Intent intent = new Intent().setClassName(app.getPackageName(), activityName(w[0]));
                for (String kv : w.length > 1 ? w[1].split("\\s+") : new String[0]) {
                    String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
                    if (key.contains(":")) // key:CLASS=JSON, a Serializable extra made from JSON
                        intent.putExtra(key.substring(0, key.indexOf(':')), (Serializable) new Gson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1))));
                    else intent.putExtra(key, value);
                }
                push(intent, null, -1);
            }
            case "tap" -> tap(arg);
            case "type" -> {
                if (v == null) System.out.println("  no view '" + w[0] + "' on the screen");
                if (v instanceof TextView) {
                    v.requestFocus();
                    ((TextView) v).setText(w.length > 1 ? w[1] : "");
                }
            }
            case "swipe" -> {
                View s = find(arg);
                Rect r = new Rect();
                if (s == null || !s.getGlobalVisibleRect(r)) System.out.println("  no view '" + arg + "' on the screen");
                else finger(centre(s)[0], centre(s)[1] + r.height() * 0.3f, centre(s)[0], centre(s)[1] - r.height() * 0.3f, 10);
            }
            case "scroll" -> {
                View s = find(arg);
                if (s == null) System.out.println("  no view '" + arg + "' on the screen");
                else s.requestRectangleOnScreen(new Rect(0, 0, s.getWidth(), s.getHeight()), true);
            }
            case "back" -> {
                if (dialog() != null) dialog().onBackPressed();
                else if (top() != null) top().onBackPressed();
            }
            case "wait" -> {
                if (!arg.isEmpty()) shadowMainLooper().idleFor(Duration.ofMillis(Long.parseLong(arg)));
            }
            case "push" -> JPushInterface.deliverCustomMessage(app, "", arg, null);
            case "contact" -> {
                ContentValues contact = new ContentValues();
                contact.put(Phone.DISPLAY_NAME, w[0]);
                contact.put(Phone.NUMBER, w.length > 1 ? w[1] : "");
                app.getContentResolver().insert(Phone.CONTENT_URI, contact);
            }
            case "shot" -> {
                if (top() != null) shot(new File(arg));
            }
            default -> System.out.println("  unknown step: " + cmd);
        }
    }

    private String activityName(String name) throws Exception {
        if (name.startsWith(".")) return app.getPackageName() + name;
        if (name.contains(".")) return name;
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (a.name.endsWith("." + name)) return a.name;
        return name;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c().get();
    }

    /** Starts an activity of the app on top of the stack, as Android does for a started intent. */
    private void push(Intent intent, Activity caller, int request) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("  (an intent for outside the app: " + intent + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i == stack.size() - 1) stack.get(i).c().pause().stop();
                stack.get(i).c().destroy();
            }
            stack.clear();
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.c().pause();
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), caller, intent, request));
        last = top();
        if (below != null) below.c().stop();
    }

    /** Starts the activities that the app started and drops the finished ones; true if anything changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        IntentForResult next;
        while (last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null) {
            push(next.intent, top(), next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.c().get().isFinishing()) continue;
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) e.c().pause();
            if (e.request() >= 0 && e.caller() != null && !e.caller().isFinishing())
                shadowOf(e.caller()).receiveResult(e.intent(), shadowOf(e.c().get()).getResultCode(), shadowOf(e.c().get()).getResultIntent());
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).c().restart().resume();
            if (wasTop) e.c().stop();
            e.c().destroy();
        }
        return changed;
    }

    /**
     * Runs the main looper, and draws the screen where it changed, until no request to the server is open,
     * no thread of the app runs and all stays quiet for 300 ms. The clock runs on through animation frames
     * (timers up to 50 ms ahead), no faster than real time and 1 s at most; longer timers wait for "wait MS".
     */
    private void settle() throws Exception {
        long start = System.currentTimeMillis(), quiet = 0, clock = 0;
        while (System.currentTimeMillis() < start + 30000) {
            shadowMainLooper().idle();
            if (top() != null && (top().getWindow().getDecorView().isDirty() || dialogs().stream().anyMatch(d -> d.getWindow().getDecorView().isDirty())))
                screen(); // the display draws what changed; scrollers move on as it draws
            Duration next = shadowMainLooper().getNextScheduledTaskTime();
            long ahead = Math.max(next.toMillis() - SystemClock.uptimeMillis(), 1);
            boolean frames = !next.isZero() && ahead <= 50 && clock < 1000;
            if (frames && clock + ahead <= System.currentTimeMillis() - start) {
                shadowMainLooper().idleFor(Duration.ofMillis(ahead));
                clock += ahead;
            }
            boolean busy = frames | follow() | server.activeRequests() > 0 | !shadowMainLooper().isIdle() | appThreadRuns();
            long now = System.currentTimeMillis();
            if (busy) quiet = 0;
            else if (quiet == 0) quiet = now;
            else if (now - quiet >= 300) return;
            Thread.sleep(5);
        }
        System.out.println("  (still busy after 30 s)");
    }

    /** True while a thread that the app started runs (an idle pool thread waits; the server counts its own). */
    private static boolean appThreadRuns() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE
                    && t.getContextClassLoader() == StartApp.class.getClassLoader()
                    && !t.getName().equals("backend") && !t.getName().startsWith("HTTP-Dispatcher")) return true;
        return false;
    }

    /** The dialogs that show, the top one last. */
    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !showing.contains(d)) showing.add(d);
        return showing;
    }

    private Dialog dialog() {
        List<Dialog> showing = dialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    private View find(String name) {
        for (boolean onScreen : new boolean[] {true, false}) {
            if (dialog() != null) {
                View v = find(dialog().getWindow().getDecorView(), name, onScreen);
                if (v != null) return v;
            }
            if (top() != null) {
                View v = find(top().getWindow().getDecorView(), name, onScreen);
                if (v != null) return v;
            }
        }
        return null;
    }

    private View find(View v, String name, boolean onScreen) {
        if (!v.isShown() || onScreen && !onScreen(v)) return null;
        if (name.equals(idName(v)) || v instanceof TextView && name.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name, onScreen);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean onScreen(View v) {
        return v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect());
    }

    /**
     * A finger's tap at the centre of the view named (with a number N after the name, at the view group's N-th
     * child). With no such view, the map marker so titled, which the map selects as the app's marker tap does, if a
     * finger reaches the map there (where the map doesn't show the marker, at its centre, to pan it). A tap on a
     * tab's indicator shows that tab, as a touch does on a device, if a finger reaches it: Robolectric's TabHost
     * holds the indicators itself (after the child with the TabWidget), over the tab's content and without the
     * TabWidget's listeners.
     */
    private void tap(String arg) {
        View v = find(arg);
        String[] n = arg.split("\\s+(?=\\d{1,3}$)");
        if (v == null && n.length == 2 && find(n[0]) instanceof ViewGroup g) v = g.getChildAt(Integer.parseInt(n[1]) - 1);
        MapView map = v == null && top() != null ? map(top().getWindow().getDecorView(), arg) : null;
        float[] at = v != null ? centre(v) : map != null ? centre(map) : null;
        if (map != null && at != null) { // where the map shows the marker, if it does; else a finger pans the map to it
            int[] in = new int[2];
            map.getLocationInWindow(in);
            PointF p = marker(map, arg).getPositionOnScreen(map.getProjection(), null);
            Rect shown = new Rect();
            map.getLocalVisibleRect(shown);
            if (shown.contains((int) p.x, (int) p.y)) at = new float[] {origin(map.getRootView())[0] + in[0] + p.x, origin(map.getRootView())[1] + in[1] + p.y};
        }
        View indicator = v;
        while (indicator != null && !(indicator.getParent() instanceof TabHost && indicator.findViewById(android.R.id.tabs) == null))
            indicator = indicator.getParent() instanceof View ? (View) indicator.getParent() : null;
        if (at == null) System.out.println("  no view '" + arg + "' on the screen");
        else if (map == null && indicator == null) {
            finger(at[0], at[1], at[0], at[1], 0);
            shadowMainLooper().idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration())); // a list's row clicks after it
        } else if (!under(map != null ? map : indicator, at)) System.out.println("  '" + arg + "' is covered");
        else if (map != null) map.selectMarker(marker(map, arg));
        else {
            TabHost host = (TabHost) indicator.getParent();
            int i = -1;
            for (int k = 0; k <= host.indexOfChild(indicator); k++)
                if (host.getChildAt(k).findViewById(android.R.id.tabs) == null) i++;
            if (host.getCurrentTab() != i) host.setCurrentTab(i);
        }
    }

    /** Where a view's visible part has its centre on the screen (a dialog's window shows in the middle). */
    private float[] centre(View v) {
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) return null;
        float[] at = origin(v.getRootView());
        return new float[] {at[0] + r.exactCenterX(), at[1] + r.exactCenterY()};
    }

    private float[] origin(View window) {
        View screen = top().getWindow().getDecorView();
        return window == screen ? new float[2] : new float[] {(screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f};
    }

    /** The window that a finger touches: a showing dialog's, else the activity's. */
    private View window() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** True if a finger at that point of the screen touches the view (or one within it), which nothing covers there. */
    private boolean under(View v, float[] at) {
        float[] o = origin(window());
        for (View p = hit(window(), at[0] - o[0], at[1] - o[1]); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            if (p == v) return true;
        return false;
    }

    /**
     * A finger put down on the screen at x0, y0, moved to x1, y1 in that many steps, 10 ms each, and lifted, as the
     * window that it touches gets it.
     */
    private void finger(float x0, float y0, float x1, float y1, int moves) {
        View window = window();
        float[] at = origin(window);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves + 1; i++) {
            if (i > 0) shadowMainLooper().idleFor(Duration.ofMillis(10));
            float f = moves == 0 ? 0 : Math.min(i, moves) / (float) moves;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * f - at[0], y0 + (y1 - y0) * f - at[1], 0);
            e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The topmost view shown at x, y of the view v (in its coordinates), v itself if none of its children. */
    private static View hit(View v, float x, float y) {
        for (int i = v instanceof ViewGroup g ? g.getChildCount() - 1 : -1; i >= 0; i--) {
            View c = ((ViewGroup) v).getChildAt(i);
            float cx = x + v.getScrollX() - c.getLeft() - c.getTranslationX(), cy = y + v.getScrollY() - c.getTop() - c.getTranslationY();
            if (c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) return hit(c, cx, cy);
        }
        return v;
    }

    /** The map shown in v that holds the marker of that title, or null. */
    private static MapView map(View v, String title) {
        if (v instanceof MapView map && marker(map, title) != null) return map;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MapView map = map(((ViewGroup) v).getChildAt(i), title);
            if (map != null) return map;
        }
        return null;
    }

    private static Marker marker(MapView map, String title) {
        for (ItemizedIconOverlay markers : map.getItemizedOverlays())
            for (int i = 0; i < markers.size(); i++)
                if (title.equals(markers.getItem(i).getTitle())) return markers.getItem(i);
        return null;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("(no activity: the app has closed)");
            return;
        }
        System.out.println("[" + top().getClass().getName() + "]");
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        List<Dialog> showing = dialogs();
        for (int i = showing.size() - 1; i >= 0; i--) { // the top one first; one with no text on one line
            List<String> lines = new ArrayList<>();
            texts(showing.get(i).getWindow().getDecorView(), "    ", lines);
            System.out.println("  dialog " + showing.get(i).getClass().getName() + (lines.isEmpty() ? " (no text)" : ":"));
            lines.forEach(System.out::println);
        }
        List<String> lines = new ArrayList<>();
        texts(top().getWindow().getDecorView(), "  ", lines);
        lines.forEach(System.out::println);
    }

    private void texts(View v, String indent, List<String> lines) {
        if (!v.isShown() || !onScreen(v)) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            lines.add(indent + (idName(v) == null ? "-" : idName(v)) + ": " + ((TextView) v).getText().toString().replace("\n", "\\n"));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent, lines);
    }

    /** Draws the activity's window, and the showing dialogs over it, as the screen shows them. */
    private Bitmap screen() {
        View decor = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(origin(d)[0], origin(d)[1]);
            d.draw(canvas);
            canvas.restore();
        }
        return b;
    }

    private void shot(File file) throws Exception {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getAbsolutePath());
    }

    /** The device's phone book: the contacts that the "contact" steps put in, as Phone rows (_id, display_name, data1). */
    public static class PhoneBook extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return db.query("phones", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("phones", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
