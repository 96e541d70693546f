/*
 * Draws a tab row for a ViewPager. setViewPager registers a page listener and builds one TextView
 * tab per adapter page inside a horizontal LinearLayout. The listener keeps the current position
 * and scroll fraction, which onDraw uses to slide the underline between tabs; it also scrolls the
 * strip to keep the current tab in view and recolors titles on selection. onMeasure chooses
 * equal-weight or natural-width tabs on every pass. Tapping a tab calls setCurrentItem, whose
 * change comes back through the same listener.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标题栏：每页一个标题，标题下的指示条跟随页面滑动，点击标题切换到该页。
 * 标题总宽度不足一屏时平分宽度，超出时可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int COLOR_TEXT_NORMAL = 0xff666666;
	private static final int COLOR_TEXT_SELECTED = 0xffE07661;
	private static final int COLOR_INDICATOR = 0xffE07661;

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Page at the left of the current scroll and the fraction, 0 to 1, of the way to the next
	 * page; both drive the indicator in onDraw.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the container to the strip's width when the tabs are narrower,
		// which the equal weights from onMeasure rely on.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and the indicator is painted there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorPaint.setColor(COLOR_INDICATOR);
		indicatorPaint.setAntiAlias(true);
		// The 2 dp indicator height and the 12 dp side padding are turned into pixels once for
		// this display.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
	}

	/**
	 * The pager must already have its adapter: one tab is built per page from getPageTitle.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		// Starts from the pager's current page so the first draw marks the right tab before any
		// scroll event arrives.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Rebuilding from scratch keeps a repeated call from leaving stale tabs behind.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 is the equal-share layout; onMeasure may switch it to wrap
			// content.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			tabsContainer.addView(tab, lp);
		}
		updateTabStyles();
		requestLayout();
	}

	/**
	 * Tabs share the width equally when they fit; otherwise each keeps its natural width and the
	 * strip scrolls.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int available = MeasureSpec.getSize(widthMeasureSpec);
		int natural = 0;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			// Each tab is measured unconstrained for its natural width. Three tabs of 80, 90 and
			// 100 px total 270: on a 360 px strip they fit and get 120 px each, on a 240 px strip
			// they keep their own widths and scroll.
			tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			natural += tab.getMeasuredWidth();
		}
		boolean fits = natural <= available;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
			// Params change before super.onMeasure, so the container is measured with the chosen
			// mode in this same pass.
			lp.width = fits ? 0 : LayoutParams.WRAP_CONTENT;
			lp.weight = fits ? 1.0f : 0f;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == currentPosition ? COLOR_TEXT_SELECTED : COLOR_TEXT_NORMAL);
		}
	}

	/**
	 * Keeps the current tab, moved by the scroll offset, near the left edge of the visible strip.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Subtracting one tab width leaves the previous tab in view. A tab at left 300 and width
		// 100 with offset 50 scrolls to 250; the first tab with no offset scrolls to 0.
		int newScrollX = tab.getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= tab.getWidth();
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the indicator slides and stretches from one tab to the next.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend between the two tabs: offset 0.25 from a tab at 0..100 toward one at
			// 100..250 draws the line from 25 to 137.5.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Skips scrolling when no tab exists at that position; the offset is the scroll
			// fraction in pixels of the current tab's width.
			if (tabsContainer.getChildCount() > position) {
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentPositionOffset = 0;
			// Only selection recolors titles; dragging moves the indicator but leaves colors as
			// they were.
			updateTabStyles();
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once scrolling settles, the strip lines up on the settled page with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE && tabsContainer.getChildCount() > 0) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	}
}
