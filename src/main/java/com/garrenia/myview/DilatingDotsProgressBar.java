package com.garrenia.myview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：一排圆点依次放大缩小
 */
public class DilatingDotsProgressBar extends View {

	private static final int DOT_COUNT = 3;
	private static final long CYCLE_DURATION = 1200;
	private static final int DOT_COLOR = 0xffE07661;
	/** 圆点最小时为最大半径的比例 */
	private static final float MIN_SCALE = 0.4f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	/** 动画进度，0到1循环 */
	private float mPhase;

	public DilatingDotsProgressBar(Context context) {
		super(context);
		mPaint.setColor(DOT_COLOR);
	}

	public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(DOT_COLOR);
	}

	/**
	 * Shows the dots and starts them pulsing at once.
	 */
	public void showNow() {
		setVisibility(View.VISIBLE);
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofFloat(0f, 1f);
			mAnimator.setDuration(CYCLE_DURATION);
			mAnimator.setRepeatCount(ValueAnimator.INFINITE);
			mAnimator.setInterpolator(new LinearInterpolator());
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mPhase = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
		}
		if (!mAnimator.isStarted()) {
			mAnimator.start();
		}
	}

	/**
	 * Stops the pulsing and removes the dots from the layout at once.
	 */
	public void hideNow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The dots share the width equally. Each dot's scale peaks one third of a cycle after the
	 * one before it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = getWidth() / (float) DOT_COUNT;
		float maxRadius = Math.min(slot, getHeight()) / 2f;
		for (int i = 0; i < DOT_COUNT; i++) {
			float phase = (mPhase - i / (float) DOT_COUNT + 1f) % 1f;
			// A triangle wave from 0 up to 1 and back over one cycle.
			float wave = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
			float radius = maxRadius * (MIN_SCALE + (1f - MIN_SCALE) * wave);
			canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, mPaint);
		}
	}
}
