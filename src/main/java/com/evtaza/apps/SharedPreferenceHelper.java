/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key per setting.
 * Lists and models pass through getJson and putJson as Gson JSON strings, while ints, strings and
 * booleans use the native preference types with fixed defaults. Every setter writes with apply, so
 * the disk write happens later but a new helper in the same process sees the value at once.
 * Instances are cheap because they all read the same preferences file.
 */
package com.evtaza.apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The app's saved settings. Lists and models are kept as Gson JSON. */
public class SharedPreferenceHelper {
    /**
     * Every key lives in this one file; renaming it would lose all saved settings.
     */
    private static final String PREFS = "evtaza_settings";
    /**
     * Type tokens keep the generic element type Gson needs to rebuild List<String> and
     * List<CategoryModel>.
     */
    private static final Type STRING_LIST = new TypeToken<List<String>>() {}.getType();
    private static final Type CATEGORY_LIST = new TypeToken<List<CategoryModel>>() {}.getType();
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public SharedPreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private <T> T getJson(String key, Type type, T defaultValue) {
        // A missing key reads as the empty string, which Gson parses to null, so the default is
        // returned; the same happens for a stored JSON null.
        T value = gson.fromJson(sharedPreferences.getString(key, ""), type);
        return value == null ? defaultValue : value;
    }

