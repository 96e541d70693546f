/*
 * Declares sending a string, with or without a callback for the reply.
 */
package com.garrenia.hybrid;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
