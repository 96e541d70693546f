/*
 * Declares a single callback, loadEnd, taking no arguments and returning nothing.
 */
package com.garrenia.baseUtils;

/**
 * WebView加载完成监听器
 */
public interface WebViewLoadEndListener {
    public void loadEnd();
}
