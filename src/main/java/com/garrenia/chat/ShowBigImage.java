package com.garrenia.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 查看聊天大图
 * <p>
 * Shows a chat picture full screen, zoomable. Extras from the chat adapters: "uri", the file of a
 * picture kept on the device, or else "secret", the URL of the big picture on the upload store. A
 * single tap closes the screen.
 */
public class ShowBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ImageViewTouch image = (ImageViewTouch) findViewById(R.id.image);
		Uri uri = getIntent().getParcelableExtra("uri");
		String secret = getIntent().getStringExtra("secret");
		// The image loader reads "file://" URIs as well as the store's URLs.
		if (uri != null) {
			LoadManager.getInstance().InitImageLoader(image, uri.toString());
		} else if (!TextUtils.isEmpty(secret)) {
			LoadManager.getInstance().InitImageLoader(image, secret);
		}
		image.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				finish();
			}
		});
	}
}
