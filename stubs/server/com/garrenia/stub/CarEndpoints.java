/*
 * Registers five read-only car-catalogue handlers on a Backend; each one scans the BackendState
 * tables ("series", "models", "seriesImages", "news", "carComments") on every call and builds a
 * fresh JSON answer, so nothing is cached between calls. Series detail and show images look up
 * their series with series(), which takes the first row matching csId and fails with ERR_PARAM
 * when none matches. carDetail instead keeps the last model row matching cmid. Image entries go
 * through image(), which turns stored file names into URLs with state.fileUrl. showImages pages by
 * index and num, so an index past the end gives an empty page but still the full count.
 */
package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the car series and models, as the find-car
 * screens read them (GetCarSeriesListByCbIdApi, GetCarModelListApi, GetCarSeriesDetailApi,
 * GetCarSeriesShowImagesApi, GetCarParamsDetailApi), from the seeded brands, series, models,
 * their parameters and the series' show images ("seriesImages"). No path needs a session.
 */
public class CarEndpoints {

    private final BackendState state;

    public CarEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("appconfig/getCarSeriesList_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return seriesList(call);
            }
        });
        backend.add("appconfig/getCarModelList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return modelList(call);
            }
        });
        backend.add("appconfig/getCarSeriesDetail_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return seriesDetail(call);
            }
        });
        backend.add("appconfig/getCarSeriesShowImages_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return showImages(call);
            }
        });
        backend.add("common/getCarDetail_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return carDetail(call);
            }
        });
    }

    /**
     * cbId: answers {carSeries: [{maker, list: [series]}]}, the brand's series grouped by maker,
     * each series with maker, cbId, csId, csName, level, minPrice, maxPrice and coverImages.
     */
    JSONObject seriesList(Call call) throws Failure, JSONException {
        String cbId = call.required("cbId");
        Map<String, JSONArray> makers = new LinkedHashMap<String, JSONArray>();
        for (JSONObject series : state.table("series")) {
            if (!series.getString("cbId").equals(cbId)) {
                continue;
            }
            String maker = series.getString("maker");
            if (!makers.containsKey(maker)) {
                makers.put(maker, new JSONArray());
            }
            JSONObject entry = seriesFields(series);
            entry.put("coverImages", coverImages(series));
            makers.get(maker).put(entry);
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, JSONArray> maker : makers.entrySet()) {
            JSONObject group = new JSONObject();
            group.put("maker", maker.getKey());
            group.put("list", maker.getValue());
            groups.put(group);
        }
        JSONObject data = new JSONObject();
        data.put("carSeries", groups);
        return data;
    }

    /**
     * csId: answers {carModels: [{cmId, csId, cbId, cmName, formalPrice, carParam1..3}]}.
     */
    JSONObject modelList(Call call) throws Failure, JSONException {
        String csId = call.required("csId");
        JSONArray models = new JSONArray();
        for (JSONObject model : state.table("models")) {
            if (model.getString("csId").equals(csId)) {
                JSONObject entry = new JSONObject();
                for (String key : new String[]{"cmId", "csId", "cbId", "cmName", "formalPrice",
                        "carParam1", "carParam2", "carParam3"}) {
                    entry.put(key, model.getString(key));
                }
                models.put(entry);
            }
        }
        JSONObject data = new JSONObject();
        data.put("carModels", models);
        return data;
    }

    /**
     * csId: answers {carSeries: {the series' fields, generalNewsTotal and videoNewsTotal (its
     * news of type 1 and 2), carCommentTotal, showImagesNum, coverImages}}.
     */
    JSONObject seriesDetail(Call call) throws Failure, JSONException {
        JSONObject series = series(call.required("csId"));
        String csId = series.getString("csId");
        int general = 0;
        int video = 0;
        for (JSONObject news : state.table("news")) {
            if (news.optString("csId").equals(csId)) {
                if (news.optString("type").equals("2")) {
                    video++;
                } else {
                    general++;
                }
            }
        }
        int comments = 0;
        for (JSONObject comment : state.table("carComments")) {
            if (comment.optString("csId").equals(csId)) {
                comments++;
            }
        }
        JSONObject detail = seriesFields(series);
        detail.put("generalNewsTotal", String.valueOf(general));
        detail.put("videoNewsTotal", String.valueOf(video));
        detail.put("carCommentTotal", String.valueOf(comments));
        detail.put("showImagesNum", String.valueOf(seriesImages(csId).size()));
        detail.put("coverImages", coverImages(series));
        JSONObject data = new JSONObject();
        data.put("carSeries", detail);
        return data;
    }

    /**
     * csId, index, num: answers {carSeries: {showImages: the num show images from index on,
     * showImagesNum: how many the series has}}.
     */
    JSONObject showImages(Call call) throws Failure, JSONException {
        String csId = series(call.required("csId")).getString("csId");
        int index = number(call, "index");
        int num = number(call, "num");
        List<JSONObject> all = seriesImages(csId);
        JSONArray page = new JSONArray();
        for (int i = index; i < all.size() && i < index + num; i++) {
            JSONObject row = all.get(i);
            page.put(image(row.getString("small"), row.getString("smallWidth"), row.getString("smallHeight"),
                    row.getString("big"), row.getString("bigWidth"), row.getString("bigHeight")));
        }
        JSONObject images = new JSONObject();
        images.put("showImages", page);
        images.put("showImagesNum", String.valueOf(all.size()));
        JSONObject data = new JSONObject();
        data.put("carSeries", images);
        return data;
    }

    /**
     * cmid: answers {carDetail: [{firstlevel: {name}, secondlevel: [{name, content}]}]}, the
     * model's parameter groups, each content URL-encoded as the app decodes it.
     */
    JSONObject carDetail(Call call) throws Failure, JSONException {
        String cmId = call.required("cmid");
        JSONObject model = null;
        for (JSONObject row : state.table("models")) {
            if (row.getString("cmId").equals(cmId)) {
                model = row;
            }
        }
        if (model == null) {
            throw new Failure(Backend.ERR_PARAM, "车型不存在");
        }
        JSONArray groups = new JSONArray();
        JSONArray params = model.optJSONArray("params");
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject group = params.getJSONObject(i);
            JSONArray items = group.getJSONArray("items");
            JSONArray second = new JSONArray();
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = new JSONObject();
                item.put("name", items.getJSONObject(j).getString("name"));
                item.put("content", encode(items.getJSONObject(j).getString("content")));
                second.put(item);
            }
            JSONObject entry = new JSONObject();
            entry.put("firstlevel", new JSONObject().put("name", group.getString("name")));
            entry.put("secondlevel", second);
            groups.put(entry);
        }
        JSONObject data = new JSONObject();
        data.put("carDetail", groups);
        return data;
    }

    private JSONObject series(String csId) throws Failure, JSONException {
        for (JSONObject series : state.table("series")) {
            if (series.getString("csId").equals(csId)) {
                return series;
            }
        }
        throw new Failure(Backend.ERR_PARAM, "车系不存在");
    }

    private JSONObject seriesFields(JSONObject series) throws JSONException {
        JSONObject entry = new JSONObject();
        for (String key : new String[]{"maker", "cbId", "csId", "csName", "level", "minPrice", "maxPrice"}) {
            entry.put(key, series.getString(key));
        }
        return entry;
    }

    private List<JSONObject> seriesImages(String csId) throws JSONException {
        List<JSONObject> images = new ArrayList<JSONObject>();
        for (JSONObject row : state.table("seriesImages")) {
            if (row.getString("csId").equals(csId)) {
                images.add(row);
            }
        }
        return images;
    }

    /** The series' cover, one image whose sizes the seed doesn't give. */
    private JSONArray coverImages(JSONObject series) throws JSONException {
        String cover = series.optString("coverImage");
        JSONArray images = new JSONArray();
        if (!cover.isEmpty()) {
            images.put(image(cover, "", "", cover, "", ""));
        }
        return images;
    }

    private JSONObject image(String small, String smallWidth, String smallHeight,
                             String big, String bigWidth, String bigHeight) throws JSONException {
        JSONObject image = new JSONObject();
        image.put("imageaddsmall", state.fileUrl(small));
        image.put("imageaddsmallwpx", smallWidth);
        image.put("imageaddsmallhpx", smallHeight);
        image.put("imageaddbig", state.fileUrl(big));
        image.put("imageaddbigwpx", bigWidth);
        image.put("imageaddbighpx", bigHeight);
        return image;
    }

    private static int number(Call call, String name) throws Failure {
        try {
            return Integer.parseInt(call.required(name));
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "参数" + name + "格式错误");
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
