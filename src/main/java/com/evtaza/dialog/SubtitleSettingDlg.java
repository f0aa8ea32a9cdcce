/*
 * Lets the user pick a subtitle size from a fixed list. OK saves the chosen size, notifies the
 * optional listener and closes; Cancel closes without saving.
 */
package com.evtaza.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.evtaza.R;

import java.util.Arrays;

public class SubtitleSettingDlg extends BaseDlg {
    /**
     * Must stay sorted ascending, because the stored size is looked up with a binary search.
     */
    private static final int[] SIZES = {12, 16, 20, 24, 28};
    private SendSubtitleListener sendSubtitleListener;

    public SubtitleSettingDlg(Context context, Activity activity) {
        super(context);
        show(R.id.txt_title, words.getSubtitle_settings());
        String[] names = new String[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) names[i] = SIZES[i] + " sp";
        // A stored size that is not in SIZES makes binarySearch return a negative number, which is
        // clamped to row 0. A stored 18 gives -3, so "12 sp" is preselected.
        ListView list = choice(names, Math.max(0, Arrays.binarySearch(SIZES, helper.getSharedPreferenceSubtitleSize())));
        button(R.id.btn_ok, words.getOk(), v -> {
            helper.setSharedPreferenceSubtitleSize(SIZES[list.getCheckedItemPosition()]);
            if (sendSubtitleListener != null) sendSubtitleListener.onSend();
            dismiss();
        });
        button(R.id.btn_cancel, words.getCancel(), v -> dismiss());
    }

    public void setSendSubtitleListener(SendSubtitleListener listener) {
        sendSubtitleListener = listener;
    }

    public interface SendSubtitleListener {
        void onSend();
    }
}
