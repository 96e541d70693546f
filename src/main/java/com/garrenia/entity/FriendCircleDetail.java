/*
 * Groups a FriendCircleInfo, its image list and a UserInfo. Each setter keeps the passed
 * reference, including the list itself, so later changes to that list show through getImageList.
 */
package com.garrenia.entity;

import java.util.List;

public class FriendCircleDetail {

	private FriendCircleInfo friendCircleInfo;
	private List<FriendCircleImage> imageList;
	private UserInfo userInfo;

	public FriendCircleInfo getFriendCircleInfo() {
		return friendCircleInfo;
	}

	public void setFriendCircleInfo(FriendCircleInfo friendCircleInfo) {
		this.friendCircleInfo = friendCircleInfo;
	}

	public List<FriendCircleImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<FriendCircleImage> imageList) {
		this.imageList = imageList;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
