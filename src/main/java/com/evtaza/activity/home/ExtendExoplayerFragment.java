/*
 * Hosts an ExoPlayer view that plays a fixed list of media items. The player is created in onStart
 * and released in onStop, so it exists only while the fragment is started and is rebuilt on
 * return. releaseMediaPlayer also lets owners stop it early.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtaza.R;
import com.evtaza.apps.SharedPreferenceHelper;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class ExtendExoplayerFragment extends Fragment {
    /**
     * Set only by newInstance and not saved in the arguments, so a fragment built through the
     * no-arg constructor keeps this empty list and plays nothing.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private PlayerView playerView;
    private SimpleExoPlayer player;

    public ExtendExoplayerFragment() {
    }

    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems, Context context) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.mediaItems = mediaItems;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = (PlayerView) inflater.inflate(R.layout.fragment_exoplayer, container, false);
        return playerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check prevents a second player from being built while one is live.
        if (player == null && !mediaItems.isEmpty()) {
            player = new SimpleExoPlayer.Builder(requireContext()).build();
            playerView.setPlayer(player);
            if (playerView.getSubtitleView() != null) {
                // Subtitle text uses the user's saved size, in sp.
                playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP,
                        new SharedPreferenceHelper(requireContext()).getSharedPreferenceSubtitleSize());
            }
            player.setMediaItems(mediaItems);
            player.prepare();
            player.play();
        }
    }

    @Override
    public void onStop() {
        releaseMediaPlayer();
        super.onStop();
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            // Nulling the field makes repeated calls harmless and lets the next onStart build a
            // fresh player.
            player = null;
        }
    }
}
