/*
 * Draws one layer of a semicircular picker that sits at the bottom of its parent: depending on
 * type it paints the graduated dial (BACKGROUND), a rotating pointer (INDEX), or a photo with a
 * badge and nickname (any other type, such as IMAGESHOW). Every onDraw first calls initDate, which
 * rebuilds the paint and all geometry from the current view size, so layers of the same size line
 * up when stacked. The circle's center lies below the view, so only its top arc is visible.
 * Setters change a field and invalidate so the next draw picks the change up.
 */
package com.garrenia.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.garrenia.chemei.R;
import com.garrenia.helper.ImageThumbnail;

import java.util.Map;

public class PresenteeImageView extends ImageView {
    /**
     * Type codes compared against type in onDraw; BACKGROUND matches the default value of type.
     */
    public static int INDEX = 2;
    public static int BACKGROUND = 1;//背景
    public static int IMAGESHOW = 3;//动态显示
	/**
	 * Inset in pixels between the outer arc and the inner disc; it also sets where the ticks and
	 * the pointer tip start and how high the photo sits above the arc.
	 */
	private  int space = 80;
	private  int type = 1;
	private String nickName = "昵称";
	private float indexAngle = 0;
	private boolean isMiddle = false;
	private int imageTitleId;
	private int biao = 0;
	/**
	 * Bitmap used by drawAnimationIcon; set by setImageBitmap, or filled from the current drawable
	 * on the first draw that finds none.
	 */
	private Bitmap bitMapShow = null;
	private Context context;

