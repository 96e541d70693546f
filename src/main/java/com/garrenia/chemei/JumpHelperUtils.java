/*
 * Holds a lazily created single instance with two navigation helpers. JumpHelpMainTabHost either
 * opens the main tab screen or finishes the given activity, depending on whether the app is
 * reported as being in the background. jumpHelpIntent turns a numeric type string into a detail
 * screen. The codes come in pairs (50/51, 70/71, 72/73, 80/81, 90/91, 100/101), and each pair
 * opens the same activity with the id under that screen's own extra key.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrenia.baseUtils.ApplicationBroughtToBackground;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.dynamic.DiscussDetailActivity;
import com.garrenia.chemei.dynamic.ForumDetailActivity;
import com.garrenia.chemei.homepage.NormalInfoDetailActivity;
import com.garrenia.chemei.homepage.VideoNewsDetailActivity;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;

public class JumpHelperUtils {
	private static JumpHelperUtils instance;

	/**
	 * Double-checked creation: the second null test inside the lock stops two threads that both
	 * saw null from each creating an instance.
	 */
	public static JumpHelperUtils getInstance() {
		if (instance == null) {
			synchronized (JumpHelperUtils.class) {
				if (instance == null) {
					instance = new JumpHelperUtils();
				}
			}

		}
		return instance;
	}
	
	
	/**
	 * app在后台时跳转主页，否则结束当前页面
	 */
	public void JumpHelpMainTabHost(Activity context){
		
		// When the app is in the background, the main tab screen is started and the given activity
		// is left open; otherwise the activity is just finished.
		if(ApplicationBroughtToBackground.getInstance().isAPPBackground(context)){//app在后台======跳转主页
			//主页activity启动  
	        Intent intent=new Intent(context, MainTabHostActivity.class);
	        context.startActivity(intent);
			
		}else{//app不在后台==========finish
			context.finish();
		}
		
	}
	
	
	/**==========================按类型跳转到对应的详情页
	 * 
	 * @param mcointext                 上下文环境    
	 * @param type                            跳转的对应类型     
	 * @param imageid                       文章的id或者其他的类型的id类型
	 * */
	
	public void jumpHelpIntent(Context mcointext,String type,String imageid){
		Log.e("TAG", "-------------------type="+type);
		Log.e("TAG", "-------------------imageid="+imageid);
		Intent intent = new Intent();
		// type must be a decimal integer string, or parseInt throws NumberFormatException, and a
		// number with no matching case starts nothing. Example: "72" opens VideoNewsDetailActivity
		// with newsId set to imageid.
		int myType = Integer.parseInt(type);
        switch (myType) {
		//图片评论详情
		case 50:
			// Both photo codes set praiseType and commentType to "2" alongside the image id.
			intent.setClass(mcointext,PhotoCommentDetail.class);
			intent.putExtra("imageid",imageid);
	        intent.putExtra("praiseType","2"); //点赞类别
	        intent.putExtra("commentType","2"); // 评论类别
			mcointext.startActivity(intent);
			break;
					 		
      //图片评论详情
	  case 51:
		  intent.setClass(mcointext,PhotoCommentDetail.class);
		  intent.putExtra("imageid",imageid);
		  intent.putExtra("praiseType","2"); //点赞类别
		  intent.putExtra("commentType","2"); // 评论类别
		  mcointext.startActivity(intent);
			
	    break;
	    
	 // 文章详情
	 case 70:
		   // Article details take the id as newsId, the same key the video pair uses.
		   intent.setClass(mcointext,NormalInfoDetailActivity.class);
		   intent.putExtra("newsId",imageid);
		   mcointext.startActivity(intent);
		  
		   break;
		   
	 // 文章详情
	case 71:
		  intent.setClass(mcointext,NormalInfoDetailActivity.class);
		  intent.putExtra("newsId",imageid);
		  mcointext.startActivity(intent);
	    
		   break;
		   
		   // 视频资讯详情
	case 72:
		
		intent.setClass(mcointext,VideoNewsDetailActivity.class);
		intent.putExtra("newsId", imageid);
		mcointext.startActivity(intent);
		
		break;
	// 视频资讯详情
	case 73:
		intent.setClass(mcointext,VideoNewsDetailActivity.class);
		intent.putExtra("newsId", imageid);
		mcointext.startActivity(intent);

		break;
	 // 我的爱车评论详情
	case 80:
		
		// Car comment details take the id as articleId for both 80 and 81.
		intent.setClass(mcointext,MyLoveCarCommentsActivityDetail.class);
		intent.putExtra("articleId", imageid);
		mcointext.startActivity(intent);
		
		break;
		
		// 我的爱车评论详情
	case 81:
		
		intent.setClass(mcointext,MyLoveCarCommentsActivityDetail.class);
		intent.putExtra("articleId", imageid);
		mcointext.startActivity(intent);
		
		break;
		//讨论详情跳转		
	case 90:
		
		// Discussion details read the id from discussId, and code 91 below does the same.
		intent.setClass(mcointext, DiscussDetailActivity.class);
		intent.putExtra("discussId", imageid);
        mcointext.startActivity(intent); 

		break;
	case 91:
		intent.setClass(mcointext, DiscussDetailActivity.class);
		intent.putExtra("discussId", imageid);
        mcointext.startActivity(intent); 

		break;
	//动态详情跳转	
	case 100:
		
		// Forum details take the id as friendcircleid for both 100 and 101.
		intent.setClass(mcointext, ForumDetailActivity.class);
		intent.putExtra("friendcircleid", imageid);
		mcointext.startActivity(intent);
		
	break;
	case 101:
		
		intent.setClass(mcointext, ForumDetailActivity.class);
		intent.putExtra("friendcircleid", imageid);
		mcointext.startActivity(intent);
		
	break;
	}
	}
	
}
