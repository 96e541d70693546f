/*
 * Describes one friend-circle media entry with these fields: an id, big and small image addresses,
 * a description, a type string, a video address, and PhotoSize values for the full image and the
 * thumbnail. Every field is a plain get/set with no checks.
 */
package com.garrenia.entity;

import com.garrenia.chemei.core.model.PhotoSize;

import java.io.Serializable;

public class FriendCircleImage implements Serializable{

	private String friendcircleimageID;
	private String imageaddbig;
	private String imageaddsmall;
	private String describe;
	private String type;
	private String videoaddress;

	/**
	 * Serializing an instance also serializes these PhotoSize fields, so PhotoSize must be
	 * Serializable whenever they are non-null.
	 */
	private PhotoSize photoSize;
	private PhotoSize thumbnailSize;
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideoaddress() {
		return videoaddress;
	}

	public void setVideoaddress(String videoaddress) {
		this.videoaddress = videoaddress;
	}



	public PhotoSize getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(PhotoSize photoSize) {
		this.photoSize = photoSize;
	}

	public PhotoSize getThumbnailSize() {
		return thumbnailSize;
	}

	public void setThumbnailSize(PhotoSize thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}

	public String getFriendcircleimageID() {
		return friendcircleimageID;
	}

	public void setFriendcircleimageID(String friendcircleimageID) {
		this.friendcircleimageID = friendcircleimageID;
	}

	public String getImageaddbig() {
		return imageaddbig;
	}

	public void setImageaddbig(String imageaddbig) {
		this.imageaddbig = imageaddbig;
	}

	public String getImageaddsmall() {
		return imageaddsmall;
	}

	public void setImageaddsmall(String imageaddsmall) {
		this.imageaddsmall = imageaddsmall;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
