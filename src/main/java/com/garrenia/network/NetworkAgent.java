/*
 * Process-wide dispatcher that turns requests into background tasks and tracks them until they
 * finish. addRequest builds the URL, wraps the request in a RequestOperationManager, registers it
 * in the map and the list, and executes it only for POST. The task's callback sends successes to
 * handleRequestResult and failures straight to the request's callback. Both paths, and
 * cancelRequest, deregister the request and clear its callback.
 */
package com.garrenia.network;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkAgent {

    private static final String TAG= "NetworkAgent";
    /**
     * Created lazily by the double-checked lock in getInstance.
     */
    private static NetworkAgent instance;
    private NetworkConfig config;

    /**
     * Keyed by the request's hashCode as a string, so two requests with the same hashCode share
     * one entry and the later one replaces the earlier.
     */
    private Map<String,RequestOperationManager> requestsRecord;
    /**
     * Kept in the same order as registration; cancelAllRequests walks it to stop everything.
     */
    private List<BaseRequest> allRequests;

    public static NetworkAgent getInstance() {
        if (instance == null) {
            synchronized (NetworkAgent.class) {
                if (instance == null) {
                    instance = new NetworkAgent();
                }
            }
        }
        return instance;
    }

    private NetworkAgent() {
        config = NetworkConfig.getInstance();
        requestsRecord = new HashMap<String,RequestOperationManager>();
        allRequests = new ArrayList<BaseRequest>();
    }

    public boolean isExecuting(BaseRequest request) {
        String key = requestHashKey(request);
        RequestOperationManager requestExecutor = requestsRecord.get(key);
        // A task that was never executed stays PENDING, so non-POST requests always report false
        // here.
        return (requestExecutor != null && requestExecutor.getStatus() == AsyncTask.Status.RUNNING);
    }

    public void addRequest(final BaseRequest request) {
        final HttpRequestMethod method = request.requestMethod();
        String url = buildRequestUrl(request);
        Log.d(TAG, "request[" + request.getClass().getName() + "] to url " + url);
        Map<String, Object> params = request.requestParams();
        // Failures are reported from doInBackground on the worker thread, while successes arrive
        // through onPostExecute.
        RequestOperationManager requestExecutor = new RequestOperationManager(url, params, new RequestOperationManager.RequestOperationManagerCallback() {
            public void onRequestSuccess(Map<String, Object> response) {
                handleRequestResult(request, response);
            }

            public void onRequestFail(String errorMsg) {
                // The failure path skips the accessory stop notifications and requestFailedFilter
                // and only informs the callback.
                BaseRequest.RequestCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onRequestFailed(request, errorMsg);
                }
                removeOperation(request);
                request.clearCallback();
            }
        });
        // Registered before execution so isExecuting and cancelRequest can find the task at once.
        addOperation(request, requestExecutor);
        // Only POST is executed; any other method leaves the task registered but PENDING.
        if (method == HttpRequestMethod.POST) {
            requestExecutor.execute();
        }
    }
    
    public void cancelRequest(BaseRequest request) {
        String key = requestHashKey(request);
        RequestOperationManager requestExecutor = requestsRecord.get(key);
        // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so no
        // success is delivered.
        requestExecutor.cancel(true);
        removeOperation(request);
        request.clearCallback();
    }

    public void cancelAllRequests() {
        // stop() removes the request from allRequests, so iterate over a copy
        for (BaseRequest request : new ArrayList<BaseRequest>(allRequests)) {
            request.stop();
        }
    }
    
    public String buildRequestUrl(BaseRequest request) {
        String detailUrl = request.requestUrl();
        if (detailUrl.startsWith("http")) {
            return detailUrl;
        }
        List<NetworkConfig.UrlFilterProtocol> filters = config.getUrlFilters();
        for (NetworkConfig.UrlFilterProtocol filter : filters) {
            // Each filter receives the previous filter's output, in list order.
            detailUrl = filter.filterUrl(detailUrl, request);
        }
        String baseUrl = config.getBaseUrl();
        if (baseUrl.startsWith("http")) {
            return baseUrl + detailUrl;
        }
        else {
            return "http://" + baseUrl + detailUrl;
        }
    }

    private String requestHashKey(BaseRequest request) {
        // A null request maps to the empty key.
        return (request != null) ? "" + request.hashCode() : "";
    }

    private void addOperation(BaseRequest request, RequestOperationManager requestExecutor) {
        if (request != null && requestExecutor != null) {
            String key = requestHashKey(request);
            // Both collections are changed under one lock so the map and the list stay in step.
            synchronized (this) {
                requestsRecord.put(key,requestExecutor);
                allRequests.add(request);
            }
        }
    }
    
    private void removeOperation(BaseRequest request) {
        if (request != null) {
            String key = requestHashKey(request);
            synchronized (this) {
                requestsRecord.remove(key);
                allRequests.remove(request);
            }
        }
    }
    
    /**
     * On a passing status, the order is: store the body, notify will-stop, run
     * requestCompleteFilter (where CachedRequest saves), call the callback, then notify did-stop.
     * A failing status runs the same notifications around onRequestFailed, with no filter.
     */
    private void handleRequestResult(BaseRequest request,Map<String,Object> response) {
        if (request != null && response != null) {
            // The key is always present here, because onPostExecute only reports success when it
            // is.
            int statusCode = (Integer)response.get(RequestOperationManager.KEY_RESPONSE_STATUS_CODE);
            request.setResponseStatusCode(statusCode);
            if (request.checkStatusCode(statusCode)) {
                Log.d(TAG,"request[" + request.getClass().getName() + "] success");
                String responseObject = (String)response.get(RequestOperationManager.KEY_RESPONSE_JSON_OBJECT);
                if (responseObject != null) {
                    request.setResponseObject(responseObject);
                }
                request.toggleAccessoriesWillStopCallBack();
                request.requestCompleteFilter();
                BaseRequest.RequestCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onRequestFinished(request);
                }
                request.toggleAccessoriesDidStopCallBack();
            }
            else {
                Log.d(TAG,"request[" + request.getClass().getName() + "] failed with status code " + statusCode);
                request.toggleAccessoriesWillStopCallBack();
                BaseRequest.RequestCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onRequestFailed(request, "invalid status code");
                }
                request.toggleAccessoriesDidStopCallBack();
            }
            // Deregistration happens after the callbacks, so isExecuting still finds the entry
            // while they run.
            removeOperation(request);
            request.clearCallback();
        }
    }

}
