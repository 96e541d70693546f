/*
 * Drives the signed-in user's car list on the main tabs' "me" tab against the backend that
 * StandInServer serves, and checks each change both on screen and in what user/selfInfo answers
 * afterwards. Each test signs in or registers an account through TestAccounts and seeds cars or
 * photos by posting straight to the backend. It then opens the tab with openMeTab, which clears
 * StaticData.selfInfo so the fragment loads it again, and waits for the expected row count. Rows
 * are built through the list's adapter and clicked directly, dialogs are read through
 * ShadowAlertDialog, and activities the tab starts for a result are answered with receiveResult.
 * signOut runs after each test and clears the shared login state that openMeTab sets.
 */
package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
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
import java.util.Arrays;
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
		TestAccounts.holdAppPictures();
		StandInServer.start();
	}

	/** Waits until the start has read the car tree the rows name their cars from. */
	@Before
	public void waitForCarTree() throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the model map holds 1101, the model newUserWithCar adds, so a row's
				// title can be looked up when the tab binds it.
				return CarLevelDataConfig.getinstance().getModelMaps().containsKey("1101");
			}
		});
	}

	/** Signs the user out as the settings' logout does, so later tests load their own info. */
	@After
	public void signOut() {
		StaticData.selfInfo = null;
		// Pairs with openMeTab, which sets this to true before building the screen.
		UserIsLoad.setIsLoading(false);
	}

	/** A new account with one car, 比亚迪 秦PLUS model 1101, waiting for review; signed in. */
	private static void newUserWithCar() throws Exception {
		// registerNewPhone returns a fresh phone number, so each test that calls this gets an
		// account of its own, and addCar gives it its only car.
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		addCar("11", "1101");
	}

	/** Adds a car of that series and model, waiting for review, as the add-car screen does. */
	private static void addCar(String series, String model) throws Exception {
		// Here carId carries the series and cmId the model. Once a model is changed, the backend's
		// carId field holds the model instead (see changesTheCarsModel).
		TestAccounts.post(Utils.ADDCAR, new String[] { "carId", "cmId", "ident", "carcertificate" },
				new String[] { series, model, "ident/1.jpg", "car/1.jpg" });
	}

	/** Adds a photo to the car at that place in the user's list, as the tab does after the upload. */
	private static void addPhoto(int car, String url) throws Exception {
		// As this helper uses it, op "1" adds a photo. index is the car's 0-based place in cars(),
		// and the same URL is sent as both the full and the small photo.
		TestAccounts.post(Utils.CAROP, new String[] { "index", "op", "photoUrl", "smallPhotoUrl" },
				new String[] { "" + car, "1", url, url });
	}

	/**
	 * The activity that openMeTab built last. pickModel and pickFromAlbum read the starts recorded
	 * on it, so they only work after an openMeTab.
	 */
	private MainTabHostActivity main;

	/** Opens the main tabs on "me" and waits until the tab lists the given number of cars. */
	private ListView openMeTab(final int cars) throws Exception {
		// As after a logout: the next user's info is loaded afresh; and as the login page marks it.
		StaticData.selfInfo = null;
		UserIsLoad.setIsLoading(true);
		// setup() runs create through resume. The tab's fragment is looked up by R.id.me_fragment
		// only after the me_layout click has shown it.
		main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		main.findViewById(R.id.me_layout).performClick();
		MainChooseCarFragment tab = (MainChooseCarFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.me_fragment);
		final ListView list = (ListView) tab.getView().findViewById(R.id.listView_main_showCar);
		// The car list loads asynchronously, so this polls until the adapter holds exactly the
		// number of rows the caller expects.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == cars;
			}
		});
		return list;
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a row with no view to reuse, as a list does for a new row. Calling
		// it again for another position binds that one too, which some tests use to check that
		// clicks act on the tapped row.
		return list.getAdapter().getView(position, null, list);
	}

	private static GridView photos(View row) {
		return (GridView) row.findViewById(R.id.gridView_car_picture);
	}

	/** Hands back a model as ChooseCarActivity does (result 5): its series under carId, itself under cmId. */
	private void pickModel(String series, String model, String name) {
		// Takes the next start that main recorded for a result, so this must follow the click that
		// opened the picker, with no other start in between.
		Intent toPicker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ChooseCarActivity.class.getName(), toPicker.getComponent().getClassName());
		// The result code 5 and the extras stand in for ChooseCarActivity's answer. For example,
		// pickModel("11", "1102", ...) ends with the backend's first car carrying carId 1102.
		shadowOf(main).receiveResult(toPicker, 5,
				new Intent().putExtra("carName", name).putExtra("carId", series).putExtra("cmId", model));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks 相册 in the photo choice and hands back a 600 x 600 picture as the album's crop. */
	private void pickFromAlbum() throws Exception {
		// The negative button is the 相册 choice in the photo dialog. Idling the main looper lets
		// the work that the click posts run, so the album start is recorded before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toAlbum = shadowOf(main).getNextStartedActivityForResult().intent;
		// The crop saves the picked picture here.
		File picked = new File("/sdcard/photograph/me/temp.jpg");
		picked.getParentFile().mkdirs();
		// Writes a 600 x 600 solid magenta JPEG with ImageIO, so the tab has a real image file to
		// read from the crop path.
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.MAGENTA);
		graphics.fillRect(0, 0, 600, 600);
		graphics.dispose();
		ImageIO.write(image, "jpg", picked);
		// The result Intent is empty: the picture reaches the tab only through the file written
		// above.
		shadowOf(main).receiveResult(toAlbum, Activity.RESULT_OK, new Intent());
	}

	/** The first car of the signed-in user as user/selfInfo answers it. */
	private static JSONObject firstCar() throws Exception {
		return cars().getJSONObject(0);
	}

	/** The signed-in user's cars as user/selfInfo answers them. */
	private static JSONArray cars() throws Exception {
		JSONObject self = TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData");
		// The cars field is itself a JSON string holding an object with a cars array, so it is
		// parsed a second time.
		return new JSONObject(self.getString("cars")).getJSONArray("cars");
	}

	@Test
	public void listsTheUsersCars() throws Exception {
		newUserWithCar();
		View row = row(openMeTab(1), 0);
		// The expected title is the model name without the brand, unlike the carName that
		// pickModel hands back. A new car reads 正在审核 and 自用.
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
		// Item 1 of the state dialog is 出售. performItemClick needs the item's view, so it is built
		// here from the dialog's adapter.
		states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);

		// The tapped row shows the new state at once, before the backend has it.
		assertEquals("出售", text(row, R.id.textView_car_use));
		// The update reaches the backend asynchronously, so selfInfo is polled. Reopening the tab
		// then shows the state read back from the backend, not only kept in the row.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return firstCar().getString("carStatus").equals("出售");
			}
		});
		assertEquals("出售", text(row(openMeTab(1), 0), R.id.textView_car_use));
	}

	@Test
	public void theStateChoiceMarksTheTappedCarsState() throws Exception {
		newUserWithCar();
		addCar("11", "1101");
		// The first car was set to 置换, as the state choice sends it; the second keeps none.
		TestAccounts.post(Utils.MODCAR, new String[] { "index", "info" },
				new String[] { "0", StaticData.valuesToJson(new String[] { "carStatus" }, new String[] { "置换" }) });
		ListView list = openMeTab(2);
		View first = row(list, 0);
		// Binding the second row after the first means the dialog has to use the tapped car's
		// state, not the state of the row bound last.
		row(list, 1);
		first.findViewById(R.id.linearLayout_car_state).performClick();
		ListView states = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView_dialog_show);
		// Item 2 is 置換, the state the first car was given above, and its radio button has to be
		// the checked one.
		View marked = states.getAdapter().getView(2, null, states);
		assertEquals("置换", ((TextView) marked.findViewById(R.id.textView_dialog_title)).getText().toString());
		assertTrue(((RadioButton) marked.findViewById(R.id.radioButton_dialog_show)).isChecked());
	}

	@Test
	public void showsAVerifiedCar() throws Exception {
		// PHONE_B has two verified cars (seed.json "userCars").
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		View row = row(openMeTab(2), 1);
		Button show = (Button) row.findViewById(R.id.button_car_show);
		assertEquals("已认证", text(row, R.id.textView_car_approve));
		show.performClick();

		// The button text changes on the click itself. nowExposeCar holds the 0-based index of the
		// car on show, so "1" means this second row.
		assertEquals("正在展示", show.getText().toString());
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData")
						.getString("nowExposeCar").equals("1");
			}
		});
		// After a fresh load only row 1 reads 正在展示, and the other row falls back to 选择展示.
		ListView reopened = openMeTab(2);
		assertEquals("选择展示", text(row(reopened, 0), R.id.button_car_show));
		assertEquals("正在展示", text(row(reopened, 1), R.id.button_car_show));
	}

	/** Whether MyLoveCar's switch marks the car it shows as the one on show. */
	private static boolean onShow(MyLoveCar myCar) {
		// Checks which drawable resource the switch's background was made from. Only switch_open
		// counts as on show.
		return shadowOf(myCar.findViewById(R.id.vehicle_show_img).getBackground()).getCreatedFromResId()
				== R.drawable.switch_open;
	}

	/** Opens MyLoveCar and waits until it shows the user's first car, verified. */
	private static MyLoveCar openMyCar() throws Exception {
		final MyLoveCar myCar = Robolectric.buildActivity(MyLoveCar.class).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The certification label reaching 已认证 is taken as the sign that the first car's
				// data has loaded.
				return ((TextView) myCar.findViewById(R.id.apply_certification_txt)).getText().toString().equals("已认证");
			}
		});
		return myCar;
	}

	@Test
	public void theCarShownOnTheTabIsOnShowInMyCar() throws Exception {
		// PHONE_B's second car is on show; the tab shows the first.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// usercarid 902 puts the second car on show, so the later click on row 0 is a real change,
		// seen as nowExposeCar going to "0".
		TestAccounts.post(Utils.SHOW_CAR, new String[] { "usercarid" }, new String[] { "902" });
		row(openMeTab(2), 0).findViewById(R.id.button_car_show).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData")
						.getString("nowExposeCar").equals("0");
			}
		});

		// On the next start, MyLoveCar reads the car on show from the login's info.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		assertTrue(onShow(openMyCar()));
	}

	@Test
	public void theCarShownInMyCarIsOnShowOnTheTab() throws Exception {
		// PHONE_B's first car is on show when MyLoveCar opens.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// EXPOSECAR takes a 0-based index, so "0" puts the first car on show. The second sign-in
		// reloads the login's info before MyLoveCar opens.
		TestAccounts.post(Utils.EXPOSECAR, new String[] { "index" }, new String[] { "0" });
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		MyLoveCar myCar = openMyCar();
		((AdapterView<?>) myCar.findViewById(R.id.listview_config_vehicle)).performItemClick(null, 1, 1);
		// Item 1 switches the screen to the second car before its switch is tapped, and the switch
		// turns on at once.
		myCar.findViewById(R.id.vehicle_show_img).performClick();
		assertTrue(onShow(myCar));
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Polls until the second car's baseinfo.showcar in GET_LOVE_CAR's answer is "1",
				// so the change has reached the backend before the tab is reopened.
				return TestAccounts.post(Utils.GET_LOVE_CAR, new String[] { "userId" }, new String[] { "" })
						.getJSONArray("cars").getJSONObject(1).getJSONObject("baseinfo").getString("showcar").equals("1");
			}
		});

		ListView tab = openMeTab(2);
		assertEquals("选择展示", text(row(tab, 0), R.id.button_car_show));
		assertEquals("正在展示", text(row(tab, 1), R.id.button_car_show));
	}

	@Test
	public void changesTheCarsModel() throws Exception {
		newUserWithCar();
		// The detail area opens ChooseCarActivity for a result, and pickModel answers it with
		// series 11 and model 1102.
		row(openMeTab(1), 0).findViewById(R.id.linearLayout_car_detail).performClick();
		pickModel("11", "1102", "比亚迪 秦PLUS 2023款 冠军版 DM-i 120KM 卓越型");

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The backend keeps the picked model under carId, not the series.
				return firstCar().getString("carId").equals("1102");
			}
		});
		assertEquals("秦PLUS 2023款 冠军版 DM-i 120KM 卓越型", text(row(openMeTab(1), 0), R.id.textView_car_title));
	}

	@Test
	public void addsACarAndPicksItsModelOnItsRow() throws Exception {
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		final ListView list = openMeTab(0);
		// The add button puts an empty row in the list asynchronously. Its title stays the
		// placeholder until a model is picked on it.
		main.findViewById(R.id.textView_main_addcar).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		View row = row(list, 0);
		assertEquals("请选择爱车品牌", text(row, R.id.textView_car_title));

		row.findViewById(R.id.linearLayout_car_detail).performClick();
		pickModel("41", "4101", "长安 CS75PLUS 2024款 第三代 1.5T 自动尊享型");
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return firstCar().getString("carId").equals("4101");
			}
		});
		// Exactly one car after the pick: choosing a model on the new row updates that car instead
		// of adding another.
		assertEquals(1, cars().length());
		assertEquals("CS75PLUS 2024款 第三代 1.5T 自动尊享型", text(row(openMeTab(1), 0), R.id.textView_car_title));
	}

	@Test
	public void deletesTheTappedCar() throws Exception {
		newUserWithCar();
		addCar("21", "2101");
		row(openMeTab(2), 0).findViewById(R.id.button_car_delete).performClick();
		// In the delete confirmation the negative button is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return cars().length() == 1;
			}
		});
		// Deleting row 0 leaves the 2101 car first, which shows that the tapped car was removed,
		// not the last one.
		assertEquals("2101", firstCar().getString("carId"));
		assertEquals("帝豪 2024款 第4代 1.5L 手动豪华型", text(row(openMeTab(1), 0), R.id.textView_car_title));
	}

	@Test
	public void uploadsACarPhoto() throws Exception {
		newUserWithCar();
		ListView list = openMeTab(1);
		GridView photos = (GridView) row(list, 0).findViewById(R.id.gridView_car_picture);
		// With no photos the grid holds one item at position 0, which starts the photo choice.
		// Each photo adds one item after it.
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		pickFromAlbum();

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return new JSONArray(firstCar().getString("carPics")).length() == 1;
			}
		});
		// The stored small URL under "s" starts with http, so the picture was uploaded and not
		// kept as the local file path.
		assertTrue(new JSONArray(firstCar().getString("carPics")).getJSONObject(0).getString("s").startsWith("http"));
		GridView reopened = (GridView) row(openMeTab(1), 0).findViewById(R.id.gridView_car_picture);
		assertEquals(2, reopened.getAdapter().getCount());
	}

	@Test
	public void uploadsToTheCarWhoseGridIsTapped() throws Exception {
		newUserWithCar();
		addCar("21", "2101");
		// The second car gets one photo first, so an upload to the wrong car would show as a
		// second photo there.
		addPhoto(1, "car/second.jpg");
		final ListView list = openMeTab(2);
		// The first car's grid, then the second car's row, bound as the list draws them.
		GridView first = photos(row(list, 0));
		// Binding row 1 after row 0 checks that the upload goes to the grid that was tapped, not
		// to the row bound last.
		row(list, 1);
		first.performItemClick(null, 0, 0);
		pickFromAlbum();

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return new JSONArray(firstCar().getString("carPics")).length() == 1;
			}
		});
		// The second car still has only its own photo.
		assertEquals(1, new JSONArray(cars().getJSONObject(1).getString("carPics")).length());
		// The list refreshes asynchronously after the upload, so row 0 is rebuilt until its grid
		// grows. It must then hold exactly the new photo plus the add item.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return photos(row(list, 0)).getAdapter().getCount() > 1;
			}
		});
		assertEquals(2, photos(row(list, 0)).getAdapter().getCount());
	}

	@Test
	public void showsACarPhotoLarge() throws Exception {
		newUserWithCar();
		addPhoto(0, "car/a.jpg");
		addPhoto(0, "car/b.jpg");
		GridView photos = photos(row(openMeTab(1), 0));
		// Position 1 is the first photo, car/a.jpg, because position 0 is the add item. Choice 0
		// in the dialog opens the photo large.
		photos.performItemClick(null, 1, 1);
		ListView choices = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView_dialog_show);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);

		Intent shown = shadowOf(main).getNextStartedActivity();
		// ShowPicture receives every photo of the car in order and opens at the tapped one.
		assertEquals(Arrays.asList("car/a.jpg", "car/b.jpg"), shown.getStringArrayListExtra("imagesUrl"));
		ShowPicture picture = Robolectric.buildActivity(ShowPicture.class, shown).setup().get();
		ViewPager pager = (ViewPager) picture.findViewById(R.id.viewpager_show_pic);
		assertEquals("car/a.jpg", picture.getBigImage(pager.getCurrentItem()));
	}

	@Test
	public void sendsTheLicenceForReview() throws Exception {
		newUserWithCar();
		// linear_show_verify starts the same photo choice, used here for the licence.
		row(openMeTab(1), 0).findViewById(R.id.linear_show_verify).performClick();
		pickFromAlbum();

		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return firstCar().getString("carCertificate").startsWith("http");
			}
		});
		// After the licence upload the car's verifyState is "2", and carCertificate holds the
		// uploaded URL.
		assertEquals("2", firstCar().getString("verifyState"));
	}
}
