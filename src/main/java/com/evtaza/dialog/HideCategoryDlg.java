/*
 * Multi-choice dialog for hiding categories that edits the caller's checkedItems array in place,
 * with each tap storing the new state and reporting it to the listener. OK and Cancel notify the
 * listener and dismiss. Select all lets the listener change the array and then applies it to the
 * list again.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtaza.R;

public class HideCategoryDlg extends BaseDlg {

    public HideCategoryDlg(Context context, String[] names, boolean[] checkedItems, DialogSearchListener listener) {
        super(context);
        ListView list = list(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Copies checkedItems onto the list; it runs again after Select all, so changes the
        // listener made to the array appear on screen.
        Runnable check = () -> {
            for (int i = 0; i < checkedItems.length; i++) list.setItemChecked(i, checkedItems[i]);
        };
        check.run();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The array belongs to the caller, so Cancel does not undo taps already stored in it.
            checkedItems[position] = list.isItemChecked(position);
            listener.OnItemClick(this, position, checkedItems[position]);
        });
        button(R.id.btn_ok, words.getOk(), v -> {
            listener.OnOkClick(this);
            dismiss();
        });
        button(R.id.btn_cancel, words.getCancel(), v -> {
            listener.OnCancelClick(this);
            dismiss();
        });
        button(R.id.btn_all, "Select all", v -> {
            listener.OnSelectAllClick(this);
            check.run();
        });
    }

    public interface DialogSearchListener {
        void OnItemClick(Dialog dialog, int position, boolean isChecked);

        void OnOkClick(Dialog dialog);

        void OnCancelClick(Dialog dialog);

        void OnSelectAllClick(Dialog dialog);
    }
}
