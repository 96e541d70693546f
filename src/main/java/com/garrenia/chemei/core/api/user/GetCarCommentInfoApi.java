/*
 * Fetches one car comment by carCommentId and passes a JSONObject reply to
 * ResponseParser.parseOneCarCommentInfo. Any other reply type is replaced by a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * com.garrenia.chemei.core.api.user.GetCarCommentInfoApi
 * 
 * @desc 分享详情接口
 */
public class GetCarCommentInfoApi extends BaseApi {

	private String carCommentId;

	public GetCarCommentInfoApi(String carCommentId) {
		this.carCommentId = carCommentId;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null id is still stored, because HashMap accepts null values.
		params.put("carCommentId", carCommentId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarCommentInfo_v3";
	}

	@Override
	public Object parseData(Object object) {
		// Holds the raw reply, which becomes the result when parsing fails.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				// The single Exception catch also covers JSON errors. When it fires, execution
				// falls through and returns the raw JSONObject.
				return ResponseParser.getInstance().parseOneCarCommentInfo(
						jsonObject);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			resultObject = new Object();
		}
		return resultObject;
	}

}
