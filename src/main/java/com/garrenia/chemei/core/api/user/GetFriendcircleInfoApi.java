/*
 * Fetches the detail of a single friend-circle post by its id and turns the JSONObject response
 * into a detail object with ResponseParser.parseFriendCircleDetailInfo.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：获取好友发现信息
 */
public class GetFriendcircleInfoApi extends BaseApi {
	private String friendcircleid;

	public GetFriendcircleInfoApi(String friendcircleid) {
		this.friendcircleid = friendcircleid;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<>();
		params.put("friendcircleid", friendcircleid);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getFriendCircleInfo_v4";
	}

	@Override
	public Object parseData(Object data) {
		// Three outcomes reach the caller, so callers must check the type. They get the parsed
		// detail, the unparsed JSONObject when the parser throws, or a plain Object when the
		// response is not a JSONObject.
		if (data instanceof JSONObject) {
			JSONObject dataJson = (JSONObject) data;
			try {
				return ResponseParser.getInstance().parseFriendCircleDetailInfo(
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
