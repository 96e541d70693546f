/*
 * Drives MNWebViewActivity under Robolectric. Before each test it signs in account A and opens the
 * activity with a "url" and "title" extra, then checks the nav bar title and the URL the WebView
 * loaded. call() invokes the Java object registered as "MNWebBridgeNative" directly. It waits
 * until the WebView's last evaluated script carries that call's callback id, then unwraps the
 * answer from it. The tests check one request that reaches the backend and two error codes.
 */
package com.garrenia.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.helper.Utils;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page in MNWebViewActivity and its calls into the app. WebView runs no script here, so a call
 * arrives as the injected bridge script makes it (MNWebBridgeNative.callHandler) and the answer is
 * read from the script the app then runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	private BridgeWebView webView;

	@BeforeClass
	public static void startServers() throws Exception {
		// Started once for the whole class, before any test signs in or sends a request.
		StandInServer.start();
	}

	@Before
	public void openPage() throws Exception {
		// Sign-in comes before the activity is built, so urlRequest calls run with account A's
		// session; the nickname asserted below belongs to that account.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNWebViewActivity.class)
				.putExtra("url", "http://127.0.0.1/activity/spring.html").putExtra("title", "春季自驾活动");
		MNWebViewActivity activity = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
		assertEquals("春季自驾活动", ((TextView) activity.findViewById(R.id.mnweb_nav_title)).getText().toString());
		webView = activity.findViewById(R.id.mnweb_web_view);
		assertEquals("http://127.0.0.1/activity/spring.html", shadowOf(webView).getLastLoadedUrl());
	}

	/** Calls the plugin as the page's WebViewJavascriptBridge.callHandler does; returns the answer. */
	private JSONObject call(String plugin, String method, JSONObject data) throws Exception {
		BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) shadowOf(webView).getJavascriptInterface("MNWebBridgeNative");
		// nanoTime gives each call its own id, so the wait below cannot match a script left over
		// from an earlier call in the same test (badCallsAnswerTheirError makes two).
		final String callbackId = "cb_" + System.nanoTime();
		bridge.callHandler(plugin, new JSONObject().put("method", method).put("data", data).toString(), callbackId);
		final String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
		// The answer comes back after callHandler returns, so the test waits until the last
		// evaluated script starts with the bridge prefix and names this callback id.
		TestAccounts.waitFor(() -> {
			String script = shadowOf(webView).getLastEvaluatedJavascript();
			return script != null && script.startsWith(prefix) && script.contains(callbackId);
		});
		String script = shadowOf(webView).getLastEvaluatedJavascript();
		// The message JSON sits between the prefix and the script's last two characters; the code
		// cuts exactly those two off.
		JSONObject message = new JSONObject(script.substring(prefix.length(), script.length() - 2));
		// responseData holds a JSON string rather than an object, so it is parsed a second time.
		return new JSONObject(message.getString("responseData"));
	}

	@Test
	public void pageRequestReachesTheBackendThroughThePlugin() throws Exception {
		JSONObject answer = call("CheMeiMain", "urlRequest",
				new JSONObject().put("path", Utils.SELFINFO).put("params", new JSONObject()));
		assertEquals(0, answer.getInt("error"));
		assertEquals("评测师老王", answer.getJSONObject("data").getJSONObject("userData").getString("nickName"));
	}

	@Test
	public void badCallsAnswerTheirError() throws Exception {
		// A urlRequest that has a path but no "params" must answer MNWEB_ERROR_PARAM.
		assertEquals(BridgeHandler.MNWEB_ERROR_PARAM,
				call("CheMeiMain", "urlRequest", new JSONObject().put("path", Utils.SELFINFO)).getInt("error"));
		// A method that the CheMeiMain plugin lacks must answer MNWEB_ERROR_METHOD_NOT_FOUND.
		assertEquals(BridgeHandler.MNWEB_ERROR_METHOD_NOT_FOUND,
				call("CheMeiMain", "shareToMoments", new JSONObject()).getInt("error"));
	}
}
