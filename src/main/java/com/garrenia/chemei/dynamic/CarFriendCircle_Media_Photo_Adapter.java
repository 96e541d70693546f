/*
 * Feeds a SuperGridView with square, centre-cropped thumbnails of a post's images and reports the
 * grid's size. The constructor reads display metrics once to fix the density, the screen width and
 * the cell size. getView builds a new ImageView for each cell and loads the small image through
 * ImageViewManager. getHeight combines the column count, row count, gap and margins to give the
 * grid's total pixel height.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.chemei.core.model.PhotoSize;
import com.garrenia.chemei.manager.ImageViewManager;
import com.garrenia.custom.view.SuperGridView;
import com.garrenia.entity.FriendCircleImage;

import java.util.List;

public class CarFriendCircle_Media_Photo_Adapter extends SuperGridView.Adapter
{
	private Context mcontext;
	private LayoutInflater minflater;
	private List<FriendCircleImage> friendCircleImageList;
	private int itemHeight;

	//记录屏幕密度和最大宽高
	private double density;
	private int maxWidthOrHeight;
	
	/**
	 * Cell side in px, one third of the screen width after 39 dp of padding; e.g. 1080 px at
	 * density 3 gives (1080 − 117) / 3 = 321.
	 */
	private int itemWidth; 
	
	public CarFriendCircle_Media_Photo_Adapter(List<FriendCircleImage> friendCircleImageList, Context mcontext) {
		this.friendCircleImageList = friendCircleImageList;
		this.mcontext = mcontext;
		this.minflater = LayoutInflater.from(mcontext);
		
		//记录屏幕密度和最大宽高
		DisplayMetrics dm=new DisplayMetrics(); 
		WindowManager wm = (WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE); 
		wm.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		maxWidthOrHeight = dm.widthPixels;
		itemWidth = (int)((dm.widthPixels-DpToPxUtils.dip2px(mcontext, 39))/3.0);
	}

	@Override
	public int getCount() 
	{
		return friendCircleImageList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return friendCircleImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position) 
	{
		ImageView photoView = new ImageView(mcontext);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				itemWidth, itemWidth);
		photoView.setLayoutParams(layoutParams);
		FriendCircleImage friendCircleImage = friendCircleImageList.get(position);
		ImageViewManager.getInstance().loadImage(photoView, friendCircleImage.getImageaddsmall());
		return photoView;
	}

	public int getMarginTop() {
		return 0;
	}

	public int getMarginBottom() {
		return 0;
	}

	public int getColumns() {
		//照片三列布局
		return 3;
	}

	/**
	 * Rows round up, so 5 images in 3 columns give ceil(1.67) = 2.
	 */
	public int getRows() {
		int columns = getColumns();
		return (int)Math.ceil((double)friendCircleImageList.size()/columns);
	}

	/**
	 * A 3 dp gap converted to px, e.g. 9 at density 3.
	 */
	public int getGap() {
		return (int) (3 * density);
	}
	
	/**
	 * With several images the height is the rows plus the gaps between them, e.g. 2 × 321 + 1 × 9
	 * = 651. A single image uses its thumbnail aspect against the screen width, e.g. 800 × 600 on
	 * a 1080 screen gives 810. Portrait, square or unsized single images use the full screen
	 * width, and an empty list returns 1.
	 */
	public int getHeight() {
		int height = 0;
		if(friendCircleImageList.size() > 1)
		{
			int gap = getGap();
			int rows = getRows();
			
			int marginTop = getMarginTop();
			int marginBottom = getMarginBottom();

			height = itemWidth* rows + marginTop 
							+ (rows - 1) * gap + marginBottom;
		}else if(friendCircleImageList.size() == 1)
		{
			FriendCircleImage medium = friendCircleImageList.get(0);
			PhotoSize photoSize = medium.getPhotoSize();
			double thumbnailWidth = photoSize.getWidth();
			double thumbnailHeight = photoSize.getHeight();
			if(thumbnailWidth > thumbnailHeight) {
				if(thumbnailHeight > 0 && thumbnailWidth > 0){
					height = (int) (thumbnailHeight / thumbnailWidth * maxWidthOrHeight);
				}else{
					height = maxWidthOrHeight;
				}
			}else{
				height = maxWidthOrHeight;
			}
		}else {
			height = 1;
		}
		return height;
	}
}
