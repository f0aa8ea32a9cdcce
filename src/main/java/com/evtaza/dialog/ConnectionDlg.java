/*
 * A yes/no confirmation dialog whose message and button labels come from the caller. Both buttons
 * pass the dialog to the listener, which has to dismiss it because neither button does.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evtaza.R;

public class ConnectionDlg extends BaseDlg {

    public ConnectionDlg(Context context, DialogConnectionListener listener, String message, String yes, String no) {
        super(context);
        show(R.id.txt_message, message);
        button(R.id.btn_ok, yes, v -> listener.OnYesClick(this));
        button(R.id.btn_cancel, no, v -> listener.OnNoClick(this));
    }

    public interface DialogConnectionListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }
}
