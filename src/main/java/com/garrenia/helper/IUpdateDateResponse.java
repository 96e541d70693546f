/*
 * Callback that loadFile uses to return the video's file name, or null.
 */
package com.garrenia.helper;

public interface IUpdateDateResponse {
    public void getUpadteResponse(String url);
}
