package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.fragment.MainChooseCarFragment;
import com.garrenia.helper.StaticData;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.helper.Utils;
import com.garrenia.stub.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The main tabs' "me" tab, MainChooseCarFragment (我的爱车): the signed-in user's cars, a car's
 * state, the car on show and a car's photos, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTabTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Waits until the start has read the car tree the rows name their cars from. */
	@Before
	public void waitForCarTree() throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CarLevelDataConfig.getinstance().getModelMaps().containsKey("1101");
			}
		});
	}

	/** Signs the user out as the settings' logout does, so later tests load their own info. */
	@After
	public void signOut() {
		StaticData.selfInfo = null;
		UserIsLoad.setIsLoading(false);
	}

	/** A new account with one car, 比亚迪 秦PLUS model 1101, waiting for review; signed in. */
	private static void newUserWithCar() throws Exception {
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		TestAccounts.post(Utils.ADDCAR, new String[] { "carId", "cmId", "ident", "carcertificate" },
				new String[] { "11", "1101", "ident/1.jpg", "car/1.jpg" });
	}

	private MainTabHostActivity main;

	/** Opens the main tabs on "me" and waits until the tab lists the given number of cars. */
	private ListView openMeTab(final int cars) throws Exception {
		// As after a logout: the next user's info is loaded afresh; and as the login page marks it.
		StaticData.selfInfo = null;
		UserIsLoad.setIsLoading(true);
		main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		main.findViewById(R.id.me_layout).performClick();
		MainChooseCarFragment tab = (MainChooseCarFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.me_fragment);
		final ListView list = (ListView) tab.getView().findViewById(R.id.listView_main_showCar);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == cars;
			}
		});
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks 相册 in the photo choice and hands back a 600 x 600 picture as the album's crop. */
	private void pickFromAlbum() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toAlbum = shadowOf(main).getNextStartedActivityForResult().intent;
		// The crop saves the picked picture here.
		File picked = new File("/sdcard/photograph/me/temp.jpg");
		picked.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.MAGENTA);
		graphics.fillRect(0, 0, 600, 600);
		graphics.dispose();
		ImageIO.write(image, "jpg", picked);
		shadowOf(main).receiveResult(toAlbum, Activity.RESULT_OK, new Intent());
	}

	/** The first car of the signed-in user as user/selfInfo answers it. */
	private static JSONObject firstCar() throws Exception {
		JSONObject self = TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData");
		return new JSONObject(self.getString("cars")).getJSONArray("cars").getJSONObject(0);
	}

	@Test
	public void listsTheUsersCars() throws Exception {
		newUserWithCar();
		View row = row(openMeTab(1), 0);
		assertEquals("秦PLUS 2023款 冠军版 DM-i 55KM 领先型", text(row, R.id.textView_car_title));
		assertEquals("正在审核", text(row, R.id.textView_car_approve));
		assertEquals("自用", text(row, R.id.textView_car_use));
	}

	@Test
	public void changesTheCarsState() throws Exception {
		newUserWithCar();
		View row = row(openMeTab(1), 0);
		row.findViewById(R.id.linearLayout_car_state).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView states = (ListView) dialog.findViewById(R.id.listView_dialog_show);
		states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);

		assertEquals("出售", text(row, R.id.textView_car_use));
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return firstCar().getString("carStatus").equals("出售");
			}
		});
		assertEquals("出售", text(row(openMeTab(1), 0), R.id.textView_car_use));
	}

	@Test
	public void showsAVerifiedCar() throws Exception {
		// PHONE_B has two verified cars (seed.json "userCars").
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		View row = row(openMeTab(2), 1);
		Button show = (Button) row.findViewById(R.id.button_car_show);
		assertEquals("已认证", text(row, R.id.textView_car_approve));
		show.performClick();

		assertEquals("正在展示", show.getText().toString());
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData")
						.getString("nowExposeCar").equals("21");
			}
		});
	}

	@Test
	public void uploadsACarPhoto() throws Exception {
		newUserWithCar();
		ListView list = openMeTab(1);
		GridView photos = (GridView) row(list, 0).findViewById(R.id.gridView_car_picture);
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		pickFromAlbum();

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return new JSONArray(firstCar().getString("carPics")).length() == 1;
			}
		});
		assertTrue(new JSONArray(firstCar().getString("carPics")).getJSONObject(0).getString("s").startsWith("http"));
		GridView reopened = (GridView) row(openMeTab(1), 0).findViewById(R.id.gridView_car_picture);
		assertEquals(2, reopened.getAdapter().getCount());
	}

	@Test
	public void sendsTheLicenceForReview() throws Exception {
		newUserWithCar();
		row(openMeTab(1), 0).findViewById(R.id.linear_show_verify).performClick();
		pickFromAlbum();

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return firstCar().getString("carCertificate").startsWith("http");
			}
		});
		assertEquals("2", firstCar().getString("verifyState"));
	}
}
