/*
 * A horizontally scrolling row of icon items, each a RelativeLayout with one centered ImageView,
 * held in a single horizontal LinearLayout. setContent builds the items from two index-matched
 * lists of drawable ids, normal and selected. Selecting an item, by tap or by setItemSelected,
 * scrolls it toward the screen center, puts every item back to its normal icon, gives the chosen
 * one its selected icon and then notifies the ItemChangeListener. The context must be an Activity,
 * because the screen width is read through it.
 */
package com.garrenia.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrenia.baseUtils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**  
 * 说明：水平滚动的图标菜单
 */
public class MenuScrollView extends HorizontalScrollView {
	private LinearLayout child;
	private List<ImageView> listForItem;
	private List<RelativeLayout> listForLayout;
	private List<Integer> list;
	private List<Integer> nameListOnclick;
	private ItemChangeListener itemChangeListener;
	private int itemWidth = 0;
	private Context context;

	public MenuScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// One third of the screen width in pixels, e.g. 1080 gives 360, so three items span the
		// screen.
		itemWidth = ScreenUtils.getScreenSize((Activity) context)[0] / 3;

		listForItem = new ArrayList<ImageView>();
		listForLayout = new ArrayList<RelativeLayout>();

		// 创建一个线性布局器
		child = new LinearLayout(context);
		child.setOrientation(LinearLayout.HORIZONTAL);
		// 把线性布局器添加到水平滚动条中
		addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	public MenuScrollView(Context context) {
		this(context, null);
	}

	public MenuScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置menu内容
	 */
	public void setContent(List<Integer> list, List<Integer> nameListOnclick) {
		// list holds the normal icons and nameListOnclick the selected ones, with matching
		// indexes. Each call replaces the items already in the row.
		this.list = list;
		this.nameListOnclick = nameListOnclick;
		// Old views and both view lists are cleared together so their indexes stay aligned with
		// the new icon lists.
		child.removeAllViews();
		listForItem.clear();
		listForLayout.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				setItemContent(list, i);
			}
		}
	}

	/**
	 * 选中index的menu
	 * 
	 * @param position
	 *            ,指对应的menu
	 */
	public void setItemSelected(int position) {
		int size = listForItem.size();
		// Positions at or past the item count are ignored, including before setContent has run.
		if (size > position) {
			scrollToMiddle(position);
			// The reset runs before the selected icon is set, so afterwards exactly one item shows
			// its selected icon.
			resetMenuStyle();
			listForItem.get(position).setImageDrawable(getResources().getDrawable(nameListOnclick.get(position)));
			if (itemChangeListener != null) {
				itemChangeListener.onItemChangeListener(position);
			}
		}
	}

	public void setOnItemChangeListener(ItemChangeListener changeListener) {
		this.itemChangeListener = changeListener;
	}

	private void scrollToMiddle(int position) {
		int x = (int) listForLayout.get(position).getX();
		// The target is the item's left edge minus half the screen plus half the item, which
		// centers it: screen 1080, item at x 720 with width 360 gives 720 − 540 + 180 = 360,
		// putting the item's center 900 at on-screen 540.
		int sumX = x - ScreenUtils.getScreenSize((Activity) context)[0] / 2;
		this.smoothScrollTo(sumX + listForLayout.get(position).getWidth() / 2, 0);
	}

	private void resetMenuStyle() {
		if (listForItem != null && listForLayout != null) {
			for (int i = 0; i < listForItem.size(); i++) {
				listForItem.get(i).setImageDrawable(getResources().getDrawable(list.get(i)));
			}
		}
	}

	private void setItemContent(List<Integer> list, final int position) {
		if (child != null) {
			RelativeLayout layout = new RelativeLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.weight = 1;
			layout.setLayoutParams(layoutParams);

			ImageView icon = new ImageView(context);
			RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			icon.setLayoutParams(imgLayoutParams);
			// The first item starts with its selected icon, but the listener is not called until a
			// real selection.
			if (position == 0) {
				icon.setImageDrawable(getResources().getDrawable(nameListOnclick.get(position)));
			} else {
				icon.setImageDrawable(getResources().getDrawable(list.get(position)));
			}
			layout.addView(icon);
			listForLayout.add(layout);
			listForItem.add(icon);
			final int currentPosition = position;
			// Each listener keeps its own position, so a tap goes through setItemSelected just
			// like a programmatic selection.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setItemSelected(currentPosition);
				}
			});
			child.addView(layout);
		}
	}

	/**
	 * Called after the icons change, with the index into the lists given to setContent.
	 */
	public interface ItemChangeListener {
		/**
		 * item改变
		 * 
		 * @param position
		 *            点击的item位置
		 */
		public void onItemChangeListener(int position);
	}
}
