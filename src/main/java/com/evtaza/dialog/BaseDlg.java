/*
 * Gives every dialog one shared layout and small helpers that fill a view, make it visible and
 * return it, so subclasses only pick the views they need. The constructor loads the saved settings
 * and the interface words for the saved language, and subclasses read them through helper and
 * words.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;

import es.dmoral.toasty.Toasty;

// Every dialog shares dlg_common: its views start hidden and each dialog shows the ones it uses.
abstract class BaseDlg extends Dialog {
    final SharedPreferenceHelper helper;
    final WordModels words;

    BaseDlg(Context context) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_common);
        helper = new SharedPreferenceHelper(context);
        // words comes from the saved app info and language position, so it only reflects the most
        // recently saved AppInfoModel.
        words = Utils.getWordModelFromAppInfo(helper.getSharedPreferenceAppInfo(), helper.getSharedPreferenceLanguagePos());
    }

    <T extends TextView> T show(int id, CharSequence text) {
        // T is inferred from the caller, so asking for an EditText on a view that is not one fails
        // with ClassCastException at this assignment.
        T view = findViewById(id);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    void button(int id, CharSequence text, View.OnClickListener listener) {
        show(id, text).setOnClickListener(listener);
    }

    EditText edit(int id, String hint, boolean pin) {
        EditText edit = show(id, "");
        edit.setHint(hint);
        // PIN fields keep the input type set in the layout; all other fields switch to plain text.
        if (!pin) edit.setInputType(InputType.TYPE_CLASS_TEXT);
        return edit;
    }

    ListView list(ListAdapter adapter) {
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        return list;
    }

    ListView choice(String[] items, int checked) {
        ListView list = list(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // checked is the position of the item preselected in single-choice mode.
        list.setItemChecked(checked, true);
        return list;
    }

    void error(String message) {
        // Shows a short toast and leaves the dialog open.
        Toasty.error(getContext(), message, Toasty.LENGTH_SHORT).show();
    }
}
