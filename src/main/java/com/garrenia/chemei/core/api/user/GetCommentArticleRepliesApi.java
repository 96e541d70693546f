/*
 * Requests one page of replies to a comment article. It sends articleId with the paging values
 * index and num, and converts a JSONObject reply through ResponseParser.parseArticleReplyInfoList.
 * If parsing throws, the raw JSONObject comes back; a reply of any other type yields a bare
 * Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * com.garrenia.chemei.core.api.user.GetCommentArticleRepliesApi
 * 
 * @desc 获取评论的回复
 */
public class GetCommentArticleRepliesApi extends BaseApi {

	private String articleId;
	/**
	 * index is the page start and num the page size; neither is checked here, so zero or negative
	 * values go to the server as given.
	 */
	private int index;
	private int num;

	public GetCommentArticleRepliesApi(String articleId, int index, int num) {
		this.articleId = articleId;
		this.index = index;
		this.num = num;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("articleId", articleId);
		// Autoboxed to Integer alongside num below.
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarCommentArticleReplies_v3";
	}

	@Override
	public Object parseData(Object object) {
		// Holds the raw reply, which is returned when the reply parser throws.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseArticleReplyInfoList(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input becomes a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}

}
