/*
 * Holds one programme's title, description and airing period, with the period stored as epoch
 * milliseconds; nothing can be changed once it is built.
 */
package com.evtaza.activity.tvguide.epg_mobile.domain;

import java.util.Date;

public class EPGEvent {
    private final String programme_title;
    private final String programme_desc;
    private final long start;
    private final long end;

    public EPGEvent(String programme_title, String programme_desc, long start, long end) {
        this.programme_title = programme_title;
        this.programme_desc = programme_desc;
        this.start = start;
        this.end = end;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public Date getStart_time() {
        // Each call returns a new Date, so a caller can't change the stored time.
        return new Date(start);
    }

    public Date getEnd_time() {
        return new Date(end);
    }

    public boolean isCurrent(long now) {
        // The period is half-open: a programme ending at 11:00 is no longer current at 11:00,
        // while one starting at 11:00 is.
        return start <= now && now < end;
    }
}
