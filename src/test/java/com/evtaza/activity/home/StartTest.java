/*
 * Checks the launch path for four cases served by PortalServer: a trial MAC with an Xtream
 * playlist, an active MAC with an M3U playlist, a MAC the portal does not know, and a re-login
 * with a wrong password. Results are read from SharedPreferenceHelper, the GetRealmModels queries
 * and the home screen's fields.
 */
package com.evtaza.activity.home;

import static com.evtaza.activity.home.TestSupport.app;
import static com.evtaza.activity.home.TestSupport.startApp;
import static com.evtaza.activity.home.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.SplashActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.stubs.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void xtreamPlaylistReachesHome() {
        HomeActivity home = startApp(TestSupport.TRIAL_MAC);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(app());
        assertFalse(helper.getSharedPreferenceISM3U());
        // A trial launch must give five home rows and live categories framed by favourites first
        // and recent last, with both xxx category ids present.
        assertEquals(5, home.list.size());
        List<CategoryModel> live = helper.getSharedLiveCategoryModels();
        assertEquals(GetRealmModels.FAVORITE_ID, live.get(0).getId());
        assertEquals(GetRealmModels.RECENT_ID, live.get(live.size() - 1).getId());
        assertTrue(live.stream().anyMatch(c -> c.getId().equals(Constants.xxx_category_id)));
        assertTrue(helper.getSharedVodCategoryModels().stream().anyMatch(c -> c.getId().equals(Constants.xxx_vod_category_id)));
        // contentUri must point at a movie stream of user demo on PortalServer.
        assertTrue(home.contentUri.startsWith("http://localhost:8787/movie/demo/demo123/"));
        // Non-empty because startApp ran the EPG download before building the home screen.
        assertFalse(GetRealmModels.getEpgEvents(app(), GetRealmModels.getAllChannels(app()).get(0)).isEmpty());
    }

    @Test
    public void m3uPlaylistReachesHome() {
        HomeActivity home = startApp(TestSupport.ACTIVE_MAC);
        assertTrue(new SharedPreferenceHelper(app()).getSharedPreferenceISM3U());
        assertFalse(GetRealmModels.getAllSeries(app()).isEmpty());
        assertEquals(GetRealmModels.getAllMovies(app()).get(GetRealmModels.getAllMovies(app()).size() - 1).getUrl(), home.contentUri);
    }

    @Test
    public void unregisteredMacShowsTheMac() {
        PortalServer.start();
        // The test expects the portal not to know this MAC, so the splash shows not_registered and
        // the MAC and starts nothing.
        new SharedPreferenceHelper(app()).setSharedPreferenceMacAddress("00:1A:79:99:99:99");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.txt_status);
        waitFor(() -> status.getText().toString().equals(app().getString(R.string.not_registered)) ? true : null);
        assertTrue(((TextView) splash.findViewById(R.id.txt_mac)).getText().toString().contains("00:1A:79:99:99:99"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordEndsInFailure() {
        HomeActivity home = startApp(TestSupport.TRIAL_MAC);
        int channels = GetRealmModels.getAllChannels(app()).size();
        // Without valid credentials PortalServer answers get.php with 401. The test waits for the
        // error toast and then requires the saved channel count to be unchanged, so a failed login
        // keeps the earlier channels.
        home.goToLogin("http://localhost:8787/get.php?username=demo&password=wrong", home.wordModels);
        waitFor(() -> "Wrong username or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? true : null);
        assertEquals(channels, GetRealmModels.getAllChannels(app()).size());
    }
}
