/*
 * Fetches an IPTV catalogue on a background thread, either from a player_api.php account
 * (goToLogin) or by parsing an M3U playlist (reloadM3UData). Both paths turn the data into the
 * same category, channel, movie and series models and hand them to storeContent. storeContent
 * remaps adult categories, adds the pseudo categories, saves the category lists in
 * SharedPreferenceHelper and saves the content through GetRealmModels. Every path ends in exactly
 * one finishLoading call, which moves to the UI thread and reacts to the result before calling the
 * subclass's doNextTask.
 */
package com.evtaza.apps;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.models.WordModels;
import com.evtaza.service.EpgDownloadService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Loads a playlist (Xtream account or M3U) into the store, off the UI thread, then calls doNextTask on it. */
public abstract class LoadingApp extends AppCompatActivity {
    /**
     * Captures key="value" pairs from a header line; for example, tvg-logo="a.png" gives key
     * tvg-logo and value a.png. Keys may contain only lowercase letters and hyphens, so camel-case
     * keys are not captured.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([a-z-]+)=\"([^\"]*)\"");

    /**
     * Called on the UI thread exactly once per goToLogin or reloadM3UData call, after success or
     * failure.
     */
    protected abstract void doNextTask(boolean isSuccess);

    public void goToLogin(String url, WordModels wordModels) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
        Uri uri = Uri.parse(url);
        String username = uri.getQueryParameter("username");
        String password = uri.getQueryParameter("password");
        String server = uri.getScheme() + "://" + uri.getEncodedAuthority();
        helper.setSharedPreferenceUsername(username);
        helper.setSharedPreferencePassword(password);
        helper.setSharedPreferenceServer(server);
        // All network work runs on a plain thread; results reach the activity only through
        // finishLoading, which posts to the UI thread.
        new Thread(() -> {
            try {
                // The credentials are URL-encoded only when the request URL is built; the saved
                // values stay as given.
                String api = server + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
                JSONObject login = new JSONObject(IptvClient.httpGet(api));
                // Any auth value other than 1 counts as a failed login; a missing user_info object
                // throws instead and ends as Network Error.
                if (login.getJSONObject("user_info").optInt("auth") != 1) {
                    finishLoading(false, "Wrong username or password");
                    return;
                }
                helper.setSharedPreferenceEpgUrl(server + "/xmltv.php?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
                Gson gson = new Gson();
                // The six requests run one after another; any single failure, in HTTP or in
                // parsing, abandons the whole load with nothing stored.
                List<CategoryModel> live = gson.fromJson(IptvClient.httpGet(api + "&action=get_live_categories"), new TypeToken<List<CategoryModel>>() {}.getType());
                List<CategoryModel> vod = gson.fromJson(IptvClient.httpGet(api + "&action=get_vod_categories"), new TypeToken<List<CategoryModel>>() {}.getType());
                List<CategoryModel> series = gson.fromJson(IptvClient.httpGet(api + "&action=get_series_categories"), new TypeToken<List<CategoryModel>>() {}.getType());
                List<EPGChannel> channels = gson.fromJson(IptvClient.httpGet(api + "&action=get_live_streams"), new TypeToken<List<EPGChannel>>() {}.getType());
                List<MovieModel> movies = gson.fromJson(IptvClient.httpGet(api + "&action=get_vod_streams"), new TypeToken<List<MovieModel>>() {}.getType());
                List<SeriesModel> seriesList = gson.fromJson(IptvClient.httpGet(api + "&action=get_series"), new TypeToken<List<SeriesModel>>() {}.getType());
                storeContent(live, channels, vod, movies, series, seriesList);
                finishLoading(true, null);
            } catch (Exception e) {
                finishLoading(false, "Network Error!");
            }
        }).start();
    }

