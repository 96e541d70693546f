/*
 * The shape is rebuilt on every draw because the arrow side depends on where the view sits in the
 * window at that moment. onDraw fills a reusable Path with the rounded rectangle and the triangle,
 * clips the canvas to it, and lets ImageView draw the image inside.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天图片：按气泡形状（圆角矩形加一个小三角）裁剪显示。
 * 控件位于屏幕左半边时三角朝左（收到的消息），位于右半边时朝右（发出的消息）。
 */
public class BubbleImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final int[] mLocation = new int[2];
	private final float mCornerRadius;
	private final float mArrowWidth;
	private final float mArrowHeight;
	/** 三角顶点距控件顶部的距离 */
	private final float mArrowTop;

	public BubbleImageView(Context context) {
		this(context, null);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Sizes are given in dp; at density 2 the arrow is 12 px wide and 24 px tall, with its tip
		// 28 + 12 = 40 px below the top.
		float density = getResources().getDisplayMetrics().density;
		mCornerRadius = 6 * density;
		mArrowWidth = 6 * density;
		mArrowHeight = 12 * density;
		mArrowTop = 14 * density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		getLocationInWindow(mLocation);
		int rootWidth = getRootView().getWidth();
		// Compares the view's centre with the root's centre: a 400 px view at x 100 in a 1080 px
		// root has centre 300, below 540, so the arrow points left.
		boolean arrowLeft = mLocation[0] + width / 2 < rootWidth / 2;

		mPath.reset();
		if (arrowLeft) {
			mRect.set(mArrowWidth, 0, width, height);
			mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
			mPath.moveTo(mArrowWidth, mArrowTop);
			mPath.lineTo(0, mArrowTop + mArrowHeight / 2);
			mPath.lineTo(mArrowWidth, mArrowTop + mArrowHeight);
		} else {
			mRect.set(0, 0, width - mArrowWidth, height);
			mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
			mPath.moveTo(width - mArrowWidth, mArrowTop);
			mPath.lineTo(width, mArrowTop + mArrowHeight / 2);
			mPath.lineTo(width - mArrowWidth, mArrowTop + mArrowHeight);
		}
		mPath.close();

		// The clip is undone afterwards so it does not carry over to later drawing on the same
		// canvas.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
