/*
 * Finds the like, step, comment and share widgets of a bottom bar layout and stores them in public
 * fields of a single shared instance. The bar can be bound from an activity or from a list row
 * view. Both methods look up the same eleven ids, and every call overwrites all fields, so they
 * always refer to the views from the most recent call. Callers should read the fields right after
 * binding, before another screen or row binds again.
 */
package com.garrenia.baseUtils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;

/**
 * 初始化评论底部栏控件
 *
 */
public class InitCommentBottom {
	public static InitCommentBottom initCommentBottom;
	/**
	 * Every caller receives the same instance, so binding a list row replaces the widgets earlier
	 * bound from an activity, and the reverse.
	 */
	public static InitCommentBottom getInstance(){
		if (initCommentBottom==null) {
			synchronized (InitCommentBottom.class) {
				if (initCommentBottom==null) {
					initCommentBottom = new InitCommentBottom();
				}
			}
		}
		return initCommentBottom;
	}
	/**
	 * 喜欢
	 */
	public LinearLayout likeNum_layout;
	/**
	 * 踩
	 */
	public LinearLayout step_layout;
	/**
	 * 评论layout
	 */
	public LinearLayout linear_talk;
	/**
	 * 分享
	 */
	public LinearLayout linear_share;
	
	/**
	 * 喜欢的按钮
	 */
	public ImageView likeNum_Img;
	/**
	 * 踩
	 */
	public ImageView step_Img;
	/**
	 * 评论图标
	 */
	public ImageView imageView_talk;
	/**
	 * 分享
	 */
	public ImageView imageView_share;
	/**
	 * 喜欢数的textview
	 */
	public TextView textView_likeNum;
	/**
	 * 踩的数量
	 */
	public TextView textView_step;
	/**
	 * 评论数量的textview
	 */
	public TextView textView_talk;
	/**
	 * 指定详情activity
	 * @param activity
	 */
	public void InitBottomLayoutActivity(Activity activity){
		
		
		// findViewById gives null for an id the activity's layout lacks, and that null is stored
		// as is.
		likeNum_layout = (LinearLayout)activity.findViewById(R.id.likeNum_layout);
		step_layout = (LinearLayout)activity.findViewById(R.id.step_layout);
		linear_talk = (LinearLayout)activity.findViewById(R.id.linear_talk);
		linear_share = (LinearLayout)activity.findViewById(R.id.linear_share);
		likeNum_Img = (ImageView)activity.findViewById(R.id.likeNum_Img);
		step_Img = (ImageView)activity.findViewById(R.id.step_Img);
		imageView_talk = (ImageView)activity.findViewById(R.id.imageView_talk);
		imageView_share = (ImageView)activity.findViewById(R.id.imageView_share);
		
		textView_likeNum = (TextView)activity.findViewById(R.id.textView_likeNum);
		textView_step = (TextView)activity.findViewById(R.id.textView_step);
		textView_talk = (TextView)activity.findViewById(R.id.textView_talk);
	}
	/**
	 * 指定adpter中的item布局
	 * @param convertView
	 */
	public void InitBottomLayoutAdpter(View convertView ){
		// Meant to be called from getView for each row, so the fields point at the row being bound
		// at that moment.
		likeNum_layout = (LinearLayout)convertView.findViewById(R.id.likeNum_layout);
		step_layout = (LinearLayout)convertView.findViewById(R.id.step_layout);
		linear_talk = (LinearLayout)convertView.findViewById(R.id.linear_talk);
		linear_share = (LinearLayout)convertView.findViewById(R.id.linear_share);
		likeNum_Img = (ImageView)convertView.findViewById(R.id.likeNum_Img);
		step_Img = (ImageView)convertView.findViewById(R.id.step_Img);
		imageView_talk = (ImageView)convertView.findViewById(R.id.imageView_talk);
		imageView_share = (ImageView)convertView.findViewById(R.id.imageView_share);
		
		textView_likeNum = (TextView)convertView.findViewById(R.id.textView_likeNum);
		textView_step = (TextView)convertView.findViewById(R.id.textView_step);
		textView_talk = (TextView)convertView.findViewById(R.id.textView_talk);
	}
	  
}
