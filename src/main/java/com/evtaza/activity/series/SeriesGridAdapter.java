/*
 * Binds series to the shared GridAdapter grid, using the cover as the image and the name as the
 * label.
 */
package com.evtaza.activity.series;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.activity.movie.GridAdapter;
import com.evtaza.models.SeriesModel;

import java.util.List;

public class SeriesGridAdapter extends GridAdapter<SeriesModel> {
    public SeriesGridAdapter(List<SeriesModel> list, Context context, RecyclerView recyclerView, OnItemAction onItemAction) {
        super(list, context, recyclerView, onItemAction, SeriesModel::getCover, SeriesModel::getName);
    }

    /**
     * A series-typed alias of GridAdapter's Action.
     */
    public interface OnItemAction extends Action<SeriesModel> {
    }
}
