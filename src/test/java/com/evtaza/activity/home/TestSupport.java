/*
 * Shared launch and wait helpers for the tests. startApp chains PortalServer, the saved MAC,
 * SplashActivity, the intent it starts, the EPG service and HomeActivity, in that order. waitFor
 * is the polling loop every test uses to let Robolectric's paused main looper and the real
 * background threads reach a state.
 */
package com.evtaza.activity.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evtaza.activity.SplashActivity;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.service.EpgDownloadService;
import com.evtaza.stubs.PortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

/** Starts the app as a person would: the stubs/ server, a saved MAC, the launcher, the load, the home screen. */
public class TestSupport {
    /**
     * StartTest shows that this MAC gets an Xtream playlist and that ACTIVE_MAC gets an M3U one.
     */
    public static final String TRIAL_MAC = "00:1A:79:00:00:01";
    public static final String ACTIVE_MAC = "00:1A:79:00:00:02";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the launcher for the MAC and returns the home screen it opens, after the EPG download it started. */
    public static HomeActivity startApp(String mac) {
        PortalServer.start();
        new SharedPreferenceHelper(app()).setSharedPreferenceMacAddress(mac);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first non-null answer is the intent the splash starts once loading ends; if none
        // comes, waitFor fails.
        Intent home = waitFor(() -> shadowOf(app()).getNextStartedActivity());
        // Must run before HomeActivity is built, so the home screen sees a finished download.
        runEpgDownload();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    public static void runEpgDownload() {
        // Pops the next started service, or gives null when the splash started none.
        Intent service = shadowOf(app()).getNextStartedService();
        if (service != null) {
            // Robolectric does not run started services on its own; this builds one and calls
            // onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(EpgDownloadService.class, service).create().startCommand(0, 1);
            waitFor(() -> EpgDownloadService.DOWNLOADED.equals(EpgDownloadService.currentDownload_status) ? true : null);
        }
    }

    /** Lets the main looper and the background threads run until the supplier answers non-null (at most 10 s). */
    public static <T> T waitFor(Supplier<T> supplier) {
        for (int i = 0; i < 100; i++) {
            // Each round moves the looper clock 100 ms, so 100 rounds give the 10 s; the 20 ms
            // real sleep lets threads that run on real time make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = supplier.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
        // fail throws, so this return only satisfies the compiler.
        return null;
    }
}
