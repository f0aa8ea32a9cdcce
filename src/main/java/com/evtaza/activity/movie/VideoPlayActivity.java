/*
 * Plays the movie chosen by the forwarded intent extras, either in an external app or in an
 * ExoPlayer fragment. onCreate resolves the movie with MovieInfoActivity.getMovie, builds its
 * stream URL from the saved credentials and records it as recent. It then tries the external
 * player chosen in settings and falls back to the in-app player when that app is missing. play is
 * static so that other screens can host the same fragment in their own player_container.
 */
package com.evtaza.activity.movie;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.MovieModel;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;

public class VideoPlayActivity extends AppCompatActivity {
    /**
     * Starts as an instance that was never added to a container. play's fragment replaces it, and
     * onStop releases whichever one this field holds.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        MovieModel movieModel = MovieInfoActivity.getMovie(this, getIntent());
        String url = Constants.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        // The movie is recorded before playback starts, whichever player ends up being used.
        GetRealmModels.setRecentMovies(this, movieModel.getStream_id());
        int player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        // Settings 1 and 2 each name an external player package; any other value goes straight to
        // the in-app player.
        if (player == 1 || player == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.setPackage(player == 1 ? "com.mxtech.videoplayer.ad" : "org.videolan.vlc");
            try {
                startActivity(intent);
                // Once the other app has been launched this activity has nothing left to do, so it
                // finishes and skips the in-app player.
                finish();
                return;
            } catch (ActivityNotFoundException e) {
                // The chosen app isn't installed, so this shows an error and falls through to play
                // the movie in-app instead.
                Toasty.error(this, (player == 1 ? "MX Player" : "VLC") + " is not installed", Toasty.LENGTH_SHORT).show();
            }
        }
        exoPlayerFragment = play(this, url, movieModel.getName());
    }

    /** Plays url in a new ExtendExoplayerFragment in the activity's player_container. */
    public static ExtendExoplayerFragment play(AppCompatActivity activity, String url, String title) {
        List<MediaItem> mediaItems = new ArrayList<>();
        // Builds a single item whose MIME type is inferred from the URL, so a URL ending in .m3u8
        // is marked as HLS. For a plain file the helper yields null, which leaves the MIME type
        // unset.
        mediaItems.add(new MediaItem.Builder().setUri(Uri.parse(url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url), ""))).build());
        ExtendExoplayerFragment fragment = ExtendExoplayerFragment.newInstance(mediaItems, activity);
        // replace drops any fragment already in player_container. commit is asynchronous, so the
        // fragment isn't attached yet when this returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.player_container, fragment).commit();
        return fragment;
    }

    @Override
    protected void onStop() {
        exoPlayerFragment.releaseMediaPlayer();
        super.onStop();
    }
}
