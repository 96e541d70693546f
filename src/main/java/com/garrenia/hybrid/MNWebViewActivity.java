/*
 * Hosts one web page: reads the url, title, version and cache flag from the launching intent and
 * hands them to a new MNWebViewFragment placed in main_layout.
 */
package com.garrenia.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garrenia.chemei.R;

public class MNWebViewActivity extends FragmentActivity {
    private final String TAG = "MNWebViewActivity";
    /**
     * Static, so a version seen once stays for later instances of this activity in the same
     * process, even when their intents carry none.
     */
    private static String webViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnweb_view);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String version = intent.getStringExtra("webViewVersion");
        int openCache = intent.getIntExtra("openCache", 0);
        if (version != null && !version.isEmpty())
            webViewVersion = version;
        if (webViewVersion != null && !webViewVersion.isEmpty())
            url = url + (url != null && url.contains("?") ? "&" : "?") + "v=" + webViewVersion;
        MNWebViewFragment fragment = new MNWebViewFragment();
        fragment.defaultUrl = url;
        fragment.title = title;
        fragment.openCache = openCache;
        this.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
