package com.garrenia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for the operators' console that publishes a new version of the app: the package goes to
 * the upload store under "app/chepingjia-{version}.apk" and the version is put first in the app
 * config's "versions", which account/checkUpdateVersion answers. A test or the start publishes one
 * with release(...), a POST to /release/ (query: clientType, version, updateContent,
 * isForceUpdate; body: the package's bytes), and takes it back with withdraw(...), a DELETE with
 * clientType and version, so that later starts see no update; over HTTP, so it works from any
 * class loader.
 * <p>
 * The seeded versions' packages are put in the store when the console is made: a small zip
 * standing for each package.
 */
public class ReleaseConsole implements HttpHandler {

    private final BackendState state;
    private final UploadStore store;

    public ReleaseConsole(BackendState state, UploadStore store) throws JSONException, IOException {
        this.state = state;
        this.store = store;
        JSONArray versions = state.appConfig().getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            store.put(version.getString("updatePath"), packageBytes(version.getString("version")),
                    "application/vnd.android.package-archive");
        }
    }

    /**
     * A zip holding one entry, version.txt, with the version: what the stand-in serves as a package.
     */
    public static byte[] packageBytes(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(version.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Publishes a version through the console of the servers StandInServer.start() started.
     */
    public static void release(String clientType, String version, String updateContent, boolean forceUpdate,
            byte[] apk) throws IOException {
        URL url = new URL(new URL(StandInServer.apiBaseUrl()), "../release/?clientType="
                + URLEncoder.encode(clientType, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8")
                + "&updateContent=" + URLEncoder.encode(updateContent, "UTF-8")
                + "&isForceUpdate=" + (forceUpdate ? "1" : "0"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(apk);
            out.close();
            if (connection.getResponseCode() != 200) {
                throw new IOException("release refused: " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Takes a published version back out of the versions, through the console.
     */
    public static void withdraw(String clientType, String version) throws IOException {
        URL url = new URL(new URL(StandInServer.apiBaseUrl()), "../release/?clientType="
                + URLEncoder.encode(clientType, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("DELETE");
            if (connection.getResponseCode() != 200) {
                throw new IOException("withdraw refused: " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] apk = Call.readAll(exchange.getRequestBody());
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String clientType = query.get("clientType");
            String version = query.get("version");
            if (exchange.getRequestMethod().equals("DELETE") && clientType != null && version != null) {
                synchronized (state) {
                    withdrawn(clientType, version);
                }
                Backend.send(exchange, 200, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            if (!exchange.getRequestMethod().equals("POST") || clientType == null || version == null || apk.length == 0) {
                Backend.send(exchange, 400, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            String key = "app/chepingjia-" + version + ".apk";
            store.put(key, apk, "application/vnd.android.package-archive");
            synchronized (state) {
                publish(clientType, version, query.get("updateContent"), query.get("isForceUpdate"), key);
            }
            Backend.send(exchange, 200, "text/plain; charset=utf-8", key.getBytes("UTF-8"));
        } catch (JSONException e) {
            Backend.send(exchange, 500, "text/plain; charset=utf-8", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** Drops the client's entries of that version from the config's versions. */
    private void withdrawn(String clientType, String version) throws JSONException {
        JSONArray versions = state.appConfig().getJSONArray("versions");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < versions.length(); i++) {
            JSONObject entry = versions.getJSONObject(i);
            if (!(entry.getString("clientType").equals(clientType) && entry.getString("version").equals(version))) {
                kept.put(entry);
            }
        }
        state.appConfig().put("versions", kept);
    }

    /** Puts the version first in the config's versions, newest first as checkUpdateVersion answers. */
    private void publish(String clientType, String version, String updateContent, String isForceUpdate, String key)
            throws JSONException {
        JSONArray versions = state.appConfig().getJSONArray("versions");
        int id = 0;
        String clientName = "";
        for (int i = 0; i < versions.length(); i++) {
            JSONObject old = versions.getJSONObject(i);
            id = Math.max(id, Integer.parseInt(old.getString("id")));
            if (clientName.isEmpty() && old.getString("clientType").equals(clientType)) {
                clientName = old.getString("clientName");
            }
        }
        JSONObject entry = new JSONObject();
        entry.put("id", String.valueOf(id + 1));
        entry.put("version", version);
        entry.put("clientType", clientType);
        entry.put("clientName", clientName);
        entry.put("updateContent", updateContent == null ? "" : updateContent);
        entry.put("isForceUpdate", "1".equals(isForceUpdate) ? "1" : "0");
        entry.put("isHideFunction", "0");
        entry.put("updatePath", key);
        entry.put("appComments", "");
        JSONArray newest = new JSONArray();
        newest.put(entry);
        for (int i = 0; i < versions.length(); i++) {
            newest.put(versions.get(i));
        }
        state.appConfig().put("versions", newest);
    }
}
