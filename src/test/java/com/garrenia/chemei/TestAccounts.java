package com.garrenia.chemei;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.garrenia.baseUtils.SPUtil;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.Utils;
import com.garrenia.helper.WebHelperResponse;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileLock;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test helper: signs an account in through the app's own HTTP path (as MainLoginPage does, and
 * stores what it stores), registers new phones with the stand-in's SMS code, and waits for the
 * app's background work while running the main looper.
 */
public final class TestAccounts {

	/** Seeded in stubs/server/seed.json. */
	public static final String PHONE_A = "13800000001";
	public static final String PASSWORD_A = "laowang123";
	public static final String PHONE_B = "13800000002";
	public static final String PASSWORD_B = "xiaolin123";

	private static int nextPhone = 0;

	private TestAccounts() {
	}

	/** Logs in with a phone and password; returns the answer's data. */
	public static JSONObject signIn(String phone, String password) throws Exception {
		// Requests still out under the old session would be answered "logged in elsewhere".
		settle();
		HttpClientHelper.setSessionId();
		JSONObject info = new JSONObject().put("accountId", phone).put("password", password);
		JSONObject data = post(Utils.STARTLOGIN, new String[] { "platform", "client", "info" },
				new String[] { "1", "16", info.toString() });
		SPUtil.getsharedPreferencesInfo(CarBeautyApplication.applicationContext, "login", null,
				new String[] { "platform", "token", "accountId", "client" },
				new String[] { "1", data.getString("token"), phone, "16" });
		CarBeautyApplication.initSelfInfo(data);
		return data;
	}

	/** Registers a new phone with the code the stand-in sent it; returns the phone. */
	public static String registerNewPhone(String password) throws Exception {
		String phone = String.format("139%08d", (System.nanoTime() / 1000 + nextPhone++) % 100000000L);
		post(Utils.GET_CODE, new String[] { "mobile" }, new String[] { phone });
		post(Utils.STARTRIGISTER, new String[] { "accountId", "password", "client", "smsCode" },
				new String[] { phone, password, "16", StandInServer.lastSmsCode(phone) });
		return phone;
	}

	/** Posts through HttpClientHelper and returns the envelope's data, failing on an error. */
	public static JSONObject post(String url, String[] keys, String[] values) throws Exception {
		WebHelperResponse response = HttpClientHelper.postMultiFileAndParam(url, keys, values, null);
		JSONObject answer = new JSONObject(response.ResponseText);
		if (answer.getInt("err") != 0) {
			throw new AssertionError(url + ": " + answer.getString("errMsg"));
		}
		return answer.getJSONObject("data");
	}

	private static FileLock appPictures;

	/**
	 * The app crops every picture into one fixed file (/sdcard/photograph/me/temp.jpg), which every
	 * test JVM shares: a test class that has the app write or read it holds this lock until its JVM
	 * ends (each class runs in its own), so two such classes never run at once.
	 */
	public static synchronized void holdAppPictures() throws Exception {
		if (appPictures == null) {
			File lock = new File("/sdcard/photograph/tests.lock");
			lock.getParentFile().mkdirs();
			appPictures = new RandomAccessFile(lock, "rw").getChannel().lock();
		}
	}

	/**
	 * Waits until the app's requests (AsyncTask) are answered and the main looper is idle. A task
	 * just handed to a pool thread is not yet counted active, so the serial executor's task in hand
	 * (AsyncTask.execute) is asked too: it is held from the hand-over until the task ends.
	 */
	public static void settle() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final Field serialActive = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
		serialActive.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				synchronized (AsyncTask.SERIAL_EXECUTOR) {
					if (serialActive.get(AsyncTask.SERIAL_EXECUTOR) != null) {
						return false;
					}
				}
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
