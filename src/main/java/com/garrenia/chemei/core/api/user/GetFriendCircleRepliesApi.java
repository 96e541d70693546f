/*
 * Requests one page of replies for a friend-circle post, identified by friendcircleid and paged by
 * index and num. A JSONObject response is converted through
 * ResponseParser.parseFriendCircleReplyInfoList.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：好友发现评论列表
 */
	public class GetFriendCircleRepliesApi extends BaseApi {
		private String friendcircleid;

		private int index;

		private int num;

		public GetFriendCircleRepliesApi(String friendcircleid, int index, int num) {
			// The id is stored as given, so a null id goes into the parameter map as a null value.
			this.friendcircleid = friendcircleid;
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
			params.put("friendcircleid", friendcircleid);
			params.put("index", index);
			params.put("num", num);
			return params;
		}

		@Override
		public String requestUrl() {
			return "common/getFriendCircleReplies_v4";
		}

		@Override
		public Object parseData(Object data) {
			// If the parser throws, the raw JSONObject is returned. Any other response type yields
			// a bare Object.
			if (data instanceof JSONObject) {
				JSONObject dataJson = (JSONObject) data;
				try {
					return ResponseParser.getInstance()
							.parseFriendCircleReplyInfoList(dataJson);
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
