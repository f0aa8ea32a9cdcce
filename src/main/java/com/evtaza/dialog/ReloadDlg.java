/*
 * Asks whether to reload the playlist and forwards the choice to the listener. Neither button
 * closes the dialog, so both listener methods receive it and must dismiss it themselves.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evtaza.R;

public class ReloadDlg extends BaseDlg {

    public ReloadDlg(Context context, DialogUpdateListener listener) {
        super(context);
        show(R.id.txt_title, words.getRefresh_playlist());
        show(R.id.txt_message, "Reload the playlist now?");
        button(R.id.btn_ok, "Update now", v -> listener.OnUpdateNowClick(this));
        button(R.id.btn_cancel, "Skip", v -> listener.OnUpdateSkipClick(this));
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }
}
