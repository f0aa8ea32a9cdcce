/*
 * Starts the app. A worker thread asks the portal whether the saved or newly found MAC is
 * registered, then stores the returned app info along with any themes and adverts. It then passes
 * the chosen playlist URL back to the UI thread. A URL containing "username" goes through the
 * inherited goToLogin and any other URL through reloadM3UData. An empty playlist list skips
 * straight to doNextTask, which always opens HomeActivity. A network failure or an unregistered
 * MAC leaves the splash showing a status message, with nothing further scheduled.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.apps.FirstServer;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.LoadingApp;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The launcher: finds the device's MAC, asks the portal about it, then loads the saved playlist and opens the home screen. */
public class SplashActivity extends LoadingApp {
    private TextView txt_status;
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txt_status = findViewById(R.id.txt_status);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The MAC is worked out once and kept in preferences, so a random fallback stays the same
        // on later launches.
        String mac = sharedPreferenceHelper.getSharedPreferenceMacAddress();
        if (mac.isEmpty()) {
            mac = getDeviceMac();
            sharedPreferenceHelper.setSharedPreferenceMacAddress(mac);
        }
        ((TextView) findViewById(R.id.txt_mac)).setText(getString(R.string.mac_address, mac));
        String finalMac = mac;
        // The portal calls are network requests, so they run off the main thread; finalMac exists
        // because the lambda needs an effectively final copy.
        new Thread(() -> loadPortal(finalMac)).start();
    }

    private void loadPortal(String mac) {
        Gson gson = new Gson();
        AppInfoModel appInfoModel;
        try {
            appInfoModel = gson.fromJson(FlixApp.instance.getIptvclient().macPortal(mac), AppInfoModel.class);
        } catch (Exception e) {
            // UI changes must go back to the main thread; returning here ends the chain, so the
            // app stays on this screen.
            runOnUiThread(() -> txt_status.setText(R.string.network_error));
            return;
        }
        if (!appInfoModel.isMac_registered()) {
            runOnUiThread(() -> txt_status.setText(R.string.not_registered));
            return;
        }
        // Themes and adverts are optional: any failure while fetching or parsing them is ignored,
        // and the registration data is saved without them.
        try {
            JsonObject settings = JsonParser.parseString(FlixApp.instance.getIptvclient().getAppSetting(mac + "/android")).getAsJsonObject();
            appInfoModel.setThemeLists(gson.fromJson(settings.get("themes"), new TypeToken<List<AppInfoModel.ThemeList>>() {}.getType()));
            appInfoModel.setSlider(gson.fromJson(settings.get("adverts"), new TypeToken<List<AppInfoModel.SliderEntity>>() {}.getType()));
        } catch (Exception ignored) {
        }
        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
        List<AppInfoModel.ThemeList> themes = appInfoModel.getThemeLists();
        // A saved theme index past the end falls back to the first theme; for example, a saved 5
        // with 3 themes uses index 0.
        if (themes.size() > 0) {
            int theme_pos = sharedPreferenceHelper.getSharedPreferenceThemePosition();
            sharedPreferenceHelper.setSharedPreferenceThemeUrl(themes.get(theme_pos < themes.size() ? theme_pos : 0).getUrl());
        }
        // loadPlaylist works with the activity's views and inherited loaders, so it is posted to
        // the main thread.
        runOnUiThread(() -> loadPlaylist(appInfoModel));
    }

    private void loadPlaylist(AppInfoModel appInfoModel) {
        List<String> playlists = appInfoModel.getResult();
        if (playlists.isEmpty()) {
            doNextTask(true);
            return;
        }
        int position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();
        // An out-of-range saved playlist index, such as 4 with two playlists, resets to 0.
        if (position < 0 || position >= playlists.size()) {
            position = 0;
        }
        FlixApp.firstServer = FirstServer.find(position);
        String url = playlists.get(position);
        // The source-type flag is saved before loading; LiveActivity and PinVodListener later read
        // it to choose how channels and movies are fetched.
        sharedPreferenceHelper.setSharedPreferenceISM3U(!url.contains("username"));
        if (url.contains("username")) {
            goToLogin(url, Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos()));
        } else {
            reloadM3UData(url, Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos()));
        }
    }

    /** The first Ethernet or Wi-Fi hardware address, or a random one when the device shows none. */
    private String getDeviceMac() {
        byte[] address = null;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hardware = networkInterface.getHardwareAddress();
                // Only six-byte addresses on interfaces named like eth0 or wlan1 are accepted, and
                // the first match wins.
                if (hardware != null && hardware.length == 6 && networkInterface.getName().matches("(eth|wlan)\\d+")) {
                    address = hardware;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        if (address == null) {
            address = new byte[6];
            new Random().nextBytes(address);
            // Clears the multicast bit and sets the locally administered bit of the first byte, so
            // 0xA7 becomes 0xA6 and the random value forms a unicast, locally administered
            // address.
            address[0] = (byte) ((address[0] & 0xFC) | 0x02);
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : address) {
            // Bytes are joined with colons as two-digit upper-case hex; a negative byte such as -1
            // prints as FF.
            mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return mac.toString();
    }

    @Override
    protected void doNextTask(boolean isSuccess) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
