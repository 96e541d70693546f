/*
 * Calls backend endpoints through ApiNewPostService and records its callback in Answer, covering
 * register, login, selfInfo and a lost session. call starts one request and polls until onSuccess
 * or onFail has filled Answer, so each call has its reply before the next one begins. The second
 * test checks what the app does after error 107: the stored token is emptied, MainLoginPage is
 * started, and the cached self info has no userId.
 */
package com.garrenia.chemei.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.MainLoginPage;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The app's HTTP path (ApiNewPostService over HttpClientHelper) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** What one ApiNewPostService call answered. */
	private static class Answer implements StaticData.OnCallBackForResponse {
		/**
		 * Only one of data and error is filled per call. error is boxed so that null means no
		 * failure was reported.
		 */
		JSONObject data;
		Integer error;

		@Override
		public void onSuccess(JSONObject jsonObj) {
			data = jsonObj;
		}

		@Override
		public void onFail(int errCode) {
			error = errCode;
		}
	}

	private static Answer call(String url, String[] keys, String[] values) throws Exception {
		final Answer answer = new Answer();
		new ApiNewPostService(keys, values, null, answer).execute(url);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when either callback has fired.
				return answer.data != null || answer.error != null;
			}
		});
		return answer;
	}

	private static String[] login(String phone, String password) throws Exception {
		// Login form values for the keys platform, client and info: platform "1", client "16", and
		// the account as a JSON object.
		return new String[] { "1", "16",
				new JSONObject().put("accountId", phone).put("password", password).toString() };
	}

	@Test
	public void registersLogsInAndReadsSelfInfo() throws Exception {
		String phone = TestAccounts.registerNewPhone("secret12");
		HttpClientHelper.setSessionId();

		Answer wrong = call(Utils.STARTLOGIN, new String[] { "platform", "client", "info" }, login(phone, "nope123"));
		// A wrong password fails with code 102 and no data.
		assertEquals(Integer.valueOf(102), wrong.error);

		Answer right = call(Utils.STARTLOGIN, new String[] { "platform", "client", "info" }, login(phone, "secret12"));
		assertNotNull(right.data.getString("token"));
		// A newly registered account reports hasUserData as the string "false".
		assertEquals("false", right.data.getString("hasUserData"));

		// Null keys and values are passed for a call without form fields.
		Answer self = call(Utils.SELFINFO, null, null);
		assertEquals(phone, self.data.getJSONObject("userData").getString("phone"));
	}

	@Test
	public void lostSessionClearsTheTokenAndOpensLogin() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// setSessionId() runs after signIn, and the next call comes back with code 107.
		HttpClientHelper.setSessionId();

		Answer answer = call(Utils.SELFINFO, null, null);

		assertEquals(Integer.valueOf(107), answer.error);
		assertEquals("", SPUtil.getsharedPreferencesInfo(CarBeautyApplication.applicationContext, "login", "token", null, null));
		assertEquals(MainLoginPage.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(CarBeautyApplication.getSelfInfo().containsKey("userId"));
	}
}
