/*
 * Draws a horizontal bar that fills from the left in proportion to a 0–100 progress value, with
 * the percentage at the right edge and a caller-set label centered over it. Each onDraw pass fills
 * the whole view with the background colour, then initReacheBar paints the filled part and the
 * percentage text. initReacheBar also creates mTextPaint and stores the vertical text baseline in
 * mDrawTextEnd, and onDraw reuses both to draw the centered label. setProgress and setText store
 * their value and invalidate the view to trigger a redraw.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义进度条
 */
public class MyProgressBar extends View {

	private Paint mPaint;
	private Paint mTextPaint;
	private String mCurrentDrawText;
	private int mDrawTextEnd;
	private int mMax = 100;

	/**
	 * Percentage in 0..100, starting at 0; setProgress rejects values outside that range and
	 * leaves this unchanged.
	 */
	private int mProgress = 0;

	private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
	private RectF mReachedRectF = new RectF(0, 0, 0, 0);
	private String textString = "选项";

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recreated on every draw; initReacheBar sets its colour before using it, so this
		// assignment must come before that call.
		mPaint = new Paint();

		Paint mPaintBack = new Paint();
		mPaintBack.setStyle(Style.FILL);
		mPaintBack.setAntiAlias(true);
		mPaintBack.setColor(Color.parseColor("#ab9d97"));
		RectF backRect = new RectF(0, 0, this.getWidth(), this.getHeight());
		canvas.drawRect(backRect, mPaintBack);

		// Must run before the label is drawn below, because it creates mTextPaint and computes
		// mDrawTextEnd.
		initReacheBar(canvas);
		initUnReacheBar();

		mTextPaint.setColor(Color.WHITE);
		// label centered horizontally
		canvas.drawText(textString, this.getWidth() / 2f - mTextPaint.measureText(textString) / 2, mDrawTextEnd, mTextPaint);
	}

	private void initUnReacheBar() {
	}

	private void initReacheBar(Canvas canvas) {
		this.mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(18);

		// Truncates the float progress to an int and appends a percent sign, so 40 becomes "40%".
		mCurrentDrawText = (int) getProgress() + "%";

		float mDrawTextWidth = mTextPaint.measureText(mCurrentDrawText);

		mPaint.setColor(Color.parseColor("#7e7071"));
		mPaint.setAntiAlias(true);
		mReachedRectF.left = 0;
		mReachedRectF.top = 0;
		// Width scales linearly with progress: on a 300-pixel-wide view, progress 40 gives right =
		// 3 * 40 = 120.
		mReachedRectF.right = (this.getWidth() / 100.0f) * getProgress();
		mReachedRectF.bottom = getHeight();
		canvas.drawRect(mReachedRectF, mPaint);

		// baseline that centers the text vertically
		mDrawTextEnd = (int) (getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f);

		mTextPaint.setColor(Color.WHITE);
		// x is the width minus the measured text width, so the percentage text ends exactly at the
		// right edge.
		canvas.drawText(mCurrentDrawText, getWidth() - mDrawTextWidth, mDrawTextEnd, mTextPaint);
	}

	/**
	 * A null argument is ignored and keeps the previous label; any other value replaces it and
	 * schedules a redraw.
	 */
	public void setText(String textString) {
		if (textString != null) {
			this.textString = textString;
			this.invalidate();
		}
	}

	private float getProgress() {
		return mProgress;
	}

	/**
	 * Values such as -1 or 101 are dropped silently and cause no redraw.
	 */
	public void setProgress(int Progress) {
		if (Progress <= 100 && Progress >= 0) {
			this.mProgress = Progress;
			this.invalidate();
		}
	}

}
