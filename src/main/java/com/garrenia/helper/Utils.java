/*
 * Builds the server endpoint URLs once, when the class is first initialized. A base URL is read
 * from the system property chemei.api, with a built-in default if the property is absent. Every
 * field other than AllLOGIN, CHANGE_ALIYUN_HEAD and DYNAMIC_URL is that base followed by a
 * relative path. A separate files base comes from chemei.files. All fields are public, static and
 * non-final, so callers read them directly and any of them can be reassigned. Each derived URL is
 * concatenated during static initialization, so later changes to the base or to the property do
 * not reach fields that are already built.
 */
package com.garrenia.helper;

public class Utils {

    /**
     * Read only once, during class initialization, so setting chemei.api after the class is loaded
     * has no effect. The value must end with a slash because every path below is appended with no
     * separator. For example, a base ending in 8008 without the slash would turn STARTLOGIN into
     * 8008account/login. This field must stay above every field that uses it: static initializers
     * run in textual order, and a forward reference by simple name will not compile.
     */
    public static String AllLOGIN = System.getProperty("chemei.api", "http://api.service.example:8008/");


    /**
     * A second base with its own property and default. No field in this class is built from it, so
     * changing it affects only code that reads this field directly.
     */
    public static String CHANGE_ALIYUN_HEAD = System.getProperty("chemei.files", "http://files.service.example/");

    /**
     * Built by concatenation at initialization, like every field below. Reassigning AllLOGIN later
     * leaves this URL and all the others pointing at the old base unless each one is reassigned
     * too.
     */
    public static String GET_CONFIGURATION = AllLOGIN + "appconfig/checkConfig_v4";

    /**
     * Not derived from either base. It starts empty and, being public and non-final, holds
     * whatever a caller later assigns.
     */
    public static String DYNAMIC_URL = "";

    //登录注册
    public static String STARTLOGIN = AllLOGIN + "account/login";   //登录
    public static String FRIST_ENTER = AllLOGIN + "user/firstEnter";
    public static String RELOGIN = AllLOGIN + "account/relogin"; //重登录
    public static String GET_VERSION = AllLOGIN + "account/checkUpdateVersion";   //检测新版本
    public static String GET_CODE = AllLOGIN + "account/getSMSVerifyCode"; //获取验证码

    /**
     * Same path as FORGETPASSWORD, so both fields hold identical URLs. Editing one does not change
     * the other.
     */
    public static String RETRIEVE_PW = AllLOGIN + "account/retrievePassword"; //找回密码
    public static String STARTRIGISTER = AllLOGIN + "account/register";   //注册
    public static String CHANGEPASSWORD = AllLOGIN + "account/changePassword"; //修改密码
    public static String FORGETPASSWORD = AllLOGIN + "account/retrievePassword"; //重置密码


    //上传图片
    public static String PRIVATEPHOTO = AllLOGIN + "upload/privatePhoto";   //上传秘密照片
    public static String PUBLICPHOTO = AllLOGIN + "upload/publicPhoto";   //上传公开照片
    public static String PHOTOOP = AllLOGIN + "user/photoOP";   //照片操作
    public static String SMALLICON = AllLOGIN + "upload/smallIcon";   //上传icon小图
    public static String ICON = AllLOGIN + "upload/icon";   //上传icon大图
    public static String CARICON = AllLOGIN + "upload/carPhoto";  //上传车的图片
    /**
     * The _v4 suffix is part of the server path and must be kept exactly when the path is edited.
     */
    public static String ADDCAR = AllLOGIN + "car/addCar_v4";  //添加新车
    public static String CAR_REVERIFY = AllLOGIN + "car/reVerify";  //车重验WS
    public static String CAROP = AllLOGIN + "user/carPhotoOP";  //车辆操作
    /**
     * Holds the same URL as MODIFY_CAR further down. CAR_MODINFO uses car/modInfo instead, which
     * is a different endpoint.
     */
    public static String MODCAR = AllLOGIN + "user/modCar";  //修改车
    /**
     * Same URL as DELETE_CAR. NEW_DELETE_CAR points at car/deleteCar, a different path.
     */
    public static String DELCAR = AllLOGIN + "user/delCar";  //删除车
    public static String EXPOSECAR = AllLOGIN + "user/exposeCar";  //车辆是否展示操作
    public static String UPLOADVERIFY_CAR = AllLOGIN + "upload/verifyCarCert";  //上传认证图片
    public static String VERIFYCAR = AllLOGIN + "user/verifyCar";  //车辆认证

