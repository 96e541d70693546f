/*
 * Shows or hides an empty-state layout and sets its message. One lazily created instance is
 * shared, and each initEmptyInfoView call rebinds it to the latest views passed. show, hide and
 * getEmptyLayout therefore act on the screen initialised last, and need an init call first.
 */
package com.garrenia.entity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;

public class EmptyInfo {

	private TextView text_empty_info;

	private LinearLayout linear_empty;

	public static EmptyInfo instance;

	public static EmptyInfo getInstance() {
		if (instance == null) {
			instance = new EmptyInfo();
		}

		return instance;
	}

	/**
	 * Both overloads need R.id.text_empty_info and R.id.linear_empty in the searched hierarchy.
	 */
	public void initEmptyInfoView(Activity activity, String info) {
		text_empty_info = (TextView) activity.findViewById(R.id.text_empty_info);
		linear_empty = (LinearLayout) activity.findViewById(R.id.linear_empty);
		text_empty_info.setText(info);
	}

	public void initEmptyInfoView(View view, String info) {
		text_empty_info = (TextView) view.findViewById(R.id.text_empty_info);
		linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);
		text_empty_info.setText(info);
	}

	public void show() {
		linear_empty.setVisibility(View.VISIBLE);
	}

	public void hide() {
		linear_empty.setVisibility(View.GONE);
	}
	
	public View getEmptyLayout(){
		return linear_empty;
		
	}
}
