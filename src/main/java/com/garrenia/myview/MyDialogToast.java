/*
 * Builds a TextView with white text, padding and a rounded, tinted GradientDrawable background in
 * code, and shows it as the custom view of a short Toast centered on screen.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 居中显示的提示框样式Toast
 */
public class MyDialogToast {

	/**
	 * Shows the message for a short time in a rounded dark box in the middle of the screen.
	 */
	public static void showToast(Context context, String message) {
		// Density converts dp to pixels: 20 and 12 dp padding and an 8 dp corner radius are 40, 24
		// and 16 px at density 2.
		float density = context.getResources().getDisplayMetrics().density;
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextColor(0xffffffff);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setGravity(Gravity.CENTER);
		int paddingH = (int) (20 * density);
		int paddingV = (int) (12 * density);
		textView.setPadding(paddingH, paddingV, paddingH, paddingV);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xcc000000);
		background.setCornerRadius(8 * density);
		textView.setBackgroundDrawable(background);

		Toast toast = new Toast(context);
		toast.setView(textView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
