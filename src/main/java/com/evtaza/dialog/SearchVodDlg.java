/*
 * Movie search: filters movies by name through the generic search dialog and reports the picked
 * movie and the dialog to the listener.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evtaza.models.MovieModel;

import java.util.List;

public class SearchVodDlg extends SearchBaseDlg<MovieModel> {

    public SearchVodDlg(Context context, List<MovieModel> list, SearchListener listener) {
        super(context, list, MovieModel::getName, listener::OnItemClick);
    }

    public interface SearchListener {
        void OnItemClick(Dialog dialog, MovieModel picked);
    }
}