    private void putJson(String key, Object value) {
        // A null value is saved as the text null, which later reads back as the default.
        sharedPreferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public AppInfoModel getSharedPreferenceAppInfo() {
        // Returns null when no app info has ever been saved.
        return getJson("app_info", AppInfoModel.class, null);
    }

    public void setSharedPreferenceAppInfo(AppInfoModel appInfoModel) {
        putJson("app_info", appInfoModel);
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        // Returns a fresh empty list when unset, never null, so callers can add to it directly.
        return getJson("invisible_live", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> list) {
        putJson("invisible_live", list);
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        return getJson("invisible_vod", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> list) {
        putJson("invisible_vod", list);
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        return getJson("invisible_series", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> list) {
        putJson("invisible_series", list);
    }

    public List<String> getSharedPreferencePaidList() {
        // Uses the same empty-list default as the hidden-category lists.
        return getJson("paid_list", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferencePaidList(List<String> list) {
        putJson("paid_list", list);
    }

    public List<CategoryModel> getSharedLiveCategoryModels() {
        // Lists saved by LoadingApp.storeContent already contain the pseudo categories such as
        // Favourites and Recently viewed.
        return getJson("live_categories", CATEGORY_LIST, new ArrayList<>());
    }

    public void setSharedLiveCategoryModels(List<CategoryModel> list) {
        putJson("live_categories", list);
    }

    public List<CategoryModel> getSharedVodCategoryModels() {
        return getJson("vod_categories", CATEGORY_LIST, new ArrayList<>());
    }

    public void setSharedVodCategoryModels(List<CategoryModel> list) {
        putJson("vod_categories", list);
    }

    public List<CategoryModel> getSharedSeriesCategoryModels() {
        return getJson("series_categories", CATEGORY_LIST, new ArrayList<>());
    }

    public void setSharedSeriesCategoryModels(List<CategoryModel> list) {
        putJson("series_categories", list);
    }

    public int getSharedPreferenceAutoPosition() {
        return sharedPreferences.getInt("auto_position", 0);
    }

    public void setSharedPreferenceAutoPosition(int value) {
        sharedPreferences.edit().putInt("auto_position", value).apply();
    }

    public int getSharedPreferenceCurrentPlaylist() {
        // AccountDlg uses this as an index into AppInfoModel.getResult() in M3U mode, so it must
        // stay within that list.
        return sharedPreferences.getInt("current_playlist", 0);
    }

    public void setSharedPreferenceCurrentPlaylist(int value) {
        sharedPreferences.edit().putInt("current_playlist", value).apply();
    }

    public int getSharedPreferenceExternalPlayer() {
        return sharedPreferences.getInt("external_player", 0);
    }

    public void setSharedPreferenceExternalPlayer(int value) {
        sharedPreferences.edit().putInt("external_player", value).apply();
    }

    public int getSharedPreferenceLanguagePos() {
        return sharedPreferences.getInt("language_pos", 0);
    }

    public void setSharedPreferenceLanguagePos(int value) {
        sharedPreferences.edit().putInt("language_pos", value).apply();
    }

    public int getSharedPreferenceSeriesOrder() {
        return sharedPreferences.getInt("series_order", 0);
    }

    public void setSharedPreferenceSeriesOrder(int value) {
        sharedPreferences.edit().putInt("series_order", value).apply();
    }

    public int getSharedPreferenceVodOrder() {
        return sharedPreferences.getInt("vod_order", 0);
    }

    public void setSharedPreferenceVodOrder(int value) {
        sharedPreferences.edit().putInt("vod_order", value).apply();
    }

    public int getSharedPreferenceSort() {
        return sharedPreferences.getInt("sort", 0);
    }

    public void setSharedPreferenceSort(int value) {
        sharedPreferences.edit().putInt("sort", value).apply();
    }

    public int getSharedPreferenceTimeFormat() {
        // Defaults to 1, unlike most int settings, which default to 0.
        return sharedPreferences.getInt("time_format", 1);
    }

    public void setSharedPreferenceTimeFormat(int value) {
        sharedPreferences.edit().putInt("time_format", value).apply();
    }

    public int getSharedPreferenceSubtitleSize() {
        // Defaults to 16 when unset.
        return sharedPreferences.getInt("subtitle_size", 16);
    }

    public void setSharedPreferenceSubtitleSize(int value) {
        sharedPreferences.edit().putInt("subtitle_size", value).apply();
    }

    public int getSharedPreferenceThemePosition() {
        // Reads the same theme_pos key that setSharedPreferenceThemePos writes.
        return sharedPreferences.getInt("theme_pos", 0);
    }

    public void setSharedPreferenceThemePos(int value) {
        sharedPreferences.edit().putInt("theme_pos", value).apply();
    }

    public String getSharedPreferenceMacAddress() {
        // Empty string when unset, as for the other string settings except parent_pin.
        return sharedPreferences.getString("mac_address", "");
    }

    public void setSharedPreferenceMacAddress(String value) {
        sharedPreferences.edit().putString("mac_address", value).apply();
    }

    public String getSharedPreferenceUsername() {
        return sharedPreferences.getString("username", "");
    }

    public void setSharedPreferenceUsername(String value) {
        // Stored as given, not URL-encoded; goToLogin encodes the username when it builds
        // requests.
        sharedPreferences.edit().putString("username", value).apply();
    }

    public String getSharedPreferencePassword() {
        return sharedPreferences.getString("password", "");
    }

    public void setSharedPreferencePassword(String value) {
        sharedPreferences.edit().putString("password", value).apply();
    }

    public String getSharedPreferenceSamSungAddress() {
        return sharedPreferences.getString("sam_sung_address", "");
    }

    public void setSharedPreferenceSamSungAddress(String value) {
        sharedPreferences.edit().putString("sam_sung_address", value).apply();
    }

    public String getSharedPreferenceThemeUrl() {
        return sharedPreferences.getString("theme_url", "");
    }

    public void setSharedPreferenceThemeUrl(String value) {
        sharedPreferences.edit().putString("theme_url", value).apply();
    }

    public void setSharedPreferenceLanguage(String value) {
        sharedPreferences.edit().putString("language", value).apply();
    }

    public String getSharedPreferenceServer() {
        return sharedPreferences.getString("server", "");
    }

    public void setSharedPreferenceServer(String value) {
        sharedPreferences.edit().putString("server", value).apply();
    }

    public String getSharedPreferenceEpgUrl() {
        // Set either by goToLogin to the xmltv.php URL or by an M3U header's url-tvg attribute, so
        // the last load decides the value.
        return sharedPreferences.getString("epg_url", "");
    }

    public void setSharedPreferenceEpgUrl(String value) {
        sharedPreferences.edit().putString("epg_url", value).apply();
    }

    public String getSharedPreferenceParentPin() {
        // An unset PIN reads as this default, which ParentControlDlg then expects as the old PIN.
        return sharedPreferences.getString("parent_pin", "0000");
    }

    public void setSharedPreferenceParentPin(String value) {
        sharedPreferences.edit().putString("parent_pin", value).apply();
    }

    public boolean getSharedPreferenceISM3U() {
        // False when unset, so AccountDlg shows the saved username rather than a playlist entry.
        return sharedPreferences.getBoolean("is_m3u", false);
    }

    public void setSharedPreferenceISM3U(boolean value) {
        sharedPreferences.edit().putBoolean("is_m3u", value).apply();
    }

    public boolean getSharedPreferenceIsSamsung() {
        // The getter spells IsSamsung and the setter IsSamSung; both use the is_samsung key.
        return sharedPreferences.getBoolean("is_samsung", false);
    }

    public void setSharedPreferenceIsSamSung(boolean value) {
        sharedPreferences.edit().putBoolean("is_samsung", value).apply();
    }
}
