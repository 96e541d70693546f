package com.garrenia.chemei.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.multiple.albums.MultipleChoiceAlbumsActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.CreateChannelActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.channel.ChannelCommentDetails;
import com.garrenia.chemei.channel.ChannelDetailActivity;
import com.garrenia.chemei.channel.ChannelTest;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.channel.TotalChannelFragment;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.homepage.CustomSearchActivity;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.entity.ReleaseCar;
import com.garrenia.entity.ReleasePhoto;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.MainLoginPage;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The main tabs' dynamic tab (DynamicFragment): the car friends' circle it lists and its release
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTabTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Hosts the tab in a FragmentActivity, as MainTabHostActivity does. */
	private static FragmentActivity tab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once; the idle after it runs whatever the fragment
		// posted to the main looper, so its views can be found as soon as tab() returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DynamicFragment()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static ListView circle(Activity host) {
		// The circle's ListView sits inside the pull-to-refresh wrapper, so findViewById alone
		// returns the wrapper and getRefreshableView reaches the list whose adapter the tests
		// read.
		return ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_view)).getRefreshableView();
	}

	@Test
	public void listsTheCarFriendsCircle() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final ListView list = circle(tab());
		// Tests on this list wait for more than two entries and then read position 1, the first
		// post they check.
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2);
		CarFriendCircle first = (CarFriendCircle) list.getAdapter().getItem(1);
		assertEquals("首保换了机油和机滤，花了三百多，附上清单。", first.getDescribe());
	}

	@Test
	public void aCommentOnAPostOpenedFromTheTabCountsInItsList() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		FragmentActivity host = tab();
		final ListView list = circle(host);
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2);
		final CarFriendCircle post = (CarFriendCircle) list.getAdapter().getItem(1);
		// The count is kept as the list's own string, so the final check can compare it with the
		// same object's updated value.
		String before = post.getFriendcirclewordsnum();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(host).getNextStartedActivity();
		// The tap must pass the post's id as the "imageid" extra, which is what the detail screen
		// is opened with.
		assertEquals(post.getFriendcircleid(), opened.getStringExtra("imageid"));
		PhotoCommentDetail detail = Robolectric.buildActivity(PhotoCommentDetail.class, opened).setup().get();
		final TextView talks = (TextView) detail.findViewById(R.id.textView_channel_talk);
		// Waiting until the detail shows the same count as the list confirms the post has loaded
		// before the comment is sent.
		TestAccounts.waitFor(() -> before.equals(talks.getText().toString()));
		sj.keyboard.CommentEmoticonsKeyBoard bar = (sj.keyboard.CommentEmoticonsKeyBoard) detail.findViewById(R.id.ek_bar);
		bar.getEtChat().setText("同款机油");
		bar.getBtnSend().performClick();
		// The check is on the CarFriendCircle object taken from the tab's adapter, not on the
		// detail screen, so it proves the new count reaches the list's item: a count of "3" must
		// become "4".
		TestAccounts.waitFor(() -> String.valueOf(Integer.parseInt(before) + 1).equals(post.getFriendcirclewordsnum()));
	}

	@Test
	public void aPostOpenedFromTheTabIsShared() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final CarBeautyApplication app = CarBeautyApplication.getInstance();
		// The share text is built from the app's constants map, so the test waits until
		// "shareBaseUrl" is present before sharing.
		TestAccounts.waitFor(() -> app.getConstansMap() != null && app.getConstansMap().containsKey("shareBaseUrl"));
		FragmentActivity host = tab();
		final ListView list = circle(host);
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2);
		final CarFriendCircle post = (CarFriendCircle) list.getAdapter().getItem(1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		PhotoCommentDetail detail = Robolectric.buildActivity(PhotoCommentDetail.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		final TextView talks = (TextView) detail.findViewById(R.id.textView_channel_talk);
		TestAccounts.waitFor(() -> post.getFriendcirclewordsnum().equals(talks.getText().toString()));
		detail.findViewById(R.id.imageView_channel_share).performClick();
		// The share starts a chooser, and the Intent it wraps under EXTRA_INTENT carries the text
		// that is checked.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("车评家 http://" + app.getConstansMap().get("shareBaseUrl") + "forum.html?id=" + post.getFriendcircleid(),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theFilterOfTheTabNarrowsTheCircle() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		FragmentActivity host = tab();
		final ListView list = circle(host);
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2);
		host.findViewById(R.id.select_layout).performClick();
		Intent search = shadowOf(host).getNextStartedActivity();
		CustomSearchActivity filter = Robolectric.buildActivity(CustomSearchActivity.class, search).setup().get();
		filter.findViewById(R.id.woman_btn).performClick();
		InitUserTitle.getInstance().title_right.performClick();
		// The filter screen's result code and Intent are delivered to the tab's host, as the
		// platform would on finishing, which makes the tab reload with the filter.
		shadowOf(host).receiveResult(search, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		final View none = host.findViewById(R.id.linear_none);
		// Women only leaves the circle empty: the empty view becomes visible and a toast reports
		// it.
		TestAccounts.waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("无任何数据", ShadowToast.getTextOfLatestToast());
	}

	/** The grid of the page that the tab's pager shows. */
	private static GridView shownGrid(Activity host) {
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		// The grid is read from the fragment the pager's adapter gives for the current page.
		return (GridView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(R.id.headerGridView);
	}

	/** Asks for women only through the tab's 筛选. */
	private static void filterWomen(Activity host) {
		filterBy(host, R.id.woman_btn);
	}

	/** Taps one choice of the tab's 筛选 and submits it. */
	private static void filterBy(Activity host, int choice) {
		// The same round trip as theFilterOfTheTabNarrowsTheCircle: open the filter screen, tap
		// one choice, submit with the title bar's right button, and feed the result back to the
		// tab.
		host.findViewById(R.id.select_layout).performClick();
		Intent search = shadowOf(host).getNextStartedActivity();
		CustomSearchActivity filter = Robolectric.buildActivity(CustomSearchActivity.class, search).setup().get();
		filter.findViewById(choice).performClick();
		InitUserTitle.getInstance().title_right.performClick();
		shadowOf(host).receiveResult(search, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void theCarAndAlbumMenuItemsShowTheirOwnPagesAndFilterThem() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		FragmentActivity host = tab();
		// The indicator's first child holds the menu items; in these tests item 0 is the circle,
		// item 1 the cars and item 2 the album.
		ViewGroup menu = (ViewGroup) ((ViewGroup) host.findViewById(R.id.menu_scrollview_indicator)).getChildAt(0);
		menu.getChildAt(1).performClick();
		final GridView cars = shownGrid(host);
		// Two cars are listed unfiltered; after the women filter one remains, owned by user 10002.
		TestAccounts.waitFor(() -> cars.getAdapter().getCount() == 2);
		filterWomen(host);
		TestAccounts.waitFor(() -> cars.getAdapter().getCount() == 1);
		assertEquals("10002", ((ReleaseCar) cars.getAdapter().getItem(0)).getUserid());

		menu.getChildAt(2).performClick();
		final GridView photos = shownGrid(host);
		TestAccounts.waitFor(() -> photos.getAdapter().getCount() == 2);
		filterWomen(host);
		// The album behaves the same: two photos before the filter, one after, with id 1822.
		TestAccounts.waitFor(() -> photos.getAdapter().getCount() == 1);
		assertEquals("1822", ((ReleasePhoto) photos.getAdapter().getItem(0)).getPhotoId());
	}

	@Test
	public void theNearestFilterListsCarsOfPeopleWithAKnownPositionWithTheirDistance() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// B stores a position through the backend so the nearest filter has one known position; A
		// then signs in again and does the filtering.
		TestAccounts.post(Utils.URL_SUBMIT_LOCATION, new String[] { "longitude", "latitude" },
				new String[] { "121.47", "31.23" });
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The device's fix, about 1.5 km east of B.
		Configuration.geoLng = 121.4857;
		// The device's fix is set in Configuration's static fields before the tab is built, so the
		// distance is measured from here.
		Configuration.geoLat = 31.23;
		FragmentActivity host = tab();
		ViewGroup menu = (ViewGroup) ((ViewGroup) host.findViewById(R.id.menu_scrollview_indicator)).getChildAt(0);
		menu.getChildAt(1).performClick();
		final GridView cars = shownGrid(host);
		TestAccounts.waitFor(() -> cars.getAdapter().getCount() == 2);
		// The nearest filter keeps only the car of the person whose position is known, user 10002.
		filterBy(host, R.id.nearest_txt);
		TestAccounts.waitFor(() -> cars.getAdapter().getCount() == 1);
		assertEquals("10002", ((ReleaseCar) cars.getAdapter().getItem(0)).getUserid());
		View cell = cars.getAdapter().getView(0, null, cars);
		// A longitude gap of 0.0157° at latitude 31.23° is about 0.0157 × 111.32 km × cos 31.23° ≈
		// 1.49 km, shown as "1.5km".
		assertEquals("1.5km", ((TextView) cell.findViewById(R.id.time_txt)).getText().toString());
		// The filter screen keeps its sort for the next visit; the other tests filter by the latest.
		CustomSearchActivity.findtype = "1";
	}

	@Test
	public void releasesPhotosFromTheAlbumIntoTheCircle() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		FragmentActivity host = tab();
		host.findViewById(R.id.release_btn_img).performClick();
		// The release button opens a PopupWindow, read from the application's shadow, whose album
		// row starts MultipleChoiceAlbumsActivity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_to_album).performClick();
		Intent album = shadowOf(host).getNextStartedActivity();
		assertEquals(MultipleChoiceAlbumsActivity.class.getName(), album.getComponent().getClassName());
		// Bimp.drr is filled before RESULT_OK is delivered, so the release screen started on that
		// result has one picture to send.
		Bimp.drr.add(ForumTest.photo("tab"));
		shadowOf(host).receiveResult(album, Activity.RESULT_OK, null);
		Intent started = shadowOf(host).getNextStartedActivity();
		final ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, started).setup().get();
		((EditText) release.findViewById(R.id.release_edittext)).setText("从发现页发的");
		InitUserTitle.getInstance().title_right.performClick();
		// The release screen finishing means the post was sent; its result is then handed to the
		// tab, which must list the post at position 1.
		TestAccounts.waitFor(release::isFinishing);
		shadowOf(host).receiveResult(started, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		final ListView list = circle(host);
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2
				&& "从发现页发的".equals(((CarFriendCircle) list.getAdapter().getItem(1)).getDescribe()));
		// The new post carries the one picture placed in Bimp.drr.
		assertEquals(1, ((CarFriendCircle) list.getAdapter().getItem(1)).getFriendCircleImages().size());
	}

	@Test
	public void releaseAsksForSignInAndShowsOnlyOnTheCirclesMenuItem() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// With the sign-in flag cleared the release button starts MainLoginPage instead of its
		// menu.
		UserIsLoad.setIsLoading(false);
		FragmentActivity host = tab();
		View release = host.findViewById(R.id.release_btn_img);
		release.performClick();
		assertEquals(MainLoginPage.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		ViewGroup menu = (ViewGroup) ((ViewGroup) host.findViewById(R.id.menu_scrollview_indicator)).getChildAt(0);
		menu.getChildAt(2).performClick();
		// Item 2 hides the release button and item 0 shows it again, so it shows only on the
		// circle's item.
		assertEquals(View.INVISIBLE, release.getVisibility());
		menu.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, release.getVisibility());
	}

	@Test
	public void aCreatedChannelIsListedUnderMyChannels() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		TotalChannelFragment screen = Robolectric.buildActivity(TotalChannelFragment.class).setup().get();
		screen.findViewById(R.id.button_chanel_create).performClick();
		CreateChannelActivity create = Robolectric.buildActivity(CreateChannelActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.editText_create_title)).setText("老车修复");
		((EditText) create.findViewById(R.id.editText_create_profile)).setText("老车的零件和门路");
		create.findViewById(R.id.button_create_channel).performClick();
		// Creation is confirmed through the stored self info: its "myChannels" entry must mention
		// "createChannels" before the my-channels list is opened.
		TestAccounts.waitFor(() -> StaticData.getSelfInfoByKey("myChannels").contains("createChannels"));
		screen.findViewById(R.id.button_chanel_me).performClick();
		// Idling after the tap runs the work that switches to and loads the my-channels list.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView mine = (ListView) screen.findViewById(R.id.listView_channel_myself);
		TestAccounts.waitFor(() -> mine.getAdapter().getCount() == 2);
		// The created channel must be the list's first entry, read from its map's "title".
		assertEquals("老车修复", ((Map<?, ?>) mine.getAdapter().getItem(0)).get("title"));
	}

	@Test
	public void thePromotedChannelOpensItsDetail() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		TotalChannelFragment screen = Robolectric.buildActivity(TotalChannelFragment.class).setup().get();
		final ViewPager promoted = (ViewPager) screen.findViewById(R.id.viewpager_channel_title);
		// Waits for the promoted pager to have both adapter entries and page views, since the
		// click needs a laid-out child.
		TestAccounts.waitFor(() -> promoted.getAdapter().getCount() > 0 && promoted.getChildCount() > 0);
		promoted.getChildAt(0).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The promoted page opens the seeded channel, "1999".
		assertEquals("1999", detail.getStringExtra("channelId"));
	}

	@Test
	public void aVoteFromATopicsCommentScreenIsCounted() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		ChannelCommentDetails comments = Robolectric.buildActivity(ChannelCommentDetails.class,
				ChannelTest.firstTopicsComments()).setup().get();
		// The seeded first topic shows "2" in its vote-count view before this test votes.
		assertEquals("2", ((TextView) comments.findViewById(R.id.textView_channel_VoteNum)).getText().toString());
		comments.findViewById(R.id.progressBar_vote_show2).performClick();
		// The backend is queried directly rather than the screen: the second entry of the first
		// topic's vote must reach "1"; TestAccounts.post throws on a backend error, and waitFor
		// passes that on as a failure.
		TestAccounts.waitFor(() -> "1".equals(TestAccounts.post(Utils.GETTOPICLIST, new String[] { "channelId" }, new String[] { "1999" })
				.getJSONArray("topics").getJSONObject(0).getJSONObject("voteContent").getJSONArray("entries").getJSONObject(1).getString("voteNum")));
	}
}
