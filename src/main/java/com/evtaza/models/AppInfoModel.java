/*
 * Fields carry the names of the JSON keys that Gson maps onto them, with nested types for
 * languages, themes and slider entries. The lists start empty, so a reply that omits a key leaves
 * an empty list rather than null; an explicit null in the JSON still replaces the list.
 */
package com.evtaza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** What the portal answers for a device (macPortal), with the app settings added to it. */
public class AppInfoModel {
    private boolean mac_registered;
    private int is_trial;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    private String expire_date;
    private List<String> result = new ArrayList<>();
    private List<LanguageModel> languages = new ArrayList<>();
    private List<ThemeList> themes = new ArrayList<>();
    private List<SliderEntity> slider = new ArrayList<>();

    public boolean isMac_registered() {
        return mac_registered;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public List<String> getResult() {
        return result;
    }

    public List<LanguageModel> getLanguageModels() {
        return languages;
    }

    public List<ThemeList> getThemeLists() {
        // Null can come from the setter or from a JSON null. In that case a fresh empty list is
        // returned, so anything added to it is not kept.
        return themes == null ? new ArrayList<>() : themes;
    }

    public void setThemeLists(List<ThemeList> themes) {
        this.themes = themes;
    }

    public List<SliderEntity> getSlider() {
        return slider;
    }

    public void setSlider(List<SliderEntity> slider) {
        this.slider = slider;
    }

    /**
     * One selectable language; Utils.getWordModelFromAppInfo picks one of these by position and
     * returns its words.
     */
    public static class LanguageModel {
        private String name;
        private String code;
        private WordModels words;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public WordModels getWords() {
            return words;
        }
    }

    /**
     * A theme name paired with its url string, both settable after parsing.
     */
    public static class ThemeList {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class SliderEntity {
        /**
         * Gson fills header from either "header" or "title", so both reply shapes work; body and
         * imageurl below accept two keys in the same way.
         */
        @SerializedName(value = "header", alternate = "title")
        private String header;
        @SerializedName(value = "body", alternate = "description")
        private String body;
        @SerializedName(value = "imageurl", alternate = "url")
        private String imageurl;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }
    }
}
