/*
 * Requests a page of answers to a question by sending questionId under the key gambitArticleId,
 * with index and num. A JSONObject response is parsed by ResponseParser.parseQuestionAnswersList.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionAnswersApi extends BaseApi {
    private String questionId;
    private int index;
    private int num;

    public GetQuestionAnswersApi(String questionId, int index, int num) {
        this.questionId = questionId;
        this.index = index;
        this.num = num;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String, Object> params = new HashMap<>();
        // The server key is gambitArticleId, so the question is addressed by its article id.
        params.put("gambitArticleId", questionId);
        params.put("index", index);
        params.put("num", num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getGambitArticleReplies_v4";
    }

    @Override
    public Object parseData(Object data) {
        // A throwing parser leads to the raw JSONObject being returned. Other response types
        // become a plain Object.
        if (data instanceof JSONObject) {
            JSONObject dataJson = (JSONObject) data;
            try {
                return ResponseParser.getInstance().parseQuestionAnswersList(dataJson);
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
