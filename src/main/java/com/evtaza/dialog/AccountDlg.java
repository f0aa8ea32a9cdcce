/*
 * Shows the account summary: MAC address, user, trial state and expiry date, read from saved
 * settings and the saved AppInfoModel.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evtaza.R;
import com.evtaza.models.AppInfoModel;

public class AccountDlg extends BaseDlg {

    public AccountDlg(Context context, DialogAccountListener listener) {
        super(context);
        AppInfoModel info = helper.getSharedPreferenceAppInfo();
        // In M3U mode the user is the playlist entry at the saved index in getResult(); otherwise
        // it is the saved username.
        String user = helper.getSharedPreferenceISM3U() ? info.getResult().get(helper.getSharedPreferenceCurrentPlaylist())
                : helper.getSharedPreferenceUsername();
        // An is_trial value of 1 shows Trial, 2 shows Active, and any other value shows Not
        // activated.
        int trial = info.getIs_trial();
        show(R.id.txt_title, words.getUser_account());
        show(R.id.txt_message, "MAC: " + helper.getSharedPreferenceMacAddress()
                + "\nUser: " + user
                + "\nState: " + (trial == 1 ? "Trial" : trial == 2 ? "Active" : "Not activated")
                + "\nExpire: " + info.getExpire_date());
        // OK does not dismiss the dialog; the listener receives it and decides.
        button(R.id.btn_ok, words.getOk(), v -> listener.OnOkClick(this));
    }

    public interface DialogAccountListener {
        void OnOkClick(Dialog dialog);
    }
}
