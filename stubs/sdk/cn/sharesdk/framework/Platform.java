/*
 * Stand-in for ShareSDK's Platform: one share target, named by getName(), with the parameters of
 * one share. No platform is ever created by the stand-in share screen.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    /**
     * The platform's name, e.g. SinaWeibo.NAME.
     */
    public abstract String getName();

    /**
     * What one share sends to a platform.
     */
    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }
}
