/*
 * Callback that hands one result string to its listener.
 */
package com.garrenia.baseUtils;

public interface IResponseDataListener {
	void responseData(String result);
}
