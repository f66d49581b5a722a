package cn.norvatix.zoutour;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import backend.BackendServer;

/** The backend server for tests (stubs/server), and a wait for the app's requests to it. */
public class TestBackend {

    private static BackendServer server;

    /** Starts the server on a free loopback port once, and points the app at it (zoutour.server). */
    public static synchronized String start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("zoutour.server", "http://127.0.0.1:" + server.getPort());
        }
        return System.getProperty("zoutour.server");
    }

    /**
     * Runs the main looper until no request thread of the app (RxJava's newThread) runs, the server answers
     * nothing and the looper stays idle for 100 ms, or 20 s have passed.
     */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 2000 && quiet < 10; i++) {
            shadowMainLooper().idle();
            boolean busy = server.activeRequests() > 0 || !shadowMainLooper().isIdle() || Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("RxNewThreadScheduler") && t.getState() == Thread.State.RUNNABLE);
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