    /**
     * Parses an M3U playlist in one pass: each #EXTINF line sets the attributes and display name
     * used by the next line that is neither empty nor a comment, which is the stream URL.
     */
    public void reloadM3UData(String url, WordModels wordModels) {
        new Thread(() -> {
            try {
                // LinkedHashMaps keyed by group title keep one category per group, in order of
                // first appearance.
                Map<String, CategoryModel> live = new LinkedHashMap<>(), vod = new LinkedHashMap<>(), series = new LinkedHashMap<>();
                List<EPGChannel> channels = new ArrayList<>();
                List<MovieModel> movies = new ArrayList<>();
                List<SeriesModel> seriesList = new ArrayList<>();
                Map<String, String> attributes = new LinkedHashMap<>();
                String name = "";
                // Splits on LF or CRLF, so playlists with either line ending parse the same way.
                for (String line : IptvClient.httpGet(url).split("\r?\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXTM3U") || line.startsWith("#EXTINF")) {
                        // Attributes are cleared for each header, so tags from an earlier entry
                        // never carry over to one that lacks them.
                        attributes.clear();
                        Matcher matcher = ATTRIBUTE.matcher(line);
                        while (matcher.find()) {
                            attributes.put(matcher.group(1), matcher.group(2));
                        }
                        // The name is the text after the last comma; for example, #EXTINF:-1
                        // tvg-id="a",News HD gives News HD.
                        name = line.substring(line.lastIndexOf(',') + 1).trim();
                        // Only the #EXTM3U header can set the EPG URL, through its url-tvg
                        // attribute.
                        if (line.startsWith("#EXTM3U") && attributes.containsKey("url-tvg")) {
                            new SharedPreferenceHelper(this).setSharedPreferenceEpgUrl(attributes.get("url-tvg"));
                        }
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        String group = attributes.containsKey("group-title") ? attributes.get("group-title") : "Uncategorized";
                        // The URL path decides the type: /movie/ means VOD, /series/ means series,
                        // and anything else is live.
                        Map<String, CategoryModel> categories = line.contains("/movie/") ? vod : line.contains("/series/") ? series : live;
                        // A repeated group only replaces its entry with an equal one. The group
                        // title serves as both the category id and its name, and items use it as
                        // their category_id.
                        categories.put(group, new CategoryModel(group, group));
                        JsonObject item = new JsonObject();
                        item.addProperty("name", name);
                        item.addProperty("category_id", group);
                        item.addProperty("url", line);
                        // Absent attributes are added as JSON null.
                        item.addProperty("stream_icon", attributes.get("tvg-logo"));
                        item.addProperty("cover", attributes.get("tvg-logo"));
                        item.addProperty("epg_channel_id", attributes.get("tvg-id"));
                        item.addProperty("rating", attributes.get("tvg-rating"));
                        // An identity check on the chosen map picks the list and the model class
                        // for the item.
                        if (categories == vod) {
                            addItem(item, movies, MovieModel.class);
                        } else if (categories == series) {
                            addItem(item, seriesList, SeriesModel.class);
                        } else {
                            addItem(item, channels, EPGChannel.class);
                        }
                    }
                }
                // The category maps become fresh ArrayLists because storeContent inserts pseudo
                // categories into them.
                storeContent(new ArrayList<>(live.values()), channels, new ArrayList<>(vod.values()), movies, new ArrayList<>(series.values()), seriesList);
                finishLoading(true, null);
            } catch (Exception e) {
                finishLoading(false, "Network Error!");
            }
        }).start();
    }

    /** M3U items are numbered in playlist order; the number is their id and tells the newest. */
    private static <T> void addItem(JsonObject item, List<T> list, Class<T> type) {
        // The number is one more than the list's current size, so the first movie is 1 and the
        // second is 2, and each type counts separately. The same string fills every id and date
        // field.
        String num = String.valueOf(list.size() + 1);
        for (String key : new String[]{"num", "stream_id", "series_id", "added", "last_modified"}) {
            item.addProperty(key, num);
        }
        // Gson maps the JsonObject onto the model class and ignores keys the model lacks.
        list.add(new Gson().fromJson(item, type));
    }

    /** Gives the adult categories their fixed ids, adds the pseudo categories and saves everything. */
    private void storeContent(List<CategoryModel> live, List<EPGChannel> channels, List<CategoryModel> vod, List<MovieModel> movies,
                              List<CategoryModel> series, List<SeriesModel> seriesList) {
        // Matching channels move to Constants.xxx_category_id before the category itself changes
        // id, because the match still needs the old id. Several adult categories can end up
        // sharing that one id.
        for (CategoryModel category : live) {
            if (isAdult(category)) {
                for (EPGChannel channel : channels) {
                    if (category.getId().equals(channel.getCategory_id())) channel.setCategory_id(Constants.xxx_category_id);
                }
                category.setId(Constants.xxx_category_id);
            }
        }
        // VOD follows the same steps with its own fixed id; series categories are never remapped.
        for (CategoryModel category : vod) {
            if (isAdult(category)) {
                for (MovieModel movie : movies) {
                    if (category.getId().equals(movie.getCategory_id())) movie.setCategory_id(Constants.xxx_vod_category_id);
                }
                category.setId(Constants.xxx_vod_category_id);
            }
        }
        SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
        // Favourites goes first in live, All goes first in VOD and series, and Recently viewed
        // goes last in all three lists. For this reason every list passed in must be mutable.
        live.add(0, new CategoryModel(GetRealmModels.FAVORITE_ID, "Favourites"));
        vod.add(0, new CategoryModel(GetRealmModels.ALL_ID, "All"));
        series.add(0, new CategoryModel(GetRealmModels.ALL_ID, "All"));
        for (List<CategoryModel> list : List.of(live, vod, series)) {
            list.add(new CategoryModel(GetRealmModels.RECENT_ID, "Recently viewed"));
        }
        helper.setSharedLiveCategoryModels(live);
        helper.setSharedVodCategoryModels(vod);
        helper.setSharedSeriesCategoryModels(series);
        GetRealmModels.saveContent(this, channels, movies, seriesList);
    }

    /**
     * A case-insensitive substring test, so "XXX Movies" and "Adults Only" both match. A null name
     * throws, and the callers' catch turns that into Network Error.
     */
    private static boolean isAdult(CategoryModel category) {
        String name = category.getName().toLowerCase();
        return name.contains("adult") || name.contains("xxx");
    }

    /**
     * message is only read when isSuccess is false.
     */
    private void finishLoading(boolean isSuccess, String message) {
        runOnUiThread(() -> {
            if (isSuccess) {
                // the filters back the category list on screen: refill them on the UI thread
                SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
                // Each filter is rebuilt from the hidden-category list the user saved for that
                // type.
                Constants.getLiveFilter(helper.getSharedPreferenceInvisibleLiveCategory(), this);
                Constants.getVodFilter(helper.getSharedPreferenceInvisibleVodCategory(), this);
                Constants.getSeriesFilter(helper.getSharedPreferenceInvisibleSeriesCategory(), this);
                // The EPG service starts only after a successful load.
                startService(new Intent(this, EpgDownloadService.class));
            } else {
                Toasty.error(this, message, Toasty.LENGTH_LONG).show();
            }
            // doNextTask runs last on both paths, after the service start or the toast.
            doNextTask(isSuccess);
        });
    }
}
