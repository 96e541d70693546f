/*
 * Base Activity that, on creation, reads the trimmed mypic string resource into myLocalUrl.
 * Subclasses can set the protected size field before calling openTakePhoto.
 */
package com.garrenia.helper;

import android.app.Activity;
import android.os.Bundle;

import com.garrenia.chemei.R;

public class TakePhotoBaseActivity extends Activity {

	private final int TAKE_PHOTO_REQUEST = 1;// 拍照
	private final int PHOTO_REQUEST_CUT = 2;// 裁减
	protected int size = 0;

	private String imageUrl;
	private String smallPathUrl;
	private String myLocalUrl;

	private String getimageUrl;
	private String getsmallUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myLocalUrl = this.getResources().getString(R.string.mypic).trim();

	}

	protected void openTakePhoto(){
		if(size != 0){

		}
	}
}
