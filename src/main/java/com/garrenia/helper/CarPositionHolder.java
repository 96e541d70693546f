package com.garrenia.helper;

import android.widget.TextView;

/**
 * 注册页面已选问题存储控件
 *
 */
public class CarPositionHolder {
	/**
	 * 选择的序号
	 */
	public int index ;
	/**
	 * 选择的问题
	 */
	public TextView textView_car_title ;
	
}
