/*
 * Each call runs one HTTP POST on a new thread and delivers the parsed reply on the main thread,
 * so the listener may touch views.
 */
package com.evtaza.activity.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtaza.apps.IptvClient;

import org.json.JSONObject;

/** Posts a JSON body off the UI thread and hands the JSON reply (null on failure) to the listener on it. */
public class GetEpgData {
    private OnGetEpgResultsListener listener;

    public GetEpgData(Context context) {
    }

    public void getEpgData(JSONObject body, String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject result;
            try {
                result = new JSONObject(IptvClient.httpPost(url, body.toString()));
            } catch (Exception e) {
                result = null;
            }
            JSONObject finalResult = result;
            // The listener is read when the reply arrives. One set after getEpgData but before the
            // reply still receives it; if none is set, the reply is dropped.
            handler.post(() -> {
                if (listener != null) {
                    listener.onGetEpgResultsData(finalResult);
                }
            });
        }).start();
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void onGetEpgResultsData(OnGetEpgResultsListener listener) {
        this.listener = listener;
    }

    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject responseObj);
    }
}
