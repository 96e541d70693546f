/*
 * Walks through forum posting in screen order: the forum list, a forum's CarFriendCircleActivity,
 * ReleaseForumActivity, then back to the forum and into ForumDetailActivity. Each screen is built
 * from the Intent the one before it started. photo() and signIn() are public because the other
 * dynamic tests use them too: one for real image files that can be picked, the other for a sign-in
 * that also sets the logged-in flag and the likes database. Server answers are awaited with
 * TestAccounts.waitFor before any assertion reads them.
 */
package com.garrenia.chemei.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.MultipleSelectAlbumsActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Forums: posting to a forum with photos, finding it in the forum's list, replying to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * Runs StandInServer.start() once, before any test of the class.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Writes a small real JPEG, as a picked album file. */
	public static String photo(String name) throws Exception {
		// A 40 by 30 RGB image.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				// Red is x*6 and green is y*8, with no blue. At most that is 39*6 = 234 and 29*8 =
				// 232, so neither value spills past 8 bits into the next channel.
				image.setRGB(x, y, (x * 6) << 16 | (y * 8) << 8);
			}
		}
		// File.createTempFile throws IllegalArgumentException for a prefix shorter than three
		// characters. The names passed here ("first", "second", "forum0") all meet that.
		File file = File.createTempFile(name, ".jpg");
		ImageIO.write(image, "jpg", file);
		// The absolute path is what the release screens receive as a picked file.
		return file.getAbsolutePath();
	}

	/**
	 * Signs in and raises the logged-in flag, as MainLoginPage does, and opens the local database
	 * of likes, as MainTabHostActivity does.
	 */
	public static void signIn(String phone, String password) throws Exception {
		// The steps run in order: the account sign-in, then the app-wide logged-in flag, then the
		// database the detail screens use for likes.
		TestAccounts.signIn(phone, password);
		UserIsLoad.setIsLoading(true);
		CheMeiRenDatabaseManager.createInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void postsWithPhotosFindsItInTheForumAndRepliesToIt() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		ForumListActivity forums = Robolectric.buildActivity(ForumListActivity.class).setup().get();
		final ListView forumList = ((PullToRefreshListView) forums.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// Waits for at least 4 rows so that row 3 exists before it is clicked.
		TestAccounts.waitFor(() -> forumList.getAdapter().getCount() >= 4);
		forumList.performItemClick(forumList.getChildAt(3), 3, 3);
		final ActivityController<CarFriendCircleActivity> forumScreen = Robolectric.buildActivity(CarFriendCircleActivity.class,
				shadowOf(forums).getNextStartedActivity()).setup();
		// Row 3 must open the forum with this title.
		assertEquals("自驾游记", InitUserTitle.getInstance().title_center.getText().toString());
		InitUserTitle.getInstance().title_right.performClick();
		Intent release = shadowOf(forumScreen.get()).getNextStartedActivity();
		// Paused while the release screen runs, and resumed at the end so the forum's list is read
		// once it is back in front.
		forumScreen.pause();
		final ReleaseForumActivity releaseScreen = Robolectric.buildActivity(ReleaseForumActivity.class, release).setup().get();
		((EditText) releaseScreen.findViewById(R.id.et_title)).setText("川西小环线");
		((EditText) releaseScreen.findViewById(R.id.et_content)).setText("四天三晚，路况很好。");
		// A batch of a few pictures: their uploads' results are gathered into one message.
		ArrayList<String> picked = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			picked.add(photo("forum" + i));
		}
		releaseScreen.findViewById(R.id.choose_photo_img).performClick();
		// Hands back the three paths under "selectedImagePathList", with the picker's own result
		// code rather than RESULT_OK.
		shadowOf(releaseScreen).receiveResult(shadowOf(releaseScreen).getNextStartedActivity(),
				MultipleSelectAlbumsActivity.SELECT_IMAGE_RESULTCODE, new Intent().putStringArrayListExtra("selectedImagePathList", picked));
		// The video button becoming disabled is the sign that the pictures have been taken in.
		TestAccounts.waitFor(() -> ((ImageView) releaseScreen.findViewById(R.id.record_video_img)).isEnabled() == false);
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(releaseScreen::isFinishing);

		forumScreen.resume();
		final ListView list = ((PullToRefreshListView) forumScreen.get()
				.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2);
		CarFriendCircle post = (CarFriendCircle) list.getAdapter().getItem(1);
		assertEquals("川西小环线", post.getTitle());
		assertEquals(3, post.getFriendCircleImages().size());
		// A set of the addresses, so that a size of 3 proves the three pictures are served from
		// distinct addresses.
		Set<String> served = new HashSet<String>();
		for (FriendCircleImage picture : post.getFriendCircleImages()) {
			HttpURLConnection image = (HttpURLConnection) new URL(picture.getImageaddsmall()).openConnection();
			assertEquals(200, image.getResponseCode());
			assertEquals("image/jpeg", image.getContentType());
			served.add(picture.getImageaddsmall());
		}
		assertEquals(3, served.size());
		final ViewGroup shown = (ViewGroup) list.getChildAt(1).findViewById(R.id.friend_cricle_media_view);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// Returns false as soon as any cell lacks a bitmap. With no cells yet, the loop passes and
		// the count check fails, so the wait ends only when all 3 images are drawn.
		TestAccounts.waitFor(() -> {
			for (int i = 0; i < shown.getChildCount(); i++) {
				if (!(((ImageView) shown.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return shown.getChildCount() == 3;
		});

		list.performItemClick(list.getChildAt(1), 1, 1);
		final ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class,
				shadowOf(forumScreen.get()).getNextStartedActivity()).setup().get();
		final TextView comments = (TextView) detail.findViewById(R.id.tv_comment);
		TestAccounts.waitFor(() -> "0".equals(comments.getText().toString()));
		sj.keyboard.CommentEmoticonsKeyBoard bar = (sj.keyboard.CommentEmoticonsKeyBoard) detail.findViewById(R.id.ek_bar);
		bar.getEtChat().setText("第二天的路最美");
		bar.getBtnSend().performClick();
		final com.garrenia.myview.LinearListView replies = (com.garrenia.myview.LinearListView) detail.findViewById(R.id.replies_listView);
		// One child in the replies view means the reply has been shown.
		TestAccounts.waitFor(() -> replies.getChildCount() == 1);
		assertEquals("1", comments.getText().toString());
		// post is the instance read from the list earlier, so its count must have been raised in
		// place.
		assertEquals("1", post.getFriendcirclewordsnum());
	}

	@Test
	public void aPostWithNoContentGetsTheScreensMessage() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Content of only spaces counts as no content: a toast, and the screen stays open.
		ReleaseForumActivity releaseScreen = Robolectric.buildActivity(ReleaseForumActivity.class,
				new Intent().putExtra("forumCataId", "1")).setup().get();
		((EditText) releaseScreen.findViewById(R.id.et_title)).setText("只有标题");
		((EditText) releaseScreen.findViewById(R.id.et_content)).setText("   ");
		InitUserTitle.getInstance().title_right.performClick();
		assertEquals("请完善内容后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(!releaseScreen.isFinishing());
	}
}
