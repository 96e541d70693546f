/*
 * Stand-in for ShareSDK's WeChat app-extend media: the extra information an app message from
 * WeChat carries.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
