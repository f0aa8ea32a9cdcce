/*
 * Every read parses the whole stored JSON again and every save rewrites it. Callers therefore get
 * fresh objects each time, and changes made to them are stored only if saved. Category queries
 * filter the full list and then sort it by a numeric order setting, with the favourite, recent and
 * all pseudo ids handled before filtering. Recents and favourites are stored as ordered lists of
 * stream ids and turned back into models by pick against the full lists, so an id with no matching
 * model is skipped.
 */
package com.evtaza.apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's store of the loaded playlist, recents, favourites and programmes (Gson JSON in SharedPreferences). */
public class GetRealmModels {
    public static final String FAVORITE_ID = "fav";
    public static final String ALL_ID = "all";
    public static final String RECENT_ID = "recent";
    /**
     * The cap on both the stored recent id lists and the number of recent movies returned for a
     * category.
     */
    private static final int MAX_RECENTS = 20;
    private static final Gson gson = new Gson();
    /**
     * Gson needs these TypeTokens to rebuild the element types of the generic lists and map.
     */
    private static final Type CHANNELS = new TypeToken<List<EPGChannel>>() {}.getType();
    private static final Type MOVIES = new TypeToken<List<MovieModel>>() {}.getType();
    private static final Type SERIES = new TypeToken<List<SeriesModel>>() {}.getType();
    private static final Type IDS = new TypeToken<List<String>>() {}.getType();
    private static final Type EPG = new TypeToken<Map<String, List<EPGEvent>>>() {}.getType();

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("evtaza_store", Context.MODE_PRIVATE);
    }

    private static <T> T read(Context context, String key, Type type, T defaultValue) {
        // A null parse result, as when nothing has been saved under the key yet, falls back to
        // defaultValue.
        T value = gson.fromJson(store(context).getString(key, ""), type);
        return value == null ? defaultValue : value;
    }

    public static void save(Context context, String key, Object value) {
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        store(context).edit().putString(key, gson.toJson(value)).apply();
    }

    public static void saveContent(Context context, List<EPGChannel> channels, List<MovieModel> movies, List<SeriesModel> series) {
        save(context, "channels", channels);
        save(context, "movies", movies);
        save(context, "series", series);
    }

    public static List<EPGChannel> getAllChannels(Context context) {
        List<EPGChannel> channels = read(context, "channels", CHANNELS, new ArrayList<>());
        List<String> recents = read(context, "recent_channels", IDS, new ArrayList<>());
        for (EPGChannel channel : channels) {
            // is_recent is set on each freshly read channel, so it reflects the recent list only
            // as of this call.
            channel.setIs_recent(recents.contains(channel.getStream_id()));
        }
        return channels;
    }

    public static List<MovieModel> getAllMovies(Context context) {
        return read(context, "movies", MOVIES, new ArrayList<>());
    }

    public static List<SeriesModel> getAllSeries(Context context) {
        return read(context, "series", SERIES, new ArrayList<>());
    }

    /** Channels of a category; the pseudo categories hold the favourites and the recents. */
    public static List<EPGChannel> getChannelByCategory(Context context, boolean isM3U, CategoryModel categoryModel) {
        List<EPGChannel> channels;
        if (FAVORITE_ID.equals(categoryModel.getId())) {
            channels = getFavChannels(context);
        } else if (RECENT_ID.equals(categoryModel.getId())) {
            // Returns early and keeps the newest-first order, skipping the sort setting below.
            return getRecentChannels(context);
        } else {
            channels = new ArrayList<>();
            for (EPGChannel channel : getAllChannels(context)) {
                if (categoryModel.getId().equals(channel.getCategory_id())) {
                    channels.add(channel);
                }
            }
        }
        // A setting of 0 keeps the stored order; 1 sorts A to Z ignoring case, and 2 reverses that
        // A to Z result.
        int sort = new SharedPreferenceHelper(context).getSharedPreferenceSort();
        if (sort > 0) {
            Collections.sort(channels, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
            if (sort == 2) {
                Collections.reverse(channels);
            }
        }
        return channels;
    }

    public static List<LiveChannelWithEpgModel> getLiveChannelByCategory(Context context, boolean isM3U, CategoryModel categoryModel) {
        List<LiveChannelWithEpgModel> list = new ArrayList<>();
        for (EPGChannel channel : getChannelByCategory(context, isM3U, categoryModel)) {
            list.add(new LiveChannelWithEpgModel(channel));
        }
        return list;
    }

    /** order: 0 number, 1 added (newest first), 2 rating, 3 A-Z, 4 Z-A. */
    public static List<MovieModel> getMovieByCategory(Context context, boolean isM3U, int order, CategoryModel categoryModel) {
        if (RECENT_ID.equals(categoryModel.getId())) {
            // Recent movies ignore order and come newest first, at most MAX_RECENTS of them.
            return getRecentMovies(context, MAX_RECENTS);
        }
        List<MovieModel> movies = new ArrayList<>();
        for (MovieModel movie : getAllMovies(context)) {
            // ALL_ID takes every movie; any other id must equal the movie's category id exactly.
            if (ALL_ID.equals(categoryModel.getId()) || categoryModel.getId().equals(movie.getCategory_id())) {
                movies.add(movie);
            }
        }
        sort(movies, order, MovieModel::getName, MovieModel::getAdded, MovieModel::getRating);
        return movies;
    }

    public static List<SeriesModel> getSeriesByCategory(Context context, boolean isM3U, int order, CategoryModel categoryModel) {
        List<SeriesModel> series = new ArrayList<>();
        for (SeriesModel item : getAllSeries(context)) {
            if (ALL_ID.equals(categoryModel.getId()) || categoryModel.getId().equals(item.getCategory_id())) {
                series.add(item);
            }
        }
        sort(series, order, SeriesModel::getName, SeriesModel::getLast_modified, SeriesModel::getRating);
        return series;
    }

    private interface Field<T> {
        String get(T item);
    }

    /**
     * Orders 1 and 2 parse a text field as a number and sort from high to low. Order 0, or any
     * unknown order, leaves the filtered list in stored order. Collections.sort is stable, so
     * items that tie keep their stored order.
     */
    private static <T> void sort(List<T> list, int order, Field<T> name, Field<T> added, Field<T> rating) {
        switch (order) {
            case 1:
                // For example, added values 1700000000, 1600000000 and x sort in that order,
                // because x parses to 0.
                Collections.sort(list, Comparator.comparingDouble((T item) -> parse(added.get(item))).reversed());
                break;
            case 2:
                Collections.sort(list, Comparator.comparingDouble((T item) -> parse(rating.get(item))).reversed());
                break;
            case 3:
            case 4:
                Collections.sort(list, (o1, o2) -> name.get(o1).compareToIgnoreCase(name.get(o2)));
                // Z to A is the A to Z result reversed, so items that tie come out in reverse
                // stored order.
                if (order == 4) {
                    Collections.reverse(list);
                }
                break;
        }
    }

    /**
     * Text that isn't a number counts as 0, so such items sort after any positive value.
     */
    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveEpg(Context context, Map<String, List<EPGEvent>> programmes) {
        save(context, "epg", programmes);
    }

    /** The channel's programmes (by its EPG id), in time order. */
    public static List<EPGEvent> getEpgEvents(Context context, EPGChannel channel) {
        Map<String, List<EPGEvent>> programmes = read(context, "epg", EPG, new HashMap<>());
        // Programmes are keyed by the channel's EPG channel id, not its stream id; an id with no
        // entry gives an empty list.
        List<EPGEvent> events = programmes.get(channel.getEpg_channel_id());
        if (events == null) {
            return new ArrayList<>();
        }
        // Sorting the freshly read list changes only this copy, not the stored map.
        Collections.sort(events, Comparator.comparing(EPGEvent::getStart_time));
        return events;
    }

    private static List<String> addFirst(Context context, String key, String id) {
        List<String> ids = read(context, key, IDS, new ArrayList<>());
        // remove takes out the existing copy, so the id appears once, at the front: [a, b, c] plus
        // b becomes [b, a, c].
        ids.remove(id);
        ids.add(0, id);
        if (ids.size() > MAX_RECENTS) {
            // Keeps the 20 newest ids, and the save below drops the older tail from storage as
            // well.
            ids = ids.subList(0, MAX_RECENTS);
        }
        save(context, key, ids);
        return ids;
    }

    private static <T> List<T> pick(List<String> ids, List<T> items, Field<T> id) {
        List<T> picked = new ArrayList<>();
        for (String wanted : ids) {
            // The result follows the order of ids, not of items. Only the first matching item is
            // taken for each id, and each id costs up to one pass over items.
            for (T item : items) {
                if (wanted.equals(id.get(item))) {
                    picked.add(item);
                    break;
                }
            }
        }
        return picked;
    }

    public static void setRecentChannels(Context context, String stream_id) {
        addFirst(context, "recent_channels", stream_id);
    }

    /** Newest first. */
    public static List<EPGChannel> getRecentChannels(Context context) {
        return pick(read(context, "recent_channels", IDS, new ArrayList<>()), getAllChannels(context), EPGChannel::getStream_id);
    }

    public static void setRecentMovies(Context context, String stream_id) {
        addFirst(context, "recent_movies", stream_id);
    }

    public static List<MovieModel> getRecentMovies(Context context, int count) {
        List<MovieModel> movies = pick(read(context, "recent_movies", IDS, new ArrayList<>()), getAllMovies(context), MovieModel::getStream_id);
        // Returns a view of the first count entries when there are more; for example, count 5 out
        // of 8 gives the first 5.
        return movies.size() > count ? movies.subList(0, count) : movies;
    }

    public static List<EPGChannel> getFavChannels(Context context) {
        return pick(read(context, "fav_channels", IDS, new ArrayList<>()), getAllChannels(context), EPGChannel::getStream_id);
    }

    /** Adds the channel to the favourites, or takes it out; returns whether it is one now. */
    public static boolean toggleFavChannel(Context context, String stream_id) {
        List<String> ids = read(context, "fav_channels", IDS, new ArrayList<>());
        // remove returns true when the id was stored. A present id is therefore taken out, and an
        // absent one is appended at the end, so favourites keep the order they were added in.
        boolean is_fav = !ids.remove(stream_id);
        if (is_fav) {
            ids.add(stream_id);
        }
        save(context, "fav_channels", ids);
        return is_fav;
    }
}
