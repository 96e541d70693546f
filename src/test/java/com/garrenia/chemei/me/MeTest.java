package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.multiple.albums.MultipleSelectAlbumsActivity;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.car.SelectModelActivity;
import com.garrenia.car.SelectSeriesActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.dynamic.ForumDetailActivity;
import com.garrenia.chemei.dynamic.ForumTest;
import com.garrenia.chemei.homepage.NormalInfoDetailActivity;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.Utils;
import com.garrenia.stub.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import sj.keyboard.CommentEmoticonsKeyBoard;

/**
 * The user's own things against the stand-in backend: profile, cars, album, comments and the
 * talent application.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		TestAccounts.holdAppPictures();
		StandInServer.start();
	}

	/** Waits until the start has read the brand, series and model tree it downloads. */
	@Before
	public void waitForCarTree() throws Exception {
		// Every test first waits for model 4101 to appear in the downloaded car tree.
		// newUsersCarUnderReview adds a car with that model, and MyLoveCar reads the car's name
		// from the tree.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CarLevelDataConfig.getinstance().getModelMaps().containsKey("4101");
			}
		});
	}

	private static void idle() {
		// Runs the main looper's queued tasks, such as adapter updates, so list rows exist before
		// they are clicked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real JPEG of the given size and colour, as the camera or album leaves it. */
	private static File picture(String path, int size, Color color) throws Exception {
		File file = new File(path);
		// The folder may not exist on the first call; without mkdirs the JPEG write would fail.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, size, size);
		graphics.dispose();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** A new account with its profile filled in, signed in; returns the login's data. */
	private static JSONObject newUser() throws Exception {
		// A fresh phone on each call keeps other tests' cars, photos and comments out of the
		// counts checked below.
		String phone = TestAccounts.registerNewPhone("secret12");
		TestAccounts.signIn(phone, "secret12");
		HttpUploadFileInfo icon = new HttpUploadFileInfo();
		icon.fileName = "myfile";
		icon.fileType = "image/jpg";
		icon.filePath = picture("/sdcard/photograph/me/first.jpg", 200, Color.GRAY).getPath();
		// The first-enter upload sends the profile fields with the grey picture as the avatar. The
		// nickname ends with the phone's characters from index 7 on, so each new user gets a
		// different one.
		HttpClientHelper.postMultiFileAndParam(Utils.AllLOGIN + "user/firstEnter",
				new String[] { "gender", "nickName", "birthday", "province", "city" },
				new String[] { "1", "车友" + phone.substring(7), "631152000", "北京", "北京" }, Arrays.asList(icon));
		// Signing in again after the upload returns the login data with the profile filled in.
		return TestAccounts.signIn(phone, "secret12");
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		TestAccounts.waitFor(condition);
	}

	private static void waitFinished(final Activity activity) throws Exception {
		// Screens finish only after their work comes back, so the test polls isFinishing instead
		// of checking it once after the click.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void clickRow(ListView list, int position) {
		// getChildAt counts only laid-out rows, so the absolute position is shifted by the first
		// visible one: for position 5 with row 3 at the top, child 2 is passed.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	private static byte[] download(String url) throws Exception {
		// Reads the whole response in 8192-byte chunks until read returns -1; the finally block
		// closes the stream even when a read throws.
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	@Test
	public void nicknameHeightCityAndAvatarShowOnReopening() throws Exception {
		newUser();
		ModifyUserInfoActivity profile = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();

		profile.findViewById(R.id.nice_name_layout).performClick();
		// Robolectric does not run the started screen, so the test builds it from the recorded
		// intent and later hands its result back to the profile with receiveResult.
		Intent toName = shadowOf(profile).getNextStartedActivityForResult().intent;
		ModifyNickName name = Robolectric.buildActivity(ModifyNickName.class, toName).setup().get();
		((EditText) name.findViewById(R.id.nice_name)).setText("山路老司机");
		name.findViewById(R.id.user_right).performClick();
		waitFinished(name);
		// The result is read only after the nickname screen has finished, once its result code and
		// intent are set.
		shadowOf(profile).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

		profile.findViewById(R.id.height_layout).performClick();
		Intent toHeight = shadowOf(profile).getNextStartedActivityForResult().intent;
		HeightSearchActivity height = Robolectric.buildActivity(HeightSearchActivity.class, toHeight).setup().get();
		// The rows run from 150cm up.
		((ViewGroup) height.findViewById(R.id.height_layout)).getChildAt(25).performClick();
		// Child 25, counting from 150cm, is 175cm, the height the reopened profile must show.
		waitFinished(height);
		shadowOf(profile).receiveResult(toHeight, shadowOf(height).getResultCode(), shadowOf(height).getResultIntent());

		profile.findViewById(R.id.area_layout).performClick();
		Intent toCity = shadowOf(profile).getNextStartedActivityForResult().intent;
		CitySelectActivity citySelect = Robolectric.buildActivity(CitySelectActivity.class, toCity).setup().get();
		ListView cities = (ListView) citySelect.findViewById(R.id.city_listView);
		int province = 0;
		// The same list first shows provinces and, after the province click, that province's
		// cities, so each search restarts at index 0.
		while (!cities.getAdapter().getItem(province).equals("广东")) {
			province++;
		}
		cities.performItemClick(null, province, province);
		int city = 0;
		while (!cities.getAdapter().getItem(city).equals("深圳")) {
			city++;
		}
		cities.performItemClick(null, city, city);
		shadowOf(profile).receiveResult(toCity, shadowOf(citySelect).getResultCode(), shadowOf(citySelect).getResultIntent());

		// The crop screen has written its output where the profile screen reads it.
		final String oldIcon = CarBeautyApplication.getSelfInfo().get("verifySmallIcon");
		// The avatar address read just above lets the wait tell when the new picture has replaced
		// it. temp.jpg is the file the profile screen reads as the crop's output.
		picture("/sdcard/photograph/me/temp.jpg", 300, Color.BLUE);
		// The intent is empty because the picture is read from the file written just above, not
		// from the result.
		profile.onActivityResult(14, Activity.RESULT_OK, new Intent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait covers both the changed avatar and the stored city, so the reopened
				// screen is not built on stale values.
				return !oldIcon.equals(CarBeautyApplication.getSelfInfo().get("verifySmallIcon"))
						&& "深圳".equals(CarBeautyApplication.getSelfInfo().get("city"));
			}
		});

		ModifyUserInfoActivity reopened = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		assertEquals("山路老司机", text(reopened, R.id.nice_name_txt));
		// Province and city are joined by two spaces.
		assertEquals("广东  深圳", text(reopened, R.id.area_txt));
		assertEquals("175cm", text(reopened, R.id.height_txt));
		JSONObject self = TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData");
		assertEquals("山路老司机", self.getString("nickName"));
		// The server copy must carry the new nickname and the same avatar address the app stored
		// locally.
		assertEquals(CarBeautyApplication.getSelfInfo().get("verifySmallIcon"), self.getString("verifySmallIcon"));
		// The uploaded head picture is a JPEG the files host serves.
		byte[] icon = download(self.getString("verifySmallIcon"));
		// Java bytes are signed, so each byte is masked with 0xff before being compared with the
		// JPEG start marker 0xFF 0xD8.
		assertTrue(icon.length > 100 && (icon[0] & 0xff) == 0xff && (icon[1] & 0xff) == 0xd8);
	}

	@Test
	public void addsPickedCarWithItsLicence() throws Exception {
		newUser();
		AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();

		add.findViewById(R.id.choose_car_text).performClick();
		Intent toPicker = shadowOf(add).getNextStartedActivityForResult().intent;
		ChooseCarActivity picker = Robolectric.buildActivity(ChooseCarActivity.class, toPicker).setup().get();
		// The brand list fills through the looper, so the looper is idled before the search.
		idle();
		ListView brands = (ListView) picker.findViewById(R.id.country_lvcountry);
		// The search starts at position 1, so position 0 is never cast to CarModel; it stops at
		// the first brand named 比亚迪.
		int byd = 1;
		while (!((com.garrenia.car.CarModel) brands.getItemAtPosition(byd)).getName().equals("比亚迪")) {
			byd++;
		}
		// Selecting scrolls the brand into view, and idling lays it out, so clickRow finds its
		// child view.
		brands.setSelection(byd);
		idle();
		clickRow(brands, byd);
		Intent toSeries = shadowOf(picker).getNextStartedActivityForResult().intent;
		SelectSeriesActivity series = Robolectric.buildActivity(SelectSeriesActivity.class, toSeries).setup().get();
		idle();
		clickRow((ListView) series.findViewById(R.id.car_series_listView), 0);
		Intent toModels = shadowOf(series).getNextStartedActivityForResult().intent;
		SelectModelActivity models = Robolectric.buildActivity(SelectModelActivity.class, toModels).setup().get();
		idle();
		clickRow((ListView) models.findViewById(R.id.car_series_listView), 1);
		// The chosen model id is read before the results travel back, so it can be compared with
		// the saved car's cmid.
		String pickedModel = shadowOf(models).getResultIntent().getStringExtra("cmId");
		// Results go back innermost first, from models to series to the brand picker to the add
		// screen, with each parent receiving what its child set.
		shadowOf(series).receiveResult(toModels, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
		shadowOf(picker).receiveResult(toSeries, shadowOf(series).getResultCode(), shadowOf(series).getResultIntent());
		shadowOf(add).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(text(add, R.id.choose_car_text).startsWith("比亚迪 秦PLUS "));

		// The licence and the ID card as the album hands them back.
		File licence = picture("/sdcard/photograph/me/licence.jpg", 400, Color.GREEN);
		File idCard = picture("/sdcard/photograph/me/idcard.jpg", 400, Color.RED);
		// The licence and ID card arrive as album results carrying file URIs, without going
		// through the picker screens.
		add.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
		add.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(idCard)));
		add.findViewById(R.id.submit_btn).performClick();
		waitFinished(add);

		JSONArray cars = TestAccounts.post(Utils.GET_CAR_LIST, new String[] { "userId" }, new String[] { "" })
				.getJSONArray("cars");
		// The server now holds exactly one car, with the picked model and a certificate that
		// downloads as more than 100 bytes.
		assertEquals(1, cars.length());
		JSONObject car = cars.getJSONObject(0).getJSONObject("baseinfo");
		assertEquals("11", car.getString("carid"));
		assertEquals(pickedModel, car.getString("cmid"));
		assertEquals("2", car.getString("verifystate"));
		assertTrue(download(car.getString("carcertificate")).length > 100);

		final AuthenticateMyLoveCarActivity list = Robolectric.buildActivity(AuthenticateMyLoveCarActivity.class).setup().get();
		// The car list is static on AuthenticateMyLoveCarActivity and fills after a request, so
		// its size is polled.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AuthenticateMyLoveCarActivity.getLoveCarList().size() == 1;
			}
		});
		ListView rows = (ListView) list.findViewById(R.id.my_love_listview);
		assertEquals(View.VISIBLE, rows.getVisibility());
		// Row 1 of the adapter is the added car; the test checks its brand text and its
		// under-review label.
		View row = rows.getAdapter().getView(1, null, rows);
		assertTrue(((TextView) row.findViewById(R.id.my_car_brand_name_txt)).getText().toString().startsWith("比亚迪 秦PLUS "));
		assertEquals("正在认证", ((TextView) row.findViewById(R.id.car_certification_staute)).getText().toString());
	}

	@Test
	public void myCarTakesANewLicenceAndIsDeleted() throws Exception {
		// Starts from a fresh user whose single car is under review, so the delete at the end
		// leaves no car.
		final MyLoveCar myCar = newUsersCarUnderReview();
		assertEquals("长安 CS75PLUS", text(myCar, R.id.choose_car_text));

		// A new licence for the car under review, picked from the album.
		myCar.findViewById(R.id.apply_certification_txt).performClick();
		File licence = picture("/sdcard/photograph/me/licence2.jpg", 400, Color.CYAN);
		// After the certification tap, the album's file URI is delivered with request code 14; the
		// label turning to 认证中 marks the upload as handled.
		myCar.onActivityResult(14, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(myCar, R.id.apply_certification_txt).equals("认证中");
			}
		});
		String certificate = TestAccounts.post(Utils.GET_LOVE_CAR, new String[] { "userId" }, new String[] { "" })
				.getJSONArray("cars").getJSONObject(0).getJSONObject("baseinfo").getString("carcertificate");
		// The new certificate on the server must download as a real file.
		assertTrue(download(certificate).length > 100);

		deleteTheOnlyCar(myCar);
	}

	@Test
	public void carUnderReviewIsDeletedAfterATapOnTheAddTile() throws Exception {
		final MyLoveCar myCar = newUsersCarUnderReview();
		// The add tile after the car: no second car while one is under review.
		((AdapterView<?>) myCar.findViewById(R.id.listview_config_vehicle)).performItemClick(null, 1, 1);
		// Position 1 is the add tile after the single car, and the refusal shows only as a toast.
		assertEquals("有正在认证的车俩", ShadowToast.getTextOfLatestToast());

		deleteTheOnlyCar(myCar);
	}

	/** A new user with one car under review (长安 CS75PLUS), shown on MyLoveCar. */
	private static MyLoveCar newUsersCarUnderReview() throws Exception {
		newUser();
		// The car is added straight through the API with model 4101, which the @Before wait made
		// sure is in the car tree.
		TestAccounts.post(Utils.ADDCAR, new String[] { "carId", "cmId", "ident", "carcertificate" },
				new String[] { "41", "4101", "ident/1.jpg", "cert/1.jpg" });
		final MyLoveCar myCar = Robolectric.buildActivity(MyLoveCar.class).setup().get();
		// MyLoveCar loads the car by request, and the label reading 正在认证 marks it as loaded and
		// under review.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(myCar, R.id.apply_certification_txt).equals("正在认证");
			}
		});
		return myCar;
	}

	/** Deletes the car on show through MyLoveCar's dialog and checks the user has no car left. */
	private static void deleteTheOnlyCar(final MyLoveCar myCar) throws Exception {
		// The delete button only opens a confirmation dialog; the confirm tap is what sends the
		// deletion.
		myCar.findViewById(R.id.delete_btn).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm_txt).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The empty-state layout shows once the list is empty, and the server check then
				// confirms the car is gone there too.
				return myCar.findViewById(R.id.linear_none).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, TestAccounts.post(Utils.GET_LOVE_CAR, new String[] { "userId" }, new String[] { "" })
				.getJSONArray("cars").length());
	}

	@Test
	public void myVerifiedCarTakesAPhotoAndLosesIt() throws Exception {
		// Account A comes with a verified car and seeded photos, so this test works on existing
		// data rather than a new user.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final MyLoveCar myCar = Robolectric.buildActivity(MyLoveCar.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(myCar, R.id.apply_certification_txt).equals("已认证");
			}
		});
		final GridView photos = (GridView) myCar.findViewById(R.id.gridView_car_photo);
		// The photo count comes from the server first. The grid shows those photos plus an add
		// tile, which is the last position, clicked next.
		final int seeded = carImages().length();
		photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
		File photo = picture("/sdcard/photograph/me/mycar.jpg", 400, Color.BLUE);
		myCar.onActivityResult(14, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// One more photo must be on the server and in the grid, whose count is the photos
				// plus the add tile: with 3 seeded, 4 on the server and 5 in the grid.
				return carImages().length() == seeded + 1 && photos.getAdapter().getCount() == seeded + 2;
			}
		});
		// The new photo is appended, so it sits at index seeded.
		assertTrue(download(carImages().getJSONObject(seeded).getString("imageaddbig")).length > 100);

		// The photo opens in its detail, which deletes it.
		photos.performItemClick(null, seeded, 0);
		// The click at the new photo's position starts its detail screen, which is built from the
		// recorded intent.
		Activity detail = Robolectric.buildActivity(com.garrenia.chemei.channel.PhotoCommentDetail.class,
				shadowOf(myCar).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.detail_delete_btn).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
		// Deleting from the detail brings the server count back to where it started.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return carImages().length() == seeded;
			}
		});
	}

	@Test
	public void carDetailsSaveOnBackWithoutADialogOnTheClosedScreen() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		AuthenticateMyLoveCarActivity list = Robolectric.buildActivity(AuthenticateMyLoveCarActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AuthenticateMyLoveCarActivity.getLoveCarList().size() > 0;
			}
		});
		ListView rows = (ListView) list.findViewById(R.id.my_love_listview);
		// Position 1 opens the first car's details, and only the back tap is tested there.
		rows.performItemClick(null, 1, 0);
		AuthenticateLoveCarDetails details = Robolectric.buildActivity(AuthenticateLoveCarDetails.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// This is the latest dialog before the back tap; if back showed a new dialog, the latest
		// would be a different object.
		Dialog before = ShadowDialog.getLatestDialog();
		details.findViewById(R.id.ll_back).performClick();
		assertTrue(details.isFinishing());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** The photos of the signed-in user's first car, as the my-car screen loads them. */
	private static JSONArray carImages() throws Exception {
		// Each call makes a new request, so polls see the server's current photos of the first
		// car.
		return TestAccounts.post(Utils.GET_LOVE_CAR, new String[] { "userId" }, new String[] { "" })
				.getJSONArray("cars").getJSONObject(0).getJSONObject("baseinfo").getJSONArray("image");
	}

	@Test
	public void albumAddsAPhotoFromItsAddTile() throws Exception {
		newUser();
		PhotoActivity album = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// settle lets the album's first load finish before the grid is used.
		TestAccounts.settle();
		GridView photos = (GridView) album.findViewById(R.id.gridView_config_publicPhoto);
		// The photo choice opens only while none is showing; earlier tests leave theirs open.
		OpenMyPopuWindow.dismiss();
		// Position 0 is the add tile of the empty album. It opens the photo-choice popup, whose
		// album entry starts the picker.
		photos.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_photoAlbum).performClick();
		Intent toAlbum = shadowOf(album).getNextStartedActivityForResult().intent;
		// The album screen takes picked paths from the static Bimp.drr list, so the path is added
		// before the result is delivered with no intent.
		Bimp.drr.add(picture("/sdcard/photograph/me/album3.jpg", 300, Color.GREEN).getPath());
		shadowOf(album).receiveResult(toAlbum, Activity.RESULT_OK, null);
		// A size of 2 means the added photo plus the add tile.
		Callable<Boolean> onePhoto = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PhotoActivity.getPublicPhotoList().size() == 2;
			}
		};
		waitFor(onePhoto);
		// The photo comes first, ahead of the tile.
		String added = PhotoActivity.getPublicPhotoList().get(0).getImageaddbig();
		assertTrue(download(added).length > 100);

		// A second album screen reloads from the server, and the same photo must come back in the
		// same place.
		Robolectric.buildActivity(PhotoActivity.class).setup();
		waitFor(onePhoto);
		assertEquals(added, PhotoActivity.getPublicPhotoList().get(0).getImageaddbig());
	}

	@Test
	public void albumShowsAllOfMoreThanSixPhotos() throws Exception {
		newUser();
		JSONArray files = new JSONArray();
		// Seven photos, more than six, are posted in one request through the API.
		for (int i = 1; i <= 7; i++) {
			// Only the list size is checked, not these images.
			String url = "http://127.0.0.1:9/album" + i + ".jpg";
			files.put(new JSONObject().put("imageaddsmall", url).put("imageaddbig", url).put("type", "1"));
		}
		TestAccounts.post(Utils.NEW_ADD_PHTOTO, new String[] { "forumCataId", "desc", "files" },
				new String[] { "0", "七张照片", files.toString() });
		Robolectric.buildActivity(PhotoActivity.class).setup();
		TestAccounts.settle();
		// Seven photos and the add tile.
		assertEquals(8, PhotoActivity.getPublicPhotoList().size());
	}

	@Test
	public void uploadsTwoAlbumPhotosAndDeletesOne() throws Exception {
		newUser();
		final PhotosAndVideosActivity album = Robolectric.buildActivity(PhotosAndVideosActivity.class).setup().get();
		album.findViewById(R.id.choose_photo_img).performClick();
		Intent toPicker = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(MultipleSelectAlbumsActivity.class.getName(), toPicker.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList(
				picture("/sdcard/photograph/me/album1.jpg", 300, Color.ORANGE).getPath(),
				picture("/sdcard/photograph/me/album2.jpg", 300, Color.PINK).getPath()));
		// The picker's result carries the chosen paths under selectedImagePathList with the
		// picker's own result code; the counter reads (2) once both are uploaded.
		shadowOf(album).receiveResult(toPicker, MultipleSelectAlbumsActivity.SELECT_IMAGE_RESULTCODE,
				new Intent().putStringArrayListExtra("selectedImagePathList", picked));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(album, R.id.tv_photo_num).equals("(2)");
			}
		});

		// The header button, a tap on the first photo and tv_sure together remove one photo. The
		// counter drops to (1) and the server keeps one file.
		album.findViewById(R.id.user_right).performClick();
		GridView photos = (GridView) album.findViewById(R.id.photos_gridView);
		photos.performItemClick(null, 0, 0);
		album.findViewById(R.id.tv_sure).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(album, R.id.tv_photo_num).equals("(1)");
			}
		});
		JSONArray files = TestAccounts.post(Utils.GET_PHTOTO_AND_VIDEOS, new String[] { "type", "userId", "index", "num" },
				new String[] { "1", "", "0", "50" }).getJSONArray("userFiles");
		assertEquals(1, files.length());

		// The photo left opens in the viewer.
		photos.performItemClick(null, 0, 0);
		// Tapping the remaining photo starts the viewer, with the server's big-image address first
		// in its list.
		Intent toViewer = shadowOf(album).getNextStartedActivity();
		assertEquals(ShowUserPhotosActivity.class.getName(), toViewer.getComponent().getClassName());
		assertEquals(files.getJSONObject(0).getString("imageaddbig"), toViewer.getStringArrayListExtra("imageUrlList").get(0));
		// Building the viewer from that intent checks that it can start with it.
		Robolectric.buildActivity(ShowUserPhotosActivity.class, toViewer).setup();
	}

	@Test
	public void deletesOneCommentBySwipe() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Account A must have seeded comments, and the screen is compared against this count.
		final int before = TestAccounts.post(Utils.GET_MY_COMMENT, new String[] { "index", "num" },
				new String[] { "0", "20" }).getJSONArray("comment").length();
		assertTrue(before > 0);
		MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.listView_pull);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Besides the count, a laid-out child is needed for the swipe below.
				return list.getCount() == before && list.getChildCount() > 0;
			}
		});

		// Swipe the first row to the left, then tap the delete button behind it.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// The coordinates are relative to the list: mid-height of the first row, moving left from
		// 250 to 50 over 100 ms.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, y, 0));
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		// The row drops out of the list, and a 删除成功 toast follows.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == before - 1;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** Sends a reply from a detail screen's keyboard once the screen has loaded. */
	private static void reply(CommentEmoticonsKeyBoard keyboard, String words) throws Exception {
		// The first settle lets the detail screen load before typing; the second lets the sent
		// reply finish.
		TestAccounts.settle();
		keyboard.getEtChat().setText(words);
		keyboard.getBtnSend().performClick();
		TestAccounts.settle();
	}

	/** Taps a row of MyCommentActivity; returns the intent of the screen it opens. */
	private static Intent openComment(final int row) throws Exception {
		// A fresh screen on each call lists the comments of whoever is signed in at that moment.
		MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.listView_pull);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the row to be tapped exists.
				return list.getCount() > row;
			}
		});
		list.performItemClick(null, row, 0);
		return shadowOf(comments).getNextStartedActivity();
	}

	@Test
	public void repliesOfOthersAreListedAmongTheOwnersComments() throws Exception {
		// B replies to A's news item and A's post, A to B's review article.
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// Replies go out in the order news, post, article, so A's list shows the post before the
		// news item.
		NormalInfoDetailActivity news = Robolectric.buildActivity(NormalInfoDetailActivity.class,
				new Intent().putExtra("newsId", "1")).setup().get();
		reply((CommentEmoticonsKeyBoard) news.findViewById(R.id.ek_bar), "冬天油耗也这么低吗？");
		ForumDetailActivity post = Robolectric.buildActivity(ForumDetailActivity.class,
				new Intent().putExtra("friendcircleid", "101")).setup().get();
		reply((CommentEmoticonsKeyBoard) post.findViewById(R.id.ek_bar), "首保清单很有用");
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Activity article = Robolectric.buildActivity(MyLoveCarCommentsActivityDetail.class,
				new Intent().putExtra("articleId", "902")).setup().get();
		reply(CarCommentTest.find((ViewGroup) article.findViewById(R.id.inEk_layout), CommentEmoticonsKeyBoard.class),
				"充电一次能跑多远？");

		// A's comments, newest first, open the post and the news item.
		Intent first = openComment(0);
		// The post was replied to after the news item, so it is row 0 and the news item is row 1.
		assertEquals(ForumDetailActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("101", first.getStringExtra("friendcircleid"));
		Intent second = openComment(1);
		assertEquals(NormalInfoDetailActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("1", second.getStringExtra("newsId"));
		// B's open the article.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// The article is B's, so A's reply shows in B's list and opens the article with its id.
		Intent reply = openComment(0);
		assertEquals(MyLoveCarCommentsActivityDetail.class.getName(), reply.getComponent().getClassName());
		assertEquals("902", reply.getStringExtra("articleId"));
	}

	/** The talent form, every field filled but the e-mail. */
	private static TalentAuthenticateActivity talentForm(Intent intent) {
		// The fields are set straight on the EditTexts of the built screen.
		TalentAuthenticateActivity talent = Robolectric.buildActivity(TalentAuthenticateActivity.class, intent).setup().get();
		((EditText) talent.findViewById(R.id.tv_name)).setText("王明");
		((EditText) talent.findViewById(R.id.tv_phoneNumber)).setText("13912345678");
		((EditText) talent.findViewById(R.id.tv_identity)).setText("110101199001011234");
		((EditText) talent.findViewById(R.id.tv_vehicles)).setText("秦PLUS");
		((EditText) talent.findViewById(R.id.content_edit_text)).setText("三年车评经验");
		return talent;
	}

	@Test
	public void talentApplicationGoesToReview() throws Exception {
		newUser();
		AuthenticateActivity authenticate = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
		authenticate.findViewById(R.id.expert_certification_layout).performClick();
		AuthenticateDetailActivity detail = Robolectric.buildActivity(AuthenticateDetailActivity.class,
				shadowOf(authenticate).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.talent_certification_layout).performClick();
		TalentAuthenticateActivity talent = talentForm(shadowOf(detail).getNextStartedActivity());
		((EditText) talent.findViewById(R.id.tv_email)).setText("wang@example.com");
		// With the e-mail filled, every field is set and the form is sent.
		talent.findViewById(R.id.commit_authenticate).performClick();
		waitFinished(talent);
		assertEquals("上传达人申请成功", ShadowToast.getTextOfLatestToast());
		// The server records the application by setting expertStatus to 4.
		assertEquals("4", TestAccounts.post(Utils.SELFINFO, new String[0], new String[0])
				.getJSONObject("userData").getString("expertStatus"));
	}

	@Test
	public void talentApplicationWithAnEmptyFieldIsRefused() throws Exception {
		TalentAuthenticateActivity talent = talentForm(new Intent());
		// The e-mail is left empty, so the form is refused at once: the toast is there with no
		// wait, and the screen stays open.
		talent.findViewById(R.id.commit_authenticate).performClick();
		assertEquals("您有未填完善的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!talent.isFinishing());
	}

	@Test
	public void photoVerificationStartsRecordingFromItsStartButton() throws Exception {
		newUser();
		PictureApproveActivity approve = Robolectric.buildActivity(PictureApproveActivity.class, new Intent()).setup().get();
		// The start button swaps the preview layout for the recorder layout.
		approve.findViewById(R.id.textView_video_start).performClick();
		assertEquals(View.VISIBLE, approve.findViewById(R.id.linear_main_recorder).getVisibility());
		assertEquals(View.GONE, approve.findViewById(R.id.linear_main_show).getVisibility());
	}
}
