/*
 * Asks for the parent-control PIN. Only an exact match with the saved PIN reaches the listener; a
 * mismatch shows an error and keeps the dialog open for another try.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.evtaza.R;

public class PinDlg extends BaseDlg {

    public PinDlg(Context context, String ok, String cancel, DlgPinListener listener) {
        super(context);
        show(R.id.txt_title, words.getParent_control());
        EditText pin = edit(R.id.edit_1, "PIN", true);
        button(R.id.btn_ok, ok, v -> {
            if (pin.getText().toString().equals(helper.getSharedPreferenceParentPin())) {
                // The dialog is passed on, not dismissed, so the listener must close it.
                listener.OnYesClick(this);
            } else {
                error("Wrong PIN");
            }
        });
        button(R.id.btn_cancel, cancel, v -> dismiss());
    }

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog);
    }
}
