/*
 * Keeps two lists in the same order, the matching items and their names in the adapter, so a
 * clicked row position indexes straight into the matching items. Typing re-runs the filter through
 * the text watcher.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.evtaza.R;
import com.evtaza.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

// Search box over a list: shows the items whose name contains the typed text, a click picks one.
class SearchBaseDlg<T> extends BaseDlg {
    private final List<T> items;
    private final Function<T, String> name;
    /**
     * Items passing the current filter, in the same order as the adapter rows.
     */
    private final List<T> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    SearchBaseDlg(Context context, List<T> items, Function<T, String> name, BiConsumer<Dialog, T> picked) {
        super(context);
        this.items = items;
        this.name = name;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list(adapter).setOnItemClickListener((parent, view, position, id) -> picked.accept(this, shown.get(position)));
        edit(R.id.edit_1, words.getSearch(), false).addTextChangedListener(Utils.afterTextChanged(this::filter));
        // An empty query matches every name, so the list starts with all items.
        filter("");
    }

    private void filter(String text) {
        // Both sides are lowercased with Locale.ROOT, so "Storm" matches "storm" whatever the
        // device language is.
        String query = text.toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        shown.clear();
        for (T item : items) {
            String item_name = name.apply(item);
            if (item_name.toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(item);
                names.add(item_name);
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
