/*
 * Shows a horizontal row of dot images, at most one of which is drawn with the selected image.
 * setCountNum builds the dots and must run before setSelectOrder, which reads the dot array.
 */
package com.garrenia.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrenia.chemei.R;

/**
 * 计数view
 */
public class ImageCountView extends LinearLayout {
	private int round_select = R.drawable.round_select;
	private int round_unselect = R.drawable.round_unselect;
	private ImageView[] images;

	public ImageCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only affects images set after the call, through later setCountNum or setSelectOrder calls.
	 */
	public void setImageResourse(int selected, int unselected) {
		round_select = selected;
		round_unselect = unselected;
	}
	public ImageCountView(Context context) {
		this(context, null);
	}

	private void init() {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Removes the dots from any earlier call before creating num new unselected ones, so repeated
	 * calls do not stack rows.
	 */
	public void setCountNum(int num) {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				removeView(images[i]);
			}
		}
		images = new ImageView[num];
		for (int i = 0; i < images.length; i++) {
			ImageView circle = new ImageView(getContext());
			circle.setImageResource(round_unselect);
			circle.setPadding(8, 0, 8, 0);
			images[i] = circle;
			addView(circle);
		}
	}

	/**
	 * An index at or past the dot count changes nothing; a negative index leaves every dot
	 * unselected.
	 */
	public void setSelectOrder(int selIndex) {
		if (selIndex < images.length) {
			int i = 0;
			for (ImageView v : images) {
				if (i == selIndex) {
					v.setImageResource(round_select);
				} else {
					v.setImageResource(round_unselect);
				}
				i++;
			}
		}
	}
}
