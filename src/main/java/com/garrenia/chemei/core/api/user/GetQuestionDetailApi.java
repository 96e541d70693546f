/*
 * Fetches one question's detail by sending questionId as gambitArticleId and parsing the
 * JSONObject response with ResponseParser.parseQuestionDetailInfo.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionDetailApi extends BaseApi {
    private String questionId;

    public GetQuestionDetailApi(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String, Object> params = new HashMap<>();
        // This uses the same key as GetQuestionAnswersApi, so both requests address a question by
        // the same id.
        params.put("gambitArticleId", questionId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getGambitArticleInfo_v4";
    }

    @Override
    public Object parseData(Object data) {
        // The caller may get the parsed detail, the unparsed JSONObject after a parser exception,
        // or a plain Object for a response of any other type.
        if (data instanceof JSONObject) {
            JSONObject dataJson = (JSONObject) data;
            try {
                return ResponseParser.getInstance().parseQuestionDetailInfo(dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return new Object();
        }
        return data;
    }
}
