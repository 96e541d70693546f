/*
 * Callback that delivers a Bitmap together with its URL.
 */
package com.garrenia.baseUtils;

import android.graphics.Bitmap;

public interface IResponseBitMapAndFile {
	void responseData(String url, Bitmap map);
}
