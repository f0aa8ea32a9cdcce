/*
 * Runs after the PIN dialog accepts and opens live TV for HomeActivity's current category, either
 * as the programme guide or the channel player, depending on is_guide.
 */
package com.evtaza.activity.home;

import android.app.Dialog;
import android.content.Intent;

import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.tvguide.LiveEpgActivity;
import com.evtaza.dialog.PinDlg;

public class PinLiveListener implements PinDlg.DlgPinListener {
    private final HomeActivity activity;

    public PinLiveListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnYesClick(Dialog dialog) {
        dialog.dismiss();
        // The home preview player is stopped and its URI cleared before leaving, so nothing keeps
        // playing behind the new screen.
        activity.releaseMediaPlayer();
        activity.contentUri = "";
        Intent intent = new Intent(activity, activity.is_guide ? LiveEpgActivity.class : LiveActivity.class);
        intent.putExtra("category_pos", activity.category_pos);
        // Always starts at the category's first channel.
        intent.putExtra("channel_pos", 0);
        if (!activity.is_guide) {
            // Only LiveActivity reads is_full; false shows its channel list beside the video.
            intent.putExtra("is_full", false);
        }
        activity.startActivity(intent);
    }
}