    //用户信息跳转
    public static String MODINFO = AllLOGIN + "user/modInfo";  //修改个人信息
    public static String SELFINFO = AllLOGIN + "user/selfInfo";  //获取个人信息WS

    //其他用户的页面跳转
    public static String OTHER_BASEINFO = AllLOGIN + "other/baseInfo";  //获取他人基本资料
    /**
     * Same URL as GET_OTHER_INFO.
     */
    public static String OTHER_ALLINFO = AllLOGIN + "other/allInfo";  //获取他人全部资料

    //对频道的操作
    public static String CHANNEL_GETLIST = AllLOGIN + "channel/getList";  //获取频道列表
    public static String PROMOTECHANNELS = AllLOGIN + "channel/getPromoteChannels";  //获取推荐，热门频道
    public static String GETTOPICLIST = AllLOGIN + "channel/getTopicList";  //获取主题列表
    public static String CREATECHANNEL = AllLOGIN + "channel/createChannel";  //创建频道
    public static String VOTETOPIC = AllLOGIN + "channel/voteTopic";  //投票
    public static String LIKETOPIC = AllLOGIN + "channel/likeTopic";  //点赞
    public static String COLLECTCHANNEL = AllLOGIN + "channel/collectChannel";  //收藏
    public static String PUBLISHTOPIC = AllLOGIN + "channel/publishTopic";  //发布一个主题
    public static String DELETETOPIC = AllLOGIN + "channel/deleteTopic";  //删除一个主题
    public static String CHANNELBASEINFO = AllLOGIN + "channel/baseInfo";  //主题页基本信息


    //图片分享
    public static String CHANNELPHOTO = AllLOGIN + "upload/channelPhoto"; //圈子图片上传

    //复车视频上传
    public static String UPLOADVIDEO = AllLOGIN + "upload/video"; //复车的视频上传
    /**
     * UPLOADVIDEO and NEW_UPLOAD_VIDEO carry the same description but use different paths,
     * upload/video and user/uploadVideo, so they reach separate endpoints.
     */
    public static String NEW_UPLOAD_VIDEO = AllLOGIN + "user/uploadVideo"; //复车的视频上传
    public static String USERVIDEOOP = AllLOGIN + "user/videoOP"; //操作并获取个人视频

    //认证相关的
    public static String UP_VERIFYVIDEO = AllLOGIN + "upload/verifyVideo"; //认证视频
    public static String UP_VERIFYPHOTO = AllLOGIN + "upload/verifyPhoto"; //认证图片
    public static String USER_VERIFYPHOTO = AllLOGIN + "user/verifyPhoto"; //认证操作
    /**
     * Differs from REPORT_OTHER, which uses user/esqReport, although both are described as
     * reporting.
     */
    public static String OTHER_REPORT = AllLOGIN + "other/report"; //举报
    public static String UPLOAD_REPORT = AllLOGIN + "upload/reportPhoto"; //上传举报图片


    /**
     * A single operation path for the blacklist. DEL_BLACKlIST, ADD_BLACKLIST and GET_MY_BLACKLIST
     * below use separate paths under user/.
     */
    public static String BLACKLISTOP = AllLOGIN + "user/blackListOP"; //操作自己的黑名单
    /**
     * Differs from ADD_ATTENTION (user/insertAttention), although both are described as following.
     */
    public static String USERFOLLOW = AllLOGIN + "user/follow"; //关注
    public static String USERCANCLEFOLLOW = AllLOGIN + "user/cancelFollow"; //取消关注
    public static String SEND_GIFT = AllLOGIN + "other/sendGift";     //对别人的小心意
    public static String APPLY_CHAT = AllLOGIN + "other/applyChat"; //为他人搭桥
    public static String DEAL_CHAT = AllLOGIN + "other/dealChat"; //自己对别人发来的好友请求操作，同意或者拒绝

