package com.garrenia.chemei.me;

import com.garrenia.hybrid.MNWebViewActivity;

/**
 * Shows a web page (protocols, message details): MNWebViewActivity with the "url" and "title"
 * extras.
 */
public class WebViewActivity extends MNWebViewActivity {
}
