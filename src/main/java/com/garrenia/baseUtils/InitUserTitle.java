/*
 * Binds the shared title bar (back area, centered title, right text and right icon) from an
 * activity or from a fragment's root view into one shared instance, and sets the title text. Call
 * initTitle or initTitleForFragment first: setTitleLeftClickForFinish uses title_left, which is
 * null until one of them has run.
 */
package com.garrenia.baseUtils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;

/**
 * 初始化顶端标题
 */
public class InitUserTitle {
	public static InitUserTitle instance;
	public static InitUserTitle getInstance(){
		if (null == instance) {
			instance = new InitUserTitle();
		}
		return instance;
	}
	public  LinearLayout title_left;
	public  TextView title_center;
	public TextView title_right;
	public ImageView title_righticon;
	public LinearLayout ll_back;
	/**
	 * 初始化需要的控件
	 * @param activity
	 */
	public void initTitle(Activity activity,String title){
		// title_left and ll_back are both looked up with R.id.ll_back, so they hold the same view.
		title_left = (LinearLayout)activity.findViewById(R.id.ll_back);
		title_center = (TextView)activity.findViewById(R.id.user_title);
		title_right = (TextView)activity.findViewById(R.id.user_right);
		title_righticon = (ImageView)activity.findViewById(R.id.user_righticon);
		ll_back = (LinearLayout)activity.findViewById(R.id.ll_back);
		// The layout must contain user_title, because setText is called on the lookup result with
		// no null check.
		title_center.setText(title);
	}
	public void initTitleForFragment(View view,String title){
		title_left = (LinearLayout)view.findViewById(R.id.ll_back);
		title_center = (TextView)view.findViewById(R.id.user_title);
		title_right = (TextView)view.findViewById(R.id.user_right);
		title_righticon = (ImageView)view.findViewById(R.id.user_righticon);
		ll_back = (LinearLayout)view.findViewById(R.id.ll_back);
		title_center.setText(title);
	}
	/**
	 * 设置关闭自己界面的左侧事件
	 */
	public void setTitleLeftClickForFinish(final Activity activity){
		// Replaces any earlier listener on the back area; the listener keeps a reference to the
		// activity it will finish.
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
	}
}
