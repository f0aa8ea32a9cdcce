/*
 * Shows a titled list of choices and reports the clicked row's index to a standard click listener,
 * with this dialog as the DialogInterface. The dialog stays open unless the listener dismisses it.
 */
package com.evtaza.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.evtaza.R;

import java.util.List;

public class SettingDlg extends BaseDlg {

    public SettingDlg(Context context, String title, List<String> items, DialogInterface.OnClickListener listener) {
        super(context);
        show(R.id.txt_title, title);
        list(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items))
                .setOnItemClickListener((parent, view, position, id) -> listener.onClick(this, position));
    }
}
