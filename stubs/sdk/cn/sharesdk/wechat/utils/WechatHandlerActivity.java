/*
 * Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat opens with a message for the
 * app. WeChat is not reachable here, so neither callback is ever called by the stand-in.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /**
     * Called when WeChat opens the app with a message.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * Called when WeChat asks the app to show a message.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
