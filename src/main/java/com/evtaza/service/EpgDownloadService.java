/*
 * Each start request runs one guide download on a background thread. DOWNLOADING is set and
 * broadcast at once on the calling thread, and DOWNLOADED follows after the fetch, parse and save,
 * whether they succeeded or not. parse turns the XML into a map from channel id to that channel's
 * programmes in document order, and GetRealmModels.saveEpg stores the map.
 */
package com.evtaza.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Xml;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.IptvClient;
import com.evtaza.apps.SharedPreferenceHelper;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Downloads the provider's XMLTV guide and stores its programmes by channel. */
public class EpgDownloadService extends Service {
    public static final String DOWNLOADING = "com.evtaza.epg_downloading";
    public static final String DOWNLOADED = "com.evtaza.epg_downloaded";
    /**
     * Static, so other code can read the last announced status without binding; the worker thread
     * writes it.
     */
    public static String currentDownload_status = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        currentDownload_status = DOWNLOADING;
        sendBroadcast(new Intent(DOWNLOADING));
        Context context = getApplicationContext();
        new Thread(() -> {
            try {
                String url = new SharedPreferenceHelper(context).getSharedPreferenceEpgUrl();
                if (!url.isEmpty()) {
                    GetRealmModels.saveEpg(context, parse(IptvClient.httpGet(url)));
                }
            } catch (Exception ignored) {
            }
            // Also reached after an empty URL or any failure, because fetch, parse and save errors
            // are dropped by the catch above.
            currentDownload_status = DOWNLOADED;
            sendBroadcast(new Intent(DOWNLOADED));
            // stopSelf(startId) stops the service only if no newer start request has arrived, so
            // an overlapping download keeps it alive.
            stopSelf(startId);
        }).start();
        // Not sticky: if the process is killed, the system does not restart the service to redo
        // the download.
        return START_NOT_STICKY;
    }

    static Map<String, List<EPGEvent>> parse(String xml) throws Exception {
        // XMLTV times are 14 digits of local time, a space and a UTC offset such as +0000. The
        // offset makes the parsed value an absolute epoch millisecond.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        Map<String, List<EPGEvent>> programmes = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String channel = null, start = null, stop = null, title = "", desc = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "programme":
                        channel = parser.getAttributeValue(null, "channel");
                        start = parser.getAttributeValue(null, "start");
                        stop = parser.getAttributeValue(null, "stop");
                        // Reset for each programme, so one without a title or desc gets empty text
                        // instead of the previous programme's.
                        title = "";
                        desc = "";
                        break;
                    case "title":
                        title = parser.nextText();
                        break;
                    case "desc":
                        desc = parser.nextText();
                        break;
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("programme") && channel != null) {
                // Reached at a programme's end tag after its title and desc were read. A programme
                // without a channel attribute is dropped.
                List<EPGEvent> events = programmes.get(channel);
                if (events == null) {
                    events = new ArrayList<>();
                    programmes.put(channel, events);
                }
                // A missing or malformed start or stop makes parse throw, so nothing from that
                // download is saved.
                events.add(new EPGEvent(title, desc, format.parse(start).getTime(), format.parse(stop).getTime()));
            }
        }
        return programmes;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
