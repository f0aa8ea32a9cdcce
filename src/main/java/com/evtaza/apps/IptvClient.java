/*
 * Wraps HttpURLConnection so that every portal and playlist call is one blocking method that
 * returns the whole response body as a UTF-8 string. macPortal and getAppSetting build portal URLs
 * and go through httpGet. httpGet and httpPost both funnel into request, which sends a JSON body
 * only when one is given and rejects status codes of 400 and up with an IOException. It also
 * disconnects on every path.
 */
package com.evtaza.apps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Talks to the portal (Constants.PORTAL_URL) and holds the plain HTTP calls of the app. */
public class IptvClient {

    public String macPortal(String mac) throws IOException {
        // The MAC is URL-encoded as a query value, so characters such as colons reach the portal
        // escaped.
        return httpGet(Constants.PORTAL_URL + "/portal?mac=" + URLEncoder.encode(mac, "UTF-8"));
    }

    public String getAppSetting(String macAndPlatform) throws IOException {
        return httpGet(Constants.PORTAL_URL + "/app_setting/" + macAndPlatform);
    }

    public static String httpGet(String url) throws IOException {
        return request(url, null);
    }

    public static String httpPost(String url, String body) throws IOException {
        return request(url, body);
    }

    /**
     * A null body means GET; any non-null body, even an empty string, switches the request to POST
     * with a JSON content type.
     */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Status 400 and above throws before any body is read, so callers only ever receive
            // bodies of successful responses.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB at a time until read signals end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on both the success and the exception path, so the connection is released even
            // when the request fails.
            connection.disconnect();
        }
    }
}
