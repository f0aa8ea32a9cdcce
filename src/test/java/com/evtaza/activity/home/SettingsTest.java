/*
 * Drives the home screen's settings dialogs under Robolectric and checks each choice where the app
 * keeps it: the SharedPreferenceHelper getters, the GetRealmModels queries, the latest toast or
 * the next started activity. Every test starts from a finished trial launch and then follows the
 * same click path. menu clicks a home_list row, setting opens row 3 and then a row of the newest
 * dialog's list, and ok or pick presses that dialog's buttons. Each click idles the main looper
 * afterwards, so the work it posted has run before the next lookup. Slower work, such as image
 * loads or reloads, is waited for with waitFor.
 */
package com.evtaza.activity.home;

import static com.evtaza.activity.home.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evtaza.R;
import com.evtaza.activity.SplashActivity;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.net.GetEpgData;
import com.evtaza.apps.*;
import com.evtaza.models.*;
import com.evtaza.service.BootReceiver;
import com.evtaza.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    HomeActivity home;
    SharedPreferenceHelper prefs = new SharedPreferenceHelper(app());

    @Before
    public void start() {
        // Fresh for each test: startApp saves TRIAL_MAC, runs the splash and the EPG download, and
        // returns the home screen built from the intent the splash started.
        home = startApp(TRIAL_MAC);
    }

    <T extends View> T v(int id) {
        // Only the newest dialog is searched, so once another dialog opens, every lookup goes to
        // it; before any dialog has opened, getLatestDialog gives null and this throws.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock, so work
        // posted with a delay stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(ListView l, int i) {
        shadowOf(l).performItemClick(i);
        idle();
    }

    void menu(int i) {
        click(home.findViewById(R.id.home_list), i);
    }

    void setting(int i) {
        // Home row 3 opens the settings list; for example, setting(2) is the PIN change and
        // setting(13) clears the cache, as the tests below use them.
        menu(3);
        click(v(R.id.list), i);
    }

    void ok() {
        v(R.id.btn_ok).performClick();
        idle();
    }

    void pick(int i) {
        AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
        if (i >= 0) click(a.getListView(), i);
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    void painted(int id, int color) {
        // Polls until the view is an ImageView holding a BitmapDrawable whose top-left pixel
        // equals color as opaque ARGB; answering null rather than false keeps waitFor looping for
        // up to its 10 s while the image arrives.
        waitFor(() -> home.findViewById(id) instanceof ImageView i && i.getDrawable() instanceof BitmapDrawable b
                && b.getBitmap().getPixel(0, 0) == color ? true : null);
    }

    void type(int id, String s) {
        ((EditText) v(id)).setText(s);
    }

    String toast() {
        // getTextOfLatestToast gives null before any toast; String.valueOf turns that into "null",
        // so a missing toast fails the equality check with a readable value.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    boolean shows(String name) {
        for (int i = 0; i < home.categoryListAdapter.getCount(); i++) if (home.categoryListAdapter.getItem(i).getName().equals(name)) return true;
        return false;
    }

    Intent started() {
        // Pops the oldest start not yet read, so each start is seen once; null means nothing new
        // has started since the last call.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void accountShowsMacAndTrial() {
        setting(1);
        String s = ((TextView) v(R.id.txt_message)).getText().toString();
        assertTrue(s, s.contains(TRIAL_MAC) && s.contains("Trial"));
    }

    @Test
    public void pinChangeIsCheckedSavedAndAsked() {
        setting(2);
        // Each row holds the old PIN typed, the confirmation and the expected toast, and 1234 is
        // always typed as the new PIN. 1111 is refused, and 4321 does not match 1234, so both rows
        // leave 0000 saved. The success row must stay last, because after it 0000 is no longer the
        // old PIN.
        String[][] t3 = {{"1111", "1234", "Old PIN is wrong"}, {"0000", "4321", "PINs do not match"}, {"0000", "1234", "PIN changed"}};
        for (String[] t : t3) {
            type(R.id.edit_1, t[0]);
            type(R.id.edit_2, "1234");
            type(R.id.edit_3, t[1]);
            ok();
            assertEquals(t[2], toast());
            // Reference comparison: true only for the last row object, the one expected to save
            // 1234.
            assertEquals(t == t3[2] ? "1234" : "0000", prefs.getSharedPreferenceParentPin());
        }
        // Row 4 reached after menu(0) asks for the parent PIN: the old 0000 now gives "Wrong PIN"
        // and starts nothing, while the new 1234 starts LiveActivity.
        menu(0);
        menu(4);
        type(R.id.edit_1, "0000");
        ok();
        assertEquals("Wrong PIN", toast());
        assertNull(started());
        type(R.id.edit_1, "1234");
        ok();
        assertEquals(LiveActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void choicesAreSavedAndReadBack() {
        setting(3);
        pick(2);
        assertEquals(2, prefs.getSharedPreferenceExternalPlayer());
        painted(R.id.image_background, 0xFF1565C0);
        painted(R.id.slide_image, 0xFF2E7D32);
        setting(7);
        pick(1);
        assertEquals("http://localhost:8787/themes/dark.png", prefs.getSharedPreferenceThemeUrl());
        painted(R.id.image_background, 0xFF212121);
        setting(9);
        // Setting 9 uses the app's own list dialog, so the row is clicked and btn_ok pressed
        // rather than using pick; row 3 is expected to store 24.
        click(v(R.id.list), 3);
        ok();
        assertEquals(24, prefs.getSharedPreferenceSubtitleSize());
        setting(10);
        click(v(R.id.list), 0);
        ok();
        // The format is checked by formatting the current time and requiring the text to end in AM
        // or PM.
        assertTrue(Constants.getEPGTimeFormat().format(new Date()).matches(".*[AP]M"));
        setting(11);
        pick(2);
        List<EPGChannel> news = GetRealmModels.getChannelByCategory(home, false, prefs.getSharedLiveCategoryModels().get(1));
        assertEquals(List.of("World News", "News Two", "News One"), news.stream().map(EPGChannel::getName).toList());
        setting(12);
        pick(1);
        assertEquals("Live-TV", home.list.get(0).getName());
    }

    @Test
    public void hiddenLiveCategoryLeavesTheList() {
        setting(4);
        // Row 0 of setting 4 is expected to hide News, so the category list opened by menu(0)
        // loses News but keeps Sports.
        click(v(R.id.list), 0);
        ok();
        menu(0);
        assertFalse(shows("News"));
        assertTrue(shows("Sports"));
        home.onBackPressed();
        setting(4);
        v(R.id.btn_all).performClick();
        ok();
        menu(0);
        assertTrue(shows("News"));
    }

    @Test
    public void playlistTwoLoadsM3u() {
        setting(8);
        pick(1);
        // The progress bar turning GONE marks the end of the reload that the playlist switch
        // starts; only then are the M3U flag and the first channel's URL read.
        waitFor(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.GONE ? true : null);
        assertTrue(prefs.getSharedPreferenceISM3U());
        assertEquals("http://localhost:8787/live/demo/demo123/101.ts", GetRealmModels.getAllChannels(home).get(0).getUrl());
    }

    @Test
    public void deleteCacheAndBootOn() throws Exception {
        File f = new File(home.getCacheDir(), "x");
        assertTrue(f.createNewFile());
        setting(13);
        assertFalse(f.exists());
        new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(started());
        setting(14);
        // After setting 14 the auto-start position is 1 and row 14 reads "Boot Off"; the same boot
        // broadcast that started nothing before now starts SplashActivity.
        assertEquals(1, prefs.getSharedPreferenceAutoPosition());
        assertEquals("Boot Off", home.settingDatas.get(14));
        new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensStorePage() {
        setting(15);
        pick(-1);
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.evtaza", i.getDataString());
    }

    @Test
    public void buyIsCanceledOrRefused() throws Exception {
        setting(0);
        assertEquals("Purchase Canceled", toast());
        // The purchase carries the first product id and token "t". It is cleared right after the
        // flow, because testPurchase is static and would otherwise leak into later flows and
        // tests.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"" + Utils.productList().get(0) + "\",\"purchaseToken\":\"t\"}", "sig"));
        setting(0);
        BillingClient.setTestPurchase(null);
        assertEquals("Error : Invalid Purchase", toast());
        assertTrue(prefs.getSharedPreferencePaidList().isEmpty());
        // Second route: with the setSharedPreferenceIsSamSung flag on, GetEpgData sends the object
        // built for TRIAL_MAC to GOOGLE_PAY_URL. The lambda below answers null while the flag is
        // still set, so the test waits until the app clears it and then expects the same error
        // toast.
        prefs.setSharedPreferenceIsSamSung(true);
        GetEpgData g = new GetEpgData(home);
        g.getEpgData(FlixApp.getGooglePayObject(TRIAL_MAC), Constants.GOOGLE_PAY_URL);
        g.onGetEpgResultsData(home);
        waitFor(() -> prefs.getSharedPreferenceIsSamsung() ? null : true);
        assertEquals("Error : Invalid Purchase", toast());
    }

    @Test
    public void refreshAsksPlaylistThenReloads() {
        // Home row 4 opens a dialog confirmed with btn_ok, then an AlertDialog whose choice 1
        // starts the reload; afterwards contentUri must equal the last movie's URL and two themes
        // must be saved.
        menu(4);
        ok();
        pick(1);
        waitFor(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.GONE ? true : null);
        List<MovieModel> m = GetRealmModels.getAllMovies(home);
        assertEquals(m.get(m.size() - 1).getUrl(), home.contentUri);
        assertEquals(2, prefs.getSharedPreferenceAppInfo().getThemeLists().size());
    }
}
