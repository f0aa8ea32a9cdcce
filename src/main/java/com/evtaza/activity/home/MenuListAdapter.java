/*
 * Shows the side menu entries by name in a plain list; setMenuData replaces the whole list and
 * redraws it.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final, because setMenuData swaps it.
     */
    private List<SideMenu> list;

    public MenuListAdapter(Context context, List<SideMenu> list) {
        this.context = context;
        this.list = list;
    }

    public void setMenuData(List<SideMenu> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SideMenu getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Reuses the recycled row and inflates only when none is supplied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_name)).setText(list.get(i).getName());
        return view;
    }
}
