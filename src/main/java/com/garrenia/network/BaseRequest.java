/*
 * Describes one HTTP call that subclasses fill in with a URL, parameters and completion hooks, and
 * that is run through the NetworkAgent singleton. start notifies accessories and hands the request
 * to the agent, and stop wraps the agent's cancellation in the two stop notifications. When a
 * response arrives, the agent writes the status code and body back through the setters, runs the
 * accessories and filters, and then calls the callback.
 */
package com.garrenia.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseRequest {

    /**
     * NetworkAgent clears this after a result, a failure or a cancellation, so a request that is
     * started again needs a new callback.
     */
    private RequestCallback callback;
    /**
     * Created lazily by addAccessory; while it is null, every toggle method returns at once.
     */
    private List<RequestAccessory> accessoryList;
    /**
     * NetworkAgent sets this for every response, including ones whose status fails
     * checkStatusCode.
     */
    private int responseStatusCode;
    /**
     * Only replaced when a response body is non-null, so a body from an earlier run stays when a
     * later response has none.
     */
    private String responseObject;

    public interface RequestCallback {
        void clearRequest();
        void onRequestFinished(BaseRequest request);
        void onRequestFailed(BaseRequest request,String errorMsg);
    }

    public abstract String requestUrl();

    public abstract int requestTimeoutInterval();

    public abstract Map<String,Object> requestParams();

    public abstract void requestCompleteFilter();

    public abstract void requestFailedFilter();

    public void startWithCallback(RequestCallback callback) {
        // Assigned before start so the callback is already in place when the agent reports back.
        this.callback = callback;
        this.start();
    }

    public void start() {
        // Accessories hear requestWillStart before the request is registered with the agent.
        this.toggleAccessoriesWillStartCallBack();
        NetworkAgent.getInstance().addRequest(this);
    }

    public void stop() {
        this.toggleAccessoriesWillStopCallBack();
        // cancelRequest also clears the callback, so the callback is never told about a
        // cancellation.
        NetworkAgent.getInstance().cancelRequest(this);
        this.toggleAccessoriesDidStopCallBack();
    }

    public boolean isExecuting() {
       return NetworkAgent.getInstance().isExecuting(this);
    }

    /**
     * NetworkAgent only executes POST requests, and CachedRequest puts this method's code into its
     * cache key.
     */
    public HttpRequestMethod requestMethod() { return HttpRequestMethod.POST; }

    public void clearCallback(){
        this.callback = null;
    }

    public void addAccessory(RequestAccessory accessory) {
        if(this.accessoryList == null) {
            this.accessoryList = new ArrayList<RequestAccessory>();
        }
        this.accessoryList.add(accessory);
    }

    /**
     * @return 返回请求正常标识码，默认200-299为正常标识码
     */
    public boolean checkStatusCode(int responseStatusCode) {
        // For example, 204 passes and is treated as success, while 304 or 500 fails and goes to
        // onRequestFailed.
        return (responseStatusCode >= 200 && responseStatusCode <= 299);
    }

    private void toggleAccessoriesWillStartCallBack() {
       if (accessoryList == null) {
           return;
       }
       for(RequestAccessory accessory : accessoryList) {
           if (accessory != null) {
               accessory.requestWillStart(this);
           }
       }
    }

    /**
     * Public because NetworkAgent calls this one and the did-stop variant when a response
     * completes.
     */
    public void toggleAccessoriesWillStopCallBack() {
        if (accessoryList == null) {
            return;
        }
        for(RequestAccessory accessory : accessoryList) {
            if (accessory != null) {
                accessory.requestWillStop(this);
            }
        }
    }

    public void toggleAccessoriesDidStopCallBack() {
        if (accessoryList == null) {
            return;
        }
        for(RequestAccessory accessory : accessoryList) {
            if (accessory != null) {
                accessory.requestDidStop(this);
            }
        }
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }

    public String getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(String responseObject) {
        this.responseObject = responseObject;
    }
}
