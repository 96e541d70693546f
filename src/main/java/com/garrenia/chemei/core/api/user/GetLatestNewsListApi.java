/*
 * Requests a page of news articles of one newsType from the latest-news endpoint. A JSONObject
 * response is parsed with ResponseParser.parseNewsList, the same parser and parameters that
 * GetNewsListApi uses with a different path.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：官方圣地板块和官方动态板块文章列表
 */
	public class GetLatestNewsListApi extends BaseApi {
		private String newsType;

		private int index;

		private int num;

		public GetLatestNewsListApi(String newsType, int index, int num) {
			this.newsType = newsType;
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
			// newsType is sent as given, so a null value stays null in the map.
			params.put("newsType", newsType);
			params.put("index", index);
			params.put("num", num);
			return params;
		}

		@Override
		public String requestUrl() {
			return "common/getLatestNewsList_v4";
		}

		@Override
		public Object parseData(Object data) {
			// Input that is not a JSONObject returns a fresh Object. A throwing parser returns the
			// raw JSONObject instead of a list.
			if (data instanceof JSONObject) {
				JSONObject dataJson = (JSONObject) data;
				try {
					return ResponseParser.getInstance().parseNewsList(dataJson);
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
