/*
 * Callback through which a response string is handed to its implementer.
 */
package com.garrenia.baseUtils;

public interface IReponseDataListenner {

	void responseData(String response);
}
