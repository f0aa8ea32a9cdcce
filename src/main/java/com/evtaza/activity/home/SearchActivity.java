/*
 * Searches every channel, movie and series by name. All three lists are read once in onCreate.
 * Each text change rebuilds two parallel lists, with matches holding the objects and names their
 * labels, so a tapped row's index finds its object in matches. Opening an item routes by its type
 * to the live player, movie info or series info screen.
 */
package com.evtaza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.series.SeriesInfoActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import static com.evtaza.apps.FlixApp.live_categories_filter;

public class SearchActivity extends AppCompatActivity {
    /**
     * Always the same order and size as names; filter clears and fills both together.
     */
    private final List<Object> matches = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private List<EPGChannel> channels;
    private List<MovieModel> movies;
    private List<SeriesModel> series;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        channels = GetRealmModels.getAllChannels(this);
        movies = GetRealmModels.getAllMovies(this);
        series = GetRealmModels.getAllSeries(this);
        adapter = new ArrayAdapter<>(this, R.layout.item_home_menu, R.id.txt_name, names);
        ListView search_list = findViewById(R.id.search_list);
        search_list.setAdapter(adapter);
        search_list.setOnItemClickListener((adapterView, view, position, l) -> open(matches.get(position)));
        ((EditText) findViewById(R.id.edit_search)).addTextChangedListener(Utils.afterTextChanged(s -> filter(s.toLowerCase())));
        // An empty key matches every name, so the list starts with everything.
        filter("");
    }

    private void filter(String key) {
        // Both lists are cleared together to keep their indexes aligned.
        matches.clear();
        names.clear();
        // Results are grouped: channels first, then movies, then series, each in stored order.
        for (EPGChannel channel : channels) add(channel, channel.getName(), key);
        for (MovieModel movie : movies) add(movie, movie.getName(), key);
        for (SeriesModel item : series) add(item, item.getName(), key);
        adapter.notifyDataSetChanged();
    }

    private void add(Object item, String name, String key) {
        // Case-insensitive, because the text listener lowercases the key before calling filter.
        if (name.toLowerCase().contains(key)) {
            matches.add(item);
            names.add(name);
        }
    }

    private void open(Object item) {
        Intent intent;
        if (item instanceof EPGChannel) {
            // Opening a channel also records it as recently watched.
            GetRealmModels.setRecentChannels(this, ((EPGChannel) item).getStream_id());
            // LiveActivity indexes into this filter list, so it is built first if it is still
            // empty.
            if (live_categories_filter.size() == 0) {
                Constants.getLiveFilter(new SharedPreferenceHelper(this).getSharedPreferenceInvisibleLiveCategory(), this);
            }
            intent = new Intent(this, LiveActivity.class);
            // Opens the last category in the filter list at its first channel, in full screen.
            intent.putExtra("category_pos", live_categories_filter.size() - 1);
            intent.putExtra("channel_pos", 0);
            intent.putExtra("is_full", true);
        } else if (item instanceof MovieModel) {
            intent = new Intent(this, MovieInfoActivity.class);
            // Passes the movie's index in the full movie list, with is_all set; indexOf returns
            // the first equal entry.
            intent.putExtra("movie_pos", movies.indexOf(item));
            intent.putExtra("is_all", true);
        } else {
            intent = new Intent(this, SeriesInfoActivity.class);
            intent.putExtra("sub_pos", series.indexOf(item));
            intent.putExtra("is_all", true);
        }
        startActivity(intent);
    }
}
