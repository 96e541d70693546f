/*
 * Requests a page of replies to a news article, keyed by newsId and paged by index and num. A
 * JSONObject response is parsed with ResponseParser.parseArticleReplyInfoList.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：官方圣地和官方动态文章评论列表
 */
	public class GetNewsRepliesApi extends BaseApi {
		private String newsId;
		private int index;

		private int num;

		public GetNewsRepliesApi(String newsId, int index, int num) {
			this.newsId = newsId;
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
			params.put("newsId", newsId);
			params.put("index", index);
			params.put("num", num);
			return params;
		}

		@Override
		public String requestUrl() {
			return "common/getNewsReplies_v4";
		}

		@Override
		public Object parseData(Object data) {
			// A parser exception leaves the caller with the raw JSONObject. A response that is not
			// a JSONObject gives a plain Object.
			if (data instanceof JSONObject) {
				JSONObject dataJson = (JSONObject) data;
				try {
					return ResponseParser.getInstance()
							.parseArticleReplyInfoList(dataJson);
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
