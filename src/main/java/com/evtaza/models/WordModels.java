/*
 * Every UI label is a String field named after its JSON key, with a matching getter. Each starts
 * as an empty string, so a language that omits a key yields a blank label instead of null. Gson
 * keeps these initializers because the class has the implicit no-arg constructor, though an
 * explicit JSON null still overrides one.
 */
package com.evtaza.models;

/** The words of one language, as the portal sends them. */
public class WordModels {
    private String back = "";
    private String cancel = "";
    private String change_language = "";
    private String change_playlist = "";
    private String change_theme = "";
    private String delete_cache = "";
    private String disable = "";
    private String exit_app = "";
    private String external_player = "";
    private String hide_live_category = "";
    private String hide_series_category = "";
    private String hide_vod_category = "";
    /**
     * live_sort and the order_by, sort_a_z and sort_z_a labels below are plain display texts; no
     * sort order is chosen in this class.
     */
    private String live_sort = "";
    private String live_tv = "";
    private String movies = "";
    private String mx_player = "";
    private String no = "";
    private String no_channels = "";
    private String no_movies = "";
    private String no_series = "";
    /**
     * Used as the OK label by SamSungPayDlg, SubtitleSettingDlg and TimeFormatDlg; cancel above
     * labels their Cancel buttons.
     */
    private String ok = "";
    private String order_by_added = "";
    private String order_by_number = "";
    private String order_by_rating = "";
    /**
     * Becomes the PinDlg title; if the portal leaves it out, the title is simply empty.
     */
    private String parent_control = "";
    private String player_option = "";
    private String rate_us = "";
    /**
     * Titles ReloadDlg, whose message and button texts are fixed English rather than taken from
     * here.
     */
    private String refresh_playlist = "";
    /**
     * Hint of the search field shared by all the search dialogs.
     */
    private String search = "";
    private String select_live_sort = "";
    private String select_playlist = "";
    private String select_theme = "";
    private String series = "";
    private String settings = "";
    private String sort_a_z = "";
    private String sort_z_a = "";
    private String string_default = "";
    /**
     * Titles SubtitleSettingDlg; time_format below titles TimeFormatDlg.
     */
    private String subtitle_settings = "";
    private String time_format = "";
    private String user_account = "";
    private String vlc_player = "";

    /**
     * Getters return the field unchanged, so a label is null only when the JSON carried an
     * explicit null for its key.
     */
    public String getBack() { return back; }
    public String getCancel() { return cancel; }
    public String getChange_language() { return change_language; }
    public String getChange_playlist() { return change_playlist; }
    public String getChange_theme() { return change_theme; }
    public String getDelete_cache() { return delete_cache; }
    public String getDisable() { return disable; }
    public String getExit_app() { return exit_app; }
    public String getExternal_player() { return external_player; }
    public String getHide_live_category() { return hide_live_category; }
    public String getHide_series_category() { return hide_series_category; }
    public String getHide_vod_category() { return hide_vod_category; }
    public String getLive_sort() { return live_sort; }
    public String getLive_tv() { return live_tv; }
    public String getMovies() { return movies; }
    public String getMx_player() { return mx_player; }
    public String getNo() { return no; }
    public String getNo_channels() { return no_channels; }
    public String getNo_movies() { return no_movies; }
    public String getNo_series() { return no_series; }
    public String getOk() { return ok; }
    public String getOrder_by_added() { return order_by_added; }
    public String getOrder_by_number() { return order_by_number; }
    public String getOrder_by_rating() { return order_by_rating; }
    public String getParent_control() { return parent_control; }
    public String getPlayer_option() { return player_option; }
    public String getRate_us() { return rate_us; }
    public String getRefresh_playlist() { return refresh_playlist; }
    public String getSearch() { return search; }
    public String getSelect_live_sort() { return select_live_sort; }
    public String getSelect_playlist() { return select_playlist; }
    public String getSelect_theme() { return select_theme; }
    public String getSeries() { return series; }
    public String getSettings() { return settings; }
    public String getSort_a_z() { return sort_a_z; }
    public String getSort_z_a() { return sort_z_a; }
    public String getString_default() { return string_default; }
    public String getSubtitle_settings() { return subtitle_settings; }
    public String getTime_format() { return time_format; }
    public String getUser_account() { return user_account; }
    public String getVlc_player() { return vlc_player; }
}
