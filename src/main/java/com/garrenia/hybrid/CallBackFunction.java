/*
 * Receives one string result; BridgeHandler passes it a serialized JSON envelope.
 */
package com.garrenia.hybrid;

public interface CallBackFunction {
    void onCallBack(String result);
}
