/*
 * Callbacks run around a request's start and stop, receiving the request itself.
 */
package com.garrenia.network;

public interface RequestAccessory {

    void requestWillStart(Object request);

    void requestWillStop(Object request);

    void requestDidStop(Object request);

}
