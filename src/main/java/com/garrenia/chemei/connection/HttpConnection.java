package com.garrenia.chemei.connection;

import com.garrenia.helper.Utils;

import java.util.List;

/**
 * Each call only sends a request and returns nothing; any result has to come back through the
 * implementation.
 */
public interface HttpConnection {

	String URL_MODIFY_INFO = "user/modInfo";// 修改用户信息
	String URL_DELETE_DYNAMIC = "user/delUserDynamic"; // 删除动态
	String URL_SUBMIT_LOCATION = "user/updateUserPosition";// 提交用户位置
	String URL_USER_DYNAMIC = "user/getUserAllDynamicNew";// 根据用户id获取动态
	String URL_GET_FOLLOWING = "user/getUserAllAttention";// 获取关注
	String URL_GET_FAN = "user/getUserAllFans";// 获取粉丝
	String URL_READ_NOTIFICATION = "user/alertNoticeRead";// 清空某种消息数量（未读控制）
	String URL_BASE_INFO = "other/baseInfo";// 基础数据访问
	/**
	 * Request URLs are BASE_URL followed directly by one of the paths above, so any separator must
	 * come from BASE_URL.
	 */
	String BASE_URL = Utils.AllLOGIN;

	/**
	 * 修改用户信息
	 * 
	 * @param userData
	 */
	public void modifyInfo(String userData);

	/**
	 * 删除动态
	 * 
	 * @param dynamicId
	 */
	public void deleteDynamic(String dynamicId);

	/**
	 * 提交用户位置
	 * 
	 * @param longitude
	 * @param latitude
	 */
	public void submitUserLocation(double longitude, double latitude);

	/**
	 * 根据用户id获取动态
	 * 
	 * @param userId
	 * @param index
	 * @param offset
	 */
	public void getUserDynamic(String userId, int index, int offset);

	/**
	 * 获取关注
	 * 
	 * @param index
	 * @param offset
	 */
	public void getFollowings(int index, int offset);

	/**
	 * 获取粉丝
	 *
	 * @param index
	 * @param offset
	 */
	public void getFans(int index, int offset);

	/**
	 * 清空某种消息数量（未读控制）
	 * 
	 * @param cleartype
	 */
	public void readNotification(int cleartype);

	/**
	 * 基础数据访问
	 * 
	 * @param args
	 *            用户id列表
	 */
	public void getBaseInfo(List<String> args);

}
