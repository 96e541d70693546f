/*
 * Requests one answer, sending its id under the "wordsId" key, and converts a JSONObject reply
 * through ResponseParser.parseSingleAnswer. Any other reply type becomes a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAnswerDetailApi extends BaseApi {

	private String answerId;

	public GetAnswerDetailApi(String answerId) {
		this.answerId = answerId;
	}

	@Override
	public boolean ignoreCache() {
		// True for every instance; no field affects it.
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("wordsId", answerId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getGambitArticleWordsInfo_v4_6";
	}

	@Override
	public Object parseData(Object object) {
		// Starts as the raw reply, so if parseSingleAnswer throws, the method returns the
		// unchanged JSONObject rather than a parsed answer.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseSingleAnswer(
						jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input is swapped for a bare Object, so callers never get that input back.
			resultObject = new Object();
		}

		return resultObject;
	}

}
