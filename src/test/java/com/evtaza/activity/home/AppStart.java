/*
 * A runnable smoke test: it starts the app with the trial MAC and prints the side menu, the
 * home-row sizes, the category counts and the preview URI instead of asserting anything.
 */
package com.evtaza.activity.home;

import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.StringJoiner;

/** The README's start command: runs the app against the stubs/ server and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        HomeActivity home = TestSupport.startApp(TestSupport.TRIAL_MAC);
        StringJoiner menu = new StringJoiner(" | ");
        for (SideMenu sideMenu : home.list) {
            menu.add(sideMenu.getName());
        }
        // Names are joined with " | ", so for the stub data the line reads like "Live TV | Movies
        // | Series | Settings | Refresh playlist".
        System.out.println("Side menu: " + menu);
        System.out.println("Home rows: favourite channels " + GetRealmModels.getFavChannels(home).size()
                + ", recently watched movies " + GetRealmModels.getRecentMovies(home, 10).size());
        System.out.println("Categories: live " + FlixApp.live_categories_filter.size() + ", VOD " + FlixApp.vod_categories_filter.size()
                + ", series " + FlixApp.series_categories_filter.size() + " (each with its two pseudo categories)");
        System.out.println("Preview plays: " + home.contentUri);
    }
}
