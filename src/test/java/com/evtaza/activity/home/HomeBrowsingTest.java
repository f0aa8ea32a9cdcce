/*
 * Drives the home screen through Robolectric against the stub data. Each test starts a fresh app
 * with the trial MAC, clicks through menus, reads the intents that activities start and builds
 * those activities to continue. next() consumes the intent it returns, so the tests read started
 * activities strictly in order.
 */
package com.evtaza.activity.home;

import static com.evtaza.activity.home.TestSupport.*;
import static com.evtaza.apps.GetRealmModels.*;
import static org.junit.Assert.*;
import static android.view.KeyEvent.*;
import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.evtaza.R;
import com.evtaza.activity.live.*;
import com.evtaza.activity.movie.*;
import com.evtaza.activity.series.*;
import com.evtaza.activity.tvguide.*;
import com.evtaza.dialog.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeBrowsingTest {
    HomeActivity home;
    ListView menu;

    @Before
    public void start() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        home = startApp(TRIAL_MAC);
        menu = home.findViewById(R.id.home_list);
    }

    @Test
    public void liveTv() {
        assertEquals("[Live TV, Movies, Series, Settings, Refresh playlist]", "" + home.list.stream().map(SideMenu::getName).toList());
        click(menu, 0);
        var a = menu.getAdapter();
        // The live category list puts Favourites at row 0 and Recently viewed at row 5.
        assertEquals("Favourites Recently viewed", text(a.getView(0, null, menu)) + " " + text(a.getView(5, null, menu)));
        click(menu, 0);
        // Favourites is empty at this point, so opening it only shows a toast.
        assertEquals("No channels found", "" + ShadowToast.getTextOfLatestToast());
        click(menu, 4);
        // Row 4 asks for the parent PIN. A wrong PIN shows the toast and starts nothing; the saved
        // "0000" opens the live screen.
        pin("1234");
        assertEquals("Wrong PIN", "" + ShadowToast.getTextOfLatestToast());
        assertNull(next());
        pin("0000");
        next(LiveActivity.class);
        click(menu, 1);
        var live = open(LiveActivity.class);
        ListView ch = live.findViewById(R.id.channel_list);
        assertEquals(3, ch.getCount());
        // Row 1 opens with 3 channels, the first named like the latest entry of the
        // recent-channels list.
        assertEquals(ch.getItemAtPosition(0), getRecentChannels(app()).get(0).getName());
    }

    @Test
    public void liveActivity() {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent(app(), LiveActivity.class)
                .putExtra("category_pos", 2).putExtra("channel_pos", 1).putExtra("is_full", true)).setup().get();
        View list = live.findViewById(R.id.ly_list), fav = live.findViewById(R.id.btn_fav);
        // Started full screen on channel 1 of category 2, so the channel list starts hidden and
        // Back reveals it.
        assertFalse(list.isShown());
        live.onBackPressed();
        assertTrue(list.isShown());
        // The favourite button toggles: one click adds Arena, a second click removes it again.
        fav.performClick();
        assertEquals("Arena", getFavChannels(app()).get(0).getName());
        fav.performClick();
        assertTrue(getFavChannels(app()).isEmpty());
        live.findViewById(R.id.btn_guide).performClick();
        live.dispatchKeyEvent(new KeyEvent(0, KEYCODE_GUIDE));
        // The guide button and the GUIDE key each start LiveEpgActivity, carrying only the two
        // position extras and not is_full.
        for (int k = 0; k < 2; k++)
            assertEquals("Bundle[{channel_pos=1, category_pos=2}]", "" + next(LiveEpgActivity.class).getExtras());
    }

    @Test
    public void movies() {
        click(menu, 1);
        // Row 3 of the movie categories is PIN-protected; row 1 then opens a five-column grid.
        click(menu, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PinDlg);
        click(menu, 1);
        RecyclerView grid = home.findViewById(R.id.movie_grid);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Fast Lane", text(cell(grid, 0)));
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(3);
        // Sort option 3, chosen just above, reorders the grid and is saved as the VOD order
        // preference.
        assertEquals("Blast Zone", text(cell(grid, 0)));
        assertEquals(3, home.sharedPreferenceHelper.getSharedPreferenceVodOrder());
        cell(grid, 0).performClick();
        var info = open(MovieInfoActivity.class);
        assertEquals("Blast Zone", text(info.findViewById(R.id.txt_name)));
        info.findViewById(R.id.btn_play).performClick();
        // External player 2 is set before the player activity is built, so that activity hands off
        // to VLC with an ACTION_VIEW intent for the stub stream URL.
        home.sharedPreferenceHelper.setSharedPreferenceExternalPlayer(2);
        open(VideoPlayActivity.class);
        var vlc = next();
        assertEquals("android.intent.action.VIEW org.videolan.vlc http://localhost:8787/movie/demo/demo123/203.mp4",
                vlc.getAction() + " " + vlc.getPackage() + " " + vlc.getData());
    }

    @Test
    public void series() {
        click(menu, 2);
        click(menu, 1);
        cell(home.findViewById(R.id.movie_grid), 0).performClick();
        assertEquals("The Firm", text(open(SeriesInfoActivity.class).findViewById(R.id.txt_name)));
    }

    @Test
    public void search() {
        click(menu, 0);
        home.findViewById(R.id.btn_search).performClick();
        var s = open(SearchActivity.class);
        EditText e = s.findViewById(R.id.edit_search);
        ListView r = s.findViewById(R.id.search_list);
        // Each new text filters the results at once: row 0 is a movie for "storm" and the channel
        // Arena for "arena".
        e.setText("storm");
        click(r, 0);
        assertEquals("Iron Storm", text(open(MovieInfoActivity.class).findViewById(R.id.txt_name)));
        e.setText("arena");
        click(r, 0);
        // Opening a channel from search records it as recent and starts the live screen at
        // category 5, the Recently viewed row seen in liveTv().
        assertEquals(5, next(LiveActivity.class).getIntExtra("category_pos", 0));
        assertEquals("Arena", getRecentChannels(app()).get(0).getName());
    }

    @Test
    public void homeRows() {
        toggleFavChannel(app(), getAllChannels(app()).get(0).getStream_id());
        RecyclerView rows = home.findViewById(R.id.main_recyclerview);
        rows.getAdapter().notifyDataSetChanged();
        var item = cell(cell(rows, 0).findViewById(R.id.item_list), 0);
        // The first click plays the channel in the home preview; clicking the same item again
        // opens it full screen.
        item.performClick();
        assertEquals("http://localhost:8787/live/demo/demo123/101.ts", home.contentUri);
        item.performClick();
        assertTrue(next(LiveActivity.class).getBooleanExtra("is_full", false));
        home.findViewById(R.id.ly_surface).performClick();
        assertEquals(5, next(LiveActivity.class).getIntExtra("category_pos", 0));
    }

    @Test
    public void slider() {
        ViewPager vp = home.findViewById(R.id.view_pager);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals("Welcome", text(home.findViewById(R.id.slide_header)));
        // Advances the main looper clock by 11 seconds so the pager's posted scroll runs.
        ShadowLooper.idleMainLooper(11000);
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void backAndKeys() {
        click(menu, 0);
        home.onBackPressed();
        // The first Back leaves the category list for the side menu; the second shows a
        // ConnectionDlg.
        assertTrue(menu.getAdapter() instanceof MenuListAdapter);
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectionDlg);
        click(menu, 0);
        key(KEYCODE_MENU);
        key(KEYCODE_MENU);
        // Two MENU presses leave the category adapter in status 2. After DPAD_LEFT moves focus
        // from the grid back to the menu, one more MENU resets it to 0.
        assertEquals(2, home.categoryListAdapter.getStatus());
        cell(home.findViewById(R.id.movie_grid), 0).requestFocus();
        assertTrue(key(KEYCODE_DPAD_LEFT));
        assertTrue(menu.hasFocus());
        key(KEYCODE_MENU);
        assertEquals(0, home.categoryListAdapter.getStatus());
    }

    void click(ListView v, int p) {
        v.performItemClick(v.getAdapter().getView(p, null, v), p, p);
    }
    View cell(RecyclerView r, int p) {
        // findViewHolderForAdapterPosition returns null until the cell is laid out, so the lookup
        // goes through waitFor.
        return waitFor(() -> r.findViewHolderForAdapterPosition(p)).itemView;
    }
    String text(View v) {
        return "" + ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.txt_name))).getText();
    }
    Intent next() {
        // Pops the next started activity intent from the shadow application, or returns null when
        // none is left.
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }
    Intent next(Class<?> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }
    <T extends Activity> T open(Class<T> c) {
        // setup() runs the activity through create, start and resume with the intent the previous
        // screen started.
        return Robolectric.buildActivity(c, next(c)).setup().get();
    }
    void pin(String p) {
        // Works on whichever dialog was shown last, which must have the edit_1 and btn_ok views
        // that PinDlg uses.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_1)).setText(p);
        d.findViewById(R.id.btn_ok).performClick();
    }
    boolean key(int k) {
        return home.dispatchKeyEvent(new KeyEvent(0, k));
    }
}
