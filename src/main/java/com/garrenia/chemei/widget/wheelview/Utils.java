package com.garrenia.chemei.widget.wheelview;

import android.content.Context;

/**
 * Helpers for the wheel widgets.
 */
public class Utils {

	/**
	 * Converts dp to whole pixels, rounding to the nearest pixel. For example, 50dp at density 2
	 * gives 100.
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
