/*
 * Draws a red hairline along the bottom edge of an otherwise ordinary text field.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithLine extends EditText{
	private Paint mPaint;
	public EditTextWithLine(Context context,AttributeSet attrs){
		super(context,attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so it lies over the field's own drawing; for a 200×48 view it
		// runs from (0,47) to (199,47).
		canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	}
	
}
