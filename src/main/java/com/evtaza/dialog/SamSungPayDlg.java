/*
 * Collects a MAC address and, on OK, hands the trimmed text and the dialog to the listener, which
 * must close it; Cancel just dismisses.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.evtaza.R;

public class SamSungPayDlg extends BaseDlg {

    public SamSungPayDlg(Context context, DialogMacListener listener) {
        super(context);
        show(R.id.txt_title, "MAC");
        EditText mac = edit(R.id.edit_1, "00:00:00:00:00:00", false);
        // Trimmed so that spaces around a pasted address never reach the listener.
        button(R.id.btn_ok, words.getOk(), v -> listener.OnOkClick(this, mac.getText().toString().trim()));
        button(R.id.btn_cancel, words.getCancel(), v -> dismiss());
    }

    public interface DialogMacListener {
        void OnOkClick(Dialog dialog, String mac);
    }
}