    public static String ALIPAY_NOTIFY = AllLOGIN + "alipay/notify"; //支付宝是否成功信息返回
    public static String GETCONSTANTS = AllLOGIN + "appconfig/getConstants"; //获取应用常量
    public static String GET_ORDER = AllLOGIN + "user/generateOrder"; //获取用户订单
    public static String QUERY_ORDER = AllLOGIN + "user/queryOrderWithOrderId"; //查询用户已生成的订单及支付结果
    public static String QUERY_ORDER_WITHUSER = AllLOGIN + "user/queryOrderWithUserId"; //根据用户ID查询订单

    /**
     * GOLD_MALL_LIST and GOLD_MALL_INFO hold the same URLs as GET_INTEGRAL_PRODUCT_LIST and
     * GET_INTEGRAL_PRODUCT_INFO near the end.
     */
    public static String GOLD_MALL_LIST = AllLOGIN + "coin/productList"; //金币商城列表
    public static String GOLD_MALL_INFO = AllLOGIN + "coin/productInfo"; //商城商品详情
    /**
     * Uses the coin/ path. PRODUCT_EXCHANGE near the end uses user/productExchange, which is a
     * different URL.
     */
    public static String EXCHANGE_PRODUCT = AllLOGIN + "coin/productExchange"; //兑换商品
    /**
     * Differs from GET_EXCHANGE_RECORDS, which uses user/getIntegralExchangeRecord.
     */
    public static String EXCHANGE_RECORD = AllLOGIN + "user/changeRecord"; //获取交换记录


    //动态消息管理器
    public static String CHANNEL_MESSAGE = AllLOGIN + "channel/getAllChannelMessage"; //获取自己所有圈子的消息
    public static String SEND_CHANNEL_MESSAGE = AllLOGIN + "channel/channelMessage"; //向指定圈子中发消息
    public static String SEND_IMAGE_MESSAGE = AllLOGIN + "user/insertImageMessageWords";   //对图片动态消息的处理
    public static String SEND_FRIEND_CIRCLEWORDS = AllLOGIN + "friendcircle/reply";   //发表朋友圈下的评论


    //上传图片
    public static String UPLOAD_MULTI_FILE = AllLOGIN + "user/uploadBigImage"; //批量上传图片
    /**
     * Despite the shared description, this path differs from UPLOAD_MULTI_FILE. NEW_ADD_PHTOTO
     * uses yet another path under friendcircle/.
     */
    public static String UPLOAD_FRIEND_CIRCLEMULTI_FILE = AllLOGIN + "user/insertFriendCircle"; //批量上传图片

    //获取圈子图片的留言
    public static String GET_OTHER_PHOTO_COMMENTS = AllLOGIN + "user/getImageAllMessage"; //获取圈子图片的留言


    //赞
    public static String ADD_PHOTO_PRAISE = AllLOGIN + "user/addImagePraise"; //添加圈子图片的赞
    public static String ADD_CAR_FRIEND_PRAISE = AllLOGIN + "friendcircle/praise"; //添加车圈朋友圈下边的喜欢
    /**
     * The path keeps its mixed case and _v4_6 suffix exactly as written. The path part of a URL is
     * case-sensitive, so changing the case can address a different resource.
     */
    public static String QUESTION_ANSWER_AGREE = AllLOGIN + "gambitarticle/GambitArticleReplyNiceOrBad_v4_6"; //对问答回复的赞或踩

    public static String GET_HOMEPAGE_INFO = AllLOGIN + "common/getHomePageInfo"; //获取主页数据

