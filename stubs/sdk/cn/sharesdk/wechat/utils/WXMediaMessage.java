/*
 * Stand-in for ShareSDK's WeChat message: what WeChat hands to the app, with its media object.
 * WeChat is not reachable here, so no message ever arrives.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /**
     * The message's media, e.g. a WXAppExtendObject.
     */
    public IMediaObject mediaObject;

    /**
     * The kinds of media a message can carry.
     */
    public interface IMediaObject {
    }
}
