/*
 * Checks the text and subject of a news share sent through OnekeyShareCall. The share link is
 * built from shareBaseUrl in the application's constants map, so the test waits for that key
 * before sharing. It then unwraps the chooser intent and compares the subject and text with what
 * is expected.
 */
package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrenia.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * OnekeyShareCall through the ShareSDK stand-in: the share goes out with the page of the shared
 * item under the backend's shareBaseUrl, its text cut to 50 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Test
	public void sharedNewsCarriesItsPage() throws Exception {
		final CarBeautyApplication app = CarBeautyApplication.getInstance();
		// The constants map is filled asynchronously from the backend; until shareBaseUrl is there
		// the link could not be built.
		TestAccounts.waitFor(() -> app.getConstansMap() != null && app.getConstansMap().containsKey("shareBaseUrl"));
		Activity news = Robolectric.buildActivity(Activity.class).setup().get();
		String content = "第一次长途自驾电动车，从深圳到桂林一千公里，沿途充电桩的分布比想象中密集很多，服务区基本都有快充，排队时间也不长。";
		// The content is longer than 50 characters, so the cut takes effect; the two null
		// arguments are left unset for a news share.
		OnekeyShareCall.startShare(news, OnekeyShareCall.ShareType.NEWS, "12", content, null, null, "电动车长途实测");

		Intent chooser = shadowOf(news).getNextStartedActivity();
		// The share starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("电动车长途实测", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(content.substring(0, 50) + " http://" + app.getConstansMap().get("shareBaseUrl") + "newDetail.php?id=12",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
