/*
 * Static helpers that either show a ProgressLayout and start its showProgress, or hide it with
 * GONE.
 */
package com.garrenia.myview;

import android.view.View;

public class Progress_layoutToShow {

	public static void progress_layoutShow(ProgressLayout progress_layout) {
		progress_layout.setVisibility(View.VISIBLE);
		progress_layout.showProgress();

	}

	public static void progress_layoutDimiss(ProgressLayout progress_layout) {
		progress_layout.setVisibility(View.GONE);

	}
}
