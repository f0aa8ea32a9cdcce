/*
 * Lets the user choose a 12- or 24-hour clock. The stored preference is the row index, 0 for "12
 * h" and 1 for "24 h", and it is saved only on OK.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.evtaza.R;

public class TimeFormatDlg extends BaseDlg {

    // type: unused (the caller passes 0)
    public TimeFormatDlg(Context context, int type, DialogUpdateListener listener) {
        super(context);
        show(R.id.txt_title, words.getTime_format());
        ListView list = choice(new String[]{"12 h", "24 h"}, helper.getSharedPreferenceTimeFormat());
        button(R.id.btn_ok, words.getOk(), v -> {
            helper.setSharedPreferenceTimeFormat(list.getCheckedItemPosition());
            // Called after saving, so the listener already sees the new format. Neither button
            // dismisses the dialog.
            listener.OnUpdateNowClick(this);
        });
        button(R.id.btn_cancel, words.getCancel(), v -> listener.OnUpdateSkipClick(this));
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }
}
