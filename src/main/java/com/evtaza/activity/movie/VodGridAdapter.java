/*
 * Binds movies to the shared GridAdapter grid, using the stream icon as the image and the name as
 * the label.
 */
package com.evtaza.activity.movie;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.models.MovieModel;

import java.util.List;

public class VodGridAdapter extends GridAdapter<MovieModel> {
    public VodGridAdapter(List<MovieModel> list, Context context, RecyclerView recyclerView, OnItemAction onItemAction) {
        super(list, context, recyclerView, onItemAction, MovieModel::getStream_icon, MovieModel::getName);
    }

    /**
     * A movie-typed alias of GridAdapter's Action.
     */
    public interface OnItemAction extends Action<MovieModel> {
    }
}
