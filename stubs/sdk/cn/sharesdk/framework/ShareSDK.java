/*
 * Stand-in for ShareSDK's entry class: no share platform is registered here, so there is nothing
 * to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Nothing to set up: no ShareSDK platform exists in this stand-in.
     */
    public static void initSDK(Context context) {
    }
}
