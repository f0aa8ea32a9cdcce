/*
 * The three kinds of content that the app's categories belong to.
 */
package com.evtaza.apps;

public enum CategoryType {
    live, vod, series
}
