/*
 * Exercises LiveEpgActivity after a trial launch: the split layout set by three guidelines, the
 * wait while the EPG download runs, the contents of the EPG rows, and which stream the player
 * fragment holds after taps and keys. The helpers pack several views into one string, so a single
 * assertEquals checks a whole layout state. touch builds taps, long presses and double taps from
 * timed down and up events.
 */
package com.evtaza.activity.tvguide;

import static android.view.KeyEvent.*;
import static com.evtaza.activity.home.TestSupport.*;
import static com.evtaza.service.EpgDownloadService.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evtaza.R;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.service.EpgDownloadService;
import com.google.android.exoplayer2.ui.PlayerView;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveEpgTest {
    LiveEpgActivity a;

    @Before
    public void start() { startApp(TRIAL_MAC); }

    // 0 Favourites, 1 News
    void open(int pos) {
        a = Robolectric.buildActivity(LiveEpgActivity.class, new Intent(app(), LiveEpgActivity.class)
                .putExtra("category_pos", pos)).setup().get();
        idle(1000);
    }

    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    String vis(int... ids) {
        String s = "";
        // Visibility values: 0 is VISIBLE and 8 is GONE, so "0 8 " means the first view shows and
        // the second is gone.
        for (int id : ids) s += a.findViewById(id).getVisibility() + " ";
        return s;
    }

    String guides() {
        String s = "";
        for (int id : new int[]{R.id.guideline, R.id.guideline1, R.id.guideline2})
            s += ((ConstraintLayout.LayoutParams) a.findViewById(id).getLayoutParams()).guidePercent + " ";
        return s;
    }

    void idle(int ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

    /**
     * Only ACTION_DOWN is sent, never the matching up.
     */
    void key(int code) { a.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code)); }

    void touch(int row, int... gaps) {
        for (int i = 0; i <= gaps.length; i++) {
            long t = SystemClock.uptimeMillis();
            // i % 2 alternates ACTION_DOWN (0) and ACTION_UP (1) at x 50 and y 52 + 48 * row, so
            // row 2 is at y 148. Each gap is the wait before the next event, and 500 ms follow the
            // last: touch(1, 50) is a tap, touch(2, 600) a long press, and touch(1, 50, 50, 50) a
            // double tap.
            a.findViewById(R.id.epg_view).dispatchTouchEvent(MotionEvent.obtain(t, t, i % 2, 50, 52 + 48 * row, 0));
            idle(i < gaps.length ? gaps[i] : 500);
        }
    }

    void infoShows(int row) {
        var f = new SimpleDateFormat("HH:mm");
        // get() throws when no programme is current now, which fails the test.
        var e = a.channelList.get(row).getEpg_list().stream().filter(p -> p.isCurrent(System.currentTimeMillis())).findFirst().get();
        // The expected text is the title, then the start and end times in HH:mm joined by " - ".
        assertEquals(e.getProgramme_title() + f.format(e.getStart_time()) + " - " + f.format(e.getEnd_time()),
                text(R.id.epg_current_programme_name) + text(R.id.epg_current_programme_time));
    }

    void plays(int id) {
        idle(10);
        assertEquals("http://localhost:8787/live/demo/demo123/" + id + ".ts", ((PlayerView) a.getSupportFragmentManager()
                .findFragmentById(R.id.player_view).getView()).getPlayer().getCurrentMediaItem().playbackProperties.uri + "");
    }

    @Test
    public void splitLayoutTapAndBack() {
        open(1);
        assertEquals("0.1 0.4 0.65 News", guides() + text(R.id.epg_group_name1));
        // A click on rl_upper is expected to go full screen; the first back press restores the
        // split without finishing, and only the second finishes.
        a.findViewById(R.id.rl_upper).performClick();
        assertEquals("0.0 1.0 0.0 ", guides());
        key(KEYCODE_BACK);
        assertEquals("0.1 0.4 0.65 false", guides() + a.isFinishing());
        key(KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadPollHidesThenRebinds() {
        // currentDownload_status is static and read by the activity, so setting it before open
        // shows the progress view; the switch to DOWNLOADED must be noticed within the next
        // second.
        currentDownload_status = DOWNLOADING;
        open(1);
        assertEquals("0 8 ", vis(R.id.progress_main, R.id.rl_upper));
        currentDownload_status = DOWNLOADED;
        idle(1000);
        assertEquals("8 0 0 ", vis(R.id.progress_main, R.id.rl_upper, R.id.epg_view));
        for (var m : a.channelList)
            for (int i = 1; i < 16; i++) assertEquals(m.getEpg_list().get(i - 1).getEnd_time(), m.getEpg_list().get(i).getStart_time());
        currentDownload_status = DOWNLOADING;
        open(0);
        currentDownload_status = DOWNLOADED;
        idle(1000);
        assertEquals("8 0 ", vis(R.id.progress_main, R.id.epg_text_no_information));
        // After an empty EPG map is saved, running EpgDownloadService directly must refill the
        // open activity's first channel.
        GetRealmModels.saveEpg(app(), Map.of());
        open(1);
        Robolectric.buildService(EpgDownloadService.class).create().startCommand(0, 1);
        waitFor(() -> a.channelList.get(0).getEpg_list().isEmpty() ? null : true);
    }

    @Test
    public void epgViewKeysAndLongPress() {
        open(1);
        key(KEYCODE_DPAD_DOWN);
        infoShows(1);
        // A 600 ms hold on row 2 leaves the player fragment without a view.
        touch(2, 600);
        assertNull(a.exoPlayerFragment.getView());
        a.findViewById(R.id.rl_upper).performClick();
        // After the click on rl_upper, down keys switch the stream: first 102, then 101.
        key(KEYCODE_DPAD_DOWN);
        plays(102);
        key(KEYCODE_DPAD_DOWN);
        plays(101);
    }

    @Test
    public void clickDoubleAndChannelKeys() {
        open(1);
        // A tap on row 1 plays stream 102 and shows its current programme; a second single tap
        // does not go full screen, but a double tap does.
        touch(1, 50);
        plays(102);
        infoShows(1);
        touch(1, 50);
        assertFalse(a.is_full);
        touch(1, 50, 50, 50);
        assertTrue(a.is_full);
        // In full screen, the up key plays 103 and channel-down plays 102.
        key(KEYCODE_DPAD_UP);
        plays(103);
        key(KEYCODE_CHANNEL_DOWN);
        plays(102);
        open(0);
        // Favourites has no channels, so the no-information text shows and epg_view is gone.
        assertEquals("0 8 ", vis(R.id.epg_text_no_information, R.id.epg_view));
    }
}
