/*
 * Builds a share link for a content type and id from a base host supplied by the server, fills the
 * one-key share dialog with text, title, image and link, and shows it. Empty arguments fall back
 * to "0" or the default share text, and text fields are cut to 50 characters. If the server gave
 * no base host, only a toast is shown. A share callback posts to the share endpoint when
 * UserIsLoad.isLoading() returns true.
 */
package com.garrenia.chemei;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;

import org.json.JSONObject;

public class OnekeyShareCall {
	/**
	 * 显示一键分享界面
	 */
	public static void startShare(final Context context,  ShareType shareType, String id, String content, String commentText, String imagPath, String title) {
    	// The SDK is initialised before the share object is built.
    	ShareSDK.initSDK(context);
    	
    	final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		String default_content = context.getResources().getString(R.string.default_share_content);
		// Each empty or null argument gets a fallback so that the link and the dialog always have
		// values.
		if (id == null || id.length() == 0) {
			id = "0";
		}if (content==null||content.isEmpty()) {
			content = default_content;
		}if (commentText==null||commentText.isEmpty()) {
			commentText = default_content;
		}if (title == null || title.length() == 0) {
		    title = context.getResources().getString(R.string.default_share_content);
		}
		// Base host without a scheme, read from the application's constants map.
		String url = CarBeautyApplication.getInstance().getConstansMap().get("shareBaseUrl");
		if (url!=null && !url.isEmpty()) {
			url = "http://"+url;
			if (url == null || url.length() == 0) {
				url = "http://share.example/share/index.html?";
			} 
			// Each ShareType constant picks a page; the default case appends nothing.
			switch (shareType) {
			case CAR_COMMENT:
				url+="carReview.html?id="+id;
				break;
			case PHOTO:
				url+="carimg.html?id="+id;
				break;
			case NEWS:
				url+="newDetail.php?id="+id;
				break;
			case CIRCLE:
				url+="forum.html?id="+id;
				break;
			case TOPIC:
				url+="gambitArticleList.html?gambitId="+id;
				break;
			case COMMENT_ARTICLE: // 文章评论
				url+="carComment.html?id="+id;
				break;    
			case DISCUSS: // 话题讨论
				url+="gambitArticleInfo.html?gambitArticleId="+id;
				break;
			default:
				break;
			}
			Log.d("数据--->", url);
			// substring(0, 50) keeps characters 0 to 49, so longer text is cut to exactly 50.
			if (content.length()>50) {
				content = content.substring(0, 50);
			}
			if (commentText.length()>50) {
				commentText = commentText.substring(0, 50);
			}
			if (title.length() > 50) {
			    title = title.substring(0, 50);
			}
			// A final copy of the link so the anonymous callback can read it.
			final String fianl = url;
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform,Platform.ShareParams paramsToShare) {
					// For Sina Weibo, the link is appended after the text.
					if (SinaWeibo.NAME.equals(platform.getName())) {
						paramsToShare.setText(oks.getText()+" "+fianl);
					}
				}
			});
			oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(url);
			oks.setTitle(title);
			oks.setTitleUrl(url);
			oks.setText(content);
			// An http or https prefix means a remote image; any other value is treated as a local
			// file path, and null shares no image.
			if (imagPath != null) {
				if (imagPath.startsWith("http://") || imagPath.startsWith("https://")) {
					oks.setImageUrl(imagPath);
				}else {
					oks.setImagePath(imagPath);
				}
			}
			oks.setComment(commentText);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite("车评家");
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(url);
			
			// 分享接口回调
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				    //调用分享回调  
					if (UserIsLoad.isLoading()) {
								ApiNewPostService loadingService = new ApiNewPostService(null,
										null,
										null, new StaticData.OnCallBackForResponse() {
										@Override
										public void onSuccess(JSONObject jsonObj) {
										   Log.i("--dd-->", "onSuccess");
										}

										@Override
										public void onFail(int errCode) {
											
										}
								});
								loadingService.showDialog(context);
								loadingService.execute(Utils.ONSHARE_BACK);
					}
				}
			});
			// 启动分享GUI
			oks.show(context);
		}else {
			ToastUnityHelper.toastShortShow(context, "未从服务器获取到分享地址"); 
		}
	}
	/** 分享类型*/
	public enum ShareType{
		/**
		 * Each constant selects a page name in the switch in startShare.
		 */
		CAR_COMMENT,CIRCLE,PHOTO,COMMENT_ARTICLE,NEWS,TOPIC,DISCUSS
	}
}
