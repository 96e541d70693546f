/*
 * Shared codes for the app: server error codes, timer intervals, and string or int codes that tag
 * messages, comments, media, red packets, payments, ads and login platforms. It also holds a
 * red-packet enum with a fallback converter, and a comment-category-to-title lookup built on first
 * use. Codes are unique only inside their own group, and values such as "2" or 31 recur in
 * unrelated groups, so a value means something only next to the field it is compared with. userID,
 * the emoticon click codes, DefaultSendRedPackType and AwardToTypeId are not final and act as
 * process-wide mutable state.
 */
package com.garrenia.chemei;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	public static final int SERVER_RET_ERROR_CODE_OK = 0;// 正常的错误码
	public static final int SERVER_RET_ERROR_CODE_SESSION_INVALID = 201;// session过期
	public static final int SERVER_RET_TOKEN_CHANGED_ERROR = 107;// token改变
	public static final int SERVER_RET_TOKEN_TIMEOUT_ERROR = 108;// token过期
	
	/**
	 * 30 * 1000 = 30 000, the same form as HEART_BEAT_TIMER and RESEND_MESSAGE_TIME_LIMIT, which
	 * are marked as milliseconds.
	 */
	public static final long REFRESH_STATUS_TIMER = 30 * 1000;
	
	/**
	 * 10 * 1000 = 10 000, one third of REFRESH_STATUS_TIMER.
	 */
	public static final long ARTICLE_CACHE_TIMER = 10 * 1000;

	/**
	 * Starts as "0". It is not final, so any class can overwrite it for the whole process.
	 */
	public static String userID="0";
	/**
	 * Not final despite the upper-case names. The two click kinds differ only as 1 versus 2.
	 */
	public static int EMOTICON_CLICK_TEXT = 1;
	public static int EMOTICON_CLICK_BIGIMAGE = 2;
	
	public static final String CLOSE_PUSH_CONFIG = "ClosePush";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_GREETING = "1";
	public static final String MESSAGE_COMMENTS = "2";
	public static final String MESSAGE_Other = "3";
	public static final String MESSAGE_Attention = "4";
	public static final String MESSAGE_FANS = "5";
	public static final String MESSAGE_WHO_READ_ME = "6";
	
	public static final String MESSAGE_WHO_PRAISE_ME = "7";

	public static final String COMMENT_ARTICLE_TYPE="1";
	public static final String COMMENT_VIDEO_TYPE="2";
	
	/**
	 * Red-packet kinds with numeric codes 1 and 4. The same numbers appear as the strings
	 * SendRedPackTypeNormal and SendRedPackTypeAward further down.
	 */
	public enum RedPacketType{
		NORMAL(1),AWARD(4);
		int val;
		private RedPacketType(int val){
			this.val = val;
		}
		public int getVal(){
			return val;
		}
	}
	/**
	 * Falls back to NORMAL for any code without a case, so it never returns null: 4 gives AWARD
	 * and 1 gives NORMAL. 2, the SEND_RED_PACK_TYPE_SAY_HI number, and 0 also give NORMAL.
	 */
	public static RedPacketType intToRedPacketType(int val){
		RedPacketType type = RedPacketType.NORMAL;
		
		switch (val) {
		case 1:
			type = RedPacketType.NORMAL;
			break;
		case 4:
			type = RedPacketType.AWARD;
			break;

		default:
			break;
		}
		return type;
	}
	
	/**
	 * Not final. Starts as "1", the same code as RedPacketType.NORMAL and SendRedPackTypeNormal.
	 */
	public static String DefaultSendRedPackType = "1";
	
	public static String AwardToTypeId = "";
	
	
	
	/**
	 * COMMENT_OTHER_TITLE also serves as the fallback returned by getCommentTitleByCategory.
	 */
	public static final String COMMENT_OTHER_TITLE = "其它";
	public static final String COMMENT_KONGJIAN_TITLE = "空间";
	public static final String COMMENT_DONGLI_TITLE = "动力";
	public static final String COMMENT_CAOKONG_TITLE = "操控";
	public static final String COMMENT_YOUHAO_TITLE = "油耗";
	public static final String COMMENT_WAIGUAN_TITLE = "外观";
	public static final String COMMENT_XINGJIABI_TITLE = "性价比";
	public static final String COMMENT_SHUSHIDU_TITLE = "舒适度";
	public static final String COMMENT_NEISHI_TITLE = "内饰";
	public static final String COMMENT_VIDEO_TITLE = "视频";
	public static final String COMMENT_LONG_TITLE = "长车评";
	
	/**
	 * Codes "0" to "10", each paired in initCommentCategoryTitleMap with the title constant of the
	 * same stem.
	 */
	public static final String COMMENT_OTHER	=	"0";
	public static final String COMMENT_KONGJIAN	=	"1";
	public static final String COMMENT_DONGLI	=	"2";
	public static final String COMMENT_CAOKONG	=	"3";
	public static final String COMMENT_YOUHAO	=	"4";
	public static final String COMMENT_WAIGUAN	=	"5";
	public static final String COMMENT_XINGJIABI=	"6";
	public static final String COMMENT_SHUSHIDU	=	"7";
	public static final String COMMENT_NEISHI	=	"8";
	public static final String COMMENT_VIDEO	=	"9";
	public static final String COMMENT_LONG		=	"10";
	
	/**
	 * Null until the first lookup, then kept for the life of the process.
	 */
	private static Map<String, String> commentCategoryToTitle;
	
	/**
	 * Builds the map on first call, then returns the title only for an exact key match. "10" gives
	 * 长车评, while null, "" or "01" all return 其它.
	 */
	public static String getCommentTitleByCategory(String category)
	{
		if(commentCategoryToTitle == null)
			initCommentCategoryTitleMap();
		
		if(category!=null && commentCategoryToTitle.containsKey(category))
			return commentCategoryToTitle.get(category);
		return COMMENT_OTHER_TITLE;
	}
	
	/**
	 * One entry per category code, eleven in all. A new category needs both a code constant and a
	 * put here; without the put, its code shows as 其它.
	 */
	private static void initCommentCategoryTitleMap()
	{
		commentCategoryToTitle = new HashMap<String, String>();
		commentCategoryToTitle.put(COMMENT_OTHER, COMMENT_OTHER_TITLE);
		commentCategoryToTitle.put(COMMENT_KONGJIAN, COMMENT_KONGJIAN_TITLE);
		commentCategoryToTitle.put(COMMENT_DONGLI, COMMENT_DONGLI_TITLE);
		commentCategoryToTitle.put(COMMENT_CAOKONG, COMMENT_CAOKONG_TITLE);
		commentCategoryToTitle.put(COMMENT_YOUHAO, COMMENT_YOUHAO_TITLE);
		commentCategoryToTitle.put(COMMENT_WAIGUAN, COMMENT_WAIGUAN_TITLE);
		commentCategoryToTitle.put(COMMENT_XINGJIABI, COMMENT_XINGJIABI_TITLE);
		commentCategoryToTitle.put(COMMENT_SHUSHIDU, COMMENT_SHUSHIDU_TITLE);
		commentCategoryToTitle.put(COMMENT_NEISHI, COMMENT_NEISHI_TITLE);
		commentCategoryToTitle.put(COMMENT_VIDEO, COMMENT_VIDEO_TITLE);
		commentCategoryToTitle.put(COMMENT_LONG, COMMENT_LONG_TITLE);
	}





	/**
	 * String codes "1" to "3". RELEASE_CAR, RELEASE_PHOTO and RELEASE_VEDIO further down are
	 * separate int codes.
	 */
	public static final String RELEASE_RECORD_VIDEO = "1";
	public static final String RELEASE_TAKE_PHOTO = "2";
	public static final String RELEASE_LOCAL_ALBUM = "3";


	//定义一个服务包请求验证过的用户的个人图册  0--1-页面专用IMAGE
	public static final String MY_ALBUM="1";

	//定义一个服务包请求验证过的用户的个人图册   0--2-页面专用EXPERT
	public static final String OTHERS_ALBUM = "2";

	
	
	/**
	 * File types count from "0", while MEDIA_TYPE counts from "1". So image is "0" here and "1" in
	 * MEDIA_TYPE_IMAGE, and the two groups cannot be swapped.
	 */
	public static final String FILETYPE_IMAGE = "0";
	public static final String FILETYPE_VOICE = "1";
	public static final String FILETYPE_VIDEO = "2";

	public static final String MEDIA_TYPE_IMAGE = "1";
	public static final String MEDIA_TYPE_VIDEO = "2";

	public static final String NEWS_TYPE_NORMAL 	= "1";
	public static final String NEWS_TYPE_VIDEO 		= "2";

	public static final String HOT_TOPIC_DISCUSS = "1";
	public static final String LATEST_TOPIC_DISCUSS = "2";
	
	//消息类型 0 自己，1点赞，2评论
	public static final String BROADCAST_CAR_COMMENT_PRAISE = "1";
	/**
	 * Event codes run from "1" to "11" with no gaps, one per praise, comment, step or delete on
	 * car comments, friend circle, news and discussions.
	 */
	public static final String BROADCAST_CAR_COMMENTS_MESSAGE = "2";
	public static final String BROADCAST_FRIEND_CRICLE_PRAISE = "3";
	public static final String BROADCAST_FRIEND_CRICLE_MESSAGE = "4";
	public static final String BROADCAST_CAR_COMMENT_DELETE = "5";
	public static final String BROADCAST_NEWS_PRAISE = "6";
	public static final String BROADCAST_NEWS_MESSAGE = "7";
	public static final String BROADCAST_DISCUSS_PRAISE = "8";
	public static final String BROADCAST_DISCUSS_MESSAGE = "9";
	public static final String BROADCAST_DISCUSS_DELETE = "10";
	public static final String BROADCAST_CAR_COMMENT_STEP = "11";
	/**
	 * Custom intent action: only receivers registered with this exact string get the broadcast.
	 */
	public static final String PRAISE_OR_COMMENT_BROADCAST = "android.intent.action.PRAISE_OR_COMMENT_BROADCAST";

	public static final String AUTHENTICATE_STATUS				        = "1";	//认证
	public static final String UNAUTHENTICATE_STATUS			        = "0";	//未认证
	public static final String AUTHENTICATE_STATUS_ING			    	= "2";	//审核中
	
	/**
	 * Continues after the general 0 to 2 states. Experts use 2 and 3, talents use 4 and 5, and 2
	 * equals AUTHENTICATE_STATUS_ING.
	 */
	public static final String EXPERT_AUTHENTICATE_STATUS_ING			= "2";	//认证中
	public static final String EXPERT_AUTHENTICATE_STATUS_FAILURE		= "3";	//驳回
	
	public static final String TALENT_AUTHENTICATE_STATUS_ING			= "4";
	public static final String TALENT_AUTHENTICATE_STATUS_FAILURE		= "5";
	
	
	/**
	 * Car authentication has its own 0 to 3 sequence, separate from the user states above.
	 */
	public static final String CAR_AUTHENTICATE_STATUS_PRE				= "0";//还未认证
	public static final String CAR_AUTHENTICATE_STATUS_DO				= "1";//完成
	public static final String CAR_AUTHENTICATE_STATUS_ING				= "2";//等待
	public static final String CAR_AUTHENTICATE_STATUS_FAILURE			= "3";//失败
	
	
	public static final String EXPERT_DYNAMIC_ARTICLE		= "1";	//文章
	public static final String EXPERT_DYNAMIC_NEWS			= "2";	//新闻
	
	/**
	 * User kinds: "0" general, "1" expert, "2" talent.
	 */
	public static final String EXPERTS_USERS				= "1";
	public static final String TALENT_USERS					= "2";
	public static final String GENERAL_USER					= "0";

	public static final String CARSERIES					= "carseries.txt";
	public static final String CARBRANDS					= "carbrands.txt";
	public static final String GIFT							= "gifts.txt";

	public static final String ARTICLE_MARK_NEWS			= "0";	// 区分问答和新闻
	
	public static final String CAR_FRIEND_CRICLE_PRAISE 	= "2";
	public static final String OTHER_PRAISE 				= "3";
	public static final String CAR_COMMENT_PRAISE 			= "1";
	public static final int CAR_FRIEND_CRICLE				= 0;
	
	/**
	 * The praise and step string codes in this file never repeat each other. They cover "0" to
	 * "3", "5" to "11", and "12" for QUESTION_ANSWER_AGREE; "4" is unused in that set.
	 */
	public static final String CAR_COMMENT_ARTICLE_PRAISE 			= "0";
	public static final String CAR_COMMENT_ARTICLE_STEP 			= "7";

	public static final String OTHER_STEP 					= "6";
	public static final String CAR_COMMENT_STEP 			= "5";
	public static final String NEWS_PRAISE              	= "8";
	public static final String NEWS_STEP                	= "9";
	public static final int CAR_COMMENT						= 3;
	/**
	 * Each int comment code has its praise code one higher: news 70/71, video news 72/73, car
	 * articles 80/81, topic articles 90/91, forum 100/101. Further down come photos 10/11, videos
	 * 20/21, vehicle photos 30/31, channel topics 40/41 and friend circle 50/51.
	 */
	public static final int NORMAL_NEWS_MESSAGE				= 70;
	public static final int CAR_ARTICLE_MESSAGE			         = 80;
	public static final int CAR_ARTICLE_MESSAGE_PRAISE			 = 81;
	public static final int NORMAL_NEWS_PRAISE				     = 71;
	public static final int VIDEO_NEWS_MESSAGE				     = 72;
	public static final int VIDEO_NEWS_PRAISE				     = 73;
	public static final int FRIEND_CIRCLE_COMMENT				 = 50;
	public static final int FORUM_COMMENT				 		 = 100;
	public static final int FORUM_PRAISE				     		 = 101;
	public static final String GROUP_USERNAME				     	= "item_groups";
	public static final String NEW_FRIENDS_USERNAME				 	= "item_new_friends";
														     	
	public static final int VEHICLE_PHOTO_COMMENTS			 	= 30;
	public static final int VEHICLE_PHOTO_PRAISE				    = 31;
	public static final int PHOTO_COMMENTS				 		= 10;
	public static final int PHOTO_PRAISE				     		= 11;
	public static final int VIDEO_COMMENTS				 		= 20;
	public static final int VIDEO_PRAISE				     		= 21;

	public static final String HINT_BOTTOM = "4";
	public static final String NOW_PLATFORM = "16";// 标示该版本的上传平台
	/**  发布经验参数类别  **/
	public static final String QUESTION_ANSWER_AGREE = "12";

	public final static int TOPIC_ARTICLE_COMMENT = 90;
	public final static int TOPIC_ARTICLE_PRAISE = 91;
	public final static String TOPIC_DISCUSS_PRAISE = "10";
	public final static String TOPIC_DISCUSS_STEP = "11";

	//推广人群渠道号
	public static final int PE_ZY = 10;
	/**
	 * Channel numbers run consecutively from 10 (PE_ZY) to 26, one per channel.
	 */
	public static final int PE_WEIBO_TG = 11;
	public static final int PE_YYB = 12;
	public static final int PE_UC = 13;
	public static final int PE_WDJ = 14;
	public static final int PE_360 = 15;
	public static final int PE_BD = 16;
	public static final int PE_BDDSP = 17;
	public static final int PE_ANZHI = 18;
	public static final int PE_XIAO_MI = 19;
	public static final int PE_HUAWEI = 20;
	public static final int PE_GDTONG = 21;
	public static final int PE_MEIZU = 22;
	public static final int PE_CPA1 = 23;
	public static final int PE_CPA2 = 24;
	public static final int PE_SHENMA = 25;
	public static final int PE_SOUGOU = 26;

	//推广位置
	public static final String AD_POSITION_HOMEPAGE = "1";//首页热帖
	public static final String AD_POSITION_INTEGRAL_MALL = "2";//积分商城弹框

	//推广的跳转类型
	public static final String ADTYPE_BANNER = "1";

	//推广页面初始跳转
	public static final int RELEASE_VEDIO = 4; //快车打开用车档案，否则打开视频界面
	public static final int CHANNEL_TOPIC = 40;  //专题页
	public static final int CHANNEL_TOPIC_PRAISE = 41;

	public static final int RELEASE_CAR = 1; // 刚发吧
	public static final int RELEASE_PHOTO = 2;//打开图片，发表车评
	public static final int FRIEND_CIRCLE_PRAISE = 51;
	/**
	 * These are activity request and result codes. 31 also equals VEHICLE_PHOTO_PRAISE, so they
	 * are compared only where activity results are handled.
	 */
	public static final int RELEASE_DISCUSS_REQUEST_CODE = 31;//发表动态页面请求码
	public static final int RELEASE_DISCUSS_RESULT_CODE = 32;//发表动态页面返回码

	public static final String COMMENT_NICE = "1";
	public static final String COMMENT_BAD = "2";


	/**
	 * 60 000 and 30 000 milliseconds.
	 */
	public static final long HEART_BEAT_TIMER = 60 * 1000;//ms
	public static final long RESEND_MESSAGE_TIME_LIMIT = 30 * 1000;//ms

	public static final String INTERAL_EVENTID_LOGIN = "1";//登录

	/**
	 * "1" and "4" match the RedPacketType NORMAL and AWARD codes. "5" to "7" have no enum value,
	 * and intToRedPacketType maps them to NORMAL.
	 */
	public static final String SendRedPackTypeNormal = "1" ;//普通红包
	public static final String SendRedPackTypeAward = "4";//打赏
	public static final String SendRedPackTypeFriendCircleAward = "5";//朋友圈打赏
	public static final String SendRedPackTypeArticleAward = "6";//文章广场打赏
	public static final String SendRedPackTypeNewsReward = "7";//热帖红包

	public static final String SEND_RED_PACK_TYPE_SAY_HI = "2";//打招呼

	//打赏类型
	public static final String AWARD_TYPE_FRIENDCIRCLE = "1";
	public static final String AWARD_TYPE_COMMENT = "2";
	public static final String AWARD_TYPE_COMMENT_ARTICLE = "3";
	public static final String AWARD_TYPE_NEWS = "4";


	public static final int PASS_THROUGH_TYPE_SELFINFO = 1;//传递信息，修改个人信息
	public static final int PASS_THROUGH_TYPE_GET_UNREAD= 2;//获取未读消息数目
	public static final int PASS_THROUGH_TYPE_INTEGRAL = 3;//传递信息，修改积分

	/**
	 * Five titles at indices 0 to 4. final fixes only the array reference, so writing an element
	 * anywhere changes it for every reader.
	 */
	public static final String[] HOMEPAGE_TITLES = {"精选","资讯","选车","用车","其它"};

	public static final int ORDER_REASON_RED_PACK = 1;//红包类型 线上支付
	public static final int ORDER_REASON_TRY_DRIVE = 2;//支付试驾车费用 线下支付

	public static final int PUSH_APP_ID = 1;//android的appid

	/**  推送参数开头  **/
	public static final float ASPECT_RATIO = 2.484f;//视频宽高比
	//----登录类型-----
	public static final String PLATFORM_TYPE_SELF 	= "1";// 自己
	public static final String PLATFORM_TYPE_WX 	= "2";// 微信
	public static final String PLATFORM_TYPE_QQ 	= "3";// QQ
	public static final String PLATFORM_TYPE_WEIBO 	= "4";// 微博
	public static final String WX_LOGIN_INFO = "wxLoginInfo";

	//红包类型
	public static final String RED_PACK_TYPE_NOT_GROUP = "1";
	public static final String RED_PACK_TYPE_GROUP = "2";//群发

	/**
	 * Pay types "1" to "3" are a separate group from the PLATFORM_TYPE login codes above, even
	 * where the values match.
	 */
	public static final String PAY_TYPE_ALI = "1";//支付宝支付
	public static final String PAY_TYPE_WX = "2";//微信支付
	public static final String PAY_TYPE_SELF = "3";//自己支付

	public static final String INTEGRAL_PRODUCT_TYPE = "1" ;//积分商城
	public static final String PRODUCT_RECORD_TYPE = "2" ;//商品记录

	/**  推送参数结尾  **/


	/**广告相关参数**/

	public static final String AD_TYPE_URL = "1";//根据链接
	/**
	 * Ad target codes appear out of numeric order: url 1, comment id 2, friend circle 3, forum 4,
	 * normal news 5, video news 6, topic 7.
	 */
	public static final String AD_TYPE_FORUM_ID = "4";//根据论坛
	public static final String AD_TYPE_COMMENT_ARTICLEID = "2";//评论id
	public static final String AD_TYPE_FRIENDS_CIRCLE_ID = "3";//朋友圈id
	public static final String AD_TYPE_NORMAL_NEWS_ID = "5";//普通新闻id
	public static final String AD_TYPE_VIDEO_NEWS_ID = "6";//视频新闻id
	public static final String AD_TYPE_TOPIC_ID = "7";//专题id
	
}
