/*
 * Serializable record for one picture or video item: id, owner, type, small and large image
 * addresses with pixel sizes, and a video path, all held as strings. A separate boolean marks the
 * item for deletion. It starts false, changes only through its setter, and nothing in this class
 * acts on it.
 */
package com.garrenia.entity;

import java.io.Serializable;

public class NewMedia implements Serializable{
	private String id;//id
	private String userid;//用户id
	private String type;// 类型
	private String imageaddsmall;//小图标地址
	/**
	 * Heights and widths are kept as the text received, so parse them before doing arithmetic.
	 */
	private String imageaddsmallhpx;//小图片高度
	private String imageaddsmallwpx;//小图片宽度
	private String imageaddbig;//大图地址
	private String imageaddbigwpx;//大图片宽度
	private String imageaddbighpx;//大图片高度
	private String videoaddress;//视频路径
	/**
	 * As a plain non-transient field, this flag is written with the object during serialization,
	 * so the mark survives a Serializable round trip.
	 */
	private boolean shouldBeDelete =  false;//标示该图片或者视频是否是将要被删除的
	public boolean isShouldBeDelete() {
		return shouldBeDelete;
	}

	public void setShouldBeDelete(boolean shouldBeDelete) {
		this.shouldBeDelete = shouldBeDelete;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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



}