    //购车和爱车
    public static String GET_LOVE_CAR = AllLOGIN + "user/getCarInfo"; //获取爱车
    public static String MODIFY_CAR = AllLOGIN + "user/modCar"; //修改车辆
    public static String GET_ALL_GREET = AllLOGIN + "user/getUserAllGreetMessage"; //获取打招呼的人
    /**
     * Same URL as DEL_ALLNOTIC_EMESSAGE.
     */
    public static String DEL_ALLMESSAGE = AllLOGIN + "user/delAllNoticeMessage"; //清空所有消息
    public static String GET_SYSTEM_MESSAGE = AllLOGIN + "user/getUserAllSysMessage"; //系统消息
    public static String GET_MY_COMMENT = AllLOGIN + "user/getUserAllComment"; //我的评论
    public static String DEL_BLACKlIST = AllLOGIN + "user/delBlackList"; //取消黑名单
    public static String ADD_BLACKLIST = AllLOGIN + "user/insertBlackList"; //添加到黑名单
    public static String GET_MY_BLACKLIST = AllLOGIN + "user/getUserAllBlackList"; //获取自己的黑名单列表
    public static String REPORT_OTHER = AllLOGIN + "user/esqReport"; //举报
    public static String ESQ_BACK = AllLOGIN + "user/esqBack"; //意见反馈
    public static String GET_CASH = AllLOGIN + "user/withdrawal"; //提现
    public static String CHANGE_ICON = AllLOGIN + "user/modIcon"; //修改头像
    public static String GET_MESSAGE_NUM = AllLOGIN + "user/getMyMessageInfo"; //获取我的消息条数
    /**
     * Same URL as ALERT_NOTICE_READ. The two names differ by one letter but hold identical values.
     */
    public static String ALER_NOTICE_READ = AllLOGIN + "user/alertNoticeRead"; //忽略未读评论
    public static String DEL_IMGE = AllLOGIN + "user/delImage"; //删除图片
    public static String DEL_FRIEND_CIRCLE = AllLOGIN + "friendcircle/deleteFriendCircle"; //删除车友圈
    public static String GET_IMAGE_ALL_MESSAGE = AllLOGIN + "user/getImageAllMessage"; //查看图片评论
    public static String GET_FRIEND_CIRCLE_ALL_MESSAGE = AllLOGIN + "common/getFriendCircleWords"; //车圈评论

    public static String DELETE_CAR = AllLOGIN + "user/delCar";  //删除车
    public static String GET_OTHER_INFO = AllLOGIN + "other/allInfo";  //获取他人所有资料
    public static String ADD_ATTENTION = AllLOGIN + "user/insertAttention"; //关注
    public static String DELETE_ATTENTION = AllLOGIN + "user/delAttention"; // 删除关注
    public static String GREET_SEND_GIFT = AllLOGIN + "user/insertGreetMessage"; //向人打招呼
    public static String GET_RELEASE_CAR = AllLOGIN + "common/getCarImageIndex"; // 别人用户界面获取发布的车
    public static String GET_RELEASE_PHOTO = AllLOGIN + "common/getImageIndex"; // 别人用户界面获取发布的图片
    public static String GET_CAR_FRIEND_CIRCLE = AllLOGIN + "common/getFriendCircle"; // 车友圈



    public static String GET_USER_ALL_VISIT = AllLOGIN + "user/getUserAllVisit"; //获取访客
    public static String GET_USER_ALL_PRAISE = AllLOGIN + "user/getUserAllPraise"; //获取赞
    public static String ALERT_NOTICE_READ = AllLOGIN + "user/alertNoticeRead"; //忽略消息
    /**
     * Same URL as MODINFO.
     */
    public static String UPDATE_USER_MODEINFO = AllLOGIN + "user/modInfo"; //修改用户基础信息
    public static String DEL_ONENOTIC_EMESSAGE = AllLOGIN + "user/delOneNoticeMessage"; //删除评论
    public static String DEL_ALLNOTIC_EMESSAGE = AllLOGIN + "user/delAllNoticeMessage"; //删除所有的消息

