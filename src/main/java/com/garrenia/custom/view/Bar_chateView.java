/*
 * Draws a vertical bar chart: a y axis labelled 0 to 10 in steps of 2, a baseline, and one bar per
 * category with its value printed above the bar and its name below the baseline. Every layout size
 * is recomputed from the view's current width and height on each draw, so the public size fields
 * are overwritten each time. resetDraw swaps in new values and names and requests a redraw. The
 * first bar uses totalColor and the rest use itemColor.
 */
package com.garrenia.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrenia.baseUtils.DpToPxUtils;

public class Bar_chateView extends View {

	public int totalColor = 0xffE07661;// 第一个长方体的颜色
	public int itemColor = 0xff1DADD9;// 其余长方体的颜色
	public int height = 600;
	public int textLineColor = 0xff999999;// 坐标线的颜色

	public int textColor = 0xff313131;// 文字颜色

	private String[] name = { "综合", "空间", "动力", "操控", "油耗", "外观", "内饰", "舒适性", "性价比" };
	private String[] numCount = { "0", "2", "4", "6", "8", "10" };
	private int itemHeight = 50;
	public int itemWidth = 0;
	public int whiteWidth = 0;// 留白部分
	public int mainWidth = 0;// 长方体的宽度
	public float minHeight = 0;
	/**
	 * Bar values on the 0 to 10 scale; draw loops over name.length and reads core[i], so this
	 * array needs at least as many entries as name.
	 */
	public float[] core = { 2, 4, 6, 8, 10, 1.8f, 2.8f, 3.8f, 4.8f };
	private Context context;

	public Bar_chateView(Context context) {
		super(context);
		context.getResources().getDisplayMetrics();
		this.context = context;

	}

	public Bar_chateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.getResources().getDisplayMetrics();
		this.context = context;
	}

	public Bar_chateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context.getResources().getDisplayMetrics();
		this.context = context;
	}

	/**
	 * A null name keeps the current labels, so the new core must still cover them; core itself is
	 * stored as given.
	 */
	public void resetDraw(float[] core, String[] name) {
		this.core = core;
		if (name != null) {
			this.name = name;
		}
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint NumberPaint = new Paint();
		NumberPaint.setColor(textColor);// 设置画笔颜色
		NumberPaint.setAntiAlias(true);// 设置反锯齿
		NumberPaint.setTextSize(DpToPxUtils.sp2px(context, 12));// 设置文字大小

		Paint.FontMetrics fm = NumberPaint.getFontMetrics();
		// 计算文字高度
		int fontHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
		// Splits the space above the text line into 12 units, and one unit is one value step: a
		// value of 4 gives a bar 4 * itemHeight tall, level with the "4" label drawn 2 * 2 *
		// itemHeight above the baseline.
		itemHeight = (int) ((getHeight() - fontHeight) / 12.0);
		height = (int) (getHeight() - (fontHeight * 1.5));
		// Ten columns across the width: a width of 1000 px gives itemWidth 100, whiteWidth 47 and
		// mainWidth 53, so the axis sits at x 53 and the first bar starts at 53 + 47 - 5 = 95.
		itemWidth = getWidth() / 10;
		whiteWidth = (int) (itemWidth / 2.0 - 3.0);// 长方体间隔
		mainWidth = itemWidth - whiteWidth;// 长方体的宽度
		minHeight = (float) (itemHeight / 10.0);
		Paint paint = new Paint();
		paint.setColor(textLineColor);// 设置画笔颜色
		paint.setAntiAlias(true);// 设置反锯齿
		canvas.drawLine(mainWidth, 0, mainWidth, height, paint);
		canvas.drawLine(mainWidth, height, getWidth(), height, paint);
		int starY = height;
		for (int i = 0; i < numCount.length; i++) {
			float stringWeith = NumberPaint.measureText(numCount[i]);
			canvas.drawText(numCount[i], mainWidth - stringWeith - 15, starY,
					NumberPaint);
			starY = starY - (itemHeight * 2);
		}
		Paint rectanglePaint = new Paint();
		rectanglePaint.setColor(totalColor);// 设置画笔颜色
		rectanglePaint.setAntiAlias(true);// 设置反锯齿
		int rectangleStartX = mainWidth + whiteWidth - 5;
		for (int i = 0; i < name.length; i++) {
			if (i != 0) {
				rectanglePaint.setColor(itemColor);// 设置画笔颜色
			}

			// core[i] * 10 * minHeight reduces to core[i] * itemHeight because minHeight is
			// itemHeight / 10.
			canvas.drawRect(rectangleStartX, (height) - core[i] * 10 * minHeight,
					mainWidth + rectangleStartX, height, rectanglePaint);
			float stringWeith = NumberPaint.measureText(name[i]);
			canvas.drawText(name[i],
					rectangleStartX - ((stringWeith / 2) - (mainWidth / 2.0f)),
					height + 40, NumberPaint);
			float coreWeith = NumberPaint.measureText("" + core[i]);
			canvas.drawText(
					"" + core[i],
					rectangleStartX - ((coreWeith / 2) - (mainWidth / 2.0f)),
					height - core[i] * 10 * minHeight - 5, NumberPaint);
			rectangleStartX = rectangleStartX + itemWidth;
		}
	}
}
