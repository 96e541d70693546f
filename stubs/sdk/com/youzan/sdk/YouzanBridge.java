/*
 * Stand-in for the Youzan mall SDK's YouzanBridge: ties the mall to the WebView that shows its
 * pages; here it only steps back through that WebView's history.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

public class YouzanBridge {
    private final WebView webView;

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static Builder build(Activity activity, WebView webView) {
        return new Builder(webView);
    }

    /**
     * Goes back one page in the WebView.
     * @return false if there was no page to go back to
     */
    public boolean pageGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Makes a bridge for one WebView.
     */
    public static class Builder {
        private final WebView webView;

        private Builder(WebView webView) {
            this.webView = webView;
        }

        public YouzanBridge create() {
            return new YouzanBridge(webView);
        }
    }
}