    public static String GET_CAR_COMMENT = AllLOGIN + "common/getUserCarCommentIndex"; //名人词库
    public static String SET_CAR_STAR = AllLOGIN + "car/carGrade"; //车评
    public static String GET_COMMENT_ALL = AllLOGIN + "common/getUserCarCommentAllInfo"; //获取所有评论
    public static String POST_COMMENT_CAR = AllLOGIN + "user/insertUserCarCommon"; //发表车评
    public static String GET_ALL_SEND_REDPACK = AllLOGIN + "user/getAllSendRedPack_v4"; //我发的红包
    public static String GET_ALL_ACCEPT_REDPACK = AllLOGIN + "user/getAllAcceptRedPack"; //我抢到的钱
    public static String GET_ALL_REDPACK = AllLOGIN + "user/getAllRedPack"; //我发的所有红包
    public static String UPDATE_COMMENT_CAR = AllLOGIN + "user/updateUserCarCommon"; //修改用户发表的车评
    public static String POST_COMMENT = AllLOGIN + "user/insertUserCarCommonWords"; //对车评进行评论

    /**
     * Differs from ACCEPT_RED_PACKET (user/acceptRedPack), so the two reach separate endpoints.
     */
    public static String INSERT_RED_PACK = AllLOGIN + "user/insertRedPack"; //抢红包
    public static String CREATE_ORDER = AllLOGIN + "user/createOrder"; //创建订单
    public static String INSERT_GREETMESSAGE_REDPACK = AllLOGIN + "user/insertGreetMessageRedPack"; //越级红包
    public static String CAR_ZAN = AllLOGIN + "user/insertUserCarCommonPraise"; //车评点赞
    public static String GREET_PROCESS = AllLOGIN + "user/alertGreetMessageStatu"; //处理打招呼

    public static String PUBLISH_USER_CARCOMMENT = AllLOGIN + "user/invitePublishUserCarComment"; //发送消息给名人
    public static String GET_VEDIO_DETAIL = AllLOGIN + "user/getImageAllMessage"; //获取视频图片信息
    public static String CHANGE_DRAWALPW = AllLOGIN + "user/changeWithdrawalPassword"; //重新设置支付密码
    public static String CHECK_DRAWALPW = AllLOGIN + "user/checkWithdrawalPassword"; //检查设置支付密码
    public static String SET_DRAWALPW = AllLOGIN + "user/setWithdrawalPassword"; //设置支付密码
    public static String DELETE_WORDS = AllLOGIN + "user/deleteUserCarCommentWords"; //删除评论

    public static String URL_SUBMIT_LOCATION = AllLOGIN + "user/updateUserPosition";  //上传用户的定位信息
    public static String ONSHARE_BACK = AllLOGIN + "user/getShareIntegral";  //获取分享后的积分
    public static String DELETE_FRIENDCIRCLE_WORDS = AllLOGIN + "friendcircle/deleteReply";  //删除圈子评论
    public static String DELETE_PIC_WORDS = AllLOGIN + "user/deleteImageWords";  //删除图片和视频的评论
    public static String ACCEPT_RED_PACKET = AllLOGIN + "user/acceptRedPack"; //领取红包
    public static String ACTION_TIMER = AllLOGIN + "user/userActionTimer"; //操作时间
    public static String EXPERT_AUTHENTICATION = AllLOGIN + "user/expertAuthentication"; //专家认证


    public static String NEW_ADD_PHTOTO = AllLOGIN + "friendcircle/newFriendCircle_v4"; //车圈的照片和视频

    /**
     * The _v4_3 suffix is part of the path.
     */
    public static String ADD_PHOTO_OR_VIDEO = AllLOGIN + "user/addUserFiles_v4_3"; //个人的照片和视频

    /**
     * Same URL as GET_USER_FILES. GET_PHTOTO_AND_VIDEOS differs from it only by the _v4_3 suffix,
     * yet that suffix makes it a different URL.
     */
    public static String INIT_PHTOTO = AllLOGIN + "user/getUserFiles"; //获取初始化的个人的照片

