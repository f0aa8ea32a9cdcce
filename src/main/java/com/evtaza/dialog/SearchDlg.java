/*
 * Channel search: reuses the generic filter with each channel's name as the searchable text, and
 * adapts the listener's method to the picked-item callback.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evtaza.models.EPGChannel;

import java.util.List;

public class SearchDlg extends SearchBaseDlg<EPGChannel> {

    public SearchDlg(Context context, List<EPGChannel> list, SearchListener listener) {
        super(context, list, EPGChannel::getName, listener::OnItemClick);
    }

    public interface SearchListener {
        void OnItemClick(Dialog dialog, EPGChannel picked);
    }
}
