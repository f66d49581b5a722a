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

    /** The server this copy of the class started (the tests run in Robolectric's class loader, with a copy of their own). */
    private static BackendServer server;

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    /** Starts the server on a free loopback port once per JVM, and points the app at it (zoutour.server). */
    public static synchronized String start() {
        if (System.getProperty("zoutour.server") == null) System.setProperty("zoutour.server", "http://127.0.0.1:" + (server = BackendServer.start(0)).getPort());
        return System.getProperty("zoutour.server");
    }

    /** Closes the server, or opens it again on its port from its data file (what it stored is gone). */
    public static synchronized void open(boolean open) {
        server = open ? BackendServer.start(server.getPort()) : server;
        if (!open) server.stop();
    }

    /** Runs the job with the server closed, as on a device that is offline, settles, then opens the server again. */
    public static void offline(Runnable job) {
        try {
            java.lang.reflect.Method open = ClassLoader.getSystemClassLoader().loadClass(TestBackend.class.getName()).getMethod("open", boolean.class);
            open.invoke(null, false);
            job.run();
            settle();
            open.invoke(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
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
