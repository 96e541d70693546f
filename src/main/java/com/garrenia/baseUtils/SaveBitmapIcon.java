/*
 * Writes a Bitmap to storage as a PNG at quality 100, either into a directory under a given name
 * or at a full file path whose parent directories are created first.
 */
package com.garrenia.baseUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapIcon {
	// 将bitmap保存在本地
	// bitmap
	// 要保存的bitmap
	// imageName
	// 要保存的名字
	// filename
	// 要保存在哪个文件夹
	public static String savaAsMypicture(Bitmap bitmap, String imageName,
			String filename) {
		// 检查路径是否可用
		File file=new File(filename);
		if(!file.exists()){file.mkdirs();}
		
		if (bitmap == null) {
			return null;
		}
		// 判断sdcard是否挂载
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// The directory is created before the null and mount checks, so it can exist even when
		// nothing is saved. filename must end with a separator: "/sdcard/pics/" plus "a.png" gives
		// "/sdcard/pics/a.png", which is returned on success, and null otherwise.
		String fileName = filename + imageName;
		Log.e("TAG","-----------------------------创建文件="+fileName);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return fileName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/***
	 * 保存Bitmap到指定文件中
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 * @param _file
	 *            文件路径
	 * @throws IOException
	 *             IO异常
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String _file)
			throws IOException {
		BufferedOutputStream os = null;
		try {
			File file = new File(_file);
			// The parent directory is everything before the last separator, e.g. "/sdcard/a/b.png"
			// gives "/sdcard/a"; a path with no separator makes substring throw. Errors from
			// creating or opening the file reach the caller, while close errors are only logged.
			int end = _file.lastIndexOf(File.separator);
			String _filePath = _file.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Log.e("TAG", e.getMessage(), e);
				}
			}
		}
	}
}
