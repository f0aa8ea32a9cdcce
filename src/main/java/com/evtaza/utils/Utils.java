package com.evtaza.utils;

import android.os.Build;

import com.evtaza.models.AppInfoModel;
import com.evtaza.models.WordModels;

import java.util.Collections;
import java.util.List;

public class Utils {

    public static boolean isFireTV() {
        return Build.MODEL != null && Build.MODEL.startsWith("AFT");
    }

    public static WordModels getWordModelFromAppInfo(AppInfoModel appInfoModel, int languagePos) {
        List<AppInfoModel.LanguageModel> languages = appInfoModel.getLanguageModels();
        if (languages == null || languages.isEmpty()) {
            return new WordModels();
        }
        return languages.get(languagePos >= 0 && languagePos < languages.size() ? languagePos : 0).getWords();
    }

    /** The in-app products, in the order they are offered. */
    public static List<String> productList() {
        return Collections.singletonList("com.evtaza.lifetime");
    }
}
