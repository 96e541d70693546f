/*
 * Base activity that routes every activity result through a ResultActivityAdaptor, so callers can
 * start an activity with a listener instead of a request code. On top of that it builds intents to
 * pick a gallery image, take a photo into a given file, and crop an image to a square. It also
 * shows the cropped bitmap and saves bitmaps as JPEG files. A typical flow is pick or capture,
 * then startPhotoZoom, then setPicToView in the crop listener, which calls savaAsMypicture.
 */
package com.garrenia.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garrenia.cmchat.CMMessage;
import com.garrenia.myview.SwipeBackActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseActivity extends SwipeBackActivity {
	protected NotificationManager notificationManager;
	private static final int notifiId = 11;
	/**
	 * Built during field initialisation with this activity, so it already exists before onCreate
	 * runs.
	 */
	protected ResultActivityAdaptor mResultActivityAdaptor = new ResultActivityAdaptor(
			this);

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// This field is null until onCreate has run.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	protected void startActivityWithCallback(Intent intent, ResultActivityAdaptor.ResultActivityListener listener) {
		mResultActivityAdaptor.startActivityForResult(intent, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the same adaptor that started the request in
		// startActivityWithCallback.
		mResultActivityAdaptor.onResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/***
	 * 打开系统相册
	 * @param listener
	 */
	protected void openSystemImageGallary(ResultActivityAdaptor.ResultActivityListener listener){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image MIME type is accepted.
		intent.setType("image/*");
		startActivityWithCallback(intent, listener);  
	}
	/**
	 * 打开系统相机
	 * @param listener
	 */
	protected void takePhottoImageGallary(ResultActivityAdaptor.ResultActivityListener listener,File file){
		/**
		 * 1.打开系统相机
		 */
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to this file. The listener therefore has to read the
		// image from the file, not from the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));//指定拍照的输出文件
		startActivityWithCallback(intent, listener); 
	}
	//-----------------------------------相机相册-----------------------
	protected void startPhotoZoom(ResultActivityAdaptor.ResultActivityListener listener,Uri uri,int size) {
		// Asks for a 1:1 crop of size by size pixels. Because of return-data, the cropped bitmap
		// comes back in the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityWithCallback(intent, listener);
	}
	/**
	 * Reads the "data" bitmap from the crop result, shows it in imageview and saves it. Here
	 * fileName is the directory and bigImage is the file name. The method returns the saved path,
	 * or null when the result has no extras or saving fails.
	 */
	public String setPicToView(Intent picdata, ImageView imageview,String bigImage,String fileName) {
	      // 取得裁剪后的图片做显示并保存
	      Bitmap photo;
	      Bundle extras = picdata.getExtras();
	     if (extras != null) {
	         photo = extras.getParcelable("data");
	         Drawable drawable = new BitmapDrawable(photo);
	         imageview.setImageDrawable(drawable);
	         return savaAsMypicture(photo,bigImage,fileName);
	        }
	       return null;
	   }
	/**
	 * 保存图片
	 * @param mBitmap
	 * @return
	 */
	public String savaAsMypicture(Bitmap mBitmap,String name,String fileName) {
		String fileNameString = null;
        // Returns null without writing when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            return null;  
        }  
        FileOutputStream fOut = null;  
        // Here fileName is a directory path; it is created with any missing parents.
        File file = new File(fileName);
        if(!file.exists()){
        	file.mkdirs();
        }
        // The path is built by plain concatenation, so the directory must end with a separator.
        // For example, "dir/" + "small.jpg" gives "dir/small.jpg".
        fileNameString = fileName + name;
        try {  
            fOut = new FileOutputStream(fileNameString);  
            // The bitmap is written as JPEG at quality 100.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
        } catch (FileNotFoundException e1) {  
            e1.printStackTrace();  
            // Null tells callers that the file could not be opened.
            fileNameString = null;
        } finally {  
            if (fOut != null) {
                try {  
                    // Flush and close run in the finally block. A failure there is only printed,
                    // and the path is still returned.
                    fOut.flush();  
                    fOut.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }
        }  
        return fileNameString;
	}
	protected void notifyNewMessage(CMMessage message){
		
	}
}
