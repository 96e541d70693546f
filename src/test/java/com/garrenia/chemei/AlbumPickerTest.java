/*
 * Drives the multi-image picker in Robolectric against a provider registered under the media store
 * authority, which answers every query with the same two rows. One test goes through the demo
 * screen: its button starts the picker for a result, two grid taps and the confirm button finish
 * it, and the result is handed back so the demo's path text and the next request's limit can be
 * checked. The other starts the picker directly with a limit of one and checks that a second pick
 * is refused.
 */
package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.garrenia.baseUtils.multiple.albums.ImageSelectDemoActivity;
import com.garrenia.baseUtils.multiple.albums.MultipleSelectAlbumsActivity;
import com.garrenia.stub.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking several of the phone's pictures: ImageSelectDemoActivity opens MultipleSelectAlbumsActivity,
 * which lists the media store's images and returns the chosen paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

	/** Stands for the phone's media store: two pictures, newest first. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, projection, selection and sort order, so position 0 is always
			// charging.jpg and position 1 dashboard.jpg; the tests' tap positions rely on this
			// order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "2", "/sdcard/DCIM/Camera/charging.jpg" });
			cursor.addRow(new Object[] { "1", "/sdcard/DCIM/Camera/dashboard.jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Before
	public void gallery() {
		// Registered before every test, so the picker's query on the media store authority is
		// answered by Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	private MultipleSelectAlbumsActivity openPicker(ImageSelectDemoActivity demo) {
		demo.findViewById(R.id.btn_select_image).performClick();
		// Takes the intent the demo passed to startActivityForResult, so the picker is built with
		// the demo's extras such as maxImageAmount.
		Intent intent = shadowOf(demo).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(MultipleSelectAlbumsActivity.class, intent).setup().get();
	}

	private static void tap(GridView grid, int position) {
		// Builds a fresh row view with no view to reuse and passes the position as the item id
		// too, then fires the grid's item click listener directly, with no touch involved.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void chosenPicturesComeBackToTheCaller() throws Exception {
		ImageSelectDemoActivity demo = Robolectric.buildActivity(ImageSelectDemoActivity.class).setup().get();
		MultipleSelectAlbumsActivity picker = openPicker(demo);
		GridView grid = picker.findViewById(R.id.gridView_albums);
		assertEquals(2, grid.getAdapter().getCount());
		tap(grid, 1);
		// Picks dashboard.jpg first and charging.jpg second; the expected text below lists them in
		// this tap order, not the cursor's order.
		tap(grid, 0);
		picker.findViewById(R.id.user_right).performClick();

		assertTrue(picker.isFinishing());
		// The request intent names the picker's class so the demo's shadow can match it to the
		// recorded start and deliver the picker's result code and data to the demo's
		// onActivityResult.
		shadowOf(demo).receiveResult(new Intent(demo, MultipleSelectAlbumsActivity.class),
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("/sdcard/DCIM/Camera/dashboard.jpg\n/sdcard/DCIM/Camera/charging.jpg\n",
				((TextView) demo.findViewById(R.id.tv_show_paths)).getText().toString());
		// The next round may pick only what is left of the nine.
		assertEquals(7, openPicker(demo).getIntent().getIntExtra("maxImageAmount", 0));
	}

	@Test
	public void pickBeyondTheLimitIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("maxImageAmount", 1);
		intent.setClassName("com.garrenia.chemei", MultipleSelectAlbumsActivity.class.getName());
		MultipleSelectAlbumsActivity picker = Robolectric.buildActivity(MultipleSelectAlbumsActivity.class, intent).setup().get();
		GridView grid = picker.findViewById(R.id.gridView_albums);
		tap(grid, 0);
		// With the limit at one, this second pick is refused, and the toast's text is
		// media_albums_max formatted with that limit.
		tap(grid, 1);
		assertEquals(picker.getString(R.string.media_albums_max, 1), ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.user_right).performClick();
		assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("selectedImagePathList").size());
	}
}
