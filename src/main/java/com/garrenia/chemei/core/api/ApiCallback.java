/*
 * Receives the outcome of a BaseApi request: parsed data or an error code.
 */
package com.garrenia.chemei.core.api;

public interface ApiCallback {
    void onApiReqeustSuccess(BaseApi request, Object data);
    void onApiReqeustFailed(BaseApi request, int errorCode, String errorMsg);
}
