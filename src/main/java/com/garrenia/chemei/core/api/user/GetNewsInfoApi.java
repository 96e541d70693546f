/*
 * Fetches one news article by newsId and converts the JSONObject response into a detail object
 * with ResponseParser.parseNewsDetailInfo.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：官方圣地和官方动态文章详情
 */
	public class GetNewsInfoApi extends BaseApi {
		private String newsId;

		public GetNewsInfoApi(String newsId) {
			this.newsId = newsId;
		}

		@Override
		public boolean ignoreCache() {
			return true;
		}

		@Override
		public Map<String, Object> requestParams() {
			Map<String, Object> params = new HashMap<>();
			params.put("newsId", newsId);
			return params;
		}

		@Override
		public String requestUrl() {
			return "common/getNewsInfo_v4";
		}

		@Override
		public Object parseData(Object data) {
			// Callers can receive the parsed detail, the raw JSONObject if the parser throws, or a
			// bare Object for any other response.
			if (data instanceof JSONObject) {
				JSONObject dataJson = (JSONObject) data;
				try {
					return ResponseParser.getInstance().parseNewsDetailInfo(
							dataJson);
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
