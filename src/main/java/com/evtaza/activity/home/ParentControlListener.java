/*
 * Handles the parental-control dialog's confirm button for HomeActivity: it saves the new PIN,
 * confirms with a toast and closes the dialog.
 */
package com.evtaza.activity.home;

import android.app.Dialog;

import com.evtaza.dialog.ParentControlDlg;

import es.dmoral.toasty.Toasty;

public class ParentControlListener implements ParentControlDlg.DialogUpdateListener {
    private final HomeActivity activity;

    public ParentControlListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnUpdateNowClick(Dialog dialog, String new_pin) {
        // Stored through HomeActivity's preference helper, overwriting the previous PIN value.
        activity.sharedPreferenceHelper.setSharedPreferenceParentPin(new_pin);
        Toasty.success(activity, "PIN changed", Toasty.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