    public static String GET_PHTOTO_AND_VIDEOS = AllLOGIN + "user/getUserFiles_v4_3"; //获取初始化的个人的所有文件

    /**
     * The _v3 suffix is part of the server path and must be kept as written.
     */
    public static String GET_CAR_LIST = AllLOGIN + "car/getCarList_v3"; //获取车辆

    public static String CAR_MODINFO = AllLOGIN + "car/modInfo"; //修改车辆信息

    public static String NEW_DELETE_CAR = AllLOGIN + "car/deleteCar"; //删除车辆

    public static String SHOW_CAR = AllLOGIN + "user/showCar"; //车圈是否显示车

    /**
     * In this block, read operations use common/ paths, while adding, replying, editing, deleting
     * and rating use carcomment/ paths.
     */
    public static String COMMENT_LIST = AllLOGIN + "common/commentlist"; //评论列表
    public static String ADD_COMMENT = AllLOGIN + "carcomment/addComment"; //添加评论
    public static String GET_COMMENTWORDS = AllLOGIN + "common/getCommentWords"; //查看评论
    public static String GET_COMMENT_DETAIL = AllLOGIN + "common/commentDetail"; //评论详情
    public static String COMMENT_REPLY = AllLOGIN + "carcomment/commentReply"; //回复评论
    public static String DELETE_COMMENT_REPLY = AllLOGIN + "carcomment/deleteCommentReply"; //删除回复
    public static String DELETE_CAR_COMMENT = AllLOGIN + "carcomment/deleteCarComment"; //删除车评
    public static String EDIT_CAR_COMMENT = AllLOGIN + "carcomment/editCarComment"; //编辑车评
    public static String COMMENT_NICEORBAD = AllLOGIN + "carcomment/niceOrBad"; //对车评的赞和diss


    public static String COMMENT_CARINDEX = AllLOGIN + "common/carIndex"; //车评首页
    public static String GET_ONECAR_INFO = AllLOGIN + "common/getOneCarInfo"; //获取车的信息
    public static String COMMENT_CAR_LIST_BYUSER = AllLOGIN + "common/commentCarListByUser"; //获取评测车的列表
    public static String ADD_PRO_CAR = AllLOGIN + "car/addProCar"; //添加评测的车

    public static String GET_USER_FILES = AllLOGIN + "user/getUserFiles"; //图片墙

    public static String GET_USER_REWORD = AllLOGIN + "common/getUserReword"; //领取积分

    public static String GET_SUPERSTAR = AllLOGIN + "common/getSuperStar"; //大所有的推荐名人

    public static String GET_ADV = AllLOGIN + "common/getAdv"; //获取开屏广告
    public static String CLICK_LOAD_ADV = AllLOGIN + "common/clickLoadAdv"; //给开屏广告计数
    public static String GET_LOAD_ADV = AllLOGIN + "common/getLoadAdv"; //获取加载界面广告

    /**
     * These two fields repeat the URLs of GOLD_MALL_LIST and GOLD_MALL_INFO.
     */
    public static String GET_INTEGRAL_PRODUCT_LIST = AllLOGIN + "coin/productList"; //获取积分商城的列表
    public static String GET_INTEGRAL_PRODUCT_INFO = AllLOGIN + "coin/productInfo"; //获取积分商城的商品信息

    public static String UPLOAD_DEVICE_INFO = AllLOGIN + "account/uploadDeviceInfo"; //上传设备信息
    public static String GET_REWARD_INFO = AllLOGIN + "common/getFriendCircleRewardInfo"; //获取车圈打赏的列表

    /**
     * Differs from EXCHANGE_PRODUCT, which uses coin/productExchange.
     */
    public static String PRODUCT_EXCHANGE = AllLOGIN + "user/productExchange"; //积分兑换
    public static String GET_EXCHANGE_RECORDS = AllLOGIN + "user/getIntegralExchangeRecord"; //积分兑换记录


}
