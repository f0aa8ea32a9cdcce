/*
 * After the PIN dialog accepts, switches HomeActivity to a movie category. It selects the row,
 * stops the preview and loads that category's movies, then shows the movie layout with a poster in
 * place of the video surface.
 */
package com.evtaza.activity.home;

import android.app.Dialog;
import android.view.View;

import com.evtaza.R;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.dialog.PinDlg;

public class PinVodListener implements PinDlg.DlgPinListener {
    private final HomeActivity activity;
    /**
     * Index of the category row that asked for the PIN.
     */
    private final int position;

    public PinVodListener(HomeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void OnYesClick(Dialog dialog) {
        dialog.dismiss();
        HomeActivity a = activity;
        a.category_pos = position;
        // categoryModel must be set before the movie query below, which filters by it.
        a.categoryModel = a.categoryListAdapter.getItem(position);
        a.categoryListAdapter.selectItem(position);
        a.releaseMediaPlayer();
        a.contentUri = "";
        // Movies are loaded using the saved source type and VOD sort order.
        a.movieModelList = GetRealmModels.getMovieByCategory(a, a.sharedPreferenceHelper.getSharedPreferenceISM3U(), a.sharedPreferenceHelper.getSharedPreferenceVodOrder(), a.categoryModel);
        a.showHomeLayout(1);
        // Hides the video area and shows the poster image in its place.
        a.ly_surface.setVisibility(View.GONE);
        a.findViewById(R.id.movie_image).setVisibility(View.VISIBLE);
    }
}
