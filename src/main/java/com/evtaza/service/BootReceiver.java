/*
 * Reacts only to the boot-completed broadcast, and opens the splash screen only when the saved
 * preference equals 1. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
 * activity.
 */
package com.evtaza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtaza.activity.SplashActivity;
import com.evtaza.apps.SharedPreferenceHelper;

/** Starts the app after the device boots when "Boot On" is saved. */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && new SharedPreferenceHelper(context).getSharedPreferenceAutoPosition() == 1) {
            context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
