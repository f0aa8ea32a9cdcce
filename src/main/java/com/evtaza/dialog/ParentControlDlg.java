/*
 * Dialog for changing the parental PIN: it checks the old PIN against the saved one, then requires
 * a non-empty new PIN typed the same way twice. It never saves the PIN itself; a valid PIN goes to
 * the listener, which also has to dismiss the dialog.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.evtaza.R;

public class ParentControlDlg extends BaseDlg {

    public ParentControlDlg(Context context, DialogUpdateListener listener) {
        super(context);
        show(R.id.txt_title, words.getParent_control());
        EditText old_pin = edit(R.id.edit_1, "Old PIN", true);
        EditText new_pin = edit(R.id.edit_2, "New PIN", true);
        EditText confirm_pin = edit(R.id.edit_3, "Confirm PIN", true);
        button(R.id.btn_ok, words.getOk(), v -> {
            String pin = new_pin.getText().toString();
            // The old PIN is checked first, so a wrong old PIN is reported even when the new
            // entries also differ.
            if (!old_pin.getText().toString().equals(helper.getSharedPreferenceParentPin())) {
                error("Old PIN is wrong");
            } else if (pin.isEmpty() || !pin.equals(confirm_pin.getText().toString())) {
                error("PINs do not match");
            } else {
                listener.OnUpdateNowClick(this, pin);
            }
        });
        button(R.id.btn_cancel, words.getCancel(), v -> dismiss());
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, String new_pin);
    }
}
