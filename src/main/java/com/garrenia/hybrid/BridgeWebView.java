package com.garrenia.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebView of the hybrid pages, with the JS bridge between the page and the app.
 *
 * Once a page has loaded, it finds window.WebViewJavascriptBridge:
 * callHandler(pluginName, data, callback) sends data to the BridgeHandler registered under
 * pluginName, send(data, callback) to the default handler (DefaultHandler). data is the JSON
 * {"method": name, "data": {...}} that BridgeHandler.handler reads; the handler's answer comes
 * back to callback as a JSON string {"error", "subError", "errMsg", "data"}. A page that calls
 * init(function(data, responseCallback) {...}) gets the messages the app sends with send().
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * Name of the Java object the injected script talks to.
     */
    private static final String NATIVE_NAME = "MNWebBridgeNative";

    /**
     * Defines window.WebViewJavascriptBridge in the page; injected when a page has loaded.
     */
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var responseCallbacks = {};"
            + "var uniqueId = 1;"
            + "var messageHandler = null;"
            + "function toText(data) { return typeof data == 'string' ? data : JSON.stringify(data); }"
            + "function doSend(handlerName, data, responseCallback) {"
            + "var callbackId = '';"
            + "if (responseCallback) { callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + " responseCallbacks[callbackId] = responseCallback; }"
            + NATIVE_NAME + ".callHandler(handlerName, toText(data), callbackId); }"
            + "window.WebViewJavascriptBridge = {"
            + "callHandler: function(handlerName, data, responseCallback) { doSend(handlerName, data, responseCallback); },"
            + "send: function(data, responseCallback) { doSend('', data, responseCallback); },"
            + "init: function(handler) { messageHandler = handler; },"
            + "_handleMessageFromNative: function(message) {"
            + "if (message.responseId) {"
            + " var callback = responseCallbacks[message.responseId];"
            + " if (callback) { delete responseCallbacks[message.responseId]; callback(message.responseData); }"
            + " return; }"
            + "if (messageHandler) {"
            + " var callbackId = message.callbackId;"
            + " messageHandler(message.data, function(responseData) {"
            + " if (callbackId) { " + NATIVE_NAME + ".response(callbackId, toText(responseData)); } }); } } };"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler;
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private long uniqueId = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * The handler that takes the page's send() calls, and callHandler calls to a name that has no
     * handler of its own.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Makes handler take the page's callHandler(name, ...) calls.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(name, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    /**
     * Sends data to the handler the page gave to init(); what the page answers comes to
     * responseCallback.
     */
    @Override
    public void send(String data, CallBackFunction responseCallback) {
        try {
            JSONObject message = new JSONObject();
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            dispatchMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchMessage(JSONObject message) {
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + message.toString() + ");");
    }

    /**
     * Runs script in the page. evaluateJavascript (API 19) takes it as it is; a javascript: url
     * is the way before that.
     */
    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Runs a call from the page on the main thread, in the handler registered under handlerName.
     * With a callbackId the handler's answer goes back to the page's callback.
     */
    void handleCallFromPage(String handlerName, String data, final String callbackId) {
        CallBackFunction function = null;
        if (callbackId != null && !callbackId.isEmpty()) {
            function = new CallBackFunction() {
                @Override
                public void onCallBack(String result) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("responseId", callbackId);
                        message.put("responseData", result);
                        dispatchMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        BridgeHandler handler = null;
        if (handlerName != null && !handlerName.isEmpty()) {
            handler = messageHandlers.get(handlerName);
        }
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(data, function);
        }
    }

    /**
     * Gives the page's answer to a message of send() to its callback.
     */
    void handleResponseFromPage(String callbackId, String data) {
        CallBackFunction function = responseCallbacks.remove(callbackId);
        if (function != null) {
            function.onCallBack(data);
        }
    }

    /**
     * Called by the injected script on the page's JavaBridge thread; the work is posted to the
     * main thread.
     */
    class NativeBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleCallFromPage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponseFromPage(callbackId, data);
                }
            });
        }
    }

    /**
     * Keeps links in this view (a WebViewClient is set) and injects the bridge script when a page
     * has loaded.
     */
    class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            runScript(BRIDGE_SCRIPT);
        }
    }
}
