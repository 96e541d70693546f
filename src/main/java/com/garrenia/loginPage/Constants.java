/*
 * Holds, as compile-time string constants, the Weibo app key, requested permission scope and
 * redirect URL, plus the QQ and WeChat app identifiers.
 */
package com.garrenia.loginPage;

public interface Constants {

	// Sina

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * 微博授权时需要指定的权限
	 */
	public static final String SCOPE = "email,direct_messages_read,"
			+ "direct_messages_write," + "friendships_groups_read,"
			+ "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";
	/**
	 * In OAuth this must match the redirect URL registered for the app key.
	 */
	public static final String REDIRECT_URL = "http://www.sina.com";

	// 腾讯
	  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	// 微信
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
}
