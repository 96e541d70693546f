/*
 * Serializable description of one photo or video: addresses and pixel sizes for the small and
 * large images, a video path, a description, an id and a URL. An optional bitmap is kept as
 * PNG-encoded bytes instead of a Bitmap, which lets the object be serialized. It is decoded into a
 * new Bitmap on each read.
 */
package com.garrenia.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class PhotoEntity implements Serializable {
	private String photoUrl;
	private String imageaddsmall;// 小图
	private String imageaddsmallhpx;
	private String imageaddsmallwpx;
	private String imageaddbigwpx;
	private String imageaddbighpx;
	private String imageaddbig;// 大图地址
	private String videoaddress;
	/**
	 * Holds PNG bytes, not a Bitmap, and stays null until setPhotoBitmap gets a non-null image.
	 */
	private byte[] photoBitmap;
	private String describe;
	private String ImageId;

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String ImageId) {
		this.ImageId = ImageId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getImageaddsmall() {
		return imageaddsmall;
	}

	public void setImageaddsmall(String imageaddsmall) {
		this.imageaddsmall = imageaddsmall;
	}

	public String getImageaddsmallhpx() {
		return imageaddsmallhpx;
	}

	public void setImageaddsmallhpx(String imageaddsmallhpx) {
		this.imageaddsmallhpx = imageaddsmallhpx;
	}

	public String getImageaddsmallwpx() {
		return imageaddsmallwpx;
	}

	public void setImageaddsmallwpx(String imageaddsmallwpx) {
		this.imageaddsmallwpx = imageaddsmallwpx;
	}

	public String getImageaddbigwpx() {
		return imageaddbigwpx;
	}

	public void setImageaddbigwpx(String imageaddbigwpx) {
		this.imageaddbigwpx = imageaddbigwpx;
	}

	public String getImageaddbighpx() {
		return imageaddbighpx;
	}

	public void setImageaddbighpx(String imageaddbighpx) {
		this.imageaddbighpx = imageaddbighpx;
	}

	public String getImageaddbig() {
		return imageaddbig;
	}

	public void setImageaddbig(String imageaddbig) {
		this.imageaddbig = imageaddbig;
	}

	public String getVideoaddress() {
		return videoaddress;
	}

	public void setVideoaddress(String videoaddress) {
		this.videoaddress = videoaddress;
	}

	/**
	 * Each call decodes the bytes again, so two calls return two separate Bitmap objects; it
	 * returns null when nothing has been stored.
	 */
	public Bitmap getPhotoBitmap() {
		if (photoBitmap == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(photoBitmap, 0,
				photoBitmap.length);
	}

	/**
	 * A null argument is ignored, so any earlier bytes stay in place and are not cleared.
	 */
	public void setPhotoBitmap(Bitmap photoBitmap) {
		if (photoBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 does not change the stored pixels.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);

			this.photoBitmap = baos.toByteArray();
		}
	}

	@Override
	public String toString() {
		// The text form of the entity is photoUrl alone.
		return photoUrl.toString();
	}

}
