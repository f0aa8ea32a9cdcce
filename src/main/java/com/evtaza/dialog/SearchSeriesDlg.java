/*
 * Series search: filters series by name through the generic search dialog and passes the picked
 * series, with the dialog, to the listener.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evtaza.models.SeriesModel;

import java.util.List;

public class SearchSeriesDlg extends SearchBaseDlg<SeriesModel> {

    public SearchSeriesDlg(Context context, List<SeriesModel> list, SearchListener listener) {
        super(context, list, SeriesModel::getName, listener::OnItemClick);
    }

    public interface SearchListener {
        void OnItemClick(Dialog dialog, SeriesModel picked);
    }
}
