/*
 * Holds app-wide helpers behind one lazily created instance. These cover image loading through
 * Universal Image Loader, distance and post-time text, car brand, series and model lookups, chat
 * connection setup, a blacklist popup and a heartbeat timer. Like, dislike and read-mark checks
 * reload a cached list from a DAO looked up by name in DatabaseManager, then match on both id and
 * type. Like and dislike actions write the local record, append it to the cached list and post to
 * the server, usually sending a PRAISE_OR_COMMENT_BROADCAST on success. The blacklist and chat
 * paths share mutable fields of the single instance, so callers go through getInstance().
 */
package com.garrenia.baseUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garrenia.chat.AlertDialog;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.CommentArticleNiceorBadApi;
import com.garrenia.chemei.core.api.user.NewsNiceorBadApi;
import com.garrenia.chemei.core.api.user.TopicDiscussNiceorBadApi;
import com.garrenia.chemei.homepage.ReportOtherActivity;
import com.garrenia.chemei.me.ModifyUserInfoActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMGroup;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.dao.MarkReadDao;
import com.garrenia.dao.PostStepDao;
import com.garrenia.dao.PostZanDao;
import com.garrenia.db.DatabaseManager;
import com.garrenia.entity.CarBrandInfo;
import com.garrenia.entity.CarModelInfo;
import com.garrenia.entity.CarSeriesInfo;
import com.garrenia.entity.MarkEntity;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.entity.PraiseEntity;
import com.garrenia.entity.StepEntity;
import com.garrenia.helper.DateTimerSelect;
import com.garrenia.helper.LoadImageListener;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadManager {
    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static LoadManager instance;
    /**
     * Request code used when the popup opens the clear-history confirmation dialog with
     * startActivityForResult, so the calling activity can pick out that result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    /**
     * Set from the chat callback after login when unreceived messages are fetched, together with
     * groupChatMessages. Package-private so other classes in the package can read them.
     */
    List<CMConversation> singleChatMessages;
    List<CMConversation> groupChatMessages;
    /**
     * Endpoint that addBlackList posts to. It is rewritten to the add or delete endpoint on every
     * call before the request starts.
     */
    public static String black = Utils.ADD_BLACKLIST;
    /**
     * Written by the date picker listener in getDateTimer and returned from that method.
     */
    private String birthday = null;
    /**
     * Blacklist label inside the popup built by AddDeleteBlackList. It must be set before
     * updateBlackListText runs, because that method writes to it directly.
     */
    public TextView add_blaok_name_text;
    /**
     * Blacklist mode shared by updateBlackListText and addBlackList. 0 means the user is already
     * blacklisted, so the next action removes them. 1 means the next action adds them.
     */
    public int type = 0;
    /**
     * Last message delivered by the chat callback's onRecvMsg.
     */
    CMMessage message;
    /**
     * Non-null only while the heartbeat is running. The null check in sendHeartbeatPacketTimer
     * relies on this so that a second start does nothing.
     */
    private Timer sendHearTimer = null;

    /**
     * Notified after a successful add or remove in addBlackList; it may be null, and is then
     * skipped.
     */
    private CMChat.AddDeleteBlackCallback addDeleteBlackCallback;
    /**
     * Created once and then reused, so removeConnectionCallback in InitCMChatConnect can find and
     * drop the same object before it is added again.
     */
    private CMChat.CMChatConnectionCallback connectionCallback;
    /**
     * Created the first time a login succeeds and re-added to CMChat on every later login.
     */
    private CMChat.CMChatCallback chatCallback;

    /** 可以返回的点赞数据缓存数据 */
    List<PraiseEntity> listForZan = null;
    /**
     * Looked up again from DatabaseManager by its name string each time a method needs it, so this
     * field only holds the most recent lookup.
     */
    PostZanDao dao ;//点赞的数据库操作类

    /** 可以返回的点踩缓存数据 */
    List<StepEntity> listForStep = null;
    PostStepDao stepDao;//点踩的数据库操作类

    /** 可以返回的阅读缓存数据 */
    List<MarkEntity> listForMark = null;
    MarkReadDao markDao;//已读的数据库操作类


    /**
     * The null check outside the synchronized block skips locking once the instance exists. The
     * check inside keeps two threads that race past the first check from creating two instances.
     */
    public static LoadManager getInstance() {
        if (instance == null) {
            synchronized (LoadManager.class) {
                if (instance == null) {
                    instance = new LoadManager();
                }
            }
        }
        return instance;
    }


    /**
     * Shows imagePath in the view with memory and disk caching. RGB_565 uses 2 bytes per pixel
     * instead of 4, which halves bitmap memory at the cost of alpha. The returned loader is the
     * library's shared singleton, not a new object.
     */
    public ImageLoader InitImageLoader(ImageView mImageView, String imagePath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  //解码器
                .build(); // 创建配置过得DisplayImageOption对象
        imageLoader.displayImage(imagePath, mImageView, options);
        return imageLoader;
    }

    /**
     * Same as the two-argument overload, but waits delayedTime milliseconds before loading. It
     * shows big_chan while loading, for an empty URI and after a failure.
     */
    public ImageLoader InitImageLoader(int delayedTime,ImageView mImageView, String imagePath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.big_chan)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.big_chan)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.big_chan)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(delayedTime) // 下载前的延迟时间
                .bitmapConfig(Bitmap.Config.RGB_565)  //解码器
                .build(); // 创建配置过得DisplayImageOption对象
        imageLoader.displayImage(imagePath, mImageView, options);
        return imageLoader;
    }


    /**
     * Loads without binding to a view and hands the bitmap to the caller's listener. Both failure
     * and cancellation are reported as onFail, so the listener cannot tell them apart.
     * loadImageListener must be non-null, since both callbacks call it unconditionally.
     */
    public void LoadImage(String imagePath, final LoadImageListener loadImageListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  //解码器
                .build(); // 创建配置过得DisplayImageOption对象
        imageLoader.loadImage(imagePath, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                loadImageListener.onFail();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                loadImageListener.onSuccess(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                loadImageListener.onFail();
            }
        });
    }

    /**
     * Like the other overloads, but the caller picks one drawable to use as the loading, empty-URI
     * and failure placeholder.
     */
    public ImageLoader InitImageLoader(ImageView mImageView, String imagePath,int loadingImageRid) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImageRid)//设置图片下载期间显示的图片
                .showImageForEmptyUri(loadingImageRid)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(loadingImageRid)//设置图片加载或解码过程中发生错误显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)  //解码器
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象
        imageLoader.displayImage(imagePath, mImageView, options);
        return imageLoader;
    }

    /**
     * Keeps the memory cache but skips the disk cache. No bitmapConfig is set here, so the
     * loader's default decoding config applies rather than RGB_565.
     */
    public ImageLoader InitImageLoaderNoCache(ImageView mImageView, String imagePath,int loadingImageRid) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImageRid)//设置图片下载期间显示的图片
                .showImageForEmptyUri(loadingImageRid)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(loadingImageRid)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象
        imageLoader.displayImage(imagePath, mImageView, options);
        return imageLoader;
    }

    /**
     * originalWidthAndHeightRatio is the target box's width/height and expectedWidth its width.
     * The bitmap is scaled uniformly so it covers that box. Example with expectedWidth 300 and
     * ratio 1.5, a 300x200 box: a 1000x500 image (ratio 2) scales by 300/1.5/500 = 0.4 to
     * 800x400... rather 400x200. A 600x800 image scales by 300/600 = 0.5 to 300x400. Failures and
     * cancellations leave the view unchanged.
     */
    public void loadImageAndAdjustSize(final ImageView imageView, String imagePath, final float originalWidthAndHeightRatio, final float expectedWidth) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  //解码器
                .build(); // 创建配置过得DisplayImageOption对象
        imageLoader.loadImage(imagePath, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    float originalWidth = bitmap.getWidth();
                    float originalHeight = bitmap.getHeight();
                    float originalRatio = originalWidth / originalHeight;
                    float scale;
                    // A wider image is scaled by height, so its height becomes expectedWidth/ratio
                    // and its width overflows. Otherwise it is scaled by width, so its width
                    // becomes expectedWidth and its height covers at least the box.
                    if (originalRatio > originalWidthAndHeightRatio) {
                        scale = expectedWidth / originalWidthAndHeightRatio / originalHeight;
                    } else {
                        scale = expectedWidth / originalWidth;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // Passing filter=true asks for bilinear filtering while scaling. The source
                    // rectangle is the whole bitmap, so only the matrix changes the size.
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)originalWidth, (int)originalHeight, matrix, true);
                    imageView.setImageBitmap(scaledBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /***********************获取距离文字************************/

    public String GetDistance(String distance) {
        int juli=Integer.parseInt(distance);
        String result="";
        // 30001 gives ">30km". 30000 falls through to the km branch: 30000/1000 = 30.0, formatted
        // as "30km".
        if (juli>30000) {
            result=">30km";
        }else if (juli>1000) {
            double juli_km=(double)juli/1000;
            // "#.#" keeps at most one decimal and drops a trailing zero. 1234 gives "1.2km" and
            // 2000 gives "2km". Exactly 1000 is not above 1000, so it stays "1000m".
            DecimalFormat   fnum   =   new  DecimalFormat("#.#");
            String s = fnum.format(juli_km);
            result=s+"km";
        }else {
            result=""+juli+"m";
        }
        return result;
    }

    /****************判断时间******************/

    public String GetPublishTime(String time) {
        String result = "";
        if ("0".equals(time) || "".equals(time)) {
            //如果从服务器没有获取到时间
            result = "刚刚";
        } else if (!TextUtils.isEmpty(time)) {
            long currentsTimer = System.currentTimeMillis();
            // Multiplied by 1000 so it can be compared with currentTimeMillis. Dividing the
            // difference by 1000 turns it back into elapsed seconds.
            long postTime = Long.valueOf(time) * 1000;

            long temp = (currentsTimer - postTime) / 1000;
            // A timestamp in the future gives a negative difference, which also lands here as
            // "刚刚".
            if (temp < 60) {
                result = "刚刚";
            } else if (temp < 60 * 60) {
                result = temp / 60 + "分钟前";
            } else if (temp < 60 * 60 * 24) {
                // Integer division rounds down, so 7199 seconds ago shows "1小时前" and 7200 shows
                // "2小时前".
                result = temp / 3600 + "小时前";
            } else if (temp < 86400 * 6) {
                // Covers 1 to 5 whole days. From 6 × 86400 seconds on, the text falls through to
                // "最近".
                result = temp / 86400 + "天前";
            } else {
                result = "最近";
            }
        }
        return result;
    }

    /**
     * month is 1 to 12. Any value that is not 2, 4, 6, 9 or 11 returns 31, including values out of
     * range.
     */
    private static int getAllDaysOfMonth(int month, int year) {
        int result = -1;
        /* 根据年份与月份确定天数 */
        if (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) {
            if (month == 2) {
                result = 29;
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                result = 30;
            } else {
                result = 31;
            }
        } else {
            if (month == 2) {
                result = 28;
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                result = 30;
            } else {
                result = 31;
            }
        }

        return result;
    }

    /**
     * Reloads every like record from the database on each call, then returns true only when one
     * record matches both requestType and video_id. video_id must be non-null, since equals is
     * called on it.
     */
    public boolean GetPraisePictureStatus(String video_id,String requestType) {
        listForZan = LoadManager.getInstance().getPraiseNumber();
        boolean iszan = false;
        for (PraiseEntity pratype : listForZan) {
            if (pratype.getPraiseType().equals(requestType)) {
                if (video_id.equals(pratype.getPostid())) {
                    iszan = true;
                    break;
                }
            }
        }

        return iszan;
    }

    /**
     * 判断某用户是否已读过指定类型的某条内容
     */
    public boolean GetMarkReadStatus(String userId,String douchefriendcircleids,String markIdType) {
        listForMark = LoadManager.getInstance().getMarkRead();
        boolean isRead = false;
        for (MarkEntity markEntype : listForMark) {
            if(userId.equals(markEntype.getUserId()))  {
                if (douchefriendcircleids.equals(markEntype.getMarkId())) {
                    if (markEntype.getMarkType().equals(markIdType)) {
                        isRead = true;
                        break;
                    }
                }

            }
        }
        return isRead;

    }

    /**
     * Stored for addBlackList, which calls it after either a successful add or a successful
     * removal.
     */
    public void setAddDeleteBlackCallback(CMChat.AddDeleteBlackCallback addDeleteBlackCallback) {
        this.addDeleteBlackCallback = addDeleteBlackCallback;
    }

    /**
     * A null id does nothing. If a like with the same type and id is already stored, the method
     * also returns without a request or a callback. Otherwise the like is saved locally before the
     * request. The local record stays whether or not the server call succeeds.
     */
    public void FriendCirclePraise(final String friendcircleid, final String praiseType,final int index,final LikeCallback callback) {
        if(friendcircleid != null) {
            listForZan = LoadManager.getInstance().getPraiseNumber();
            boolean iszan = true;
            for (PraiseEntity pratype : listForZan) {
                if (pratype.getPraiseType().equals(praiseType)) {//都是点赞
                    if (friendcircleid.equals(pratype.getPostid())) {//id相同
                        iszan = false;
                        break;
                    }
                }
            }

            if (iszan) {
                dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
                int i = dao.saveZan(friendcircleid, praiseType);
                // saveZan returning 0 is taken as "not stored", so only a non-zero result is
                // mirrored into the in-memory list.
                if (i != 0) {
                    PraiseEntity praiseEnty = new PraiseEntity(friendcircleid, praiseType);
                    listForZan.add(praiseEnty);
                }
                String[] field_name = new String[]{"friendcircleid"};
                String[] field_content = new String[]{friendcircleid};
                new ApiNewPostService(field_name, field_content, null, new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞成功");
                        if (callback != null){
                            callback.likeSuccess(index);
                        }
                        // Listeners elsewhere tell the event kinds apart by the "method" extra.
                        // "3" marks a friend-circle like and carries the friendcircleid.
                        Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                        intent.putExtra("method", "3");
                        intent.putExtra("friendcircleid", friendcircleid);
                        LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onFail(int errCode) {
                        ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞失败");
                        if (callback != null){
                            callback.likeFail(index);
                        }
                    }
                }).execute(Utils.ADD_CAR_FRIEND_PRAISE);
            }
        }
    }

    /**
     * 同意别人回答问题的接口
     * @param topicId
     * @param praiseType
     * @param index
     * @param callback
     */

    public void questionAnswerAgree(final String topicId, final String praiseType,final int index,final LikeCallback callback) {
        if(topicId != null) {
            listForZan = LoadManager.getInstance().getPraiseNumber();
            boolean iszan = true;
            for (PraiseEntity pratype : listForZan) {
                if (pratype.getPraiseType().equals(praiseType)) {//都是点赞
                    if (topicId.equals(pratype.getPostid())) {//id相同
                        iszan = false;
                        break;
                    }
                }
            }

            if (iszan) {
                dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
                int i = dao.saveZan(topicId, praiseType);
                if (i != 0) {
                    PraiseEntity praiseEnty = new PraiseEntity(topicId, praiseType);
                    listForZan.add(praiseEnty);
                }

                String[] field_name = new String[]{"wordsId", "method"};
                String[] field_content = new String[]{topicId, "1"};
                new ApiNewPostService(field_name, field_content, null, new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        if (callback != null){
                            callback.likeSuccess(index);
                        }
                    }

                    @Override
                    public void onFail(int errCode) {
                        ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "操作失败");
                        if (callback != null){
                            callback.likeFail(index);
                        }
                    }
                }).execute(Utils.QUESTION_ANSWER_AGREE);
            }
        }
    }

    /**
     * Unlike FriendCirclePraise there is no null check on discussId, and callback is called
     * without a null check. Callers must therefore pass a non-null id and callback.
     */
    public void discussPraise(final String discussId, final String praiseType,final int index,final LikeCallback callback) {
        listForZan = LoadManager.getInstance().getPraiseNumber();
        boolean iszan = true;
        for (PraiseEntity pratype : listForZan) {
            if (pratype.getPraiseType().equals(praiseType)) {//都是点赞
                if (discussId.equals(pratype.getPostid())) {//id相同
                    iszan = false;
                    break;
                }
            }
        }

        if (iszan) {
            dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
            int i = dao.saveZan(discussId, praiseType);
            if (i != 0) {
                PraiseEntity praiseEnty = new PraiseEntity(discussId, praiseType);
                listForZan.add(praiseEnty);
            }
            // The "1" passed to the API is the like direction. The broadcast on success uses
            // method "8" with the discussId.
            TopicDiscussNiceorBadApi topicDiscussNiceorBadApi =new TopicDiscussNiceorBadApi(discussId,"1");
            topicDiscussNiceorBadApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object stateCode) {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞成功");
                    callback.likeSuccess(index);
                    Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                    intent.putExtra("method", "8");
                    intent.putExtra("discussId", discussId);
                    LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                }
                @Override

                public void onApiReqeustFailed(BaseApi api, int errorCode, String error) {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞失败");
                    callback.likeFail(index);
                }
            });
            topicDiscussNiceorBadApi.start();
        }
    }

