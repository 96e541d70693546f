package com.garrenia.chemei;

import com.garrenia.hybrid.MNWebViewActivity;

/**
 * Opens the advert page of the loading screen: MNWebViewActivity with the "url" extra, titled by
 * the page itself.
 */
public class mWebViewActivity extends MNWebViewActivity {
}
