/*
 * Resolves one movie from the intent extras, shows its name, poster, rating and plot, and opens
 * VideoPlayActivity when play is pressed. getMovie and showInfo are static, so VideoPlayActivity
 * and SeriesInfoActivity reuse the same lookup and the same layout. The extras are passed on to
 * the player so that it can find the same movie again.
 */
package com.evtaza.activity.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evtaza.R;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.MovieModel;

public class MovieInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MovieModel movieModel = getMovie(this, getIntent());
        // This must run before the findViewById below, because showInfo is what calls
        // setContentView.
        showInfo(this, movieModel.getName(), movieModel.getStream_icon(), movieModel.getRating(), movieModel.getPlot());
        findViewById(R.id.btn_play).setOnClickListener(v -> {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            // Passes movie_pos, is_all and category on unchanged, so VideoPlayActivity.getMovie
            // resolves the same entry.
            intent.putExtras(getIntent());
            intent.putExtra("description", movieModel.getPlot());
            startActivity(intent);
        });
    }

    /** The movie that the extras movie_pos, is_all and category point at. */
    public static MovieModel getMovie(Context context, Intent intent) {
        // The position indexes a list rebuilt here. It points at the right movie only if that list
        // is built the same way as on the screen it came from, with the same category, M3U flag
        // and VOD order setting, and it must be within that list.
        int movie_pos = intent.getIntExtra("movie_pos", 0);
        if (intent.getBooleanExtra("is_all", false)) {
            return GetRealmModels.getAllMovies(context).get(movie_pos);
        }
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        return GetRealmModels.getMovieByCategory(context, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(),
                (CategoryModel) intent.getSerializableExtra("category")).get(movie_pos);
    }

    /** Shows activity_info (also used for series). */
    public static void showInfo(AppCompatActivity activity, String name, String image, String rating, String plot) {
        // Sets the layout first, because the view lookups below need it.
        activity.setContentView(R.layout.activity_info);
        ((TextView) activity.findViewById(R.id.txt_name)).setText(name);
        ((TextView) activity.findViewById(R.id.txt_rating)).setText(rating);
        ((TextView) activity.findViewById(R.id.txt_plot)).setText(plot);
        // The icon drawable shows while the poster loads and also replaces a poster that fails to
        // load.
        Glide.with(activity).load(image).placeholder(R.drawable.icon).error(R.drawable.icon).into((ImageView) activity.findViewById(R.id.img_poster));
    }
}
