/*
 * Holds state for the whole process: the static instance other classes use to reach a Context, the
 * category filter lists that Constants fills, and one IptvClient. onCreate publishes the instance
 * and loads the time format before any activity starts. The static helpers check the device type,
 * clear the cache and build a JSON body holding the MAC and product.
 */
package com.evtaza.apps;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.evtaza.models.CategoryModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FlixApp extends Application {
    /**
     * Null until onCreate runs; Constants.getServer depends on it.
     */
    public static FlixApp instance;
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();
    public static String NEW_PRODUCT = "";
    public static FirstServer firstServer = FirstServer.first;
    private final IptvClient iptvClient = new IptvClient();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.getTimeFormat(this);
        // Fresh lists on each process start, which Constants.fillFilter then fills in place.
        live_categories_filter = new ArrayList<>();
        vod_categories_filter = new ArrayList<>();
        series_categories_filter = new ArrayList<>();
    }

    public static boolean checkIsTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Also false when the UI mode service is unavailable.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isAmazon() {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon");
    }

    public IptvClient getIptvclient() {
        return iptvClient;
    }

    public void clearApplicationData() {
        // Deletes the contents of the cache directory but keeps the directory itself; listFiles
        // returns null when the directory can't be read.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    private static void deleteFile(File file) {
        // Works depth first, deleting a directory's children before the directory, because a
        // directory can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static JSONObject getGooglePayObject(String mac) {
        JSONObject object = new JSONObject();
        try {
            object.put("mac", mac);
            // product takes whatever NEW_PRODUCT holds at call time. A JSONException is ignored,
            // and the object keeps whatever was added before it.
            object.put("product", NEW_PRODUCT);
        } catch (JSONException ignored) {
        }
        return object;
    }
}
