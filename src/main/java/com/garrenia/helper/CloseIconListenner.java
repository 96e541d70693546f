/*
 * Single-method callback through which an implementer receives an int index and a String title.
 */
package com.garrenia.helper;

/**
 * 关闭某一个控件的监听器
 *
 */
public interface CloseIconListenner {
	public void response(int index,String title);
}
