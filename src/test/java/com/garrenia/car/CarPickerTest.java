/*
 * Robolectric tests walk the car-choosing and car-browsing screens. Each test builds an activity,
 * runs the main looper's queued work, then taps list rows or the letter side bar. For the next
 * screen, it takes the Intent that the shadow recorded as started and builds that activity from
 * it. Results are fed back by hand with receiveResult. StandInServer is started once for the
 * class. Each test first waits until the car tree file exists and has been parsed. Screens that
 * fill their lists later are polled with TestAccounts.waitFor.
 */
package com.garrenia.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.dynamic.CarParamsDetailActivity;
import com.garrenia.chemei.find.CarSeriesActivity;
import com.garrenia.chemei.find.CarSeriesSummarizeActivity;
import com.garrenia.chemei.find.CarseriesImagesActivity;
import com.garrenia.chemei.find.FindCarActivity;
import com.garrenia.chemei.find.ShowCarseriesImagesActivity;
import com.garrenia.handle.SideBar;
import com.garrenia.myview.PinnedHeaderListView;
import com.garrenia.stub.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Picking a brand, series and model, and a series' details, against the stand-in backend. The
 * brand, series and model tree comes from the config files the app downloads at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPickerTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// This runs once before any test of the class, so all tests share one server.
		StandInServer.start();
	}

	/** Waits until the start has downloaded carleveldata.txt and read it. */
	@Before
	public void waitForCarTree() throws Exception {
		final File tree = new File(Environment.getExternalStorageDirectory(), "photograph/config/carleveldata.txt");
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The file's presence alone does not show it was read, so the test also checks
				// that the parsed map holds 4101. That is the model the first test expects to get
				// back as cmId.
				return tree.exists() && CarLevelDataConfig.getinstance().getModelMaps().containsKey("4101");
			}
		});
	}

	private static void idle() {
		// This runs the main looper's queued tasks, such as list layout and the scroll a side-bar
		// touch triggers, so the assertions that follow see their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the side bar on a letter, as a finger does. */
	private static void touchLetter(SideBar sideBar, String letter) {
		int index = Arrays.asList(SideBar.LETTERS).indexOf(letter);
		// y is the centre of the letter's slot when the bar's height is split evenly among the
		// letters. For example, a 200 px bar with 20 letters gives 200 × 2.5 / 20 = 25 for index
		// 2.
		float y = sideBar.getHeight() * (index + 0.5f) / SideBar.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		idle();
	}

	private static void clickRow(ListView list, int position) {
		// getChildAt counts only the visible children, so the first visible position is
		// subtracted. A row that is off screen gives a null view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	private static String rowText(ListView list, int position, int textId) {
		// This inflates a fresh row from the adapter with no convertView, so the text can be read
		// whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/** A short screen, so that the brand list scrolls to the touched letter. */
	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void brandByInitialThenSeriesThenModelComesBack() throws Exception {
		ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class).setup().get();
		idle();
		ListView brands = (ListView) choose.findViewById(R.id.country_lvcountry);
		// On this short screen the list can scroll, so after touching C, the top visible row is
		// the first brand under that letter.
		touchLetter((SideBar) choose.findViewById(R.id.sidrbar), "C");
		int first = brands.getFirstVisiblePosition();
		assertEquals("长安", rowText(brands, first, R.id.title));
		clickRow(brands, first);

		// Robolectric only records the start and does not launch the next screen, so the test
		// builds it from the recorded Intent.
		Intent toSeries = shadowOf(choose).getNextStartedActivityForResult().intent;
		SelectSeriesActivity series = Robolectric.buildActivity(SelectSeriesActivity.class, toSeries).setup().get();
		idle();
		ListView seriesList = (ListView) series.findViewById(R.id.car_series_listView);
		assertEquals(1, seriesList.getCount());
		assertEquals("CS75PLUS", rowText(seriesList, 0, R.id.tv_name));
		clickRow(seriesList, 0);

		Intent toModels = shadowOf(series).getNextStartedActivityForResult().intent;
		SelectModelActivity models = Robolectric.buildActivity(SelectModelActivity.class, toModels).setup().get();
		idle();
		ListView modelList = (ListView) models.findViewById(R.id.car_series_listView);
		assertEquals(1, modelList.getCount());
		clickRow(modelList, 0);

		// Results go back in reverse order: first from the model screen into the series screen,
		// then the series screen's result into the brand screen. The brand screen's result is
		// checked only after both have been delivered.
		shadowOf(series).receiveResult(toModels, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
		shadowOf(choose).receiveResult(toSeries, shadowOf(series).getResultCode(), shadowOf(series).getResultIntent());
		assertEquals(5, shadowOf(choose).getResultCode());
		Intent chosen = shadowOf(choose).getResultIntent();
		// The three ids nest: brand 4, its series 41, and that series' model 4101.
		assertEquals("4", chosen.getStringExtra("cbId"));
		assertEquals("41", chosen.getStringExtra("carId"));
		assertEquals("4101", chosen.getStringExtra("cmId"));
		// Only the brand and series part of the name is checked. The model's name follows the
		// trailing space.
		assertTrue(chosen.getStringExtra("carName").startsWith("长安 CS75PLUS "));
	}

	/** A tap on the hot-brands header above the brand list, off its brands, opens nothing. */
	@Test
	public void tapOnTheBrandListHeaderOpensNothing() throws Exception {
		ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class).setup().get();
		idle();
		ListView brands = (ListView) choose.findViewById(R.id.country_lvcountry);
		// Position 0 is the header above the brand rows, not a brand.
		clickRow(brands, 0);
		assertNull(shadowOf(choose).getNextStartedActivityForResult());
	}

	/** The "不限" header of the series list picks the whole brand, with no series or model. */
	@Test
	public void wholeBrandHeaderReturnsEmptySeriesAndModel() throws Exception {
		// The extras are set directly, so the series screen opens without going through the brand
		// screen.
		Intent intent = new Intent().putExtra("cbId", "1").putExtra("cbName", "比亚迪").putExtra("isPublicPraiseChoose", true);
		SelectSeriesActivity series = Robolectric.buildActivity(SelectSeriesActivity.class, intent).setup().get();
		idle();
		ListView seriesList = (ListView) series.findViewById(R.id.car_series_listView);
		assertEquals(3, seriesList.getCount());
		clickRow(seriesList, 0);
		// The whole-brand choice returns code 9 with empty strings, not missing extras.
		assertEquals(9, shadowOf(series).getResultCode());
		assertEquals("", shadowOf(series).getResultIntent().getStringExtra("csId"));
		assertEquals("", shadowOf(series).getResultIntent().getStringExtra("cmId"));
	}

	@Test
	public void tappingTheHotBrandHeaderOpensNothing() throws Exception {
		FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		idle();
		ListView brands = (ListView) find.findViewById(R.id.country_lvcountry);
		clickRow(brands, 0);
		// This screen opens the next one with a plain start, not for a result, so
		// getNextStartedActivity is the check here.
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void seriesDetailListsModelsAndTheirParameters() throws Exception {
		FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		idle();
		ListView brands = (ListView) find.findViewById(R.id.country_lvcountry);
		touchLetter((SideBar) find.findViewById(R.id.sidrbar), "B");
		// The B brand at the top is the one the later carName check expects, 比亚迪.
		clickRow(brands, brands.getFirstVisiblePosition());

		final CarSeriesActivity seriesScreen = Robolectric.buildActivity(CarSeriesActivity.class,
				shadowOf(find).getNextStartedActivity()).setup().get();
		final PinnedHeaderListView seriesList = (PinnedHeaderListView) seriesScreen.findViewById(R.id.car_series_listView);
		// The series list fills only after its data arrives, so the test polls until it has rows.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return seriesList.getCount() > 0;
			}
		});
		// One maker header, then its two series.
		assertEquals(3, seriesList.getCount());
		// Position 1 is the first series, just below the maker header at 0. No row view is needed
		// for the click.
		seriesList.performItemClick(null, 1, 0);

		final CarSeriesSummarizeActivity summary = Robolectric.buildActivity(CarSeriesSummarizeActivity.class,
				shadowOf(seriesScreen).getNextStartedActivity()).setup().get();
		final ListView models = (ListView) summary.findViewById(R.id.car_models_listView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the model rows and the series name must be present, since they may arrive
				// at different times.
				return models.getCount() == 2
						&& ((TextView) summary.findViewById(R.id.tv_series_name)).getText().length() > 0;
			}
		});
		assertEquals("秦PLUS", ((TextView) summary.findViewById(R.id.tv_series_name)).getText().toString());
		assertEquals("共3张图", ((TextView) summary.findViewById(R.id.tv_img_num)).getText().toString());
		models.performItemClick(null, 0, 0);

		Intent toParams = shadowOf(summary).getNextStartedActivity();
		assertTrue(toParams.getStringExtra("carName").startsWith("比亚迪 秦PLUS "));
		CarParamsDetailActivity params = Robolectric.buildActivity(CarParamsDetailActivity.class, toParams).setup().get();
		final ExpandableListView paramList = (ExpandableListView) params.findViewById(R.id.params_expandableListView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two parameter groups are expected. Child (1, 0) is the first entry of the second
				// group.
				return paramList.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		assertEquals("长*宽*高(mm)", ((com.garrenia.entity.CarDetailParam) paramList.getExpandableListAdapter()
				.getChild(1, 0)).getName());
		assertEquals("4765*1837*1495", ((com.garrenia.entity.CarDetailParam) paramList.getExpandableListAdapter()
				.getChild(1, 0)).getContent());
	}

	@Test
	public void seriesImagesShow() throws Exception {
		Intent intent = new Intent().putExtra("csId", "11");
		CarSeriesSummarizeActivity summary = Robolectric.buildActivity(CarSeriesSummarizeActivity.class, intent).setup().get();
		final View image = summary.findViewById(R.id.car_series_summarize_img);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test waits until the image view is enabled before tapping it.
				return image.isEnabled();
			}
		});
		image.performClick();

		CarseriesImagesActivity images = Robolectric.buildActivity(CarseriesImagesActivity.class,
				shadowOf(summary).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) images.findViewById(R.id.images_gridView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getCount() == 3;
			}
		});
		// Item 1 is the second image of series 11, so its URL ends with that series' path.
		assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("/files/series/11/2s.jpg"));
		grid.performItemClick(null, 1, 0);

		Intent toShow = shadowOf(images).getNextStartedActivity();
		assertEquals(ShowCarseriesImagesActivity.class.getName(), toShow.getComponent().getClassName());
		// totalNum matches the three images in the grid.
		assertEquals(3, toShow.getIntExtra("totalNum", 0));
		// Only building the viewer is checked here: it must start without throwing.
		Robolectric.buildActivity(ShowCarseriesImagesActivity.class, toShow).setup();
	}
}
