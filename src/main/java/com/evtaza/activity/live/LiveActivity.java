/*
 * Plays the live channels of one category, with a side list for switching between them. The
 * category index and starting channel come from the intent and point into
 * FlixApp.live_categories_filter, which is built here if still empty. Each play call releases the
 * previous fragment's player before VideoPlayActivity.play supplies a new fragment, and every exit
 * path (Back, guide, onStop) releases it too. channel_pos tracks the playing channel for the
 * favourite button and the guide.
 */
package com.evtaza.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.activity.tvguide.LiveEpgActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;

public class LiveActivity extends AppCompatActivity {
    private SharedPreferenceHelper sharedPreferenceHelper;
    private List<EPGChannel> channels;
    private ListView channel_list;
    private View ly_list;
    private int category_pos, channel_pos;
    private boolean is_full;
    /**
     * Starts as an empty fragment with no player, so the first release in play does nothing.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Must run before the category lookup below, which needs a filled list.
        if (FlixApp.live_categories_filter.isEmpty()) {
            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
        }
        category_pos = getIntent().getIntExtra("category_pos", 0);
        // category_pos must index an existing entry of the filter list.
        CategoryModel categoryModel = FlixApp.live_categories_filter.get(category_pos);
        ((TextView) findViewById(R.id.txt_category)).setText(categoryModel.getName());
        channels = GetRealmModels.getChannelByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), categoryModel);
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : channels) {
            names.add(channel.getName());
        }
        ly_list = findViewById(R.id.ly_list);
        channel_list = findViewById(R.id.channel_list);
        // The activated row layout lets setItemChecked visibly mark the playing channel.
        channel_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, names));
        channel_list.setOnItemClickListener((parent, view, position, id) -> play(position));
        // Toggles the channel that is playing, not the one highlighted in the list, and reports
        // the new state.
        findViewById(R.id.btn_fav).setOnClickListener(v -> Toasty.success(this,
                GetRealmModels.toggleFavChannel(this, channels.get(channel_pos).getStream_id()) ? "Added to favourites" : "Removed from favourites",
                Toasty.LENGTH_SHORT).show());
        findViewById(R.id.btn_guide).setOnClickListener(v -> openGuide());
        // Full screen defaults to off, which shows the list.
        setFullScreen(getIntent().getBooleanExtra("is_full", false));
        play(getIntent().getIntExtra("channel_pos", 0));
    }

    private void play(int position) {
        channel_pos = position;
        // Checks and scrolls to the row, so the list follows channel changes.
        channel_list.setItemChecked(position, true);
        channel_list.setSelection(position);
        EPGChannel channel = channels.get(position);
        // The old fragment's player is stopped before the new fragment is created.
        exoPlayerFragment.releaseMediaPlayer();
        exoPlayerFragment = VideoPlayActivity.play(this, Constants.getLiveChannelUrl(channel, sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U()), channel.getName());
        // Channels of the xxx_category_id category are not added to recents.
        if (!Constants.xxx_category_id.equals(channel.getCategory_id())) {
            GetRealmModels.setRecentChannels(this, channel.getStream_id());
        }
    }

    private void setFullScreen(boolean is_full) {
        this.is_full = is_full;
        ly_list.setVisibility(is_full ? View.GONE : View.VISIBLE);
        if (!is_full) {
            // Showing the list also moves focus into it, so remote keys navigate channels.
            channel_list.requestFocus();
        }
    }

    private void openGuide() {
        // Playback stops before the guide screen opens.
        exoPlayerFragment.releaseMediaPlayer();
        Intent intent = new Intent(this, LiveEpgActivity.class);
        intent.putExtra("category_pos", category_pos);
        intent.putExtra("channel_pos", channel_pos);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The remote's guide key does the same as the guide button.
        if (keyCode == KeyEvent.KEYCODE_GUIDE) {
            openGuide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second Back closes the activity.
        if (is_full) {
            setFullScreen(false);
        } else {
            exoPlayerFragment.releaseMediaPlayer();
            finish();
        }
    }

    @Override
    protected void onStop() {
        exoPlayerFragment.releaseMediaPlayer();
        super.onStop();
    }
}
