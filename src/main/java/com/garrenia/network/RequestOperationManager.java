/*
 * AsyncTask that POSTs the url with params through HttpClientHelper on a worker thread. It
 * collects the status code and body text into a map under the two public keys. onPostExecute
 * passes that map to the callback only when the status key is present. An exception instead
 * produces an empty map, with onRequestFail called from the worker thread. Arguments passed to
 * execute are ignored; the constructor's params are sent.
 */
package com.garrenia.network;

import android.os.AsyncTask;

import com.garrenia.helper.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class RequestOperationManager extends AsyncTask<String,Integer,Map<String,Object>>{
    
    private static final String TAG = "Request operation manager";
    private String url;
    private Map<String,Object> params;
    /**
     * Called on two threads: onRequestFail on the worker, onRequestSuccess on the thread that runs
     * onPostExecute.
     */
    private RequestOperationManagerCallback callback;
    
    /**
     * NetworkAgent reads the result map with these same keys.
     */
    public static final String KEY_RESPONSE_STATUS_CODE = "responseStatusCode";
    public static final String KEY_RESPONSE_JSON_OBJECT = "responseJsonObject";
    
    public RequestOperationManager(String url, Map<String,Object> params,RequestOperationManagerCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }
    
    @Override
    protected Map<String, Object> doInBackground(String... params) {
        
        Map<String,Object> results = new HashMap<String, Object>();
        try{
            // Always a POST, whatever method the originating request declares.
            HttpResponse response = HttpClientHelper.post(url,this.params,null);
            int responseStatusCode = response.getStatusLine().getStatusCode();
            String responseObject = null;
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                // A response without an entity leaves the body entry null.
                responseObject = EntityUtils.toString(resEntity);
            }
            results.put(KEY_RESPONSE_STATUS_CODE,response.getStatusLine().getStatusCode());
            results.put(KEY_RESPONSE_JSON_OBJECT,responseObject);
        }catch (Exception e) {
            // Nothing was put into results, so onPostExecute sees no status key and skips the
            // success callback.
            e.printStackTrace();
            if (callback != null) {
                callback.onRequestFail(e.getLocalizedMessage());
            }
        }

        return results;
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> results) {
        //请求成功才输出，失败的话已经在异常方法里面处理
        if(results.containsKey(KEY_RESPONSE_STATUS_CODE)) {
            if (callback != null) {
                callback.onRequestSuccess(results);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public RequestOperationManagerCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestOperationManagerCallback callback) {
        this.callback = callback;
    }

    interface RequestOperationManagerCallback {
        void onRequestSuccess(Map<String, Object> response);
    
        void onRequestFail(String errorMsg);
    }
}