    /**
     * The Width argument is replaced by the measured width on the first draw; initImageDate runs
     * here so imageLenth has a nonzero source size before any image is set.
     */
    public PresenteeImageView(Context context, int type, int indexAngle,
                              float Width, float height) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.type = type;
		this.indexAngle = indexAngle;
		this.context = context;
		this.Width = Width;
		initImageDate();
	}
	
	public void setMiddle(boolean isMiddle){
			this.isMiddle = isMiddle;
			this.invalidate();
	}
	
	public void  setNickName(String nickName){
		this.nickName = nickName;
		invalidate();
	}
	
	public void setImageTitleId(int imageTitleId){
		this.imageTitleId = imageTitleId;
		invalidate();
	}
	public float  getnowHeight(){
		return getHeight();
	}
	
	public void setAnimation(Animation mAni){
		super.setAnimation(mAni);
	}
	
    @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
    		initDate();
        	// Top of an image scaled to imageWidth, placed half a space above the arc's top.
        	imageTop= y-space/2-imageLenth;

            if(type == BACKGROUND){
            	drawBottomBackground(canvas);
            }else if(type == INDEX){
            	drawTarget(canvas,startX, startY,indexAngle);
            }else{
            	canvas.save();
	            // startX is offset by half the image width so the photo is centered on centerX.
	            drawAnimationIcon(canvas, (float)(centerX-imageWidth/2.0), imageTop, null, indexAngle);
            	canvas.restore();
            }
        }
        
        public void initImageDate(){
        		// Loads a default picture only to read its width and height, then recycles it;
        		// these give the aspect ratio used for imageLenth until setImageBitmap supplies
        		// another one.
        		Bitmap bt = ImageThumbnail.readBitMap(context, R.drawable.img_photo1);
        		startWidth = bt.getWidth();
        		startHeght = bt.getHeight();
        		bt.recycle();
        }
    	public void setIndexAngle(float indexAngle){
    		this.indexAngle = indexAngle;
    		invalidate();
    	}
        /**
         * Returns centerY from the last draw; it is 0 until the view has been drawn once.
         */
        public float getCenterY(){
        		return centerY;
        }

		public void drawBottomBackground(Canvas canvas) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			// Angles run clockwise from three o'clock, so 225 to 315 is the top quarter; since
			// rToX equals half the width, its ends land on the view's bottom corners (with Width
			// 400 the ends are at x 0 and x 400, both at y = height).
			canvas.drawArc(oval, 225, 90, false, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setARGB(30, 255, 255, 255);
			// Concentric with oval but smaller in radius by space, and filled with faint white.
			RectF oval3 = new RectF(x+space, y+space, Width-x-space, y+2*r-space);
			canvas.drawArc(oval3, 0, 360, false, mPaint);
	    	mPaint.setColor(Color.WHITE);
	        canvas.save();
		    // Starting at -90 turns the first tick from straight up to the left end of the dial;
		    // save and restore undo the rotation DrawDialAll leaves on the canvas.
		    DrawDialAll(canvas, startX, startY, stopX, stopY,-90);
			canvas.restore();
		}
        @Override
        public void setImageBitmap(Bitmap bt){
        		startWidth = bt.getWidth();
        		startHeght = bt.getHeight();
    			bitMapShow = bt;
    			super.setImageBitmap(bt);
    	}
        
       
        private float Width;
    		private float height;
    		private  float centerX;
    		private  float centerY;
    		private  float stopX;
    		private  float stopY;
    		private  float startX;
    		private  float startY;
    		private int startWidth;
    		private int startHeght;
    		private  float x;
    		private  float y;
    		private  float r;
    		private  float rToX;
    		private  RectF oval;
    		private Paint mPaint;
    			private  float imageWidth;
    			private float imageHeght;
    			private  float imageLenth;
    			private  float imageTop;
    private void initDate(){
    	        mPaint = new Paint();
    	        mPaint.setColor(Color.WHITE);
    	        mPaint.setAntiAlias(true);//设置画笔一半平滑
    	        Width = getWidth();
    	        height = getHeight();
    	        // The radius is Width/√2 and rToX works out to Width/2; with Width 400 and height
    	        // 200, r ≈ 282.8, x ≈ -82.8, y ≈ 117.2 and centerY = 400, so the oval spans x
    	        // -82.8 to 482.8 and y 117.2 to 682.9, a circle of radius r around (centerX,
    	        // centerY).
    	        r = (float)(Width*Math.sqrt(2)/2);
    	        rToX = (float)(r*Math.sqrt(2)/2);
    			x = rToX-r;
    			y = height+x;
    			centerX = Width/2;
    			centerY = height+rToX;
    			// The photo box is a fifth of the width, e.g. 80 for Width 400.
    			imageWidth = Width/5;
    			imageHeght = Width/5;
    			startX = centerX;
    			// Ticks and the pointer tip start on the top of the inner disc, space below the
    			// outer arc.
    			startY = y+space;
    			stopX = centerX;
    			stopY = y+space-4;
    			oval = new RectF(x, y, Width-x, y + 2 * r);
    			
    			// Height of the image when scaled to imageWidth while keeping the source aspect
    			// ratio; a 300×450 source and imageWidth 80 give 120.
    			imageLenth = imageWidth/startWidth * startHeght;
    }

        /**
         * Draws the photo from bitMapShow, or from the current drawable when none was set, and
         * returns early if neither exists; the drawable must be a BitmapDrawable for the cast. The
         * vertical position is worked out here from y and the cut bitmap's height, not from the
         * startY argument.
         */
        public synchronized void drawAnimationIcon(Canvas canvas, float startX, float startY,Map<Integer, String> animationData,float indexAngle)  {
        	
        		mPaint.setColor(Color.WHITE);
        		mPaint.setAntiAlias(true);
                Drawable d=getDrawable();
                Bitmap bitmap = null;
                if(bitMapShow!=null){
                		bitmap = bitMapShow;
                }else{
                		if(d==null){
                			return;
                		}
                		bitMapShow=((BitmapDrawable)d).getBitmap();
                		bitmap = bitMapShow;
                }
                	
                bitmap = ImageThumbnail.PicZoomMinSize(bitmap,imageWidth*3/2);//比例缩放到宽度
                if(bitmap!=null){
                	// The cast applies before the multiply, so imageWidth 80.6 gives a crop of 80
                	// by 120.
                	Bitmap bt = ImageThumbnail.ImageCut(bitmap, (int)imageWidth, (int)imageWidth*3/2);//填通道截取 
                    bitmap = bt;
            		// The faint alpha also applies to the badge and nickname drawn next, since
            		// they share mPaint.
            		if(isMiddle){
            			mPaint.setARGB(30, 255, 255, 255);
            		}
            		float imageTop = y-bitmap.getHeight()-space;
                   	canvas.drawBitmap(bitmap, startX, imageTop, mPaint);
                   
                   	Bitmap waterMarkBitmap;
                   	if(imageTitleId == 0){
                   		// Falls back to a built-in badge when no title resource is set; the badge
                   		// is a third of the box, e.g. 26 for an 80 box, centered over the photo
                   		// and raised 10 pixels above its top.
                   		waterMarkBitmap = ImageThumbnail.createThumbnail(context,R.drawable.btn_8b,(int)imageWidth/3,(int)imageHeght/3);
                   	}else{
                   		waterMarkBitmap = ImageThumbnail.createThumbnail(context,imageTitleId,(int)imageWidth/3,(int)imageHeght/3);
                   	}
                   	canvas.drawBitmap(waterMarkBitmap,imageWidth/2+startX-waterMarkBitmap.getWidth()/2, imageTop-10,mPaint);
                   	mPaint.setTextSize(20);
                   	float stringWeith = mPaint.measureText(nickName);
                   	// Centers the nickname over the photo, with its baseline 12 pixels above the
                   	// photo's bottom.
                   	canvas.drawText(nickName, startX+bitmap.getWidth()/2-stringWeith/2, imageTop+bitmap.getHeight()-12, mPaint);
                   	bitmap.recycle();
                   	// Text size goes back to 12 so later draws with mPaint start from that size.
                   	mPaint.setTextSize(12);
                }
        }
        public void drawTarget(Canvas canvas,float startX, float startY,float indexAngle){
        		mPaint.setStyle(Paint.Style.FILL);
        		canvas.save();
                    // Rotating about the circle's center swings both discs and the pointer along
                    // the arc by indexAngle degrees.
                    canvas.rotate(indexAngle, centerX, centerY);
                    // A solid disc of radius 15 sits on the outer arc's top, with a faint halo of
                    // radius 20 drawn over it.
                    drawSemicircle(mPaint,canvas,centerX-15,y-15,centerX+15,y+15);
                    mPaint.setARGB(40, 255, 255, 255);
                    drawSemicircle(mPaint,canvas,centerX-20,y-20,centerX+20,y+20);
                canvas.restore();
        		canvas.save();
	        		mPaint.setColor(Color.WHITE);
		        canvas.rotate(indexAngle, centerX, centerY);
		        canvas.drawLine(startX, startY, centerX, centerY, mPaint);

		        Path path = new Path();
		        mPaint.setColor(Color.YELLOW);
		        // Width/2 and y+space equal startX and startY, so the triangle's tip sits at the
		        // pointer line's outer end and points toward the arc.
		        path.moveTo(Width/2, y+space);// 此点为多边形的起点
		        path.lineTo(Width/2-20, y+space+20);
		        path.lineTo(Width/2+20, y+space+20);
		        path.close(); // 使这些点构成封闭的多边形
		        canvas.drawPath(path, mPaint);  
				mPaint.setColor(Color.WHITE);
				canvas.restore();
        }
        
		public void drawSemicircle(Paint mPaint,Canvas canvas,float startX,float startY,float stopX,float stopY) {
				mPaint.setStyle(Paint.Style.FILL);
			RectF oval2 = new RectF(startX, startY, stopX, stopY);
            canvas.drawArc(oval2, 0, 360, false, mPaint);
		}
		/**
		 * Draws ticks 2 degrees apart over a half turn: j advances by 2 per pass (once in the loop
		 * header, once in the body), giving 90 ticks for j = 0, 2, …, 178. Each j divisible by 10
		 * gets a tick 7 pixels longer plus its j value as a label 12 pixels outward, so the labels
		 * read 0 to 170; the canvas is left rotated for the caller to restore.
		 */
		public void DrawDialAll(Canvas canvas,float startX,float startY,float stopX,float stopY,int scroll){
			mPaint.setTextSize(20);
			int j = 0;
			canvas.rotate(scroll,centerX, centerY);
			for(;j<180;j++){
				if(j%10==0){
					canvas.drawLine(startX, startY, stopX, stopY-7, mPaint);
					String number = String.valueOf(j);
					float stringWeith = mPaint.measureText(number);
					canvas.drawText(String.valueOf(j), startX-stringWeith/2, startY-12, mPaint);
				}else{
					canvas.drawLine(startX, startY, stopX, stopY, mPaint);
				}
				j++;
				canvas.rotate(2,centerX,centerY);
			}
            mPaint.setTextSize(12);
		}
}
