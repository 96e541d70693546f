/*
 * Callback that passes one View back to its caller.
 */
package com.garrenia.baseUtils;

import android.view.View;

public interface IViewResponse {
	void reponseView(View view);
}
