/*
 * Shows a series' details in the movie info layout. It finds the series the way
 * MovieInfoActivity.getMovie finds a movie, but uses the sub_pos extra and the series order
 * setting.
 */
package com.evtaza.activity.series;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.SeriesModel;

public class SeriesInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        int sub_pos = getIntent().getIntExtra("sub_pos", 0);
        // sub_pos must index the list built here, which uses the same category, M3U flag and
        // series order as the screen it came from.
        SeriesModel seriesModel = getIntent().getBooleanExtra("is_all", false) ? GetRealmModels.getAllSeries(this).get(sub_pos)
                : GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(),
                (CategoryModel) getIntent().getSerializableExtra("category")).get(sub_pos);
        MovieInfoActivity.showInfo(this, seriesModel.getName(), seriesModel.getCover(), seriesModel.getRating(), seriesModel.getPlot());
        // The shared layout's play button gets no action here for a series, so it is hidden.
        findViewById(R.id.btn_play).setVisibility(View.GONE);
    }
}