//********************************是否点过赞****************************************************************************************************

    /**
     *
     * @return list 已读的所有记录
     */
    public List<MarkEntity> getMarkRead() {
        markDao = (MarkReadDao) DatabaseManager.getDAO("MarkReadDao");
        if (listForMark != null) {
            listForMark.clear();
        }
        if (markDao == null) {
            listForMark = new ArrayList<MarkEntity>();
            return listForMark;
        }
        listForMark = markDao.getAllMarKid();

        if (listForMark == null) {
            listForMark = new ArrayList<MarkEntity>();
        }
        return listForMark;
    }

    /**
     * 根据类型以及Id 从查找 已读
     */
    public List<String> getMarkReadedIds(String userId, String markIdType) {
        markDao = (MarkReadDao) DatabaseManager.getDAO("MarkReadDao");
        List<String> listForMarkIds = new ArrayList<>();
        if (markDao == null) {
            return listForMarkIds;
        }

        listForMarkIds = markDao.getAllMarkId(userId,markIdType);
        if (listForMarkIds == null) {
            listForMarkIds = new ArrayList<>();
        }
        return listForMarkIds;
    }


    /**
     *
     * @return list 点赞
     */
    public List<PraiseEntity> getPraiseNumber() {
        dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
        if (listForZan != null) {
            listForZan.clear();
        }
        if (dao == null) {
            listForZan = new ArrayList<PraiseEntity>();
            return listForZan;
        }
        listForZan = dao.getAllZanVideoid();

        if (listForZan == null) {
            listForZan = new ArrayList<PraiseEntity>();
        }
        return listForZan;
    }

    /**
     * Appends to listForZan without reloading it, so getPraiseNumber must have run first. Only
     * requestType "1" also posts the score request through insertScore. The return value is the
     * shared cached list itself.
     */
    public List<PraiseEntity> AddPraise(String video_id,String requestType,Context mcontext) {
        dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
        int i = dao.saveZan(video_id,requestType);
        if (i != 0) {
            PraiseEntity praiseEnty = new PraiseEntity(video_id,requestType);
            listForZan.add(praiseEnty);
            if(requestType.equals("1"))
                insertScore(video_id,"1");
        }
        return listForZan;
    }

    /**
     * requestType "5" sends method "2" and every other type sends "1". Only type "1" writes a
     * local like. The request posts usercarcomid and method to the comment endpoint, and its
     * result only drives toasts and, for a like, a broadcast.
     */
    public void CommentPraise(String video_id,String requestType,final String usercarid) {
        String method="1";
        if(requestType.equals("5"))
            method="2";
        if(requestType.equals("1")) {
            dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
            int i = dao.saveZan(video_id, requestType);
            if (i != 0) {
                PraiseEntity praiseEnty = new PraiseEntity(video_id, requestType);
                listForZan.add(praiseEnty);
            }
        }

        String[] field_name = new String[]{"usercarcomid", "method"};
        String[] field_content = new String[]{video_id, method};
        final String type=requestType;
        new ApiNewPostService(field_name, field_content, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                if(type.equals("1")) {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞成功");
                    // Broadcast with method "1" and the usercarid. usercarid can be null when the
                    // caller passes none, for example from AddStep.
                    Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                    intent.putExtra("method", "1");
                    intent.putExtra("usercarid", usercarid);
                    LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                }else {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "踩一下");
                }
            }

            @Override
            public void onFail(int errCode) {
                ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "操作失败");
            }
        }).execute(Utils.COMMENT_NICEORBAD);

    }

    /**
     * 评论点赞或踩
     * @param articleId
     * @param requestType
     * @param commentId
     */
    public void CommentArticlePraise(final String articleId, String requestType, final String commentId) {
        String method="1";
        if(requestType.equals("7"))
            method="2";
        if(requestType.equals("0")) {
            dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
            int i = dao.saveZan(articleId, requestType);
            if (i != 0) {
                PraiseEntity praiseEnty = new PraiseEntity(articleId, requestType);
                listForZan.add(praiseEnty);
            }
        }

        final String type=requestType;
        CommentArticleNiceorBadApi commentArticleNiceorBadApi =new CommentArticleNiceorBadApi(articleId,method);
        commentArticleNiceorBadApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object stateCode) {
                if(type.equals("0")) {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞成功");
                    if(commentId != null) {
                        Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                        intent.putExtra("method", "1");
                        intent.putExtra("commentId", commentId);
                        intent.putExtra("articleId", articleId);
                        LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                    }
                }else {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "踩一下");
                    if(commentId != null) {
                        Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                        intent.putExtra("method", "11");
                        intent.putExtra("commentId", commentId);
                        intent.putExtra("articleId", articleId);
                        LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                    }
                }
            }
            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String error) {
                ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "操作失败");
            }
        });
        commentArticleNiceorBadApi.start();
    }

    /**
     * 文章点赞 踩
     * @param articleId
     * @param requestType
     */
        public void NewsNiceOrBad(final String articleId, final String requestType, final dbNiceOrBadCallBack callBack) {
            String method = "1";
            if (requestType.equals("9")) {
                method = "2";
            }
            final String type = requestType;
            NewsNiceorBadApi newsNiceorBadApi = new NewsNiceorBadApi(articleId, method);
            newsNiceorBadApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object stateCode) {

                    if (type.equals("8")) {
                        ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "点赞成功");
                        dao = (PostZanDao) DatabaseManager.getDAO("PostZanDao");
                        dao.saveZan(articleId, requestType);
                        Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                        intent.putExtra("method", "6");
                        intent.putExtra("newsId", articleId);
                        LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                    } else {
                        ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "踩一下");
                        stepDao = (PostStepDao) DatabaseManager.getDAO("PostStepDao");
                        stepDao.saveStep(articleId, requestType);

                    }
                    // Runs after either branch, so the caller hears of success for likes and
                    // dislikes alike. callBack must be non-null.
                    callBack.onSuccess();
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String error) {
                    ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "操作失败");
                    callBack.onFailed();

                }
            });
            newsNiceorBadApi.start();
        }

