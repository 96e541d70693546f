/*
 * Serializable record for one picture or video entry: owner, type, image addresses and pixel
 * sizes, video path, belongtoid, and counts of comments and likes, all held as strings. A decoded
 * Bitmap can be attached, but that field is transient. Serialization drops it, so a deserialized
 * copy has it null, and a caller that needs it must set it again.
 */
package com.garrenia.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhotoVideoEntity implements Serializable {

	/**
	 * imgUrl is separate from the small and large addresses, and nothing here links it to them or
	 * derives one from the other.
	 */
	private String imgUrl;
	private String id;
	private String imageaddsmall;//小图标地址
	private String imageaddsmallhpx;//小图片高度
	private String imageaddsmallwpx;//小图片宽度
	private String imageaddbig;//大图地址
	private String imageaddbigwpx;//大图片宽度
	private String imageaddbighpx;//大图片高度
	private String videoaddress;//视频路径
	private String userid;//用户id
	private String type;//类型
	/**
	 * The comment and like counts are strings, so convert them before adding to or comparing them.
	 */
	private String friendcirclewordsnum;//评论数
	private String belongtoid;
	private String praisenum;//赞的数目
	/**
	 * Left out of serialization because Bitmap does not implement Serializable, so after a round
	 * trip this field is null.
	 */
	private transient Bitmap imgBmp;
	public String getFriendcirclewordsnum() {
		return friendcirclewordsnum;
	}

	public void setFriendcirclewordsnum(String friendcirclewordsnum) {
		this.friendcirclewordsnum = friendcirclewordsnum;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Returns the same Bitmap instance that was set, not a copy, so changes to it are shared.
	 */
	public Bitmap getImgBmp() {
		return imgBmp;
	}

	public void setImgBmp(Bitmap imgBmp) {
		this.imgBmp = imgBmp;
	}
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getBelongtoid() {
		return belongtoid;
	}

	public void setBelongtoid(String belongtoid) {
		this.belongtoid = belongtoid;
	}
}
