/*
 * A generic poster grid. Callers supply functions that pull each item's image URL and name, plus
 * an Action that receives focus and click events. Paging is driven by a scroll listener set up in
 * the constructor, which requests page+1 once the last item is visible. Paging then stays off
 * until setLoaded() is called; insertData either appends a page or replaces the whole list.
 */
package com.evtaza.activity.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtaza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Poster grid of VodGridAdapter and SeriesGridAdapter; asks for the next page when the last item shows. */
public class GridAdapter<T> extends RecyclerView.Adapter<GridAdapter.Holder> {
    private List<T> list;
    private final Context context;
    private final Action<T> action;
    /**
     * These pull the poster URL and caption from an item, letting one adapter serve different
     * models.
     */
    private final Function<T, String> image, name;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True while a page request is outstanding or after a replacing insert; it blocks further
     * onLoadMore calls.
     */
    private boolean loading;
    /**
     * Counts requests, so the first onLoadMore receives 1.
     */
    private int page;

    protected GridAdapter(List<T> list, Context context, RecyclerView recyclerView, Action<T> action, Function<T, String> image, Function<T, String> name) {
        // The adapter keeps its own copy, so later changes to the caller's list do not show.
        this.list = new ArrayList<>(list);
        this.context = context;
        this.action = action;
        this.image = image;
        this.name = name;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only while this adapter is still attached, since the same RecyclerView may
                // be given another adapter. The layout manager must be a LinearLayoutManager or a
                // subclass such as GridLayoutManager.
                if (!loading && onLoadMoreListener != null && recyclerView.getAdapter() == GridAdapter.this
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    // Posted rather than called directly, because RecyclerView rejects adapter
                    // updates made inside a scroll callback.
                    recyclerView.post(() -> onLoadMoreListener.onLoadMore(++page));
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** A replacing list is whole: paging stays off until the next setLoaded(). */
    public void insertData(List<T> data, boolean append) {
        if (append) {
            list.addAll(data);
            // Notifies only the new tail; for example, 20 items plus 10 appended gives range start
            // 20 and count 10.
            notifyItemRangeInserted(list.size() - data.size(), data.size());
        } else {
            list = new ArrayList<>(data);
            loading = true;
            notifyDataSetChanged();
        }
    }

    public void setLoaded() {
        // Call this after a page arrives to allow the next load-more trigger.
        loading = false;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = list.get(position);
        holder.txt_name.setText(name.apply(item));
        Glide.with(context).load(image.apply(item)).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.img_poster);
        // Focus highlights the card and reports action 0; a click reports action 1.
        holder.itemView.setOnFocusChangeListener((v, has_focus) -> {
            v.setBackgroundColor(has_focus ? 0xFF1565C0 : 0);
            if (has_focus) {
                // The position is taken at event time, so it reflects any moves since binding.
                action.onAction(item, holder.getAdapterPosition(), 0);
            }
        });
        holder.itemView.setOnClickListener(v -> action.onAction(item, holder.getAdapterPosition(), 1));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface Action<T> {
        Object onAction(T item, int position, int action);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img_poster;
        final TextView txt_name;

        Holder(View view) {
            super(view);
            img_poster = view.findViewById(R.id.img_poster);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }
}
