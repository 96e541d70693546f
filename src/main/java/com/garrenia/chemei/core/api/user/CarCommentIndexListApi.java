/*
 * Fetches a filtered list of car comments and turns the JSON reply into a parsed list through the
 * shared ResponseParser. If parsing fails, it falls back to the raw JSON. Filters are sent as
 * given, with index and num as numbers and the rest as strings.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCommentIndexListApi extends BaseApi {

    private int index;
    private int num;
    private String cbId;
    private String carId;
    private String cmId;
    private String minPrice;
    private String maxPrice;
    private String isPro;

    public CarCommentIndexListApi(int index, int num, String cbId, String carId, String cmId, String minPrice, String maxPrice, String isPro) {
        this.index = index;
        this.num = num;
        this.cbId = cbId;
        this.carId = carId;
        this.cmId = cmId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.isPro = isPro;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String, Object> params = new HashMap<>();
        // index and num are boxed to Integer, while the price bounds and isPro stay strings; null
        // strings are kept as null entries.
        params.put("index", index);
        params.put("num", num);
        params.put("cbId", cbId);
        params.put("carId", carId);
        params.put("cmId", cmId);
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        params.put("isPro", isPro);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getCarCommentIndexList_v4";
    }

    @Override
    public Object parseData(Object data) {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            try {
                // If parseCarCommentInfoList throws, whether a JSONException or any other
                // exception, the trace is printed and the unparsed JSONObject is returned, so
                // callers must handle both result types.
                return ResponseParser.getInstance().parseCarCommentInfoList(json);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
        // Data that is not JSON yields an empty Object.
        return new Object();
    }
}
