/*
 * Drives the circle's posting, detail and per-user dynamic screens under Robolectric. Each next
 * screen is built by hand from the Intent the previous one started, and the tests wait for server
 * answers with TestAccounts.waitFor or TestAccounts.settle before asserting. Tests that need the
 * global logged-in flag and the likes database sign in through ForumTest.signIn. Title-bar clicks
 * go through the InitUserTitle singleton rather than the activity, so each one is made right after
 * the screen it targets is set up.
 */
package com.garrenia.chemei.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.me.UserDynamicActivity;
import com.garrenia.helper.Utils;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The car friends' circle: a dynamic with two photos, praised and commented on by another user.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

	/**
	 * Runs StandInServer.start() once, before any test of the class.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/**
	 * Builds the Intent that opens CarFriendCircleActivity, with forum category "0" and a title
	 * extra.
	 */
	private static Intent circle() {
		return new Intent().putExtra("forumCateId", "0").putExtra("title", "车友圈");
	}

	/** Clicks a view of the popup window shown last. */
	private static void clickInPopup(int id) {
		// The popup must already be showing, because the view is looked up by id in the content of
		// the popup shown last.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	@Test
	public void postsADynamicWithTwoPhotosThatAnotherUserPraisesAndCommentsOn() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final ActivityController<CarFriendCircleActivity> circle = Robolectric.buildActivity(CarFriendCircleActivity.class, circle()).setup();
		// The right icon opens a popup, and its entry then starts the release screen.
		InitUserTitle.getInstance().title_righticon.performClick();
		clickInPopup(R.id.tnappropriate_text);
		// Paused here and resumed only after the release screen finishes, so the list is read only
		// once the circle is back in the foreground.
		circle.pause();
		final ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class,
				shadowOf(circle.get()).getNextStartedActivity()).setup().get();
		GridView photos = (GridView) release.findViewById(R.id.gridView_release_Photo);
		// Clicking cell 0 of the photo grid brings up the picker popup that offers the album.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		clickInPopup(R.id.tv_to_album);
		Intent album = shadowOf(release).getNextStartedActivity();
		// Bimp.drr is filled before the result is delivered, so the release screen finds both
		// paths when it handles RESULT_OK.
		Bimp.drr.add(ForumTest.photo("first"));
		Bimp.drr.add(ForumTest.photo("second"));
		shadowOf(release).receiveResult(album, Activity.RESULT_OK, null);
		// 3 cells are expected: the 2 picked photos plus one more cell.
		TestAccounts.waitFor(() -> photos.getAdapter().getCount() == 3);
		((EditText) release.findViewById(R.id.release_edittext)).setText("周末洗车，顺便拍了两张");
		InitUserTitle.getInstance().title_right.performClick();
		// The release screen finishing is taken as the post having gone through.
		TestAccounts.waitFor(release::isFinishing);

		circle.resume();
		final ListView list = ((PullToRefreshListView) circle.get().findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// A count above 2 means at least one data row besides the pull-to-refresh header and
		// footer. Row 1, the first after the header, must then hold the text just posted.
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2
				&& "周末洗车，顺便拍了两张".equals(((CarFriendCircle) list.getAdapter().getItem(1)).getDescribe()));
		final CarFriendCircle post = (CarFriendCircle) list.getAdapter().getItem(1);
		assertEquals(2, post.getFriendCircleImages().size());
		for (int i = 0; i < 2; i++) {
			// Each small image address of the new post must answer 200.
			HttpURLConnection image = (HttpURLConnection) new URL(post.getFriendCircleImages().get(i).getImageaddsmall()).openConnection();
			assertEquals(200, image.getResponseCode());
		}
		final GridView shown = (GridView) list.getChildAt(1).findViewById(R.id.friend_cricle_media_view);
		assertEquals(2, shown.getAdapter().getCount());

		// Switching to user B, so the like and the comment come from someone other than the
		// author.
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		list.performItemClick(list.getChildAt(1), 1, 1);
		PhotoCommentDetail detail = Robolectric.buildActivity(PhotoCommentDetail.class,
				shadowOf(circle.get()).getNextStartedActivity()).setup().get();
		final TextView likes = (TextView) detail.findViewById(R.id.textView_channel_likeNum);
		final TextView talks = (TextView) detail.findViewById(R.id.textView_channel_talk);
		// Both counts must read 0 first, so the later 1s come from these clicks.
		TestAccounts.waitFor(() -> "0".equals(likes.getText().toString()) && "0".equals(talks.getText().toString()));
		detail.findViewById(R.id.linear_channel_likeNum).performClick();
		TestAccounts.waitFor(() -> "1".equals(likes.getText().toString()));
		sj.keyboard.CommentEmoticonsKeyBoard bar = (sj.keyboard.CommentEmoticonsKeyBoard) detail.findViewById(R.id.ek_bar);
		bar.getEtChat().setText("拍得不错");
		bar.getBtnSend().performClick();
		TestAccounts.waitFor(() -> "1".equals(talks.getText().toString()));
		// post was taken from the list before the detail screen opened, so these pass only if that
		// same instance gets its counts raised.
		assertEquals("1", post.getPraisenum());
		assertEquals("1", post.getFriendcirclewordsnum());
	}

	/**
	 * A text of only spaces must be refused like an empty one: a toast, and the screen stays open.
	 */
	@Test
	public void aDynamicWithEmptyTextGetsTheScreensMessage() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class,
				new Intent().putExtra("commentPhoto", true).putExtra("type", "1").putExtra("forumCataId", "0")
						.putExtra("from", "")).setup().get();
		((EditText) release.findViewById(R.id.release_edittext)).setText("  ");
		InitUserTitle.getInstance().title_right.performClick();
		assertEquals("您输入的文字内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!release.isFinishing());
	}

	@Test
	public void listsAUsersDynamics() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		UserDynamicActivity mine = Robolectric.buildActivity(UserDynamicActivity.class, new Intent().putExtra("whos", "我的动态"))
				.setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// The pull-to-refresh header and footer count as rows before the answer comes.
		final DynamicData[] first = new DynamicData[1];
		// The whole adapter is scanned because header and footer rows are not DynamicData. The
		// one-element array lets the lambda hand the match out.
		TestAccounts.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof DynamicData && "101".equals(((DynamicData) item).getDynamicId())) {
					first[0] = (DynamicData) item;
				}
			}
			return first[0] != null;
		});
		assertEquals("首保换了机油和机滤，花了三百多，附上清单。", first[0].getDescription());
		assertEquals(1, first[0].getCommentNumber());
	}

	/**
	 * A freshly registered phone has posted nothing, so after settling the empty layout must be
	 * visible.
	 */
	@Test
	public void aUserWithoutDynamicsSeesTheEmptyView() throws Exception {
		String phone = TestAccounts.registerNewPhone("secret12");
		TestAccounts.signIn(phone, "secret12");
		final UserDynamicActivity mine = Robolectric.buildActivity(UserDynamicActivity.class,
				new Intent().putExtra("whos", "我的动态")).setup().get();
		TestAccounts.settle();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void pullingUpLoadsTheNextPageOfAUsersDynamics() throws Exception {
		String phone = TestAccounts.registerNewPhone("secret12");
		TestAccounts.signIn(phone, "secret12");
		// The 12 dynamics are posted straight to Utils.NEW_ADD_PHTOTO, so there is more than the
		// first page of 10 to show.
		for (int i = 1; i <= 12; i++) {
			TestAccounts.post(Utils.NEW_ADD_PHTOTO, new String[] { "forumCataId", "desc" },
					new String[] { "0", "第" + i + "条动态" });
		}
		UserDynamicActivity mine = Robolectric.buildActivity(UserDynamicActivity.class,
				new Intent().putExtra("whos", "我的动态")).setup().get();
		TestAccounts.settle();
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.pull_refresh_view);
		assertEquals(10, dynamicsShown(pull.getRefreshableView()));
		// Calls the pull-up handler directly instead of dragging the list. The second page adds
		// the remaining 2, taking 10 to 12.
		mine.onPullUpToRefresh(pull);
		TestAccounts.settle();
		assertEquals(12, dynamicsShown(pull.getRefreshableView()));
	}

	/**
	 * Counts only DynamicData rows. For example, a header, 10 dynamics and a footer give an
	 * adapter count of 12 but a result of 10.
	 */
	private static int dynamicsShown(ListView list) {
		int shown = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof DynamicData) {
				shown++;
			}
		}
		return shown;
	}
}
