/*
 * Edits a comment article in one request. It sends the article id with a new title and desc, the
 * entries, and separate strings for videos and images to add and to delete. All eight values are
 * plain strings that the class passes on without building or checking them, and a JSON reply is
 * returned unchanged.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditCommentArticleApi extends BaseApi {

    private String articleId;
    private String entries;
    private String newVideos;
    private String delVideos;
    private String title;
    private String desc;
    private String newImages;
    private String delImages;

    public EditCommentArticleApi(String articleId,String entries,String newVideos,String delVideos,String title,String desc, String newImages,String delImages){
        this.articleId = articleId;
        this.entries = entries;
        this.newVideos = newVideos;
        this.delVideos = delVideos;
        this.title = title;
        this.desc = desc;
        this.newImages = newImages;
        this.delImages = delImages;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // Every field goes into the map under its own name, nulls included, so an unused add or
        // delete value is sent as null rather than left out.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("articleId",this.articleId);
        params.put("entries",this.entries);
        params.put("newVideos",this.newVideos);
        params.put("delVideos",this.delVideos);
        params.put("title",this.title);
        params.put("desc",this.desc);
        params.put("newImages",this.newImages);
        params.put("delImages",this.delImages);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcommentarticle/editCommentArticle_v3";
    }

    @Override
    public Object parseData(Object data) {
        // Any other reply type becomes an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
