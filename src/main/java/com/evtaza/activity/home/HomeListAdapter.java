/*
 * Builds the home screen's two fixed rows: row 0 holds favourite channels and row 1 recently
 * watched movies, each shown as a horizontal strip of cards. Every row bind creates a fresh
 * ItemAdapter over data read from GetRealmModels at that moment, so the rows reflect storage each
 * time they are bound. Clicks go to the shared OnItemClick with the row number, the card position
 * and the item typed for that row.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtaza.R;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.RowHolder> {
    private final Context context;
    private final OnItemClick listener;

    public interface OnItemClick {
        /**
         * Exactly one of channel and movie is non-null, depending on row; series is always null
         * from this adapter.
         */
        Object onClick(int row, int index, EPGChannel channel, MovieModel movie, SeriesModel series);
    }

    public HomeListAdapter(Context context, boolean IS_NULL_RECENT, OnItemClick listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int row) {
        // The row index picks both the title and the data source; any row other than 0 is treated
        // as movies.
        holder.txt_title.setText(row == 0 ? "Favourite Channels" : "Recently Watched Movies");
        // The recent-movies query is called with 10 as its second argument.
        holder.item_list.setAdapter(new ItemAdapter(row, row == 0 ? GetRealmModels.getFavChannels(context) : GetRealmModels.getRecentMovies(context, 10)));
    }

    @Override
    public int getItemCount() {
        // Always two rows, matching the 0/1 switch in onBindViewHolder.
        return 2;
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final TextView txt_title;
        final RecyclerView item_list;

        RowHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_title);
            item_list = view.findViewById(R.id.item_list);
            // Each row's inner list scrolls sideways; the layout manager is set once per holder
            // because holders are reused.
            item_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
        private final int row;
        /**
         * Holds EPGChannel objects for row 0 and MovieModel objects for row 1; the casts in
         * onBindViewHolder depend on this pairing.
         */
        private final List<?> items;

        ItemAdapter(int row, List<?> items) {
            this.row = row;
            this.items = items;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Object item = items.get(position);
            // The row decides the cast, so an item of the other type would throw
            // ClassCastException.
            EPGChannel channel = row == 0 ? (EPGChannel) item : null;
            MovieModel movie = row == 1 ? (MovieModel) item : null;
            holder.item_name.setText(channel != null ? channel.getName() : movie.getName());
            Glide.with(context).load(channel != null ? channel.getStream_icon() : movie.getStream_icon())
                    .error(R.drawable.icon).into(holder.item_image);
            // The position is read at click time, so it stays correct if the list shifted after
            // binding.
            holder.itemView.setOnClickListener(v -> listener.onClick(row, holder.getAdapterPosition(), channel, movie, null));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final ImageView item_image;
            final TextView item_name;

            ItemHolder(View view) {
                super(view);
                item_image = view.findViewById(R.id.item_image);
                item_name = view.findViewById(R.id.item_name);
            }
        }
    }
}
