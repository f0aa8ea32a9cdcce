// Test stand-in for the portal and the IPTV provider: every answer is computed from stubs/portal/data.
package com.evtaza.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

public final class PortalServer {
    public static final int PORT = 8787;
    private static final String BASE = "http://localhost:" + PORT + "/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", PortalServer::route);
            // requests run on the dispatcher thread: a daemon, as the thread starting it is one
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Entry {
        String info, kind, name, group, id, ext;
    }

    private static void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject devices = json("devices.json").getAsJsonObject();
        String user = q.get("username"), pass = q.get("password"), body = "";
        boolean auth = new JsonPrimitive("" + pass).equals(json("accounts.json").getAsJsonObject().get("" + user));
        int code = 200;
        byte[] png = null;
        if (path.equals("/portal")) {
            String mac = q.get("mac");
            JsonObject dev = devices.getAsJsonObject("" + mac);
            List<String> urls = new ArrayList<>();
            Map<String, Object> out = obj("mac_registered", dev != null, "is_trial", 0);
            if (dev != null) {
                out.putAll(obj("is_trial", dev.get("is_trial"), "expire_date", dev.get("expire_date")));
                for (JsonElement kind : dev.getAsJsonArray("playlists")) {
                    urls.add(BASE + (kind.getAsString().equals("xtream")
                            ? "get.php?username=demo&password=demo123&type=m3u_plus" : "playlist.m3u"));
                }
            }
            out.putAll(obj("mac_address", mac, "result", urls, "languages", json("languages.json")));
            body = GSON.toJson(out);
        } else if (path.matches("/app_setting/[^/]+/android") && devices.has(path.split("/")[2])) {
            body = read("app_settings.json");
        } else if (path.equals("/google_pay") && ex.getRequestMethod().equals("POST")) {
            body = "{\"status\":\"error\",\"message\":\"Activation refused\"}";
        } else if (path.equals("/player_api.php")) {
            body = auth ? playerApi(q.get("action"), user, pass) : "{\"user_info\":{\"auth\":0}}";
        } else if (path.equals("/get.php") && auth) {
            body = "#EXTM3U url-tvg=\"" + BASE + "xmltv.php\"\n";
            for (Entry e : entries()) {
                body += e.info + "\n" + BASE + e.kind + "/" + user + "/" + pass + "/" + e.id + "." + e.ext + "\n";
            }
        } else if (path.equals("/playlist.m3u")) {
            body = read("playlist.m3u");
        } else if (path.equals("/xmltv.php")) {
            body = xmltv();
        } else if (path.matches("/(themes|ads)/\\w+\\.png") && Files.exists(data(path))) {
            png = Files.readAllBytes(data(path));
        } else {
            code = path.equals("/get.php") ? 401 : 404;
        }
        byte[] bytes = png != null ? png : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png != null ? "image/png" : (body.startsWith("<") ? "text/xml"
                : body.startsWith("#") ? "audio/x-mpegurl" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String playerApi(String action, String user, String pass) throws IOException {
        if (action == null) {
            String exp = "" + (System.currentTimeMillis() / 1000 + 365L * 86400);
            return GSON.toJson(obj("user_info", obj("auth", 1, "username", user, "password", pass,
                    "status", "Active", "exp_date", exp), "server_info", obj("url", "localhost", "port", "" + PORT)));
        }
        String kind = action.contains("live") ? "live" : action.contains("vod") ? "movie" : "series";
        Map<String, String> cats = new LinkedHashMap<>();
        List<Object> streams = new ArrayList<>(), list = new ArrayList<>();
        for (Entry e : entries()) {
            if (e.kind.equals(kind)) {
                if (!cats.containsKey(e.group)) {
                    cats.put(e.group, "" + (cats.size() + 1));
                    list.add(obj("category_id", cats.get(e.group), "category_name", e.group, "parent_id", 0));
                }
                int num = streams.size() + 1;
                // distinct dates in scrambled order: sorting by date differs from sorting by number
                String added = "" + (1700000000L + num * 37 % 11 * 86400L), icon = attr(e.info, "tvg-logo");
                Map<String, Object> o = obj("num", num, "name", e.name, "category_id", cats.get(e.group),
                        "rating", attr(e.info, "tvg-rating"));
                o.putAll(kind.equals("series")
                        ? obj("series_id", e.id, "cover", icon, "plot", e.group, "last_modified", added)
                        : obj("stream_id", e.id, "stream_icon", icon, "added", added,
                                "epg_channel_id", attr(e.info, "tvg-id"), "container_extension", e.ext));
                streams.add(o);
            }
        }
        return GSON.toJson(action.endsWith("_categories") ? list
                : action.matches("get_(live_streams|vod_streams|series)") ? streams : new ArrayList<>());
    }

    private static String xmltv() throws IOException {
        DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
        ZonedDateTime midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        StringBuilder channels = new StringBuilder(), programmes = new StringBuilder();
        int n = 0;
        for (Entry e : entries()) {
            if (e.kind.equals("live")) {
                String id = attr(e.info, "tvg-id"), name = e.name.replace("&", "&amp;");
                channels.append("<channel id=\"" + id + "\"><display-name>" + name + "</display-name></channel>\n");
                int minutes = 30 * (1 + n++ % 3);
                for (ZonedDateTime t = midnight; t.isBefore(midnight.plusDays(1)); t = t.plusMinutes(minutes)) {
                    String title = name + " " + t.toLocalTime();
                    programmes.append("<programme start=\"" + t.format(stamp) + "\" stop=\""
                            + t.plusMinutes(minutes).format(stamp) + "\" channel=\"" + id + "\"><title>" + title
                            + "</title><desc>" + minutes + " minutes of " + title + "</desc></programme>\n");
                }
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n" + channels + programmes + "</tv>\n";
    }

    private static List<Entry> entries() throws IOException {
        List<Entry> list = new ArrayList<>();
        Matcher m = Pattern.compile("(#EXTINF.*,(.*))\\r?\\n.*/(live|movie|series)/.*/(\\w+)\\.(\\w+)")
                .matcher(read("playlist.m3u"));
        while (m.find()) {
            Entry e = new Entry();
            e.info = m.group(1);
            e.name = m.group(2).trim();
            e.kind = m.group(3);
            e.id = m.group(4);
            e.ext = m.group(5);
            e.group = attr(e.info, "group-title");
            list.add(e);
        }
        return list;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String attr(String info, String name) {
        int i = info.indexOf(name + "=\"") + name.length() + 2;
        return i < name.length() + 2 ? "" : info.substring(i, info.indexOf('"', i));
    }

    private static Path data(String file) {
        return Paths.get("stubs/portal/data", file);
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(data(file)), StandardCharsets.UTF_8);
    }

    private static JsonElement json(String file) throws IOException {
        return JsonParser.parseString(read(file));
    }
}
