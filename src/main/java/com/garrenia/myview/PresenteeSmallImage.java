/*
 * An ImageView that paints its image normally, then overlays a badge centered at the top, the
 * nickname near the bottom and, when marked middle, a dark translucent rectangle over most of the
 * view. Setters store a value and invalidate so the next draw shows it.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrenia.chemei.R;
import com.garrenia.helper.ImageThumbnail;

public class PresenteeSmallImage extends ImageView {
	private String nickName = "昵称";
	private int waterBitMapId = 0;
	private boolean isMiddle = false;
	private Paint mPaint = new Paint();
	private Context context;
	
	public PresenteeSmallImage(Context context) {
		super(context);
		this.context = context;
	}
	
	public PresenteeSmallImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public PresenteeSmallImage(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void setMiddle(boolean isMiddle){
			this.isMiddle = isMiddle;
			this.invalidate();
	}
	
	public void  setNickName(String nickName){
		this.nickName = nickName;
		invalidate();
	}
	
	public void setWaterBitMapId(int waterBitMapId){
		this.waterBitMapId = waterBitMapId;
		invalidate();
	}
	
    @Override
    public void draw(Canvas canvas) {
    		super.draw(canvas);
    		mPaint.setColor(Color.WHITE);
    		mPaint.setAntiAlias(true);
	        int imageWidth = getWidth();
	        Bitmap waterMarkBitmap;
	        if(waterBitMapId == 0){
	        		// The badge is requested at a third of the width on each side, from a built-in
	        		// image when no id is set; width 90 asks for a 30 by 30 badge, centered
	        		// horizontally.
	        		waterMarkBitmap = ImageThumbnail.createThumbnail(context,R.drawable.btn_8b,imageWidth/3,imageWidth/3);
	        }else{
	        		waterMarkBitmap = ImageThumbnail.createThumbnail(context,waterBitMapId,imageWidth/3,imageWidth/3);
	        }
	        canvas.drawBitmap(waterMarkBitmap,imageWidth/2-waterMarkBitmap.getWidth()/2, 0,mPaint);
	        mPaint.setTextSize(20);
	        float stringWeith = mPaint.measureText(nickName);
	        canvas.drawText(nickName,imageWidth/2-stringWeith/2, getHeight()-12, mPaint);
	        // The rectangle is drawn last, so it dims the image, badge and nickname alike; it
	        // leaves 3 pixels free at each side and 10 at the top.
	        if(isMiddle){
	        		mPaint.setARGB(70, 0, 0, 0);
	        		RectF oval = new RectF(3, 10, getWidth()-3, getHeight());
	        		canvas.drawRect(oval, mPaint);
	        }

        }
        
}
