/*
 * Hosts HomePageFragment in a bare FragmentActivity and reads its first page through expertList
 * and expertNews. Those helpers find the HomeExpertFragment among the support fragments once its
 * view exists, and unwrap the HeaderViewListAdapter. Data indices from the unwrapped adapter
 * become ListView positions by adding getHeaderViewsCount(). Rows are checked by calling
 * getView(i, null, null) on that adapter, which builds a fresh row and so does not depend on what
 * is laid out. The popup is dismissed before each test and the logged-in flag is cleared after
 * each, so neither carries over into the next test.
 */
package com.garrenia.chemei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.dynamic.CommunityVideoActivity;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.NewsDetail;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sj.keyboard.CommentEmoticonsKeyBoard;

/**
 * The home page: HomePageFragment's first page (HomeExpertFragment) lists the news that users
 * wrote, newest first, under the adverts; a tap opens the news item. Its videos label opens the
 * list of video news, its experts label the recommended users. Its reply counts follow what is
 * posted and deleted on a news item (the broadcasts NormalInfoDetailActivity sends). Its subscribe
 * entry opens the user's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Runs StandInServer.start() once, before any test of the class.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Signs in and marks the user as logged in, as MainLoginPage does on a login. */
	static void signIn(String phone, String password) throws Exception {
		TestAccounts.signIn(phone, password);
		UserIsLoad.setIsLoading(true);
	}

	/** A popup that an earlier test left open would keep the delete popup from showing. */
	@Before
	public void closePopup() {
		OpenMyPopuWindow.dismiss();
	}

	@After
	public void signOut() {
		// Clears the app-wide flag so the next test starts logged out until it signs in.
		UserIsLoad.setIsLoading(false);
	}

	@Test
	public void homePageListsTheNews() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		final FragmentActivity activity = controller.get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HomePageFragment()).commitNow();
		// Waits until the news rows and the advert pager's pages both exist.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter news = expertNews(activity);
				// news is null only when the list is, so the adverts are looked up only once the
				// list exists.
				ViewPager ads = news == null ? null : (ViewPager) expertList(activity).findViewById(R.id.viewpager_ads);
				return news != null && news.getCount() > 0 && ads != null && ads.getAdapter() != null
						&& ads.getAdapter().getCount() > 0;
			}
		});
		ListAdapter news = expertNews(activity);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < news.getCount(); i++) {
			View row = news.getView(i, null, null);
			titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		}
		assertEquals(3, titles.size());
		assertEquals("第三代哈弗H6 静态体验视频", titles.get(0));
		assertTrue(titles.contains("秦PLUS DM-i 一周通勤实测：百公里油耗3.8升"));

		ListView list = expertList(activity);
		// Passes a null view and a position shifted past the header views, since the click handler
		// goes by position.
		list.performItemClick(null, list.getHeaderViewsCount() + titles.indexOf("秦PLUS DM-i 一周通勤实测：百公里油耗3.8升"), 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NormalInfoDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("newsId"));

		// The second tab lists the articles of category 1, editors' ones too.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		final Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tab.getView() != null && listed(tab).getCount() > 0;
			}
		});
		assertEquals(3, listed(tab).getCount());
		assertEquals("星越L 2.0TD 与 CS75PLUS 对比：谁更值得买",
				((TextView) listed(tab).getView(0, null, null).findViewById(R.id.tv_title)).getText().toString());

		// Rebuilt by the system (after a rotation or a restart), the tab keeps its category.
		controller.recreate();
		final Fragment restored = controller.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return restored.getView() != null && listed(restored).getCount() > 0;
			}
		});
		assertEquals("星越L 2.0TD 与 CS75PLUS 对比：谁更值得买",
				((TextView) listed(restored).getView(0, null, null).findViewById(R.id.tv_title)).getText().toString());
	}

	private static ListAdapter listed(Fragment tab) {
		// Returns the unwrapped adapter, so its counts and indices leave out the header and footer
		// rows.
		ListView list = (ListView) tab.getView().findViewById(R.id.pull_refresh_view).findViewById(android.R.id.list);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void replyCountOnTheHomePageFollowsTheNewsItem() throws Exception {
		signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// Opened here because this class's signIn does not open it.
		CheMeiRenDatabaseManager.createInstance(RuntimeEnvironment.getApplication());
		final FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HomePageFragment()).commitNow();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = expertList(home);
				return list != null && list.findViewById(R.id.viewpager_ads) != null && expertNews(home).getCount() > 0;
			}
		});
		// rowOf gives a data index. It is shifted by the header count only when the list is
		// clicked.
		final int row = rowOf(expertNews(home), "宋PLUS 春节返乡1200公里长途记");
		assertEquals("0", replyCount(home, row));
		ListView list = expertList(home);
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		final NormalInfoDetailActivity news = Robolectric.buildActivity(NormalInfoDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) news.findViewById(R.id.tv_comment_total)).getText().toString().equals("评论(0)");
			}
		});

		CommentEmoticonsKeyBoard keyboard = (CommentEmoticonsKeyBoard) news.findViewById(R.id.ek_bar);
		keyboard.getEtChat().setText("冬天续航打几折？");
		keyboard.getBtnSend().performClick();
		final ListView replies = (ListView) news.findViewById(R.id.info_listView).findViewById(android.R.id.list);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The new reply carries a words id once the server has answered the post.
				ArticleReplyInfo first = (ArticleReplyInfo) ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter().getItem(0);
				return first.getWordsId() != null;
			}
		});
		// Read from the home list right after, so the news screen's broadcast has raised the count
		// by then.
		assertEquals("1", replyCount(home, row));

		// Position 2 counts the reply list's header views. The click brings up the delete popup,
		// which must not be hidden behind an earlier one.
		replies.performItemClick(null, 2, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_commit).performClick();
		// Deleting the reply must take the home count back to 0.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return replyCount(home, row).equals("0");
			}
		});
	}

	/**
	 * Matches on the news title. If no row matches, it throws AssertionError so the test fails
	 * with the title it was looking for.
	 */
	private static int rowOf(ListAdapter news, String title) {
		for (int i = 0; i < news.getCount(); i++) {
			if (((NewsDetail) news.getItem(i)).getNewsInfo().getTitle().equals(title)) {
				return i;
			}
		}
		throw new AssertionError(title + " is not listed");
	}

	private static String replyCount(FragmentActivity home, int row) {
		// Builds a fresh row each time, so the text reflects the adapter's current data.
		return ((TextView) expertNews(home).getView(row, null, null).findViewById(R.id.txt_comment)).getText().toString();
	}

	@Test
	public void subscriptionsOfANewUserAreEmptyAndPointToTheExperts() throws Exception {
		// A freshly registered user has no subscriptions.
		String phone = TestAccounts.registerNewPhone("secret12");
		signIn(phone, "secret12");
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HomePageFragment()).commitNow();
		home.findViewById(R.id.subscribe_layout).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());

		final SubscribeActivity subscriptions = Robolectric.buildActivity(SubscribeActivity.class, started).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return subscriptions.findViewById(R.id.linear_empty).getVisibility() == View.VISIBLE;
			}
		});
		// The empty view's link must open the experts list.
		subscriptions.findViewById(R.id.recommend_me).performClick();
		assertEquals(StarListActivity.class.getName(),
				shadowOf(subscriptions).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videosLabelListsTheVideoNews() throws Exception {
		signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HomePageFragment()).commitNow();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expertList(home) != null;
			}
		});
		// The label is inside the list's header views, so it is found through the list.
		expertList(home).findViewById(R.id.brilliant_videos_layout).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CommunityVideoActivity.class.getName(), started.getComponent().getClassName());

		final CommunityVideoActivity videos = Robolectric.buildActivity(CommunityVideoActivity.class, started).setup().get();
		final ListView list = (ListView) videos.findViewById(R.id.pull_refresh_view).findViewById(android.R.id.list);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Exactly one video news item is expected.
		assertEquals(1, news.getCount());
		assertEquals("第三代哈弗H6 静态体验视频",
				((TextView) news.getView(0, null, null).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void expertsLabelListsTheRecommendedUsers() throws Exception {
		signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HomePageFragment()).commitNow();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expertList(home) != null;
			}
		});
		expertList(home).findViewById(R.id.recomend_experts_layout).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(StarListActivity.class.getName(), started.getComponent().getClassName());

		final StarListActivity stars = Robolectric.buildActivity(StarListActivity.class, started).setup().get();
		// peopleList returns only after at least one user is listed.
		ListAdapter users = peopleList(stars);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < users.getCount(); i++) {
			names.add(((TextView) users.getView(i, null, null).findViewById(R.id.tv_user_name)).getText().toString());
		}
		assertTrue(names.contains("评测师老王"));
		assertTrue(names.contains("新能源小林"));
	}

	/** The list of the home page's first page, once the pager has made it. */
	private static ListView expertList(FragmentActivity activity) {
		// Returns null until the pager has created the HomeExpertFragment and its view, which lets
		// callers use null as "not yet".
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomeExpertFragment && fragment.getView() != null) {
				return (ListView) fragment.getView().findViewById(R.id.pull_refresh_view).findViewById(android.R.id.list);
			}
		}
		return null;
	}

	private static ListAdapter expertNews(FragmentActivity activity) {
		ListView list = expertList(activity);
		// Returns null when the list does not exist yet, and otherwise the adapter without header
		// and footer rows.
		return list == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** StarListActivity's list of users, once it holds some. */
	static ListAdapter peopleList(final StarListActivity stars) throws Exception {
		// Waits until the list view exists and holds users, then reads the adapter again after the
		// wait.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View users = stars.findViewById(R.id.refresh_listView);
				return users != null && ((HeaderViewListAdapter) ((ListView) users.findViewById(android.R.id.list))
						.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		ListAdapter users = ((HeaderViewListAdapter) ((ListView) stars.findViewById(R.id.refresh_listView)
				.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
		return users;
	}
}