//********************************是否点过踩****************************************************************************************************

    /**
     *
     * @return true 判断是不是点过踩
     */

    public boolean GetStepPictureStatus(String usercarcomid,String requestType) {
        listForStep = LoadManager.getInstance().getStepNumber();
        boolean iszan = false;
        for (StepEntity stepEntype : listForStep) {
            if (stepEntype.getStepType().equals(requestType)) {
                if (usercarcomid.equals(stepEntype.getPostId())) {
                    iszan = true;
                    break;
                }
            }
        }

        return iszan;
    }

    /**
     * Mirrors getPraiseNumber for dislikes: clears the previous list, reloads from PostStepDao and
     * never returns null.
     */
    public List<StepEntity> getStepNumber() {
        stepDao = (PostStepDao) DatabaseManager.getDAO("PostStepDao");
        if (listForStep != null) {
            listForStep.clear();
        }
        if (stepDao == null) {
            listForStep = new ArrayList<StepEntity>();
            return listForStep;
        }
        listForStep = stepDao.getAllStepVideoid();
        if (listForStep == null) {
            listForStep = new ArrayList<StepEntity>();
        }
        return listForStep;
    }

    /**
     * Appends to listForStep without reloading, so getStepNumber must have run first. It then
     * hands the server call to CommentPraise with no usercarid; there, type "5" is sent as method
     * "2".
     */
    public void AddStep(String video_id,String requestType) {
        stepDao = (PostStepDao) DatabaseManager.getDAO("PostStepDao");
        int i = stepDao.saveStep(video_id, requestType);
        if (i != 0) {
            StepEntity stepEntity = new StepEntity(video_id,requestType);
            listForStep.add(stepEntity);
        }
        CommentPraise(video_id, requestType, null);
    }

    /**
     * Stores the dislike locally, then hands the request to CommentArticlePraise, where type "7"
     * becomes method "2" and a success sends the method "11" broadcast.
     */
    public void addCommentArticleBad(final String articleId, String requestType, final String commentId) {
        stepDao = (PostStepDao) DatabaseManager.getDAO("PostStepDao");
        int i = stepDao.saveStep(articleId, requestType);
        if (i != 0) {
            StepEntity stepEntity = new StepEntity(articleId,requestType);
            listForStep.add(stepEntity);
        }
        CommentArticlePraise(articleId, requestType, commentId);
    }

    /**
     * Posts to the same endpoint as CommentPraise. Toasts appear only for method "1", so other
     * methods complete silently.
     */
    private void insertScore(String usercarcomid,final String method) {

        String[] field_name = new String[]{"usercarcomid", "method"};
        String[] field_content = new String[]{usercarcomid, method};
        new ApiNewPostService(field_name, field_content, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                if(method.equals("1"))
                    Toast.makeText(CarBeautyApplication.GetContext(),"点赞成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int errCode) {
                if(method.equals("1"))
                    Toast.makeText(CarBeautyApplication.GetContext(),"点赞失败",Toast.LENGTH_SHORT).show();
            }
        }).execute(Utils.COMMENT_NICEORBAD);
    }

    /**
     * 时间选择器
     */

    public String getDateTimer(Context mcontext, TextView birthday_choose_text) {
        DateTimerSelect dateTimerSelect = new DateTimerSelect(mcontext, birthday_choose_text);
        dateTimerSelect.setTimerSelectLinstenner(new DateTimerSelect.TimerSelectLinstenner() {
            @Override
            public void getTimerSelected(String selctedDate) {
                birthday = selctedDate;
            }
        });
        dateTimerSelect.showDateTimer();
        return birthday;
    }

    /**
     * 判断敏感词汇
     *返回 结果  true 过滤过敏感词汇   false 没有敏感词汇
     */

    public boolean isSensitiveWords(String sencitive,Context context){
        boolean isHave = false;
        List<String> list = ReadSensitiveWordsFile.getinstance().getSensitiveList();
        for(int i=0;i<list.size();i++){
            String contentsenti = list.get(i);
            if(sencitive.contains(contentsenti)){
                isHave=true;
                Toast.makeText(context, "您输入有敏感词汇", Toast.LENGTH_SHORT).show();
                 break;
            }
        }
        return isHave;
    }

    /**
     *修改用户信息
     */

    public void ModifyUserInfo(final Context context, JSONObject modifyObj, final String modityContent, final int requestCode) {
        Log.i("--Modeinfo--", modifyObj.toString());
        ApiNewPostService apiNewPostService = new ApiNewPostService(new String[]{"info"}, new String[]{modifyObj.toString()}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                Intent modityNameIntent=new Intent(context, ModifyUserInfoActivity.class);
                modityNameIntent.putExtra("content",modityContent);
                ((Activity)context).setResult(requestCode, modityNameIntent);
                ((Activity)context).finish();
            }

            @Override
            public void onFail(int errCode) {

            }
        });
        apiNewPostService.showDialog(context,"请稍候...");
        apiNewPostService.execute(Utils.MODINFO);
    }

    /**
     *修改设备Id
     */

    public void modDeviceId(String deviceId){
        // The payload is {"deviceId": deviceId}. A JSONException is only printed, and the request
        // is still sent with whatever the object holds.
        JSONObject modDeviceIdObj= new JSONObject();
        try {
            modDeviceIdObj.put("deviceId",deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiNewPostService apiNewPostService = new ApiNewPostService(new String[]{"info"},
                new String[]{modDeviceIdObj.toString()}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Log.d("modDeviceId--->","Success");
            }

            @Override
            public void onFail(int errCode) {
                Log.d("modDeviceId--->","Fail");
            }
        });
        apiNewPostService.execute(Utils.MODINFO);
    }

    /**
     *清除通知
     */

    public void clearGreetAllNotice(String noticeType) {
        String[] field_name=new String[]{"cleartype"};
        String[] field_content=new String[]{noticeType};
        new ApiNewPostService(field_name, field_content, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {

            }

            @Override
            public void onFail(int errCode) {

            }
        }).execute(Utils.ALER_NOTICE_READ);
    }

    /**
     * The result always has the keys brandName, brandIcon and carSeries. All three are "" when a
     * config map is missing or the constants map is empty. Example: base "img" and brand icon
     * "b1.png" give brandIcon "img/b1.png". A null, "null" or unknown csId leaves brandName and
     * carSeries "" and brandIcon just "img/".
     */
    public Map<String,String> GetVehicleLogo(String csId) {
        Map<String, CarBrandInfo> carBrandMap = CarLevelDataConfig.getinstance().getBrandMaps();
        Map<String, CarSeriesInfo> seriesMap = CarLevelDataConfig.getinstance().getSeriesMaps();
        Map<String, String> ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
        String carSeries = "";
        String carBrandUrl;
        String carBrandIconUrl="";
        if(ConstansMap!=null&&carBrandMap!=null&&seriesMap!=null){
            if(!ConstansMap.isEmpty()){
                if(ConstansMap.get("carBrandIconUrl")!=null)
                {
                    // The slash is added here, so the icon value stored per brand is a plain file
                    // name appended after it.
                    carBrandIconUrl=ConstansMap.get("carBrandIconUrl")+ "/";
                }

            }else{
                Map<String, String> vehicleBrandInfo = new HashMap<>();
                vehicleBrandInfo.put("brandName", "");
                vehicleBrandInfo.put("brandIcon", "");
                vehicleBrandInfo.put("carSeries", "");
                return vehicleBrandInfo;
            }
        }else{
            Map<String, String> vehicleBrandInfo = new HashMap<>();
            vehicleBrandInfo.put("brandName", "");
            vehicleBrandInfo.put("brandIcon", "");
            vehicleBrandInfo.put("carSeries", "");
            return vehicleBrandInfo;
        }
        String carBrandIconStr="";
        String carBrandName="";
        // The literal string "null" is treated like a missing id, as ids can arrive already
        // converted to text.
        if(csId!=null&&!csId.equals("null")){
            if(seriesMap.containsKey(csId)){
                CarSeriesInfo csInfo = seriesMap.get(csId);
                String SeriesCbID = csInfo.getCbId();
                carSeries = csInfo.getCsName();
                carBrandIconStr=carBrandMap.get(SeriesCbID).getIcon();
                carBrandName=carBrandMap.get(SeriesCbID).getBandName();
            }
        }
        carBrandUrl = carBrandIconUrl + carBrandIconStr;
        Map<String, String> vehicleBrandInfo = new HashMap<>();
        vehicleBrandInfo.put("brandName", carBrandName);
        vehicleBrandInfo.put("brandIcon", carBrandUrl);
        vehicleBrandInfo.put("carSeries", carSeries);
        return vehicleBrandInfo;
    }
