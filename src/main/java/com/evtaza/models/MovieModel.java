/*
 * One movie's data. Only category_id has a setter, so the other fields come from reflective
 * mapping or stay null.
 */
package com.evtaza.models;

public class MovieModel {
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String rating;
    private String added;
    private String category_id;
    private String container_extension;
    private String plot;
    private String url;

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getRating() {
        // Null becomes an empty string, so callers can use the result without a null check;
        // getAdded below does the same.
        return rating == null ? "" : rating;
    }

    public String getAdded() {
        return added == null ? "" : added;
    }

    /**
     * Writable so that a caller can file a movie under another category id.
     */
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getPlot() {
        return plot;
    }

    public String getUrl() {
        return url;
    }
}
