package cn.norvatix.zoutour;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The backend server for tests (stubs/server), and a wait for the app's requests to it. Surefire runs this as
 * a listener (pom), so the server is up and zoutour.server set before any test creates the application, whose
 * managers read the setting once.
 */
public class TestBackend extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    /** Starts the server on a free loopback port once per JVM, and points the app at it (zoutour.server). */
    public static synchronized String start() {
        if (System.getProperty("zoutour.server") == null) System.setProperty("zoutour.server", "http://127.0.0.1:" + BackendServer.start(0).getPort());
        return System.getProperty("zoutour.server");
    }

    /**
     * Runs the main looper until no request thread of the app (RxJava's newThread) or of the server runs and the
     * looper stays idle for 100 ms, or 20 s have passed.
     */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 2000 && quiet < 10; i++) {
            shadowMainLooper().idle();
            boolean busy = !shadowMainLooper().isIdle() || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.RUNNABLE
                    && (t.getName().startsWith("RxNewThreadScheduler") || t.getName().equals("backend")));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
