/*
 * Shows a live TV guide: a player area above an EPG grid listing the channels of one category,
 * picked by the intent extras "category_pos" and "channel_pos" as indexes into
 * FlixApp.live_categories_filter. bindData picks the category, setChannelList loads its channels
 * and their EPG events into the EPGView, and the grid's listener builds a one-item ExoPlayer media
 * list for a chosen channel and swaps in a new player fragment. The fields channelList,
 * channel_pos, currentPlayingChannel and content_url are shared by the grid callbacks, key
 * handling and player. While the EPG download service reports downloading, a broadcast receiver
 * and a one-second poll hide both areas behind a spinner, then rebind the data.
 */
package com.evtaza.activity.tvguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evtaza.R;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.evtaza.service.EpgDownloadService;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveEpgActivity extends AppCompatActivity {
    private TextView epg_current_programme_time, epg_current_programme_name, live_current_epg_description;
    ConstraintLayout container;
    private ImageView btn_back;
    private EPGView epg_view;
    private TextView text_header_group_name;
    private ProgressBar epg_progressBar, progress_main;
    private TextView epg_text_no_information;
    private RelativeLayout rl_epg_detail, rl_upper;
    private FrameLayout fl_bottom;
    /**
     * Runs pollRunnable; all its callbacks are cleared in onPause and onStop so no poll fires once
     * the activity is in the background.
     */
    private Handler pollHandler = new Handler();
    private SimpleDateFormat simpleDateFormat;

    /**
     * Set by grid clicks and by channel stepping. It survives rebinds, so setChannelList only
     * defaults it from channel_pos while it is still null.
     */
    public LiveChannelWithEpgModel currentPlayingChannel = null;
    private String currentlySelectedGroupName = "";
    private List<CategoryModel> liveCategories;
    private String category_id;
    List<LiveChannelWithEpgModel> channelList;
    /**
     * category_pos indexes liveCategories. channel_pos indexes channelList and is rewritten by
     * every grid callback and by each full-screen channel step.
     */
    private int category_pos = 0, channel_pos = 0;
    /**
     * URL of the stream last started. onDoubleClick compares it with the tapped channel's URL to
     * choose between going full screen and switching channel.
     */
    private String content_url = "";
    /**
     * Each channel start releases the player held here and replaces it with a new instance, so
     * this field always refers to the latest player.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    Runnable task;
    Handler handler = new Handler();
    /**
     * Mirrors the last argument passed to setFullScreen; dispatchKeyEvent uses it to decide
     * whether UP/DOWN step channels and what BACK does.
     */
    boolean is_full = false;
    /**
     * When non-null and non-empty, setChannelList reads the channel list for a group name from
     * this map instead of loading it.
     */
    public HashMap<String, List<LiveChannelWithEpgModel>> map;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while the guide and player are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_epg_acitivity);
        // Formatter for the start and end times in the info bar.
        simpleDateFormat = Constants.getEPGTimeFormat();
        sharedPreferenceHelper=new SharedPreferenceHelper(LiveEpgActivity.this);
        bindViews();
        // Views must be bound first, because bindData and setChannelList write to them straight
        // away.
        bindData();
    }

    private void bindViews() {
        container = findViewById(R.id.fullContainer);
        btn_back = findViewById(R.id.image_logo);
        text_header_group_name = findViewById(R.id.epg_group_name1);
        epg_text_no_information = findViewById(R.id.epg_text_no_information);
        rl_epg_detail = findViewById(R.id.rl_epg_detail);
        epg_current_programme_time = findViewById(R.id.epg_current_programme_time);
        epg_current_programme_name = findViewById(R.id.epg_current_programme_name);
        live_current_epg_description = findViewById(R.id.live_current_epg_description);
        epg_view = findViewById(R.id.epg_view);
        epg_progressBar = findViewById(R.id.epg_progressBar);
        progress_main = findViewById(R.id.progress_main);
        rl_upper = findViewById(R.id.rl_upper);
        fl_bottom = findViewById(R.id.fl_bottom);

        // Tapping the player area toggles full screen only on non-TV devices; on a TV, full screen
        // is left through BACK or DPAD_CENTER in dispatchKeyEvent.
        rl_upper.setOnClickListener(v -> {
            if (!FlixApp.checkIsTelevision(LiveEpgActivity.this))
                setFullScreen(!is_full);
        });

        // The player is released before finishing so playback stops with the screen.
        btn_back.setOnClickListener(v -> {
            exoPlayerFragment.releaseMediaPlayer();
            finish();
        });
        epg_view.setOnActionListener(epgListener);
        // Starts in the split layout, which also sets is_full to false and applies the split
        // padding.
        setFullScreen(false);
    }

    /**
     * Replaces whatever fragment sits in the player_view container; commit is asynchronous, so the
     * new fragment is attached on a later pass of the main thread.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.player_view, fragment);
        transaction.commit();
    }

    /**
     * Changes only the three guideline positions: clone copies the container's current constraints
     * and applyTo re-lays it out. Full screen puts them at 0, 1.0 and 0; the split layout at 0.1,
     * 0.4 and 0.65.
     */
    private void setFullScreen(boolean is_full) {
        this.is_full = is_full;
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        if (is_full) {
            set.setGuidelinePercent(R.id.guideline, 0.0f);
            set.setGuidelinePercent(R.id.guideline1, 1.0f);
            set.setGuidelinePercent(R.id.guideline2, 0f);
        } else {
            set.setGuidelinePercent(R.id.guideline, 0.1f);
            set.setGuidelinePercent(R.id.guideline1, 0.4f);
            set.setGuidelinePercent(R.id.guideline2, 0.65f);
        }
        set.applyTo(container);
        // The 10-pixel side padding of the split layout is removed in full screen so the player
        // area reaches the screen edges.
        if (is_full)
            rl_upper.setPadding(0, 0, 0, 0);
        else
            rl_upper.setPadding(10, 0, 10, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so each resume/pause pair adds and removes
        // the receiver once.
        registerEpgReceiver();
        // The first status check runs one second after resuming.
        pollEpgDownloadStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // ExoPlayer's usual split: from API 24 the player is released in onStop, because in
        // multi-window mode a paused activity can still be visible; up to API 23 it is released in
        // onPause instead.
        if (Util.SDK_INT > 23) {
            exoPlayerFragment.releaseMediaPlayer();
        }
        // Clearing the poll again here means no pending poll can call bindData after the activity
        // has stopped.
        handler.removeCallbacks(task);
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            exoPlayerFragment.releaseMediaPlayer();
        }
        handler.removeCallbacks(task);
        pollHandler.removeCallbacksAndMessages(null);
        // Pairs with registerEpgReceiver in onResume.
        unregisterReceiver(epgReceiver);
    }

    /**
     * Called on create, after a finished download and by the poll. It reads the intent extras each
     * time, so the category returns to the one given at launch; missing extras mean index 0, the
     * first category. A category_pos past the end of liveCategories throws.
     */
    private void bindData() {
        // The loading spinner gives way to the player and grid, also for a category without channels.
        progress_main.setVisibility(View.GONE);
        rl_upper.setVisibility(View.VISIBLE);
        fl_bottom.setVisibility(View.VISIBLE);
        liveCategories = FlixApp.live_categories_filter;
        category_pos = getIntent().getIntExtra("category_pos", 0);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);
        category_id = liveCategories.get(category_pos).getId();
        currentlySelectedGroupName = liveCategories.get(category_pos).getName();
        setChannelList(currentlySelectedGroupName);
    }

    /**
     * A null group name changes nothing. With a filled map the list comes from the map; otherwise
     * it is loaded for the current category using the stored M3U flag, given its EPG events, and
     * shown, or the no-information text is shown for an empty list.
     */
    private void setChannelList(String group_name) {
        if (group_name != null) {
            text_header_group_name.setText(group_name);
            if (map != null && map.size() > 0) {
                channelList = map.get(group_name);
                epg_view.setEpgList(channelList);
                epg_view.selectCurrentSelected(currentPlayingChannel);
            } else {
                epg_progressBar.setVisibility(View.VISIBLE);
                epg_view.setVisibility(View.GONE);
                epg_text_no_information.setVisibility(View.GONE);
                channelList = GetRealmModels.getLiveChannelByCategory(LiveEpgActivity.this,sharedPreferenceHelper.getSharedPreferenceISM3U(), liveCategories.get(category_pos));
                if (channelList.size() > 0) {
                    setEpgEvents();
                    epg_progressBar.setVisibility(View.GONE);
                    epg_view.setVisibility(View.VISIBLE);
                    epg_view.setEpgList(channelList);
                    if (currentPlayingChannel == null) {
                        // channel_pos is only used as the default when nothing is playing yet, so
                        // a rebind keeps the channel already chosen. A channel_pos of at least the
                        // list size throws here.
                        currentPlayingChannel = channelList.get(channel_pos);
                    }
                    epg_view.selectCurrentSelected(currentPlayingChannel);
                } else {
                    epg_text_no_information.setVisibility(View.VISIBLE);
                    epg_view.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Runs one GetRealmModels.getEpgEvents lookup per channel and stores the events on that
     * channel's model for the grid to draw; a 200-channel category means 200 lookups.
     */
    private void setEpgEvents() {
        List<EPGEvent> epgEvents;
        for (int j = 0; j < channelList.size(); j++) {
            epgEvents = GetRealmModels.getEpgEvents(LiveEpgActivity.this, channelList.get(j).getLiveTVModel());
            channelList.get(j).setEpg_list(epgEvents);
        }
    }
    /**
     * Marks the channel as recent only if it has a live TV model, is not already recent, and its
     * category id is not Constants.xxx_category_id.
     */
    public void setRecentChannels(int position) {
        EPGChannel channel = channelList.get(position).getLiveTVModel();
        if (channel != null && !channel.isIs_recent() && !channel.getCategory_id().equals(Constants.xxx_category_id))
            GetRealmModels.setRecentChannels(LiveEpgActivity.this, channel.getStream_id());
    }
    /**
     * A null event leaves the previous text in place. The time line is "start - end", for example
     * "20:00 - 21:00" if the format yields 20:00 and 21:00.
     */
    private void setLiveTVInfoBar(EPGEvent current_epg) {
        if (current_epg != null) {
            epg_current_programme_name.setText(current_epg.getProgramme_title());
            live_current_epg_description.setText(current_epg.getProgramme_desc());
            epg_current_programme_time.setText(String.format("%s - %s", simpleDateFormat.format(current_epg.getStart_time()), simpleDateFormat.format(current_epg.getEnd_time())));
        }
    }

    private EPGView.performActionOnEvent epgListener = new EPGView.performActionOnEvent() {
        @Override
        public void onClick(int position, EPGEvent curProgramme) {
            if (curProgramme != null) {
                channel_pos = position;
                currentPlayingChannel = channelList.get(position);
                content_url = Constants.getLiveChannelUrl(currentPlayingChannel.getLiveTVModel(),
                        sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(),
                        sharedPreferenceHelper.getSharedPreferenceISM3U());
                // The old player is released before the new fragment is built, so two streams
                // never play at once.
                exoPlayerFragment.releaseMediaPlayer();
                List<MediaItem> mediaItems = new ArrayList<>();
                // The content type is guessed from the URL, for example HLS for a path ending in
                // .m3u8; for a type with no adaptive MIME type the result is null and ExoPlayer
                // works out the format itself.
                String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.setUri(Uri.parse(content_url))
                        .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                        .setMimeType(mimeType);
                mediaItems.add(builder.build());
                // The new player fragment is loaded and the channel recorded as recent before the
                // info bar is updated.
                exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems, LiveEpgActivity.this);
                loadFragment(exoPlayerFragment);
                setRecentChannels(position);
                setLiveTVInfoBar(curProgramme);
            }
        }

        @Override
        public void onDoubleClick(int position, EPGEvent curProgramme) {
            currentPlayingChannel = channelList.get(position);
            channel_pos = position;
            if (content_url.equalsIgnoreCase(Constants.getLiveChannelUrl(currentPlayingChannel.getLiveTVModel(),
                    sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(),
                    sharedPreferenceHelper.getSharedPreferenceISM3U())))
                setFullScreen(true);
            else {
                content_url = Constants.getLiveChannelUrl(currentPlayingChannel.getLiveTVModel(),
                        sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(),
                        sharedPreferenceHelper.getSharedPreferenceISM3U());
                exoPlayerFragment.releaseMediaPlayer();
                List<MediaItem> mediaItems = new ArrayList<>();
                String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.setUri(Uri.parse(content_url))
                        .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                        .setMimeType(mimeType);
                mediaItems.add(builder.build());
                exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems, LiveEpgActivity.this);
                loadFragment(exoPlayerFragment);
                setRecentChannels(position);
                if (curProgramme != null)
                    setLiveTVInfoBar(curProgramme);
            }
        }

        @Override
        public void onSelected(int position, EPGEvent currentProgram) {
            channel_pos = position;
            if (currentProgram != null) {
                setLiveTVInfoBar(currentProgram);
            }
        }

        @Override
        public void onLongClick(int position) {
            channel_pos = position;
        }
    };

    /**
     * Reacts to the two actions registered in registerEpgReceiver: "downloading" hides the player
     * and grid behind the main spinner, "downloaded" rebinds the data.
     */
    private BroadcastReceiver epgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("com.evtaza.epg_downloading")) {
                        progress_main.setVisibility(View.VISIBLE);
                        rl_upper.setVisibility(View.GONE);
                        fl_bottom.setVisibility(View.GONE);
                        Toast.makeText(LiveEpgActivity.this, "EPG is downloading...", Toast.LENGTH_SHORT).show();
                    } else if (intent.getAction().equals("com.evtaza.epg_downloaded")) {
                        progress_main.setVisibility(View.GONE);
                        rl_upper.setVisibility(View.VISIBLE);
                        fl_bottom.setVisibility(View.VISIBLE);
                        // bindData also restores the same visibility, so these three lines and its
                        // first lines agree.
                        bindData();
                    }
                }
            }
        }
    };
    /**
     * Listens for the two download actions, the same strings the poll compares against.
     */
    private void registerEpgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evtaza.epg_downloading");
        intentFilter.addAction("com.evtaza.epg_downloaded");
        registerReceiver(epgReceiver, intentFilter);
    }
    /**
     * Polls the download status once per second, for a download that began before epgReceiver
     * was registered.
     */
    private void pollEpgDownloadStatus() {
        pollHandler.postDelayed(pollRunnable, 1000);
    }
    /**
     * Reschedules itself every second while the service's static status equals the downloading
     * action, showing a toast each time. Any other status rebinds once and stops, so every resume
     * rebinds the data after one second even when nothing is downloading.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (EpgDownloadService.currentDownload_status.equals("com.evtaza.epg_downloading")) {
                progress_main.setVisibility(View.VISIBLE);
                rl_upper.setVisibility(View.GONE);
                fl_bottom.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "EPG is downloading...", Toast.LENGTH_SHORT).show();
                pollHandler.postDelayed(pollRunnable, 1000);
            } else {
                bindData();
                pollHandler.removeCallbacks(pollRunnable);
            }
        }
    };

    /**
     * Only ACTION_DOWN events are handled here. In full screen UP/DOWN are consumed, so the hidden
     * grid does not move too; otherwise they and BACK end in a break and still reach the default
     * dispatch at the end of the method.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events are handled here; all other actions go straight to the default
        // dispatch at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (is_full) {
                        // UP moves to the next index: channel_pos 3 in a 10-channel list becomes
                        // 4, while at 9 it stays and the key is still consumed.
                        if (channel_pos < channelList.size() - 1) {
                            channel_pos = channel_pos + 1;
                            currentPlayingChannel = channelList.get(channel_pos);
                            content_url = Constants.getLiveChannelUrl(currentPlayingChannel.getLiveTVModel(),
                                    sharedPreferenceHelper.getSharedPreferenceUsername(),
                                    sharedPreferenceHelper.getSharedPreferencePassword(),
                                    sharedPreferenceHelper.getSharedPreferenceISM3U());
                            // Same channel start as onClick, but the info bar is not updated
                            // because no programme is known for the new channel.
                            exoPlayerFragment.releaseMediaPlayer();
                            List<MediaItem> mediaItems = new ArrayList<>();
                            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
                            MediaItem.Builder builder = new MediaItem.Builder();
                            builder.setUri(Uri.parse(content_url))
                                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                                    .setMimeType(mimeType);
                            mediaItems.add(builder.build());
                            exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems, LiveEpgActivity.this);
                            loadFragment(exoPlayerFragment);
                            setRecentChannels(channel_pos);

                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (is_full) {
                        // DOWN moves to the previous index: 4 becomes 3, while at 0 nothing
                        // changes and the key is still consumed.
                        if (channel_pos > 0) {
                            channel_pos = channel_pos - 1;
                            currentPlayingChannel = channelList.get(channel_pos);
                            content_url = Constants.getLiveChannelUrl(currentPlayingChannel.getLiveTVModel(),
                                    sharedPreferenceHelper.getSharedPreferenceUsername(),
                                    sharedPreferenceHelper.getSharedPreferencePassword(),
                                    sharedPreferenceHelper.getSharedPreferenceISM3U());
                            exoPlayerFragment.releaseMediaPlayer();
                            List<MediaItem> mediaItems = new ArrayList<>();
                            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
                            MediaItem.Builder builder = new MediaItem.Builder();
                            builder.setUri(Uri.parse(content_url))
                                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                                    .setMimeType(mimeType);
                            mediaItems.add(builder.build());
                            exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems, LiveEpgActivity.this);
                            loadFragment(exoPlayerFragment);
                            setRecentChannels(channel_pos);
                        }
                        return true;
                    }
                    break;
                // In full screen BACK only returns to the split layout. Otherwise the player is
                // released and the activity finished, and the event still reaches the default
                // dispatch after the break.
                case KeyEvent.KEYCODE_BACK:
                    if (is_full) {
                        setFullScreen(false);
                        return true;
                    } else {
                        exoPlayerFragment.releaseMediaPlayer();
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right go straight to the grid, and its return value decides whether
                    // the key is consumed; epg_view is bound in onCreate, so the else branch only
                    // covers a missing view.
                    if (epg_view != null) {
                        return epg_view.onKeyDown(event.getKeyCode(), event);
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // On a TV, center leaves full screen and is consumed; in the split layout or
                    // on other devices it reaches the default dispatch, like every other key.
                    if (FlixApp.checkIsTelevision(LiveEpgActivity.this)) {
                        if (is_full) {
                            setFullScreen(false);
                            return true;
                        } else
                            return super.dispatchKeyEvent(event);
                    } else
                        return super.dispatchKeyEvent(event);
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        // Reached by non-DOWN events and by the cases that end in break.
        return super.dispatchKeyEvent(event);
    }
}
