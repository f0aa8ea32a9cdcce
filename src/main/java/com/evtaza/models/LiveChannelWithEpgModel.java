/*
 * Pairs one channel with its programme events. The channel is fixed at construction, while the
 * event list starts empty and is replaced wholesale by the setter, which stores the given list
 * itself.
 */
package com.evtaza.models;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelWithEpgModel {
    private final EPGChannel liveTVModel;
    private List<EPGEvent> epg_list = new ArrayList<>();

    public LiveChannelWithEpgModel(EPGChannel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public EPGChannel getLiveTVModel() {
        return liveTVModel;
    }

    public List<EPGEvent> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGEvent> epg_list) {
        this.epg_list = epg_list;
    }
}
