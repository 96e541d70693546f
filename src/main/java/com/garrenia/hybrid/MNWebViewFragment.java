package com.garrenia.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrenia.chemei.R;

import java.util.ArrayList;

/**
 * Shows defaultUrl in a BridgeWebView under a navigation bar. The page reaches the app through
 * DefaultHandler (send) and the plugins of PLUGINS (callHandler with the plugin's name); all of
 * them get this fragment and the web view, and follow its life cycle and activity results.
 */
public class MNWebViewFragment extends Fragment {
    private final String TAG = "MNWebViewFragment";

    /**
     * The plugins a page can call by name: name and handler class (a BridgeHandler).
     */
    private static final PluginEntry[] PLUGINS = {
            new PluginEntry("CheMeiMain", "com.garrenia.hybrid.plugins.MNWebPluginCheMeiMainHandler")
    };

    /**
     * What the page gets through the bridge when the right button of the navigation bar is tapped.
     */
    public static final String NAV_RIGHT_CLICKED = "navRightClicked";

    public String defaultUrl;
    /**
     * Title of the navigation bar; when empty the page's own title is shown.
     */
    public String title;
    /**
     * 1: the page may load from the cache; otherwise it is always loaded from the network.
     */
    public int openCache;

    private BridgeWebView webView;
    private SwipeRefreshLayout refreshLayout;
    private TextView navLeft;
    private TextView navTitle;
    private TextView navRight;
    private ArrayList<BridgeHandler> handlers = new ArrayList<BridgeHandler>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mnweb_view, container, false);
        navLeft = (TextView) view.findViewById(R.id.mnweb_nav_left);
        navTitle = (TextView) view.findViewById(R.id.mnweb_nav_title);
        navRight = (TextView) view.findViewById(R.id.mnweb_nav_right);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mnweb_refresh_layout);
        webView = (BridgeWebView) view.findViewById(R.id.mnweb_web_view);

        if (title != null && !title.isEmpty()) {
            navTitle.setText(title);
        }
        setDefaultLeftNavBtn();
        navRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.send(NAV_RIGHT_CLICKED);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        webView.getSettings().setCacheMode(openCache == 1 ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (title == null || title.isEmpty()) {
                    navTitle.setText(pageTitle);
                }
            }
        });

        initHandlers();
        if (defaultUrl != null) {
            webView.loadUrl(defaultUrl);
        }
        return view;
    }

    private void initHandlers() {
        handlers.clear();
        DefaultHandler defaultHandler = new DefaultHandler();
        attach(defaultHandler);
        webView.setDefaultHandler(defaultHandler);
        for (PluginEntry entry : PLUGINS) {
            try {
                BridgeHandler handler = (BridgeHandler) Class.forName(entry.pluginHanlder).newInstance();
                attach(handler);
                webView.registerHandler(entry.pluginName, handler);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Plugin " + entry.pluginName + " can't be created!");
            }
        }
    }

    private void attach(BridgeHandler handler) {
        handler.webView = webView;
        handler.fragment = this;
        handlers.add(handler);
        handler.onCreate();
    }

    /**
     * Shows text as the right button of the navigation bar; tapping it sends NAV_RIGHT_CLICKED to
     * the page. An empty text hides the button.
     */
    public void setNavRightTitle(String navRightTitle) {
        navRight.setText(navRightTitle);
        navRight.setVisibility(navRightTitle == null || navRightTitle.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The left button goes back through the pages opened here and closes the screen from the
     * first one.
     */
    public void setDefaultLeftNavBtn() {
        navLeft.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Lets the user pull the page down to reload it.
     */
    public void enableDrag() {
        refreshLayout.setEnabled(true);
    }

    public void disableDrag() {
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        for (BridgeHandler handler : handlers) {
            handler.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        for (BridgeHandler handler : handlers) {
            handler.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BridgeHandler handler : handlers) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }
}
