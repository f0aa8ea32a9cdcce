/*
 * Lists categories for the home menu and highlights one row. setStatus swaps in a new list
 * together with a caller-defined status code, and selectItem moves the highlight; both redraw the
 * list.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.models.CategoryModel;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private final Context context;
    private List<CategoryModel> list;
    private int status = 0;
    /**
     * -1 means no row is highlighted.
     */
    private int selected_pos = -1;

    public CategoryListAdapter(Context context, List<CategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setStatus(int status, List<CategoryModel> list) {
        this.status = status;
        this.list = list;
        // A replaced list starts with nothing highlighted, since the old index could point at a
        // different category.
        selected_pos = -1;
        notifyDataSetChanged();
    }

    public int getStatus() {
        return status;
    }

    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CategoryModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Recycled rows are reused; only missing ones are inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false);
        }
        String name = list.get(i).getName();
        ((TextView) view.findViewById(R.id.txt_name)).setText(name.contains("!@#%") ? name.split("!@#%")[1] : name);
        // Every row sets its colour, so a recycled row never keeps a stale highlight; 0 is fully
        // transparent.
        view.setBackgroundColor(i == selected_pos ? 0x802196F3 : 0);
        return view;
    }
}
