/*
 * Drives the filter screens for a forum's posts and for the car reviews, and the home page's
 * subscribe dot, against the backend from StandInServer.start(), signed in through signIn here.
 * Each filter screen is built by hand from the intent its list started, then filled in and
 * confirmed. Its result code and intent are handed back to the list with receiveResult, because
 * Robolectric does not pass results between activities built separately. The list is then checked
 * through rows(), which counts only its data rows.
 */
package com.garrenia.chemei.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.dynamic.CarFriendCircleActivity;
import com.garrenia.chemei.dynamic.ForumListActivity;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The filter screens: CustomSearchActivity narrows a forum's posts (CarFriendCircleActivity), and
 * ScreenInfoActivity the car reviews (CarCommentListActivity); the home page's subscribe dot tells
 * of news from followed users not yet seen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Signs in and marks the user as logged in, as MainLoginPage does on a login. */
	static void signIn(String phone, String password) throws Exception {
		TestAccounts.signIn(phone, password);
		UserIsLoad.setIsLoading(true);
		// Called on every sign-in, ahead of any screen being built in the test.
		CheMeiRenDatabaseManager.createInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void signOut() {
		UserIsLoad.setIsLoading(false);
	}

	/** The number of rows of a list, its headers and footers left out. */
	private static int rows(ListView list) {
		// For example, an adapter count of 3 with one header and one footer gives 1 row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void customSearchForWomenEmptiesTheCarFriendCircle() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The post made here through Utils.NEW_ADD_PHTOTO is the one row the circle is expected to
		// hold. Its desc contains "成都", which the last search looks for.
		TestAccounts.post(Utils.NEW_ADD_PHTOTO, new String[] { "forumCataId", "title", "desc", "files" },
				new String[] { "0", "周末川西约车", "周六早上成都出发，还有两个空位。", "[]" });
		ForumListActivity forums = Robolectric.buildActivity(ForumListActivity.class).setup().get();
		final ListView forumList = ((PullToRefreshListView) forums.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// At least five forums must be listed before row 4 can be clicked.
		TestAccounts.waitFor(() -> forumList.getAdapter().getCount() >= 5);
		// 车友圈, where 评测师老王 (a man) posted.
		forumList.performItemClick(forumList.getChildAt(4), 4, 4);
		final CarFriendCircleActivity forum = Robolectric.buildActivity(CarFriendCircleActivity.class,
				shadowOf(forums).getNextStartedActivity()).setup().get();
		final ListView posts = ((PullToRefreshListView) forum.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		TestAccounts.waitFor(() -> rows(posts) == 1);

		search(forum, R.id.woman_btn, "");
		// Filtering to women leaves no rows. The empty view linear_none then shows, and the
		// "无任何数据" toast appears.
		TestAccounts.waitFor(() -> rows(posts) == 0);
		assertEquals(View.VISIBLE, forum.findViewById(R.id.linear_none).getVisibility());
		assertEquals("无任何数据", ShadowToast.getTextOfLatestToast());
		// Men, and a word of the post's text.
		search(forum, R.id.man_btn, "成都");
		TestAccounts.waitFor(() -> rows(posts) == 1);
		assertEquals(View.GONE, forum.findViewById(R.id.linear_none).getVisibility());
	}

	/** Opens the forum's custom search from its menu, picks a gender and a text, and confirms. */
	private static void search(CarFriendCircleActivity forum, int gender, String text) {
		forum.findViewById(R.id.user_righticon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.add_blaok_name_text).performClick();
		Intent started = shadowOf(forum).getNextStartedActivity();
		Activity search = Robolectric.buildActivity(CustomSearchActivity.class, started).setup().get();
		// age_layout stays hidden when the search is reached from a forum.
		assertEquals(View.GONE, search.findViewById(R.id.age_layout).getVisibility());
		search.findViewById(gender).performClick();
		((EditText) search.findViewById(R.id.search_edit)).setText(text);
		// Confirmed through title_right of the instance InitUserTitle.getInstance() returns, not
		// through a view found on the search screen.
		InitUserTitle.getInstance().title_right.performClick();
		// The forum only sees the search's outcome once the result is passed to it here.
		shadowOf(forum).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	@Test
	public void screenByPriceNarrowsTheReviews() throws Exception {
		// B's review list starts with one row. The menu entry add_blaok_name_text opens
		// ScreenInfoActivity.
		signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final Activity list = Robolectric.buildActivity(CarCommentListActivity.class).setup().get();
		final ListView reviews = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		TestAccounts.waitFor(() -> rows(reviews) == 1);

		list.findViewById(R.id.user_righticon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.add_blaok_name_text).performClick();
		// peekNextStartedActivityForResult leaves the request in place. Its intent is the same one
		// receiveResult uses to find that request later.
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(ScreenInfoActivity.class, started).setup().get();
		// 5-10万: the only rated review is of a 15.98万 model.
		GridView prices = (GridView) screen.findViewById(R.id.gridView_leve);
		prices.performItemClick(null, 2, 2);
		screen.findViewById(R.id.btn_commit).performClick();
		shadowOf(list).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestAccounts.waitFor(() -> rows(reviews) == 0);
	}

	@Test
	public void subscribeDotShowsUnseenNewsOfTheFollowed() throws Exception {
		// A newly registered user follows nobody, so the dot is expected to start hidden.
		String phone = TestAccounts.registerNewPhone("secret12");
		signIn(phone, "secret12");
		final FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final HomePageFragment page = new HomePageFragment();
		// A plain FragmentActivity hosts HomePageFragment. commitNow attaches it synchronously, so
		// its views can be found on the next line.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		final View dot = home.findViewById(R.id.subscribe_img);
		TestAccounts.waitFor(() -> dot.getVisibility() == View.GONE);

		// Following 评测师老王, who wrote news: the dot shows until the subscriptions are opened.
		TestAccounts.post(Utils.ADD_ATTENTION, new String[] { "tuserid" }, new String[] { "10001" });
		// The dot is recomputed only when refreshSubscribeRedPointStatus is called, so the test
		// calls it by hand after each change.
		page.refreshSubscribeRedPointStatus();
		TestAccounts.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		home.findViewById(R.id.subscribe_layout).performClick();
		final SubscribeActivity subscriptions = Robolectric.buildActivity(SubscribeActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView list = ((PullToRefreshListView) subscriptions.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// The subscriptions must have listed rows before the next refresh is expected to hide the
		// dot.
		TestAccounts.waitFor(() -> rows(list) > 0);
		page.refreshSubscribeRedPointStatus();
		TestAccounts.waitFor(() -> dot.getVisibility() == View.GONE);
	}
}
