/*
 * Small static helpers with no shared state; each call works only on its arguments and the
 * platform's build info.
 */
package com.evtaza.utils;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

import com.evtaza.models.AppInfoModel;
import com.evtaza.models.WordModels;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class Utils {

    public static boolean isFireTV() {
        // Build.MODEL is compared by prefix, so any model string starting with "AFT" counts.
        return Build.MODEL != null && Build.MODEL.startsWith("AFT");
    }

    public static WordModels getWordModelFromAppInfo(AppInfoModel appInfoModel, int languagePos) {
        List<AppInfoModel.LanguageModel> languages = appInfoModel.getLanguageModels();
        if (languages == null || languages.isEmpty()) {
            return new WordModels();
        }
        // An out-of-range position falls back to the first language: with three languages,
        // position 5 and position -1 both give index 0.
        return languages.get(languagePos >= 0 && languagePos < languages.size() ? languagePos : 0).getWords();
    }

    /** The in-app products, in the order they are offered. */
    public static List<String> productList() {
        // Collections.singletonList is immutable, so callers cannot add to it.
        return Collections.singletonList("com.evtaza.lifetime");
    }

    /** A text watcher that hands the edit's new text to changed. */
    public static TextWatcher afterTextChanged(Consumer<String> changed) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the after-change callback forwards anything. The text is copied to a
                // String, so the consumer never holds the live Editable.
                changed.accept(s.toString());
            }
        };
    }
}
