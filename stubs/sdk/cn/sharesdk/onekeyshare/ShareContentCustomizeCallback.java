/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback: lets the caller change the parameters of
 * a share for one platform just before it is sent.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
