/*
 * Declares a two-outcome result callback, onSuccess or onFailed, neither carrying any data.
 */
package com.garrenia.baseUtils;

public interface dbNiceOrBadCallBack {
	public void onSuccess();

	public void onFailed();
}
