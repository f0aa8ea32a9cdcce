/*
 * Builds stream URLs and keeps helpers derived from the saved settings: the category filters and
 * the EPG time format. In M3U mode a URL comes from the playlist entry itself; otherwise it is put
 * together from the saved server, the credentials and the stream id.
 */
package com.evtaza.apps;

import android.content.Context;

import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Constants {
    /** The portal: the replacement server in stubs/ on this machine. */
    public static final String PORTAL_URL = "http://localhost:8787";
    public static final String GOOGLE_PAY_URL = PORTAL_URL + "/google_pay";
    /** Category ids the loader gives the adult live and VOD categories. */
    public static final String xxx_category_id = "xxx_live";
    public static final String xxx_vod_category_id = "xxx_vod";
    /**
     * getTimeFormat sets this from the stored setting, and FlixApp.onCreate calls it at startup;
     * it is read each time a formatter is made.
     */
    private static boolean is24Hour = true;

    public static String getLiveChannelUrl(EPGChannel epgChannel, String username, String password, boolean isM3U) {
        if (isM3U) {
            return epgChannel.getUrl();
        }
        // For example, user u, password p and stream id 42 give <server>/live/u/p/42.ts.
        return getServer() + "/live/" + username + "/" + password + "/" + epgChannel.getStream_id() + ".ts";
    }

    public static String getMovieUrl(MovieModel movieModel, String username, String password, boolean isM3U) {
        if (isM3U) {
            return movieModel.getUrl();
        }
        // Same shape under /movie/, ending with the container extension: id 7 with mkv ends in
        // /7.mkv.
        return getServer() + "/movie/" + username + "/" + password + "/" + movieModel.getStream_id() + "." + movieModel.getContainer_extension();
    }

    private static String getServer() {
        // Reads through FlixApp.instance, so this works only after the Application's onCreate has
        // run.
        return new SharedPreferenceHelper(FlixApp.instance).getSharedPreferenceServer();
    }

    public static void getLiveFilter(List<String> hiddenIds, Context context) {
        fillFilter(FlixApp.live_categories_filter, new SharedPreferenceHelper(context).getSharedLiveCategoryModels(), hiddenIds);
    }

    public static void getVodFilter(List<String> hiddenIds, Context context) {
        fillFilter(FlixApp.vod_categories_filter, new SharedPreferenceHelper(context).getSharedVodCategoryModels(), hiddenIds);
    }

    public static void getSeriesFilter(List<String> hiddenIds, Context context) {
        fillFilter(FlixApp.series_categories_filter, new SharedPreferenceHelper(context).getSharedSeriesCategoryModels(), hiddenIds);
    }

    private static void fillFilter(List<CategoryModel> filter, List<CategoryModel> saved, List<String> hiddenIds) {
        // Refills FlixApp's shared list in place, keeping the saved order and dropping categories
        // whose id is in hiddenIds. Anyone holding that list sees the change.
        filter.clear();
        for (CategoryModel categoryModel : saved) {
            if (!hiddenIds.contains(categoryModel.getId())) {
                filter.add(categoryModel);
            }
        }
    }

    public static void getTimeFormat(Context context) {
        is24Hour = new SharedPreferenceHelper(context).getSharedPreferenceTimeFormat() == 1;
    }

    public static SimpleDateFormat getEPGTimeFormat() {
        // Makes a new formatter on every call, using the 12- or 24-hour choice as it stands at
        // that moment. Locale.US keeps the AM/PM text in English.
        return new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm a", Locale.US);
    }
}
