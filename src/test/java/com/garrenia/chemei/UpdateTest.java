package com.garrenia.chemei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenia.helper.StaticData;
import com.garrenia.myview.MyVersionDialog;
import com.garrenia.stub.ReleaseConsole;
import com.garrenia.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

/**
 * The update: the main screen asks the backend for versions (MainTabHostActivity.getVersion, as its
 * onCreate does with the installed version), a newer one opens MyVersionDialog, and "update"
 * downloads the package from the upload store (DownLoadTask) and asks Android to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Test
	public void newerVersionOpensTheDialogAndDownloadsIt() throws Exception {
		// The same bytes are published and later compared with the downloaded file, so any change
		// in what the download writes fails the array comparison.
		byte[] apk = ReleaseConsole.packageBytes("1.1");
		ReleaseConsole.release("16", "1.1", "新增充电桩地图", false, apk);
		try {
			checkAndDownload(apk);
		} finally {
			// Later starts in this JVM see no update.
			ReleaseConsole.withdraw("16", "1.1");
		}
	}

	private void checkAndDownload(byte[] apk) throws Exception {
		// Signing in first gives the app a session and a stored token before the version request
		// goes out.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The download goes where MyVersionDialog puts it, as on a device with its storage.
		new File("/sdcard/photograph/").mkdirs();
		// Removing a leftover package means the byte comparison below cannot pass on a file that
		// an earlier run wrote.
		new File("/sdcard/photograph/car.apk").delete();

		// get() without setup() only constructs the activity, so onCreate has not run and the
		// getVersion call below is the only version check made.
		MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class).get();
		main.getVersion(installed(main), "16");
		TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The version view shows a prefix before "ver1.1", so the whole text is compared, not just
		// the number.
		assertEquals("最新版本：ver1.1", ((TextView) dialog.findViewById(R.id.tv_showUpVersion)).getText().toString());
		assertEquals("新增充电桩地图", ((TextView) dialog.findViewById(R.id.tv_showUpContent)).getText().toString());

		// The install Intent is started only when the download ends, so the test polls with
		// peekNextStartedActivity, which leaves the Intent in place, and only then takes it with
		// getNextStartedActivity.
		dialog.findViewById(R.id.btn_sure).performClick();
		TestAccounts.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The path is read from the Intent's data URI rather than fixed, so the test checks
		// whatever file the app actually asked Android to install.
		File downloaded = new File(install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void aFailedDownloadIsRetriedFromItsNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service the app started, which Android creates.
		Intent started = shadowOf(app).getNextStartedService();
		// The first service the application started must be OrderService; Robolectric does not
		// create services on its own, so it is built and created here and is running while the
		// download fails and is retried.
		assertEquals(OrderService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(OrderService.class, started).create();
		byte[] apk = ReleaseConsole.packageBytes("1.1");
		ReleaseConsole.release("16", "1.1", "新增充电桩地图", false, apk);
		// A folder where the package goes makes the download fail.
		File blocked = new File("/sdcard/photograph/car.apk/x");
		// Deleting first removes a car.apk left by an earlier test, so mkdirs can create a folder
		// under that name; the file x inside it keeps the folder from being empty.
		blocked.getParentFile().delete();
		blocked.getParentFile().mkdirs();
		blocked.createNewFile();
		try {
			MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class).get();
			main.getVersion(installed(main), "16");
			TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
			ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
			// Notification 1 is polled until its text is the failure message, which separates a
			// failed download from one still running.
			TestAccounts.waitFor(() -> notifications.getNotification(1) != null
					&& "下载失败，请重试！".equals(shadowOf(notifications.getNotification(1)).getContentText().toString()));

			// The blocking file and folder are removed before the notification's PendingIntent is
			// sent, so the retried download can write car.apk as a plain file.
			blocked.delete();
			blocked.getParentFile().delete();
			notifications.getNotification(1).contentIntent.send();
			// The retry runs without the activity, so the started install is looked up on the
			// application's shadow.
			TestAccounts.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// Cleanup runs even when an assertion fails; a car.apk folder left behind would make
			// later downloads in this JVM fail.
			blocked.delete();
			blocked.getParentFile().delete();
			ReleaseConsole.withdraw("16", "1.1");
		}
	}

	@Test
	public void ignoredVersionIsNotOfferedAgain() throws Exception {
		ReleaseConsole.release("16", "1.1", "新增充电桩地图", false, ReleaseConsole.packageBytes("1.1"));
		try {
			MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class).get();
			main.getVersion(installed(main), "16");
			TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// "Don't remind me" (a row that shows), then cancel.
			View sign = dialog.findViewById(R.id.liner_sign);
			// Idling lets layout run, so the row's width and height are real and the assertion
			// proves it is actually displayed, not only present.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(sign.isShown() && sign.getWidth() > 0 && sign.getHeight() > 0);
			// The row's second child holds its label.
			assertEquals("不再提醒", ((TextView) ((ViewGroup) sign).getChildAt(1)).getText().toString());
			assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
			sign.performClick();
			dialog.findViewById(R.id.btn_cancel).performClick();
			assertFalse(dialog.isShowing());

			// A second check on the same activity: waiting for StaticData.versionInfoList to fill
			// shows the backend answered, and the shown-dialog count staying at one shows no new
			// dialog followed.
			main.getVersion(installed(main), "16");
			TestAccounts.waitFor(() -> StaticData.versionInfoList.size() > 0);
			assertEquals(1, ShadowDialog.getShownDialogs().size());
		} finally {
			ReleaseConsole.withdraw("16", "1.1");
		}
	}

	/** The installed version, which MainTabHostActivity.onCreate sends. */
	private static String installed(MainTabHostActivity main) throws Exception {
		// Read from PackageManager so the version sent is whatever the build under test reports.
		return main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
	}
}
