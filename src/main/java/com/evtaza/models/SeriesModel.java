/*
 * One series' data with no setters at all, so every field is filled reflectively or stays null.
 */
package com.evtaza.models;

public class SeriesModel {
    private String num;
    private String name;
    private String series_id;
    private String cover;
    private String plot;
    private String rating;
    private String last_modified;
    private String category_id;
    private String url;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getRating() {
        // Rating and last_modified fall back to an empty string when null, so callers need no null
        // check; the other getters may return null.
        return rating == null ? "" : rating;
    }

    public String getLast_modified() {
        return last_modified == null ? "" : last_modified;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getUrl() {
        return url;
    }
}
