package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what the app asks about itself, namely its
 * config files (baseUtils.Configuration), its constants (StaticData.getConstants) and its versions
 * (MainTabHostActivity.getVersion), from the seeded brands, series, gifts and app config.
 */
public class AppConfigEndpoints {

    private final BackendState state;
    private final UploadStore store;

    public AppConfigEndpoints(BackendState state, UploadStore store) {
        this.state = state;
        this.store = store;
    }

    public void addTo(Backend backend) {
        backend.add("appconfig/checkConfig_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return checkConfig(call);
            }
        });
        backend.add("appconfig/getConstants", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return getConstants();
            }
        });
        backend.add("account/checkUpdateVersion", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return checkUpdateVersion(call);
            }
        });
    }

    /**
     * cfg: a JSON array of {cfg, md5}, the config files the app holds and the md5 of each ("" when
     * it has none). Each file is made from the current state and put in the upload store under
     * "cfg/{name}". Answers {checkconfig: [{cfg, url, md5}]} for the files whose md5 differs, url
     * being the key under the files host; names the backend doesn't make are left out.
     */
    JSONObject checkConfig(Call call) throws Failure, JSONException {
        JSONArray held;
        try {
            held = new JSONArray(call.required("cfg"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数cfg格式错误");
        }
        JSONArray changed = new JSONArray();
        for (int i = 0; i < held.length(); i++) {
            JSONObject file = held.optJSONObject(i);
            if (file == null) {
                throw new Failure(Backend.ERR_PARAM, "参数cfg格式错误");
            }
            String name = file.optString("cfg", "");
            String text = configFile(name);
            if (text == null) {
                continue;
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            String md5 = md5(bytes);
            if (!md5.equals(file.optString("md5", ""))) {
                store.put("cfg/" + name, bytes, "text/plain; charset=utf-8");
                JSONObject entry = new JSONObject();
                entry.put("cfg", name);
                entry.put("url", "cfg/" + name);
                entry.put("md5", md5);
                changed.put(entry);
            }
        }
        JSONObject data = new JSONObject();
        data.put("checkconfig", changed);
        return data;
    }

    /**
     * Answers the app's constants (StaticData.getConstants reads data as a flat map of strings):
     * the seeded ones, and chatServerIP and chatServerPort, where the chat server (ChatServer)
     * listens, which LoadManager.InitCMChatConnect connects to.
     */
    JSONObject getConstants() throws JSONException {
        JSONObject constants = state.appConfig().getJSONObject("constants");
        JSONObject data = new JSONObject(constants.toString());
        data.put("chatServerIP", System.getProperty(ChatServer.IP_PROPERTY, ""));
        data.put("chatServerPort", System.getProperty(ChatServer.PORT_PROPERTY, ""));
        return data;
    }

    /**
     * version, clientType: answers {version: [...]}, the versions of that client, newest first,
     * each with the nine fields VersionInfo reads; updatePath is the package's URL in the upload
     * store (see ReleaseConsole).
     */
    JSONObject checkUpdateVersion(Call call) throws Failure, JSONException {
        String clientType = call.required("clientType");
        JSONArray versions = state.appConfig().getJSONArray("versions");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (version.getString("clientType").equals(clientType)) {
                // DownLoadTask fetches updatePath as it is, so it goes out as the package's URL.
                JSONObject answer = new JSONObject(version.toString());
                answer.put("updatePath", state.fileUrl(version.getString("updatePath")));
                matching.put(answer);
            }
        }
        JSONObject data = new JSONObject();
        data.put("version", matching);
        return data;
    }

    /**
     * The text of a config file: lines of fields split by spaces, in the columns that
     * CarbrandsConfig, CarseriesConfig and GiftsConfig read, or for carleveldata.txt the
     * brand, series and model tree that CarLevelDataConfig reads. Null for other names.
     */
    private String configFile(String name) throws JSONException {
        StringBuilder text = new StringBuilder();
        if (name.equals("carbrands.txt")) {
            for (JSONObject brand : state.table("brands")) {
                line(text, brand.getString("cbId"), brand.getString("bandName"), brand.getString("icon"));
            }
        } else if (name.equals("carseries.txt")) {
            for (JSONObject series : state.table("series")) {
                line(text, series.getString("csId"), series.getString("cbId"), series.getString("csName"));
            }
        } else if (name.equals("gifts.txt")) {
            for (JSONObject gift : state.table("gifts")) {
                line(text, gift.getString("ID"), gift.getString("giftType"), gift.getString("Goods"),
                        gift.getString("GoodsIcon"), gift.getString("GoodsPrice"));
            }
        } else if (name.equals("carleveldata.txt")) {
            text.append(carLevelData().toString());
        } else {
            return null;
        }
        return text.toString();
    }

    private JSONArray carLevelData() throws JSONException {
        List<JSONObject> allSeries = state.table("series");
        List<JSONObject> allModels = state.table("models");
        JSONArray brands = new JSONArray();
        for (JSONObject brand : state.table("brands")) {
            JSONArray seriesOfBrand = new JSONArray();
            for (JSONObject series : allSeries) {
                if (!series.getString("cbId").equals(brand.getString("cbId"))) {
                    continue;
                }
                JSONArray modelsOfSeries = new JSONArray();
                for (JSONObject model : allModels) {
                    if (model.getString("csId").equals(series.getString("csId"))) {
                        JSONObject entry = new JSONObject();
                        entry.put("cbId", model.getString("cbId"));
                        entry.put("csId", model.getString("csId"));
                        entry.put("cmId", model.getString("cmId"));
                        entry.put("cmName", model.getString("cmName"));
                        entry.put("formalPrice", model.getString("formalPrice"));
                        modelsOfSeries.put(entry);
                    }
                }
                JSONObject entry = new JSONObject();
                entry.put("cbId", series.getString("cbId"));
                entry.put("csId", series.getString("csId"));
                entry.put("csName", series.getString("csName"));
                entry.put("minPrice", series.getString("minPrice"));
                entry.put("maxPrice", series.getString("maxPrice"));
                entry.put("carModels", modelsOfSeries);
                seriesOfBrand.put(entry);
            }
            JSONObject entry = new JSONObject();
            entry.put("cbId", brand.getString("cbId"));
            entry.put("bandName", brand.getString("bandName"));
            entry.put("icon", brand.getString("icon"));
            entry.put("carSeries", seriesOfBrand);
            brands.put(entry);
        }
        return brands;
    }

    private static void line(StringBuilder text, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(fields[i]);
        }
        text.append('\n');
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
