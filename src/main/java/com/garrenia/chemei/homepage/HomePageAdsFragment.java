/*
 * Shows one page of the home ad carousel. It loads the image url stored under "image" in `infoMap`
 * with Universal Image Loader, scales the bitmap against `favouriteWidth` and a 2.484
 * width-to-height ratio, and puts it into the page's image view. A tap passes this page's
 * `position` to the `ViewpageClickPostion` callback. The map and width setters must run before
 * `initView`, which reads both.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.baseUtils.InitViewpager;
import com.garrenia.chemei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页轮播广告栏目 Fragment
 */
public class HomePageAdsFragment extends BaseFragment implements View.OnClickListener {
    private ImageView imageView_ads_icon;
	private Context mcontext;
    private InitViewpager.ViewpageClickPostion clickPostion;
    /** Viewpager定位 */
    private int position;
    /**
     * Starts as an empty map until `setInfoMap` replaces it.
     */
    private Map<String, String> infoMap = new HashMap<String, String>();
    private boolean dapeiFlag = false;
	
	public void setInfoMap(Map<String, String> infoMap) {
		this.infoMap = infoMap;
	}
	public HomePageAdsFragment(){
		super(R.layout.frag_page_ads);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
	public void initView(View view) {
        imageView_ads_icon = (ImageView) view.findViewById(R.id.imageView_ads_icon);
        imageView_ads_icon.setOnClickListener(this);

        // Every failure or empty-url case uses the same "normal" drawable; bitmaps are cached in
        // memory and on disk and decoded as RGB_565.
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.normal)
                .showImageForEmptyUri(R.drawable.normal)
                .showImageOnFail(R.drawable.normal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The image is not bound to a view; it appears only through `onLoadingComplete`, and the
        // other callbacks do nothing.
        imageLoader.loadImage(infoMap.get("image"), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                setBitmapToAds(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private Bitmap mBitmap;
    private void setBitmapToAds(Bitmap bitmap) {
        //计算图片适合的缩放大小
        float screenWidth = favouriteWidth;
        float aspect_ratio = 2.484f;    //宽高比
        if (bitmap != null) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float bitmapWHRatio = bitmapWidth / bitmapHeight;   //图片宽高比
            float scale;
            // A bitmap wider than the banner ratio is scaled to banner height, otherwise to screen
            // width; for example, with width 1080 a 1000x300 image (ratio 3.33) gets scale
            // 1080/2.484/300 ≈ 1.45, about 1449x435, while a 750x400 image (ratio 1.875) gets
            // 1080/750 = 1.44, giving 1080x576.
            if (bitmapWHRatio > aspect_ratio) {
                scale = screenWidth / aspect_ratio / bitmapHeight;
            } else {
                scale = screenWidth / bitmapWidth;
            }   //默认按屏幕宽度进行缩放

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);    //长和宽放大缩小的比例
            mBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, matrix, true);
            if (mBitmap != null && !mBitmap.isRecycled()) {
                imageView_ads_icon.setImageBitmap(mBitmap);
            }
        }
    }

    @Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_ads_icon:
			if(clickPostion!=null)
			{
				// Reports the index set by `setPosition`; with no listener set, a tap does
				// nothing.
				clickPostion.getPositon(position);
			}
			break;

		default:
			break;
		}
	}




	public void setPosition(int position) {
		this.position = position;
	}
	public void setClickPostion(
			InitViewpager.ViewpageClickPostion clickPostion) {
		this.clickPostion = clickPostion;
	}
	
	public interface onBigPic{
		public int OnBigPic();
	}


    public int getFavouriteWidth() {
        return favouriteWidth;
    }

    public void setFavouriteWidth(int favouriteWidth) {
        this.favouriteWidth = favouriteWidth;
    }

    public int getFavouriteHeight() {
        return favouriteHeight;
    }

    public void setFavouriteHeight(int favouriteHeight) {
        this.favouriteHeight = favouriteHeight;
    }

    /** 收藏宽 */
    private int favouriteWidth;

    /** 收藏高 */
    private int favouriteHeight;


    public void setDapeiFlag(boolean dapeiFlag) {
        this.dapeiFlag = dapeiFlag;
    }
}