/**
 * 条目车型  传进来车系ID
 * **/
    public Map<String,String> getCarLogoByDetail(String csId) {
        Map<String, CarBrandInfo> carBrandMap = CarLevelDataConfig.getinstance().getBrandMaps();
        Map<String, CarSeriesInfo> seriesMap = CarLevelDataConfig.getinstance().getSeriesMaps();
        Map<String, String> ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
        String carSeries = "";
        String carBrandUrl;
        String carBrandIconUrl="";
        if(ConstansMap!=null&&carBrandMap!=null&&seriesMap!=null){
            if(!ConstansMap.isEmpty()){
                if(ConstansMap.get("carBrandIconUrl")!=null)
                {
                    carBrandIconUrl=ConstansMap.get("carBrandIconUrl")+ "/";
                }

            }else{
                Map<String, String> vehicleBrandInfo = new HashMap<>();
                vehicleBrandInfo.put("brandName", "");
                vehicleBrandInfo.put("brandIcon", "");
                vehicleBrandInfo.put("carSeries", "");
                return vehicleBrandInfo;
            }
        }else{
            Map<String, String> vehicleBrandInfo = new HashMap<>();
            vehicleBrandInfo.put("brandName", "");
            vehicleBrandInfo.put("brandIcon", "");
            vehicleBrandInfo.put("carSeries", "");
            return vehicleBrandInfo;
        }
        String carBrandIconStr="";
        String carBrandName="";
        if(csId!=null&&!csId.equals("null")){
            if(seriesMap.containsKey(csId)){
                CarSeriesInfo csInfo = seriesMap.get(csId);
                String SeriesCbID = csInfo.getCbId();
                carSeries = csInfo.getCsName();
                carBrandIconStr=carBrandMap.get(SeriesCbID).getIcon();
                carBrandName=carBrandMap.get(SeriesCbID).getBandName();
            }
        }
        carBrandUrl = carBrandIconUrl + carBrandIconStr;
        Map<String, String> vehicleBrandInfo = new HashMap<>();
        vehicleBrandInfo.put("brandName", carBrandName);
        vehicleBrandInfo.put("brandIcon", carBrandUrl);
        vehicleBrandInfo.put("carSeries", carSeries);
        return vehicleBrandInfo;
    }

    /**
     * Walks from model to series to brand: the model supplies cmName and formalPrice, its csId
     * finds the series name, and that series' cbId finds the brand. Every return carries all five
     * keys, with "" for anything not found.
     */
    public Map<String,String> getCarBrandSeriesModelInfo(String cmId) {
        Map<String, CarBrandInfo> carBrandMap = CarLevelDataConfig.getinstance().getBrandMaps();
        Map<String, CarSeriesInfo> seriesMap = CarLevelDataConfig.getinstance().getSeriesMaps();
        Map<String, CarModelInfo> modelsMap = CarLevelDataConfig.getinstance().getModelMaps();
        Map<String, String> ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
        String carSeries = "";
        String carBrandUrl;
        String carBrandIconUrl="";
        if(ConstansMap!=null&&carBrandMap!=null&&seriesMap!=null&&modelsMap!=null){
            if(!ConstansMap.isEmpty()){
                if(ConstansMap.get("carBrandIconUrl")!=null)
                {
                    carBrandIconUrl=ConstansMap.get("carBrandIconUrl")+ "/";
                }

            }else{
                Map<String, String> vehicleBrandInfo = new HashMap<>();
                vehicleBrandInfo.put("brandName", "");
                vehicleBrandInfo.put("brandIcon", "");
                vehicleBrandInfo.put("carSeries", "");
                vehicleBrandInfo.put("cmName", "");
                vehicleBrandInfo.put("formalPrice", "");
                return vehicleBrandInfo;
            }
        }else{
            Map<String, String> vehicleBrandInfo = new HashMap<>();
            vehicleBrandInfo.put("brandName", "");
            vehicleBrandInfo.put("brandIcon", "");
            vehicleBrandInfo.put("carSeries", "");
            vehicleBrandInfo.put("cmName", "");
            vehicleBrandInfo.put("formalPrice", "");
            return vehicleBrandInfo;
        }
        String carBrandIconStr="";
        String carBrandName="";
        String carModelsName="";
        String carModelsPrice="";
        if(cmId!=null&&!cmId.equals("null")){
            if(modelsMap.containsKey(cmId)){
                CarModelInfo csInfo = modelsMap.get(cmId);
                carModelsName = csInfo.getCmName();
                carModelsPrice = csInfo.getFormalPrice();
                CarSeriesInfo csinfoSeries = seriesMap.get(csInfo.getCsId());
                String SeriesCbID = csinfoSeries.getCbId();
                carSeries = csinfoSeries.getCsName();
                carBrandIconStr=carBrandMap.get(SeriesCbID).getIcon();
                carBrandName=carBrandMap.get(SeriesCbID).getBandName();
            }
        }
        carBrandUrl = carBrandIconUrl + carBrandIconStr;
        Map<String, String> vehicleBrandInfo = new HashMap<>();
        vehicleBrandInfo.put("brandName", carBrandName);
        vehicleBrandInfo.put("brandIcon", carBrandUrl);
        vehicleBrandInfo.put("carSeries", carSeries);
        vehicleBrandInfo.put("cmName", carModelsName);
        vehicleBrandInfo.put("formalPrice", carModelsPrice);
        return vehicleBrandInfo;
    }

    /**
     * Linear scan of every series, keeping those whose brand id equals cbId. Any exception or
     * error is swallowed, and the list gathered so far is returned. A missing map therefore yields
     * an empty list.
     */
    public List<CarSeriesInfo> getCarSeriesInfoByCbId(String cbId) {
        Map<String, CarSeriesInfo> seriesMap = CarLevelDataConfig.getinstance().getSeriesMaps();
        List<CarSeriesInfo> carSeriesInfoList = new ArrayList<>();
        try{
            for(String csId:seriesMap.keySet()){
                CarSeriesInfo csInfo = seriesMap.get(csId);
                if(csInfo.getCbId().equals(cbId)){
                    carSeriesInfoList.add(csInfo);
                }
            }
        }catch (Exception e){

        }catch (Throwable e){

        }
        return carSeriesInfoList;
    }
    /**
     * Linear scan of every model, keeping those in series csId. There is no catch here, so a null
     * model map or a model without csId throws to the caller.
     */
    public List<CarModelInfo> getCarModelsInfoByCsId(String csId) {
        Map<String, CarModelInfo> modelsMap = CarLevelDataConfig.getinstance().getModelMaps();
        List<CarModelInfo> carModelInfoList = new ArrayList<>();
        for(String cmId:modelsMap.keySet()){
            CarModelInfo csInfo = modelsMap.get(cmId);
            if(csInfo.getCsId().equals(csId)){
                carModelInfoList.add(csInfo);
            }
        }
        return carModelInfoList;
    }


    /**
     * 获取礼物配置文件
     * @param categoryId
     * @return
     */
    public JSONObject GetGift(String categoryId)
    {
        // The instance call comes first, and its return value is discarded. The map is then read
        // through the static accessor.
        GiftsConfig.getinstance();
        Map<String,JSONObject> mapGifts=GiftsConfig.GetGiftMap();
        if(mapGifts!=null)
        {
            if(mapGifts.containsKey(categoryId))
                return mapGifts.get(categoryId);
        }
        return null;
    }



    /**
     * "1" to "8" map to lv1 to lv8. Any other string falls back to lv1. levels must be non-null.
     */
    public int getLevelIcon(String levels) {
        int levelIcon = R.drawable.lv1;
        if (levels.equals("1")) {
            levelIcon = R.drawable.lv1;
        } else if (levels.equals("2")) {
            levelIcon = R.drawable.lv2;
        } else if (levels.equals("3")) {
            levelIcon = R.drawable.lv3;
        } else if (levels.equals("4")) {
            levelIcon = R.drawable.lv4;
        } else if (levels.equals("5")) {
            levelIcon = R.drawable.lv5;
        } else if (levels.equals("6")) {
            levelIcon = R.drawable.lv6;
        } else if (levels.equals("7")) {
            levelIcon = R.drawable.lv7;
        } else if (levels.equals("8")) {
            levelIcon = R.drawable.lv8;
        }
        return levelIcon;
    }

    /**
     * Decodes a raw resource as RGB_565 to save memory. The finally block closes the stream even
     * when decoding throws.
     */
    public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            SDkSavaHelper.close(is);
        }

    }

    /**
     * Returns the directory path, ending with a separator, not the file path. logo.png is written
     * inside it, under the app's private files directory.
     */
    public String CreatePicToshare(Context mcontext){
        //获得Bitmap对象
        Bitmap SDPathBitmap=readBitMap(mcontext,R.drawable.logo);
        //应用私有文件夹
        String SDPathFile= mcontext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "photograph/share/" ;
        SaveBitmapIcon.savaAsMypicture(SDPathBitmap, "logo.png", SDPathFile);
        return SDPathFile;


    }

    /**
     * Reads the chat server address and port from the constants map. A missing map leaves "" and
     * 0, and a bad port number leaves port 0. Storage setup comes first, then the connection
     * callback is registered, then init connects. Exceptions from init are only printed.
     */
    public void InitCMChatConnect(final String userId, final Context mcontext){
        Map<String, String> mConstansMap = CarBeautyApplication.getInstance().getConstansMap();
        String mSeverIp="";
        int mPort=0;
        if(mConstansMap!=null) {
            try {
                mSeverIp = mConstansMap.get("chatServerIP");
                mPort = Integer.parseInt(mConstansMap.get("chatServerPort"));

            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("TAG", "获取聊天服务器IP和端口错误");
            }
        }

        CMChat.getInstance().initOSS(mcontext, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET",
                "oss-cn-hangzhou.aliyuncs.com", "chemeichat");

        //初始化连接回调
        if (connectionCallback == null) {
        connectionCallback = new CMChat.CMChatConnectionCallback() {
            @Override
            public void onInitSuccess() {



            }

            @Override
            public void onInitFail(int statuscode , String msg) {
                Log.e("TAG","-------------聊天连接失败");

            }

            @Override
            public void onCloseSuccess() {

            }

            @Override
            public void onCloseFail(int statuscode , String msg) {

            }

            @Override
            public void onLoginSuccess() {
                Log.e("TAG","-------------聊天连接成功");

                // The push registration id is uploaded only when it is non-empty.
                String registerationId = JPushInterface.getRegistrationID(mcontext);
                if(!registerationId.isEmpty()) {
                    CMChat.getInstance().uploadPushInfo(1, registerationId);
                }
                //连接成功后创建消息回调
                if (chatCallback == null) {
                chatCallback = new CMChat.CMChatCallback() {
                    @Override
                    public void onRecvUnreceivedMsg(List<CMConversation> singleConversations, List<CMConversation> groupConversations) {
                        // Stores the conversations from fetchUnreceivedMsg, then asks the main tab
                        // screen to refresh its unread count.
                        singleChatMessages = singleConversations;
                        groupChatMessages = groupConversations;
                        MainTabHostActivity.RefreshUnreadMessage();
                        Log.e("TAG","-------------onRecvUnreceivedMsg---singleChatMessages="+singleConversations.size());
                        Log.e("TAG","-------------onRecvUnreceivedMsg---groupChatMessages="+groupConversations.size());
                    }

                    @Override
                    public void onRecvMsg(CMMessage message) {
                        // Keeps the newest message and updates the unread marker on the main
                        // screen.
                        LoadManager.this.message=message;
                        MainTabHostActivity.updateUnreadMessageVisible();
                    }

                    @Override
                    public void onMsgSendResult(CMMessage message) {

                        Log.e("TAG","---------loadManage----onMsgSendResult-------");

                    }

                    @Override
                    public void onUpdateGroups(List<CMGroup> groups) {

                    }
                };
                }
                // Added again on each connection, as closing the chat drops its callbacks.
                CMChat.getInstance().addChatCallback(chatCallback);

                // The result arrives later through onRecvUnreceivedMsg on the chat callback added
                // just above.
                CMChat.getInstance().fetchUnreceivedMsg();


            }
        };
        }
        // Removing before adding means repeated calls leave exactly one registration of the same
        // callback object instead of stacking duplicates.
        CMChat.getInstance().removeConnectionCallback(connectionCallback);
        CMChat.getInstance().addConnectionCallback(connectionCallback);


        try {
            Log.e("CMChat","new databaseManager");
            CMChat.getInstance().init(mcontext.getApplicationContext(), mSeverIp, mPort, "ab", userId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums unread counts across single-chat conversations only; group chats are not counted. It
     * returns true when the total is above 0.
     */
    public boolean refreshUnreadMessageDb(){
        int readnum=0;
        List<CMConversation> convesations= CMChat.getInstance().loadSingleChatHistoryList();
        for(int i=0;i<convesations.size();i++){
            CMConversation cmConversation=convesations.get(i);
            readnum+=cmConversation.getUnreadMessageCount();
        }
        boolean isUnread = false;
        if (readnum>0)
            isUnread=true;
        return isUnread;
    }
    /**
     * Builds a drop-down popup under parent_linear. The first item reports the user when
     * Delete_OR_Report is true, and otherwise asks to clear chat history. The blacklist item's
     * label and the shared type field are set from otherUserInfo.isBlack().
     */
    public void AddDeleteBlackList(final Activity mcontext, final OtherUserInfo otherUserInfo, View parent_linear, final boolean Delete_OR_Report) {
        final String userid =otherUserInfo.getUserId();
        final View add_blakview = mcontext.getLayoutInflater().inflate(R.layout.other_person_popouwindow_menu, null);
        final PopupWindow pop = new PopupWindow(add_blakview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Together with outsideTouchable and focusable, the background drawable lets a touch
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        TextView tnappropriate_text= (TextView) add_blakview.findViewById(R.id.tnappropriate_text);
        add_blaok_name_text= (TextView) add_blakview.findViewById(R.id.add_blaok_name_text);
        updateBlackListText(otherUserInfo.isBlack());
        if(Delete_OR_Report){
            tnappropriate_text.setText("举报");
        }else {
            tnappropriate_text.setText("清空");
        }
        tnappropriate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if(Delete_OR_Report){
                    Intent intent=new Intent(mcontext, ReportOtherActivity.class);
                    intent.putExtra("otherUserInfo",userid);
                    mcontext.startActivity(intent);
                }else {
                    // The confirm dialog's answer returns to the calling activity's
                    // onActivityResult under REQUEST_CODE_EMPTY_HISTORY; this class does not
                    // handle it.
                    mcontext.startActivityForResult(new Intent(mcontext, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", "是否清空所有聊天记录").putExtra("cancel", true),
                            REQUEST_CODE_EMPTY_HISTORY);
                }
            }
        });
        add_blaok_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                addBlackList(userid,mcontext,otherUserInfo);
            }
        });
        pop.showAsDropDown(parent_linear);
    }


    /**
     * Keeps the label and type in step: a blacklisted user shows "取消黑名单" with type 0 (next action
     * removes), others show "加入黑名单" with type 1 (next action adds).
     */
    public void updateBlackListText(boolean isBlack){
        if(isBlack){
            add_blaok_name_text.setText("取消黑名单");
            type=0;
        }else {
            add_blaok_name_text.setText("加入黑名单");
            type=1;
        }

    }
    /**
     * type picks the endpoint. On success the user's flag is flipped and updateBlackListText runs
     * again, so the next tap does the opposite action. Failure changes nothing here; the service
     * shows the dialog and toast.
     */
    public void addBlackList(String tuserid, final Activity mcontext, final OtherUserInfo otherUserInfo){
        if(type==0){
            black= Utils.DEL_BLACKlIST;
        }else{
            black=Utils.ADD_BLACKLIST;
        }
        String[] field_name=new String[]{"tuserid"};
        String[] field_content=new String[]{tuserid};
        ApiNewPostService postService=new ApiNewPostService(field_name, field_content, null,new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                if(type==0){
                    otherUserInfo.setBlack(false);
                    updateBlackListText(false);
                    if(addDeleteBlackCallback!=null){
                        addDeleteBlackCallback.onSuccess();
                    }
                }else{
                    otherUserInfo.setBlack(true);
                    updateBlackListText(true);
                    if(addDeleteBlackCallback!=null){
                        addDeleteBlackCallback.onSuccess();
                    }
                }
            }
            @Override
            public void onFail(int errCode) {

            }
        });
        postService.showDialog(mcontext);
        postService.isShowToast();
        postService.execute(black);


    }
    /**
     * The task runs on the Timer's own background thread. It starts at once (delay 0) and then
     * repeats every 60000 ms, posting an empty "info" field to the heartbeat endpoint and ignoring
     * the reply.
     */
    public void sendHeartbeatPacketTimer() {
        if(sendHearTimer == null) {
            sendHearTimer = new Timer();
            Log.e("TAg","----------timer");
            //每60秒发送一次心跳
            sendHearTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("TAg","----------timer1111");
                    String[] field_name=new String[]{"info"};
                    String[] field_content=new String[]{""};
                    ApiNewPostService postService=new ApiNewPostService(field_name, field_content, null,new StaticData.OnCallBackForResponse() {
                                @Override
                                public void onSuccess(JSONObject jsonObj) {

                                }
                                @Override
                                public void onFail(int errCode) {

                                }
                            });
                    postService.execute(Utils.ACTION_TIMER);
                }
            }, 0, 60 * 1000);
        }
    }
    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared; the next start then
     * creates a new one.
     */
    public void stopHeartbeatPacketTimer() {
        if(sendHearTimer != null) {
            sendHearTimer.cancel();
            sendHearTimer = null;
        }
    }

    /**
     * The position passed back is the index the caller gave the like method, so a list adapter can
     * update that row.
     */
    public interface LikeCallback{
        void likeSuccess(int position);

        void likeFail(int position);
    }
}
