package com.garrenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.TabScrollLinstenr;

/**
 * A row of equal-width title tabs with an underline that follows the pager. Tapping a tab reports
 * its index through the TabScrollLinstenr; the pager's scrolling moves the underline via scroll.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = 0xff666666;
    private static final int COLOR_INDICATOR = 0xffE07661;
    private static final int COLOR_LINE = 0xffdddddd;

    private String[] mTitles;
    private TextView[] mTabs;
    private TabScrollLinstenr mScrollListenner;
    private boolean mShowVerticalLine;

    private final Paint mIndicatorPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private int mIndicatorHeight;
    /**
     * Position of the underline in tabs: the page index plus the pager's scroll offset.
     */
    private float mTranslation;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorPaint.setColor(COLOR_INDICATOR);
        mIndicatorPaint.setAntiAlias(true);
        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStrokeWidth(1);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        setWillNotDraw(false);
    }

    /**
     * Replaces the tabs with one per title. The first tab starts selected.
     */
    public void setTitles(String[] titles) {
        mTitles = titles;
        removeAllViews();
        mTabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setText(titles[i]);
            tab.setLayoutParams(lp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mScrollListenner != null) {
                        mScrollListenner.returnPosition(index, 0f);
                    }
                }
            });
            mTabs[i] = tab;
            addView(tab);
        }
        mTranslation = 0;
        updateTabColors(0);
        invalidate();
    }

    public void setScrollListenner(TabScrollLinstenr scrollListenner) {
        mScrollListenner = scrollListenner;
    }

    /**
     * Draws a short vertical divider between neighbouring tabs when true.
     */
    public void setShowVerticalLine(boolean showVerticalLine) {
        mShowVerticalLine = showVerticalLine;
        invalidate();
    }

    /**
     * Moves the underline to the given page plus its scroll offset, as reported by the pager's
     * onPageScrolled. The tab under most of the underline is highlighted.
     */
    public void scroll(int position, float offset) {
        mTranslation = position + offset;
        updateTabColors(Math.round(mTranslation));
        invalidate();
    }

    private void updateTabColors(int selected) {
        if (mTabs == null) {
            return;
        }
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == selected ? COLOR_INDICATOR : COLOR_TEXT_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTitles == null || mTitles.length == 0) {
            return;
        }
        int tabWidth = getWidth() / mTitles.length;
        int height = getHeight();
        if (mShowVerticalLine) {
            for (int i = 1; i < mTitles.length; i++) {
                float x = i * tabWidth;
                canvas.drawLine(x, height / 4f, x, height * 3 / 4f, mLinePaint);
            }
        }
        float left = mTranslation * tabWidth;
        canvas.drawRect(left, height - mIndicatorHeight, left + tabWidth, height, mIndicatorPaint);
    }
}
