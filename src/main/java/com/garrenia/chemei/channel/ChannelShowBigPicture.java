/*
 * Shows one image full screen with pinch zoom; the image path comes from the "picName" intent
 * extra and a single tap closes the screen.
 */
package com.garrenia.chemei.channel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 查看大图
 */
public class ChannelShowBigPicture extends Activity{
	private ImageViewTouch touchImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_show_big_image);
		touchImg = (ImageViewTouch) findViewById(R.id.image);
		String picname=getIntent().getStringExtra("picName");
		// A null or empty extra skips loading, leaving an empty viewer that can still be closed by
		// a tap.
		if (picname != null && !picname.equals("")) {
			LoadManager.getInstance().InitImageLoader(touchImg, picname);
			Log.e("TAG","-------------picname="+picname);
		}
		touchImg.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

			@Override
			public void onSingleTapConfirmed() {
				finish();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

}
