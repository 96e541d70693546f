/*
 * Adds a response cache to BaseRequest, stored through PersistentManager under an MD5 of the
 * request's method code, base URL, path and parameters. Before each start, the stored data is
 * loaded into cacheData so callers can read it before the network answers. requestCompleteFilter,
 * which NetworkAgent calls only on a successful status, saves the new response body under the same
 * key. Subclasses choose the URL, parameters, directory and whether caching is skipped.
 */
package com.garrenia.network;

import com.garrenia.chemei.core.manager.persistent.PersistentManager;

import java.util.Map;

public class CachedRequest extends BaseRequest {

    /**
     * Holds what loadCache read; it is null when ignoreCache returns true.
     */
    private Object cacheData;

    public String sensitiveDataDir() {
        return null;
    }

    public boolean ignoreCache() {
        return false;
    }

    public void start() {
        // The cache is loaded before the request is queued, so cacheData is ready before any
        // response.
        this.loadCache();
        super.start();
    }

    @Override
    public void startWithCallback(RequestCallback callback) {
        this.loadCache();
        // super.startWithCallback calls start(), which dispatches to the override above, so the
        // cache is read a second time on this path.
        super.startWithCallback(callback);
    }

    @Override
    public void requestCompleteFilter() {
        // Saves the body that NetworkAgent just set; if the response had no body, a body from an
        // earlier run is saved again.
        this.saveCache();
    }

    public void requestFailedFilter() {

    }

    @Override
    public String requestUrl() {
        return "";
    }

    @Override
    public int requestTimeoutInterval() {
        return 60;
    }

    @Override
    public Map<String, Object> requestParams() {
        return null;
    }

    public Object getCacheData() {
        return cacheData;
    }

    private void loadCache() {
        if (!this.ignoreCache()) {
            String fileName = getCacheFileName();
            String dir = this.sensitiveDataDir();
            this.cacheData = PersistentManager.getInstance().loadData(fileName,dir);
        }
        else {
            this.cacheData = null;
        }
    }

    private void saveCache() {
        if (!this.ignoreCache()) {
            String fileName = getCacheFileName();
            String dir = this.sensitiveDataDir();
            PersistentManager.getInstance().saveData(this.getResponseObject(),fileName,dir);
        }
    }

    private String getCacheFileName() {
        // Parameters are appended as key then value in map iteration order, and a null value makes
        // toString throw.
        String requestUrl = this.requestUrl();
        String baseUrl = NetworkConfig.getInstance().getBaseUrl();
        Map<String,Object> params = this.requestParams();
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String,Object> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append(entry.getValue().toString());
            }
        }
        HttpRequestMethod method = requestMethod();
        // For example, POST with path "/user" and params {id=7} gives "Method:1 Host:<base>
        // Url:/user Parameter:id7", which is then hashed.
        String requestInfo = "Method:" + method.getVal() + " Host:" + baseUrl + " Url:" + requestUrl + " Parameter:" + sb.toString();
        return NetworkPrivate.md5String(requestInfo);
    }

}
