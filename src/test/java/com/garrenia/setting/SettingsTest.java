package com.garrenia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.CommontSettingActivity;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ReportActivity;
import com.garrenia.chemei.StartAndAccountTest;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.MainLoginPage;
import com.garrenia.loginPage.NewLoginPage;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

/**
 * The settings: push switch, action list, caches, password, black list, feedback, report, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		TestAccounts.holdAppPictures();
		StandInServer.start();
	}

	/**
	 * Builds a new MySettingActivity through the full setup lifecycle on every call, so each
	 * screen reads stored settings afresh.
	 */
	private static MySettingActivity settings() {
		return Robolectric.buildActivity(MySettingActivity.class).setup().get();
	}

	/** Taps a row of the action list and builds the screen it starts. */
	private static <T extends Activity> T open(MySettingActivity settings, int row, Class<T> screen) {
		ListView list = (ListView) settings.findViewById(R.id.lv_showAction);
		// Position and id are both passed as the row index, so row numbers must follow the list's
		// order.
		list.performItemClick(null, row, row);
		Intent next = shadowOf(settings).getNextStartedActivity();
		// Checks the started class before building it, so a wrong row fails here with the class
		// names shown.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pushTurnedOffStaysOffAtTheNextStart() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		MySettingActivity settings = settings();
		assertFalse(JPushInterface.isPushStopped(settings));
		settings.findViewById(R.id.iv_SwichState).performClick();
		assertTrue(JPushInterface.isPushStopped(settings));

		// A new process: the push SDK starts with push on, and the main tabs apply the stored choice.
		JPushInterface.resumePush(settings);
		Robolectric.buildActivity(MainTabHostActivity.class).setup();
		assertTrue(JPushInterface.isPushStopped(settings));

		// A new settings screen reflects the stored "off" state, so this click turns push back on.
		// It must also store ClosePush as false.
		settings().findViewById(R.id.iv_SwichState).performClick();
		assertFalse(SPUtil.getBoolean("ClosePush"));
		assertFalse(JPushInterface.isPushStopped(settings));
	}

	@Test
	public void showsAboutAndClearsCachesFromTheList() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		MySettingActivity settings = settings();
		AboutActivity about = open(settings, 3, AboutActivity.class);
		assertEquals("版本号：" + settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
				((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// The cache file lives in a "carsocial" folder on external storage. Clearing through row 5
		// removes the whole folder, so the check is on the folder and not only on the file.
		File cached = new File(Environment.getExternalStorageDirectory(), "carsocial/a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		((ListView) settings.findViewById(R.id.lv_showAction)).performItemClick(null, 5, 5);
		assertEquals("清除完成", toast());
		assertFalse(cached.getParentFile().exists());
	}

	@Test
	public void clearsCachesAfterConfirmingAndLogsOutToTheLoginScreen() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		CommontSettingActivity settings = Robolectric.buildActivity(CommontSettingActivity.class).setup().get();
		File cached = new File(settings.getCacheDir(), "picture.tmp");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.linear_setting_clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Showing the dialog must not clear anything; only the confirm button does.
		assertTrue(cached.exists());
		// On this screen the negative button is the one that starts clearing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Polled rather than asserted at once, since the success toast may appear only after the
		// click returns.
		TestAccounts.waitFor(() -> "清除成功".equals(toast()));
		assertFalse(cached.exists());

		// Logging out from this screen must start MainLoginPage, finish the screen and store the
		// token "0" in the "login" preferences.
		settings.findViewById(R.id.textView_setting_cancle).performClick();
		assertEquals(MainLoginPage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("0", settings.getSharedPreferences("login", Activity.MODE_PRIVATE).getString("token", null));
	}

	@Test
	public void logsOutThroughThePopupToTheTabsSignedOutAndSignsInAgain() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		UserIsLoad.setIsLoading(true);
		MySettingActivity settings = settings();
		settings.findViewById(R.id.btn_exit).performClick();
		// The exit confirmation is a PopupWindow, not a dialog, so it is reached through the
		// application shadow's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_confirm_exit).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class, next).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals("recommendation", host.getCurrentTabTag());

		tabs.findViewById(R.id.me_layout).performClick();
		// While signed out, tapping "me" keeps the recommendation tab and starts the login screen
		// instead.
		assertEquals("recommendation", host.getCurrentTabTag());
		MainLoginPage login = Robolectric.buildActivity(MainLoginPage.class,
				shadowOf(tabs).getNextStartedActivity()).setup().get();
		// Signs back in through the real login screens, then waits for the login page to finish
		// before trying the "me" tab again.
		final NewLoginPage page = StartAndAccountTest.passwordLogin(login, TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		TestAccounts.waitFor(() -> page.isFinishing());
		tabs.findViewById(R.id.me_layout).performClick();
		assertEquals("me", host.getCurrentTabTag());
		// The self info loaded at sign-in must carry account A's nickname.
		assertEquals("评测师老王", CarBeautyApplication.getSelfInfo().get("nickName"));
	}

	@Test
	public void changesThePasswordAndLogsInWithTheNewOne() throws Exception {
		// A freshly registered phone keeps the password change from touching accounts A and B,
		// which other tests sign in with.
		String phone = TestAccounts.registerNewPhone("first123");
		TestAccounts.signIn(phone, "first123");
		final ChangePassWordActivity change = open(settings(), 0, ChangePassWordActivity.class);
		EditText original = (EditText) change.findViewById(R.id.editText_originalPW);
		EditText newPassword = (EditText) change.findViewById(R.id.editText_newPW);
		EditText again = (EditText) change.findViewById(R.id.editText_againPW);
		// The confirm button is the title bar's right-hand view, held by the InitUserTitle
		// singleton rather than found in the activity.
		TextView confirm = InitUserTitle.getInstance().title_right;

		original.setText("first123");
		newPassword.setText("second456");
		again.setText("second457");
		confirm.performClick();
		// A mismatch between the new and repeated passwords is refused on the spot, so the toast
		// is asserted without waiting.
		assertEquals("您的两次密码输入不相同", toast());

		original.setText("wrong123");
		again.setText("second456");
		// Clearing the toasts lets the wait below detect the server's answer to the wrong original
		// password, not the earlier mismatch toast.
		ShadowToast.reset();
		confirm.performClick();
		TestAccounts.waitFor(() -> ShadowToast.getLatestToast() != null);
		// A wrong original password must leave the screen open.
		assertFalse(change.isFinishing());

		original.setText("first123");
		confirm.performClick();
		TestAccounts.waitFor(() -> change.isFinishing());
		assertEquals("修改成功", toast());

		HttpClientHelper.setSessionId();
		JSONObject info = new JSONObject().put("accountId", phone).put("password", "first123");
		// Logs in with the old password straight over HTTP, bypassing the screens; the server must
		// answer err "102".
		assertEquals("102", new JSONObject(HttpClientHelper.postMultiFileAndParam(Utils.STARTLOGIN,
				new String[] { "platform", "client", "info" }, new String[] { "1", "16", info.toString() }, null)
				.ResponseText).getString("err"));
		// The new password must now sign in.
		TestAccounts.signIn(phone, "second456");
	}

	@Test
	public void removesAUserFromTheBlackList() throws Exception {
		// A new account starts with an empty black list; user 10002 is added through the API
		// before the screen opens, so exactly one row should appear.
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		TestAccounts.post(Utils.ADD_BLACKLIST, new String[] { "tuserid" }, new String[] { "10002" });
		MySettingActivity settings = settings();
		settings.findViewById(R.id.liner_blackList).performClick();
		BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		ListAdapter shown = ((ListView) blackList.findViewById(android.R.id.list)).getAdapter();
		// The ListView may wrap the adapter in a HeaderViewListAdapter when it has header or
		// footer views, so the wrapped BackListAdapter is taken from it.
		final BackListAdapter adapter = (BackListAdapter) (shown instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown);
		// The list fills after the screen is built, so the test waits for the single entry.
		TestAccounts.waitFor(() -> adapter.getCount() == 1);
		// Builds row 0 with no view to reuse and no parent, just to read its name and click its
		// delete button.
		View row = adapter.getView(0, null, null);
		assertEquals("新能源小林", ((TextView) row.findViewById(R.id.name_txt)).getText().toString());

		row.findViewById(R.id.rel_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
		TestAccounts.waitFor(() -> adapter.getCount() == 0);
		assertEquals("删除成功", toast());
		// Checks the server side too: the self info must now report an empty black list array.
		assertEquals("{\"arr\":[]}", TestAccounts.post(Utils.SELFINFO, new String[0], new String[0])
				.getJSONObject("userData").getString("blackListin"));
	}

	@Test
	public void sendsFeedbackWithAPicture() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final FeedbackActivity feedback = open(settings(), 2, FeedbackActivity.class);
		TextView submit = InitUserTitle.getInstance().title_right;
		submit.performClick();
		// Submitting an empty text is refused with a toast and sends nothing.
		assertEquals("您输入的不能为空", toast());

		((EditText) feedback.findViewById(R.id.edit_feedBack)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.iv_feedBackIcon).performClick();
		// Tapping the picture starts an activity for a result; its intent is needed to hand the
		// result back below.
		Intent album = shadowOf(feedback).getNextStartedActivityForResult().intent;
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		File picture = File.createTempFile("feedback", ".jpg");
		ImageIO.write(image, "jpg", picture);
		// A real 40×30 JPEG written to a temp file is returned as the picked image, so the screen
		// receives a file URI it can decode.
		shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		submit.performClick();
		TestAccounts.waitFor(() -> toast().startsWith("提交成功"));
	}

	@Test
	public void sendsFeedbackWithoutAPicture() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final FeedbackActivity feedback = open(settings(), 2, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.edit_feedBack)).setText("希望增加夜间模式");
		InitUserTitle.getInstance().title_right.performClick();
		// The null check is needed here because, unlike the test with a picture, no earlier toast
		// exists when the wait starts.
		TestAccounts.waitFor(() -> toast() != null && toast().startsWith("提交成功"));
	}

	@Test
	public void reportsAUser() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				new Intent().putExtra("userId", "10002")).setup().get();
		EditText content = (EditText) report.findViewById(R.id.editText_feedback_content);
		content.setText("广告");
		report.findViewById(R.id.textView_report_commit).performClick();
		// The two-character "广告" is refused as too short.
		TestAccounts.waitFor(() -> "字数不足".equals(toast()));

		content.setText("发布虚假广告信息");
		report.findViewById(R.id.textView_report_commit).performClick();
		TestAccounts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The report opens an alert after submit; its negative button confirms it, and the screen
		// must then finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestAccounts.waitFor(() -> report.isFinishing());
	}

	@Test
	public void theOtherFeedbackScreenConfirmsAndCloses() throws Exception {
		// Needs no sign-in: clicking submit with nothing entered must still confirm with a toast
		// and finish.
		Fed_BackActivity feedback = Robolectric.buildActivity(Fed_BackActivity.class).setup().get();
		feedback.findViewById(R.id.textView_report_commit).performClick();
		TestAccounts.waitFor(() -> "反馈信息成功".equals(toast()));
		assertTrue(feedback.isFinishing());
	}
}
