/*
 * Full-screen PopupWindow that inflates the given layout, dims the screen with a translucent black
 * background and closes when a touch ends above or below the view with id pop_layout. The layout
 * must contain pop_layout, because every touch looks it up.
 */
package com.garrenia.baseUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garrenia.chemei.R;

/**
 * 封装后的底部弹出窗口
 * 
 */
public class MyBasePopuWindow extends PopupWindow {

	private View mMenuView;

	public View getmMenuView() {
		return mMenuView;
	}

	public MyBasePopuWindow(final Activity context, View.OnClickListener itemsOnClick,int resourseId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(resourseId, null);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置SelectPicPopupWindow弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x64000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop and getBottom are relative to pop_layout's parent, while event.getY is
				// relative to mMenuView, so the comparison holds when pop_layout sits directly
				// under the inflated root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the vertical position is checked: with pop_layout spanning 400 to 900,
					// a release at y 50 or y 950 closes the window.
					if (y < height || bottom <y) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including touches inside
				// pop_layout that reach this listener.
				return true;
			}
		});

	}
}
