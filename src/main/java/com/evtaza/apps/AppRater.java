/*
 * Counts calls in the serveripdetails preferences and shows a three-button dialog. Rate opens the
 * app's store listing, Later restarts the count, and both Rate and No, thanks store a
 * dontshowagain flag.
 */
package com.evtaza.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/** Asks the user to rate the app after a few launches, or at once from the settings. */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(Context context, boolean isSetting) {
        SharedPreferences prefs = context.getSharedPreferences("serveripdetails", 0);
        // The count goes up on every call, including calls from the settings.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launch_count).apply();
        // With a limit of 3, the prompt appears on the third call and on every call after it until
        // Later resets the count to 0.
        if (isSetting || launch_count >= LAUNCHES_UNTIL_PROMPT) {
            new AlertDialog.Builder(context)
                    .setTitle("Rate us")
                    .setMessage("If you enjoy the app, please take a moment to rate it.")
                    .setPositiveButton("Rate", (dialog, which) -> {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        // Tries the store app's market link first and falls back to the web
                        // listing when no app can handle that link.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    })
                    .setNeutralButton("Later", (dialog, which) -> prefs.edit().putLong("launch_count", 0).apply())
                    .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("dontshowagain", true).apply())
                    .show();
        }
    }
}
