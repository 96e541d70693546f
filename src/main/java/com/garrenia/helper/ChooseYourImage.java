/*
 * Shows a dialog offering the gallery or the camera. Either way, the flow ends with a large image
 * and a 150-pixel square crop saved in a directory named by a string resource. The crop is shown
 * in the given ImageView, and both files are uploaded on background threads. After each upload,
 * the local file is copied to a name taken from the server's reply. imageUrl and tempFile are
 * static and are replaced on each choosePhoto call, so they hold the state of the latest
 * selection. The upload threads read imageUrl when they run.
 */
package com.garrenia.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.chemei.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 调用手机相册进行一些相关的设置
 *
 */
public class ChooseYourImage {
	/**
	 * 图片地址
	 */
	private static  String imageUrl[]  ; 
	/**
	 * 图片
	 */
	private static  File tempFile ;
	/**
	 * 
	 * @param context
	 * @param imageView_show
	 * @param smallImage
	 */
	public static void choosePhoto(final BaseActivity context, final ImageView imageView_show,String smallImage){
		// The directory comes from a string resource. Later code appends file names directly to
		// it, so it is expected to end with a separator.
		final String filenamePath = context.getResources().getString(R.string.mypic);//系统存储目录
		File file = new File(filenamePath);
		if(!file.exists()){
			file.mkdirs();
		}
		// Index 0 holds the large image path and index 1 the cropped small one.
		imageUrl = new String[2];//两个图片的地址
		// The camera writes its photo here, and that file is then cropped.
		tempFile = new File(file, "big.jpg"); //大图地址
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("我的的图片");
		builder.setMessage("选择一种方式");
		
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.openSystemImageGallary(new ResultActivityAdaptor.ResultActivityListener() {
							@Override
							public void onResult(int requestCode, int resultCode,
									Intent data) {
								Uri originalUri = data.getData();  
					            context.getContentResolver();
					            try {
					            	// Loads the picked image from the file path resolved by
					            	// getImagePath, falling back to the Uri's own path.
					            	Bitmap bm = Bimp.compressImage(getImagePath(context, originalUri), 1280.0);
					            	int scale = ImageThumbnail.reckonThumbnail(bm.getWidth(), bm.getHeight(), 500, 600);
					            	// Both sides are divided by the same scale, so the aspect
					            	// ratio is kept. For example, 2000x1500 with scale 4 becomes
					            	// 500x375.
					            	Bitmap bitmap = ImageThumbnail.PicZoom(bm, bm.getWidth()/scale, bm.getHeight()/scale);//压缩图片
					            	// The scaled copy is saved as big.jpg. The path is null if
					            	// storage is unavailable or the write fails.
					            	imageUrl[0] = context.savaAsMypicture(bitmap,"big.jpg",filenamePath);//大图的地址
									// The crop starts from the original gallery Uri, not from the
									// saved big.jpg.
									context.startPhotoZoom(new ResultActivityAdaptor.ResultActivityListener() {
										@Override
										public void onResult(int requestCode, int resultCode,
												Intent data) {
											imageUrl[1] = context.setPicToView(data,imageView_show,"small.jpg",filenamePath);//显示小图片
											uploadIcon(imageUrl[0],filenamePath);
											uploadSmallIcon(imageUrl[1],filenamePath);
										}
									}, originalUri, 150);
									// Only bm is recycled here; the crop reads from originalUri,
									// so it does not depend on bm.
									bm.recycle();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
				});
			}
		});
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is read from the camera result intent; the photo is taken from tempFile.
				context.takePhottoImageGallary(new ResultActivityAdaptor.ResultActivityListener() {
									@Override
									public void onResult(int requestCode, int resultCode, Intent data) {
										context.startPhotoZoom(new ResultActivityAdaptor.ResultActivityListener(){
											@Override
											public void onResult(int requestCode, int resultCode,
													Intent data) {
												// The path is built by concatenation. It equals
												// tempFile's path only when the directory string
												// ends with a separator.
												imageUrl[0] = filenamePath+"big.jpg";//大图地址
												imageUrl[1] = context.setPicToView(data,imageView_show,"small.jpg",filenamePath);
												uploadIcon(imageUrl[0],filenamePath);
												uploadSmallIcon(imageUrl[1],filenamePath);
											}
										},Uri.fromFile(tempFile), 150);
									}
				},tempFile);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * 上传大图   并重命名
	 * @param fromfile
	 * @param toFile
	 */
	private static void uploadIcon(final String fromfile,final String toFile){
		// Each upload runs on its own new thread, so the network call stays off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The upload reads imageUrl[0] at run time, while fromfile is used only as the
				// copy source.
				ImageLoadCache.uploadMyPicture(Utils.ICON, imageUrl[0], new IUploadImageHelper(){
					@Override
					public void returnUploadResponseUrl(String responseUrl) {
						// The substring keeps the last slash, so "x/y/abc.jpg" gives "/abc.jpg"
						// and the copy lands at directory + "/abc.jpg". A reply with no slash
						// gives index -1, and substring throws.
						String tempUrl = responseUrl.substring(responseUrl.lastIndexOf("/"),responseUrl.length());
						SDkSavaHelper.copyfile(fromfile,toFile+tempUrl ,true);//上传大图片后重命名
					}
				});
			}
		}).start();
	}
	/**
	 * 上传小图  并重命名
	 * 
	 * @param fromfile
	 * @param toFile
	 */
	private static void uploadSmallIcon(final String fromfile,final String toFile){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same flow as uploadIcon but for the small image, under Utils.SMALLICON.
				ImageLoadCache.uploadMyPicture(Utils.SMALLICON, imageUrl[1], new IUploadImageHelper(){
					@Override
					public void returnUploadResponseUrl(String responseUrl) {
						String tempUrl = responseUrl.substring(responseUrl.lastIndexOf("/"),responseUrl.length());
						SDkSavaHelper.copyfile(fromfile,toFile+tempUrl,true );
					}
				});
			}
		}).start();
	}
	/**
	 * 获取图片在文件系统中的路径
	 * @param context
	 * @param uri
	 * @return
	 */
	private static String getImagePath(BaseActivity context, Uri uri) {
		// Uris that are not content Uris, such as file Uris, already carry the path.
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		// The path is looked up in the DATA column. A null cursor, an empty result or a null value
		// all fall back to the Uri's own path.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			if (cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					return path;
				}
			}
		} finally {
			// The cursor is closed even when a path is returned from inside the try block.
			cursor.close();
		}
		return uri.getPath();
	}
}
