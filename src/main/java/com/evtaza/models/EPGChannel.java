/*
 * One live channel's data. Only category_id and is_recent have setters, so the other fields are
 * filled reflectively, for example by a JSON mapper, or they stay null.
 */
package com.evtaza.models;

public class EPGChannel {
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String category_id;
    private String url;
    private boolean is_recent;

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A mutable flag, so a change made on a shared instance is seen by every holder of that
     * instance.
     */
    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
