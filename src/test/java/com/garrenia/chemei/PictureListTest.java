package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrenia.entity.InternetImage;
import com.garrenia.myadapter.QuestionContentAdapter;
import com.garrenia.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The pictures of a post (QuestionContentAdapter, as the question and answer screens fill it):
 * tapping one opens ShowPicture at that picture, loaded from the upload store.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureListTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	/** Puts a picture of the given width into the upload store; returns its URL. */
	private static String storePicture(int width) throws Exception {
		// The width is what tells the pictures apart later; height and colour are the same for all
		// of them.
		Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff808080);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A random UUID name keeps runs from overwriting or reusing each other's uploads.
		String url = StandInServer.filesBaseUrl() + "question/" + UUID.randomUUID() + ".png";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The store takes the raw PNG bytes as the body of a PUT to the picture's own URL.
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(png.toByteArray());
		}
		// A status other than 200 means the upload failed, so the test stops here rather than
		// waiting on a picture that never loads.
		assertEquals(200, connection.getResponseCode());
		return url;
	}

	@Test
	public void tappedPictureOpensThePictureListAtIt() throws Exception {
		List<InternetImage> images = new ArrayList<InternetImage>();
		// Widths 40, 50 and 60 go to positions 0, 1 and 2, so the tapped position 1 should show
		// the 50-pixel picture.
		for (int width : new int[] { 40, 50, 60 }) {
			InternetImage image = new InternetImage();
			image.setImageaddbig(storePicture(width));
			images.add(image);
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QuestionContentAdapter adapter = new QuestionContentAdapter(images, host);
		// The row for position 1 is inflated into a throwaway parent, as a list would ask for it.
		View row = adapter.getView(1, null, new FrameLayout(host));
		row.findViewById(R.id.content_img).performClick();

		// The tap only queues an activity start; the queued intent is what carries the picture
		// list and position to ShowPicture.
		Intent started = shadowOf(host).getNextStartedActivity();
		ShowPicture pictures = Robolectric.buildActivity(ShowPicture.class, started).setup().get();
		final ViewPager pager = pictures.findViewById(R.id.viewpager_show_pic);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The page in view shows the tapped picture, 50 pixels wide.
		TestAccounts.waitFor(() -> {
			// The pager also keeps its neighbouring pages as children, so each one is checked for
			// being the page in view.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				// The page whose left edge equals the pager's scroll offset is the one on screen;
				// for item 1 that is the second page.
				if (page.getLeft() == pager.getScrollX()) {
					Drawable drawable = ((ImageView) page).getDrawable();
					// Until the load sets a BitmapDrawable the check fails, and waitFor polls
					// again.
					return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 50;
				}
			}
			// No child sits at the scroll offset yet, so the pager has not laid out its pages;
			// keep waiting.
			return false;
		});
	}
}
