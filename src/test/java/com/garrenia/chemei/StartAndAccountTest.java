package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.loginPage.ForgetPassWordActivity;
import com.garrenia.loginPage.MainLoginPage;
import com.garrenia.loginPage.NewLoginPage;
import com.garrenia.loginPage.PerfectSelfMsgActivity;
import com.garrenia.loginPage.RigisterActivity;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start and the account jobs through the app's own screens, as a fresh install reaches them
 * from the splash: register and complete the profile, log in, reset the password, the main tabs,
 * and the next launch with the stored token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndAccountTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		TestAccounts.holdAppPictures();
		StandInServer.start();
	}

	/** A fresh install: nothing stored, no session, nobody signed in. */
	@Before
	public void freshInstall() {
		// commit rather than apply, so the preferences are empty before any screen of the test
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
		HttpClientHelper.setSessionId();
		CarBeautyApplication.clearSelfInfo();
		// The flag is what the tests read as signed in, so it must start false for the later false
		// checks to mean anything.
		UserIsLoad.setIsLoading(false);
	}

	/**
	 * A test's requests are answered within it: an answer that came in the next test would act on
	 * screens and dialogs the reset between tests left behind (a progress dialog closed then fails).
	 */
	@After
	public void answerOutstandingRequests() throws Exception {
		TestAccounts.settle();
	}

	/** Runs the looper until the screen starts another one, and returns its intent. */
	private static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it found, since it
		// can only capture effectively final locals.
		final Intent[] next = new Intent[1];
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent from the queue, so the callable keeps
				// the one it took instead of reading again.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		// A wrong route fails here with both class names, rather than later in a cast or a missing
		// view.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views and listeners
		// are ready to be tapped.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The login screen the splash opens on a fresh install. */
	private static ActivityController<MainLoginPage> loginScreenFromSplash() throws Exception {
		// Nothing is stored, so the splash routes to the login screen.
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(MainLoginPage.class.getName(), next.getComponent().getClassName());
		// The controller is returned rather than the activity, so a caller can later deliver a new
		// intent to this same instance.
		return Robolectric.buildActivity(MainLoginPage.class, next).setup();
	}

	/** Opens the password login from the login screen, fills it and taps its login button; returns that page. */
	public static NewLoginPage passwordLogin(MainLoginPage login, String phone, String password) throws Exception {
		// The login screen's login button only opens the password page; the credentials are typed
		// there.
		login.findViewById(R.id.button_login_loginbtn).performClick();
		NewLoginPage page = build(NewLoginPage.class, nextStarted(login));
		type(page, R.id.editext_login_username, phone);
		type(page, R.id.editext_login_password, password);
		// The page is returned before any reply, so callers can wait for what it starts or check
		// that it stays.
		page.findViewById(R.id.button_login_loginbtn).performClick();
		return page;
	}

	/** The text of the latest toast, a plain one or MyDialogToast's own view. */
	private static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// MyDialogToast sets its own TextView as the toast's view, so the text is read from that
		// view.
		if (toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		// Otherwise the toast was made with plain text, which the shadow records.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitForToast(final String text) throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The match is exact, so a toast with other text keeps the wait going.
				return text.equals(latestToast());
			}
		});
	}

	@Test
	public void newPhoneRegistersCompletesProfileAndLandsOnMainTabs() throws Exception {
		// The controller is kept because the profile screen later sends its result back to this
		// same login screen.
		ActivityController<MainLoginPage> loginController = loginScreenFromSplash();
		MainLoginPage login = loginController.get();
		login.findViewById(R.id.button_register).performClick();
		RigisterActivity register = build(RigisterActivity.class, nextStarted(login));

		// "137" plus eight digits of the microsecond clock: at 123456789012 µs the mod gives
		// 56789012, so the phone is 13756789012; %08d pads short values with zeros.
		String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
		type(register, R.id.edit_phoneNumber, phone);
		register.findViewById(R.id.tv_next_step_fst).performClick();
		// liner_getCode becoming visible shows the screen moved to its code step once a valid
		// number was given.
		assertEquals(View.VISIBLE, register.findViewById(R.id.liner_getCode).getVisibility());
		final String number = phone;
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return StandInServer.lastSmsCode(number) != null;
			}
		});
		type(register, R.id.edit_code, StandInServer.lastSmsCode(phone));
		type(register, R.id.edit_writePW, "secret1");
		type(register, R.id.edit_writePWagain, "secret1");
		register.findViewById(R.id.tv_next_step_scd).performClick();
		PerfectSelfMsgActivity perfect = build(PerfectSelfMsgActivity.class, nextStarted(register));
		// The intent completeProfile returns targets the login screen.
		Intent back = completeProfile(perfect);
		// MainLoginPage is singleTask: the one the splash opened gets the intent.
		loginController.newIntent(back);
		// Given that intent, the login screen opens the main tabs.
		MainTabHostActivity tabs = build(MainTabHostActivity.class, nextStarted(login));
		assertEquals("新车主", CarBeautyApplication.getSelfInfo().get("nickName"));
		// The tabs open on recommendation before any tab is tapped.
		assertEquals("recommendation", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEveryTabOpensSignedIn(tabs);
	}

	/** A phone registered without a profile logs in, completes it and ends on the main tabs. */
	@Test
	public void firstLoginWithoutProfileCompletesItAndLandsOnMainTabs() throws Exception {
		// The phone is registered outside the screens, so it has an account but no profile yet.
		String phone = TestAccounts.registerNewPhone("secret1");
		MainLoginPage login = loginScreenFromSplash().get();
		NewLoginPage page = passwordLogin(login, phone, "secret1");
		PerfectSelfMsgActivity perfect = build(PerfectSelfMsgActivity.class, nextStarted(page));
		// The login screen the splash opened is already closing here, so the profile's return
		// intent is built into a new MainLoginPage below.
		assertTrue(login.isFinishing());
		MainLoginPage next = build(MainLoginPage.class, completeProfile(perfect));
		MainTabHostActivity tabs = build(MainTabHostActivity.class, nextStarted(next));
		assertEquals("新车主", CarBeautyApplication.getSelfInfo().get("nickName"));
		assertEveryTabOpensSignedIn(tabs);
	}

	/** 社区, 问答, 发现 and 我的 open their tabs, not the login screen. */
	private static void assertEveryTabOpensSignedIn(MainTabHostActivity tabs) {
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// Entries and tags pair up by index; message_layout opens the tab tagged "activity".
		int[] entries = { R.id.community_layout, R.id.share_layout, R.id.message_layout, R.id.me_layout };
		String[] tags = { "community", "share", "activity", "me" };
		for (int i = 0; i < entries.length; i++) {
			tabs.findViewById(entries[i]).performClick();
			assertEquals(tags[i], host.getCurrentTabTag());
		}
		// A tab that needed sign-in would have queued the login screen; nothing queued means all
		// four opened in place.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	/** Fills the profile screen (name, gender, birthday, city, avatar), commits it and returns what it starts next. */
	private static Intent completeProfile(PerfectSelfMsgActivity perfect) throws Exception {
		// The shadow is kept to hand back the results of the screens this one starts.
		ShadowActivity perfectShadow = shadowOf(perfect);

		type(perfect, R.id.editText_perfect_nickname, "新车主");
		// Gender: the dialog's list.
		perfect.findViewById(R.id.liner_sex_choose_text).performClick();
		ListView choices = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.listView_dialog_show);
		// The item's view comes from the adapter, so the click arrives as a tap on the first row
		// would.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		// Birthday: the date wheels, as preset.
		perfect.findViewById(R.id.liner_birthday_choose_text).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming without turning the wheels keeps their preset date.
		wheels.getContentView().findViewById(R.id.tv_sure).performClick();
		// City: the city screen, a province and a city.
		perfect.findViewById(R.id.liner_city_choose_text).performClick();
		Intent cityRequest = nextStarted(perfect);
		CitySelectActivity cities = build(CitySelectActivity.class, cityRequest);
		ListView cityList = (ListView) cities.findViewById(R.id.city_listView);
		// The first tap picks the first province; the second tap, on the same list, picks the
		// first city listed after it.
		cityList.performItemClick(null, 0, 0);
		cityList.performItemClick(null, 0, 0);
		// Robolectric returns no result across separately built activities, so the city screen's
		// result is delivered by hand.
		perfectShadow.receiveResult(cityRequest, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// Avatar: the album, then the crop writes its picture.
		perfect.findViewById(R.id.imageView_choose_picture).performClick();
		PopupWindow photoChoice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		photoChoice.getContentView().findViewById(R.id.tv_photoAlbum).performClick();
		Intent album = nextStarted(perfect);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		writePicture(picked);
		// The picked picture comes back as a file Uri, after which the screen starts the crop.
		perfectShadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = nextStarted(perfect);
		// The crop writes its picture to the path in R.string.mypic plus "temp.jpg", so the file
		// is written before the crop result arrives.
		writePicture(new File(perfect.getString(R.string.mypic).trim() + "temp.jpg"));
		perfectShadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

		perfect.findViewById(R.id.tv_commit).performClick();
		Intent back = nextStarted(perfect);
		// The first commit's start was already taken off the queue, so the intent read next is the
		// one the second commit queues.
		perfect.findViewById(R.id.tv_commit).performClick();
		return nextStarted(perfect);
	}

	private static void writePicture(File file) throws Exception {
		// A 600 by 600 blue JPEG; mkdirs because neither the cache nor the mypic directory need
		// exist yet.
		Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void nextLaunchWithStoredTokenReloginsAndOpensMainTabs() throws Exception {
		// The sign-in leaves a token in the "login" preferences.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Clearing the session and self info leaves the stored token as the only way back in.
		HttpClientHelper.setSessionId();
		CarBeautyApplication.clearSelfInfo();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With a token stored, the splash goes straight to the main tabs without the login screen.
		MainTabHostActivity tabs = build(MainTabHostActivity.class, nextStarted(splash));
		// The relogin runs after the tabs open, so the test waits for it to set the flag.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UserIsLoad.isLoading();
			}
		});
		// The self info is fetched again on relogin, so it holds userId once more.
		assertTrue(CarBeautyApplication.getSelfInfo().containsKey("userId"));
		tabs.findViewById(R.id.me_layout).performClick();
		assertEquals("me", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void passwordLoginOnFreshInstallOpensMainTabs() throws Exception {
		MainLoginPage login = loginScreenFromSplash().get();
		NewLoginPage page = passwordLogin(login, TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		build(MainTabHostActivity.class, nextStarted(page));
		// The flag is already set when the tabs are started, so no wait is needed.
		assertTrue(UserIsLoad.isLoading());
		// The account id is stored for the next launch, alongside the token.
		assertEquals(TestAccounts.PHONE_A, RuntimeEnvironment.getApplication()
				.getSharedPreferences("login", Context.MODE_PRIVATE).getString("accountId", null));
	}

	@Test
	public void wrongPasswordShowsServersMessageAndStays() throws Exception {
		MainLoginPage login = loginScreenFromSplash().get();
		NewLoginPage page = passwordLogin(login, TestAccounts.PHONE_A, "wrong-password");
		// The server's own reply text is shown; waitFor covers the time the request takes.
		waitForToast("密码错误");
		// The password page stays open and starts nothing, and the user stays signed out.
		assertFalse(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(UserIsLoad.isLoading());
	}

	@Test
	public void passwordIsResetWithNewSmsCode() throws Exception {
		final String phone = TestAccounts.registerNewPhone("oldpass");
		HttpClientHelper.setSessionId();
		MainLoginPage login = loginScreenFromSplash().get();
		login.findViewById(R.id.tv_forgetPW).performClick();
		ForgetPassWordActivity forget = build(ForgetPassWordActivity.class, nextStarted(login));
		// registerNewPhone already left a code for this phone; the new request is recognised by a
		// different code.
		final String oldCode = StandInServer.lastSmsCode(phone);
		type(forget, R.id.edit_MyPhoneNum, phone);
		forget.findViewById(R.id.btn_getCode).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !StandInServer.lastSmsCode(phone).equals(oldCode);
			}
		});
		type(forget, R.id.edit_getCode, StandInServer.lastSmsCode(phone));
		type(forget, R.id.edit_writePW, "newpass");
		type(forget, R.id.edit_writePWagain, "newpass");
		// user_right sends the reset with the code and the new password.
		forget.findViewById(R.id.user_right).performClick();
		waitForToast("修改成功");
		// The reset screen closes on success, which leaves the login screen beneath.
		assertTrue(forget.isFinishing());

		NewLoginPage page = passwordLogin(login, phone, "newpass");
		// The new password works, and with no profile yet the login goes to the profile screen.
		assertEquals(PerfectSelfMsgActivity.class.getName(), nextStarted(page).getComponent().getClassName());
	}

	@Test
	public void refusedWeChatQqAndWeiboSignInsLeaveTheLoginScreenUsable() throws Exception {
		MainLoginPage login = loginScreenFromSplash().get();
		login.findViewById(R.id.weixin_layout).performClick();
		// The test device has no WeChat client, so the refusal shows as a toast.
		waitForToast("您尚未安装微信客户端");
		login.findViewById(R.id.qq_login_layout).performClick();
		login.findViewById(R.id.weibo_layout).performClick();
		// The looper is run so anything the QQ and Weibo taps posted has happened before the
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserIsLoad.isLoading());
		// The password login still works after the three refusals.
		login.findViewById(R.id.button_login_loginbtn).performClick();
		assertEquals(NewLoginPage.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void registerScreenChecksItsFieldsAndShowsTheServersError() throws Exception {
		RigisterActivity register = Robolectric.buildActivity(RigisterActivity.class).setup().get();
		// Seven digits are rejected on the screen itself, so the toast is there at once.
		type(register, R.id.edit_phoneNumber, "1370000");
		register.findViewById(R.id.tv_next_step_fst).performClick();
		assertEquals("请输入正确的手机号", latestToast());
		String phone = String.format("136%08d", System.nanoTime() / 1000 % 100000000L);
		type(register, R.id.edit_phoneNumber, phone);
		// Tapping the agreement row unticks it, so the next attempt is refused.
		register.findViewById(R.id.liner_agree).performClick();
		register.findViewById(R.id.tv_next_step_fst).performClick();
		assertEquals("您还没同意车评家注册协议", latestToast());
		// The screen stays on its phone step.
		assertEquals(View.VISIBLE, register.findViewById(R.id.liner_getPhone).getVisibility());
		// A second tap ticks it again, and the number is sent.
		register.findViewById(R.id.liner_agree).performClick();
		register.findViewById(R.id.tv_next_step_fst).performClick();
		final String number = phone;
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return StandInServer.lastSmsCode(number) != null;
			}
		});
		// Appending a digit gives a code the server rejects.
		type(register, R.id.edit_code, StandInServer.lastSmsCode(phone) + "9");
		type(register, R.id.edit_writePW, "secret1");
		// The passwords differ, which is caught before any request.
		type(register, R.id.edit_writePWagain, "secret2");
		register.findViewById(R.id.tv_next_step_scd).performClick();
		assertEquals("您的两次密码不一致", latestToast());
		type(register, R.id.edit_writePWagain, "secret1");
		register.findViewById(R.id.tv_next_step_scd).performClick();
		// With the passwords matching, the request goes out and the server's code error comes
		// back.
		waitForToast("验证码错误");
		assertFalse(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void tappingTheAgreementTickItselfUnticksIt() throws Exception {
		RigisterActivity register = Robolectric.buildActivity(RigisterActivity.class).setup().get();
		String phone = String.format("135%08d", System.nanoTime() / 1000 % 100000000L);
		type(register, R.id.edit_phoneNumber, phone);
		// Tapping the tick image itself, not only its row, also unticks the agreement.
		register.findViewById(R.id.iv_agree).performClick();
		register.findViewById(R.id.tv_next_step_fst).performClick();
		assertEquals("您还没同意车评家注册协议", latestToast());
		assertEquals(View.VISIBLE, register.findViewById(R.id.liner_getPhone).getVisibility());
		// Ticked again, the screen moves to the code step.
		register.findViewById(R.id.iv_agree).performClick();
		register.findViewById(R.id.tv_next_step_fst).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.liner_getCode).getVisibility());
	}

	@Test
	public void profileScreenAsksForEachMissingField() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectSelfMsgActivity.class)
				.putExtra("platform", "1");
		// Built directly from an explicit intent, so no earlier screens are involved.
		PerfectSelfMsgActivity perfect = Robolectric.buildActivity(PerfectSelfMsgActivity.class, intent).setup().get();
		// Each commit names the first missing field in screen order: nickname, gender, birthday,
		// avatar.
		perfect.findViewById(R.id.tv_commit).performClick();
		assertEquals("昵称不可为空", latestToast());
		type(perfect, R.id.editText_perfect_nickname, "新车主");
		perfect.findViewById(R.id.tv_commit).performClick();
		assertEquals("您还没选择性别", latestToast());
		perfect.findViewById(R.id.liner_sex_choose_text).performClick();
		ListView choices = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.listView_dialog_show);
		// Row 1 of the gender list is 女.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		// The choice reaches the screen only after the looper runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("女", ((TextView) perfect.findViewById(R.id.sex_choose_text)).getText().toString());
		perfect.findViewById(R.id.tv_commit).performClick();
		assertEquals("出生年月不可为空", latestToast());
		perfect.findViewById(R.id.liner_birthday_choose_text).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		wheels.getContentView().findViewById(R.id.tv_sure).performClick();
		perfect.findViewById(R.id.tv_commit).performClick();
		assertEquals("头像不可为空", latestToast());
		// No commit got past the checks, so nothing was started.
		assertNull(shadowOf(perfect).getNextStartedActivity());
	}

	@Test
	public void launchWithAReplacedTokenEndsOnTheLoginScreen() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		// The first sign-in's token is kept aside.
		String oldToken = stored.getString("token", null);
		// Signing in again gives the account a new token.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// Putting the old token back makes the splash relogin with a token the server no longer
		// accepts.
		stored.edit().putString("token", oldToken).commit();
		HttpClientHelper.setSessionId();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The splash opens the main tabs, then the refused relogin opens the login screen; the
		// latest is read first, so both are read once the login screen is there.
		final ShadowActivity started = shadowOf(splash);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the queue as it is, so the wait does not use up the intents.
				Intent latest = started.peekNextStartedActivity();
				return latest != null && MainLoginPage.class.getName().equals(latest.getComponent().getClassName());
			}
		});
		started.getNextStartedActivity();
		build(MainTabHostActivity.class, started.getNextStartedActivity());
		// The refused token is overwritten with an empty string, not removed.
		assertEquals("", stored.getString("token", null));
		assertFalse(UserIsLoad.isLoading());
	}

	@Test
	public void resetScreenChecksItsFieldsAndShowsTheServersError() throws Exception {
		String phone = TestAccounts.registerNewPhone("oldpass");
		ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
		type(forget, R.id.edit_MyPhoneNum, phone);
		// Appending a digit gives a code the server rejects.
		type(forget, R.id.edit_getCode, StandInServer.lastSmsCode(phone) + "9");
		type(forget, R.id.edit_writePW, "newpass");
		// "newpas" is one letter short of "newpass", so the screen refuses before sending.
		type(forget, R.id.edit_writePWagain, "newpas");
		forget.findViewById(R.id.user_right).performClick();
		assertEquals("您输入的两次密码不一致", latestToast());
		type(forget, R.id.edit_writePWagain, "newpass");
		forget.findViewById(R.id.user_right).performClick();
		// With the passwords matching, the server's reply about the code is shown.
		waitForToast("验证码已失效，请重新获取");
		assertFalse(forget.isFinishing());
	}

	@Test
	public void skippingTheSplashBeforeItsTimerOpensOneScreen() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		splash.findViewById(R.id.tv_click_pass).performClick();
		// The skip routes at once, before the timer.
		assertEquals(MainLoginPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Real time passes and the looper runs due tasks, so a timer left running would queue a
		// second screen here.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashShowsTheSavedAdvertWhichOpensItsPage() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "advert.jpg");
		writePicture(picture);
		// The advert points at a local file, so the splash can load it without the network.
		JSONObject advert = new JSONObject().put("url", Uri.fromFile(picture).toString())
				.put("clickUrl", "http://example.com/advert").put("type", "1").put("stopTime", "5");
		// The advert is stored where the splash reads it on start, under load_advertise as
		// loadAdv.
		RuntimeEnvironment.getApplication().getSharedPreferences("persistent_data", Context.MODE_PRIVATE).edit()
				.putString("load_advertise", new JSONObject().put("loadAdv", advert).toString()).commit();
		try {
			final LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			TestAccounts.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The skip button appears once the splash shows the advert.
					return splash.findViewById(R.id.tv_click_pass).getVisibility() == View.VISIBLE;
				}
			});
			// Tapping the advert opens a web page with its clickUrl as the "url" extra.
			splash.findViewById(R.id.loading_image).performClick();
			Intent page = shadowOf(splash).getNextStartedActivity();
			assertEquals(mWebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("http://example.com/advert", page.getStringExtra("url"));
			splash.findViewById(R.id.tv_click_pass).performClick();
			assertEquals(MainLoginPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// Skipping stops the running fade, whose end does not route again.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			// Cleared in finally, so later splashes find no advert even if this test fails.
			RuntimeEnvironment.getApplication().getSharedPreferences("persistent_data", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}
}
