/*
 * Opens screens and fragments in Robolectric with a test account signed in, then checks that their
 * views are shown with a real size, that the texts they show match, and which activity each tap
 * starts. Taps are real DOWN and UP touch events sent to the window's root at the control's
 * centre, so a hidden, covered or zero-sized control fails the way it would for a finger.
 * Fragments are placed in a bare FragmentActivity, so their starts are read from that host. Many
 * checks poll through TestAccounts until loaded data has reached the views, then drain the main
 * looper so layout has caught up.
 */
package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.dynamic.CommunityFragment;
import com.garrenia.chemei.dynamic.CommunityVideoActivity;
import com.garrenia.chemei.dynamic.FamousPersonFragment;
import com.garrenia.chemei.dynamic.ForumListActivity;
import com.garrenia.chemei.dynamic.HotTopicActivity;
import com.garrenia.chemei.dynamic.QandAFragment;
import com.garrenia.chemei.dynamic.ReleaseDiscussActivity;
import com.garrenia.chemei.find.CarSeriesSummarizeActivity;
import com.garrenia.chemei.find.CarseriesImagesActivity;
import com.garrenia.chemei.find.FindCarActivity;
import com.garrenia.chemei.homepage.CarCommentListActivity;
import com.garrenia.chemei.homepage.HomeExpertFragment;
import com.garrenia.chemei.homepage.HomePageFragment;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.homepage.ReportOtherActivity;
import com.garrenia.chemei.homepage.SendRedPackActivity;
import com.garrenia.chemei.homepage.StarListActivity;
import com.garrenia.chemei.me.AddVehicleActivity;
import com.garrenia.chemei.me.FollowFanActivity;
import com.garrenia.chemei.me.ModifyNickName;
import com.garrenia.chemei.me.ModifyUserInfoActivity;
import com.garrenia.chemei.me.MyArticleActivity;
import com.garrenia.chemei.me.MyLevelActivity;
import com.garrenia.chemei.me.MyRedEnvelopeActivity;
import com.garrenia.chemei.me.PhotoActivity;
import com.garrenia.goldmalls.AddressManagementActivity;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.setting.MySettingActivity;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens whose layouts must give their code the views, parents and sizes it expects: they open
 * without a crash, and their controls can be seen and tapped where they show (a tap is a touch
 * at the control's place on the screen, so a control of no size can't be hit).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutScreensTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Started once, before any test in the class runs.
		StandInServer.start();
	}

	/**
	 * Runs before every test, so each screen opens with account B signed in and the login flag
	 * set; signOut clears the flag again after every test.
	 */
	@Before
	public void signIn() throws Exception {
		OpenMyPopuWindow.dismiss();
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		UserIsLoad.setIsLoading(true);
	}

	@After
	public void signOut() {
		UserIsLoad.setIsLoading(false);
	}

	/**
	 * Runs every task queued on the main looper, so posted layout passes, runnables and callbacks
	 * finish before the next check reads a view.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view is shown and has a size after a layout pass. */
	private static void assertSeen(String what, View view) {
		// Idling first lets a pending layout pass set width and height; without it a view that was
		// just opened could still measure 0x0.
		idle();
		// isShown holds only when the view and all its ancestors are visible, so a visible control
		// inside a hidden parent fails here.
		assertTrue(what + " is not shown", view.isShown());
		assertTrue(what + " measures " + view.getWidth() + "x" + view.getHeight(),
				view.getWidth() > 0 && view.getHeight() > 0);
	}

	/** Brought into view and touched at its middle, as a finger does. */
	private static void tap(String what, View view) {
		assertSeen(what, view);
		// With immediate set, scrolling parents move the view's whole bounds into sight, so a
		// control below the fold gets a place inside the window before its location is read.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Touches the centre in window coordinates: a view at (40, 300) measuring 200x80 is
		// touched at (140, 340).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		// Events go to the root, which routes them down by position like a real touch; a view
		// covered by another or outside the window never gets them.
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		// DOWN and then UP 50 ms later at the same point, with no move between, which a view
		// treats as a click.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * Takes the next recorded start off the shadow's queue, so each call returns a later start;
	 * gives null when nothing was started.
	 */
	private static String startedClass(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private static String text(View parent, int id) {
		// The id must name a TextView under parent, or the cast or the call on a missing view
		// fails.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static FragmentActivity host(Fragment fragment) {
		// commitNow adds the fragment at once, so its view exists when host returns and the test
		// can look up its children.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	@Test
	public void screensThatCrashedOpenAndWork() throws Exception {
		// Settings, 退出登录: the popup asks with its words.
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// The popup is not part of the activity's views, so it is found through the application's
		// shadow as the latest popup window.
		tap("退出登录", settings.findViewById(R.id.btn_exit));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View asks = popup.getContentView();
		assertEquals("您确定要退出车评家?", text(asks, R.id.tv_prompt));
		assertEquals("取消", text(asks, R.id.tv_cancel));
		assertSeen("confirm", asks.findViewById(R.id.tv_confirm_exit));
		// Tapping 取消 must close the popup, which the next line checks.
		tap("取消", asks.findViewById(R.id.tv_cancel));
		assertFalse(popup.isShowing());

		// Profile: the avatar keeps its place, every field shows, the signature row opens its screen.
		ModifyUserInfoActivity profile = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		View avatar = profile.findViewById(R.id.head_photo_img);
		assertSeen("avatar", avatar);
		// The avatar must stay under a quarter of the window's height: in a window 800 high it
		// must be under 200.
		assertTrue(avatar.getHeight() < avatar.getRootView().getHeight() / 4);
		// Each profile row must be shown with a size; its resource entry name labels the failure
		// message.
		for (int id : new int[] { R.id.nice_name_layout, R.id.level_layout, R.id.age_layout, R.id.height_layout,
				R.id.weight_layout, R.id.occupation_layout, R.id.area_layout }) {
			assertSeen(profile.getResources().getResourceEntryName(id), profile.findViewById(id));
		}
		tap("签名", profile.findViewById(R.id.signature_layout));
		// The signature row must start a screen carrying type "5"; that same intent then opens
		// ModifyNickName.
		Intent toSignature = shadowOf(profile).getNextStartedActivity();
		assertEquals("5", toSignature.getStringExtra("type"));
		ModifyNickName signature = Robolectric.buildActivity(ModifyNickName.class, toSignature).setup().get();
		assertSeen("signature field", signature.findViewById(R.id.nice_name));
		// The signature field must lay out at exactly 300 pixels high.
		assertEquals(300, signature.findViewById(R.id.nice_name).getHeight());

		// The album: its add tile shows.
		PhotoActivity album = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		TestAccounts.settle();
		GridView photos = (GridView) album.findViewById(R.id.gridView_config_publicPhoto);
		// The grid's first laid out tile must hold the add picture and be shown with a size.
		assertSeen("add photo", photos.getChildAt(0).findViewById(R.id.imageView_pic_add));

		// My articles: the title bar, and a list that loads more on a pull-up.
		Intent articles = new Intent(RuntimeEnvironment.getApplication(), MyArticleActivity.class)
				.putExtra("userId", "10002");
		MyArticleActivity mine = Robolectric.buildActivity(MyArticleActivity.class, articles).setup().get();
		assertEquals("我的文章", text(mine.getWindow().getDecorView(), R.id.user_title));
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) mine.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Compared by identity: the view the pull-to-refresh wraps must be the article list's
		// direct parent.
		assertTrue(scroll.getRefreshableView() == ((View) mine.findViewById(R.id.article_linear_listview).getParent()));
	}

	/** The home page's first page, once its pager has made it. */
	private static View expertPage(FragmentActivity home) {
		// Returns null until a HomeExpertFragment has been added and has made its view, so callers
		// poll it.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomeExpertFragment && fragment.getView() != null) {
				return fragment.getView();
			}
		}
		return null;
	}

	@Test
	public void homeEntriesOpenTheirScreensAndListsLoadMoreOnAPullUp() throws Exception {
		FragmentActivity home = host(new HomePageFragment());
		TestAccounts.waitFor(() -> expertPage(home) != null);
		PullToRefreshListView news = (PullToRefreshListView) expertPage(home).findViewById(R.id.pull_refresh_view);
		// Mode.BOTH enables pulls at both ends, the pull from the bottom being the one that loads
		// more.
		assertEquals(PullToRefreshBase.Mode.BOTH, news.getMode());
		int[] entries = { R.id.car_comment_layout, R.id.recomend_experts_layout, R.id.brilliant_videos_layout,
				R.id.find_car_layout };
		String[] words = { "车评", "名人", "视频", "选车" };
		Class<?>[] screens = { CarCommentListActivity.class, StarListActivity.class, CommunityVideoActivity.class,
				FindCarActivity.class };
		// The arrays are read in parallel: at index 3, find_car_layout must show 选车 as its first
		// child and a tap on it must start FindCarActivity.
		for (int i = 0; i < entries.length; i++) {
			// Looked up inside the news list's own view tree, not the whole page.
			ViewGroup entry = (ViewGroup) news.findViewById(entries[i]);
			assertEquals(words[i], ((TextView) entry.getChildAt(0)).getText().toString());
			tap(words[i], entry);
			// The fragment starts its screens through its host, so the start is read from home.
			assertEquals(screens[i].getName(), startedClass(home));
		}

		// Hosted in a second bare activity; its list must also allow pulls at both ends.
		FamousPersonFragment famous = new FamousPersonFragment(1);
		host(famous);
		assertEquals(PullToRefreshBase.Mode.BOTH,
				((PullToRefreshListView) famous.getView().findViewById(R.id.pull_refresh_view)).getMode());
	}

	@Test
	public void communityEntriesOpenTheirScreensAndQuestionRowsShowNoAnswerFields() throws Exception {
		CommunityFragment community = new CommunityFragment();
		FragmentActivity host = host(community);
		tap("更多论坛", community.getView().findViewById(R.id.more_forums_layout));
		// The start is read from the host activity that holds the fragment.
		assertEquals(ForumListActivity.class.getName(), startedClass(host));

		HotTopicActivity topic = Robolectric.buildActivity(HotTopicActivity.class,
				new Intent().putExtra("topicId", "1")).setup().get();
		TestAccounts.settle();
		assertSeen("topic name", topic.findViewById(R.id.tv_topic_name));
		tap("参与讨论", topic.findViewById(R.id.to_discuss_layout));
		assertEquals(ReleaseDiscussActivity.class.getName(), startedClass(topic));

		// Rows of questions the user didn't answer show neither an agree count nor an answer.
		QandAFragment qanda = new QandAFragment();
		host(qanda);
		final ListView questions = ((PullToRefreshListView) qanda.getView().findViewById(R.id.pull_refresh_view))
				.getRefreshableView();
		// Waits until at least one laid out row hides its answer block; otherwise the loop below
		// would have no row to check.
		TestAccounts.waitFor(() -> !rowsWithoutAnswer(questions).isEmpty());
		for (View row : rowsWithoutAnswer(questions)) {
			assertFalse(row.findViewById(R.id.tv_agree_num).isShown());
			assertFalse(row.findViewById(R.id.tv_answer).isShown());
		}
	}

	/** The laid out rows whose answer block the adapter hides. */
	private static List<View> rowsWithoutAnswer(ListView questions) {
		// Only the children now laid out are looked at, not every adapter item; rows without an
		// answer_layout are skipped.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < questions.getChildCount(); i++) {
			View answer = questions.getChildAt(i).findViewById(R.id.answer_layout);
			if (answer != null && answer.getVisibility() == View.GONE) {
				rows.add(questions.getChildAt(i));
			}
		}
		return rows;
	}

	@Test
	public void anotherUsersProfileControlsWork() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersDetailActivity.class)
				.putExtra("userID", "10001");
		final OthersDetailActivity other = Robolectric.buildActivity(OthersDetailActivity.class, intent).setup().get();
		// Waits until the fans count is one or more digits; an empty text does not match, so the
		// wait goes on until data is shown.
		TestAccounts.waitFor(() -> text(other.getWindow().getDecorView(), R.id.fans_text_num).matches("\\d+"));
		TestAccounts.settle();

		tap("打招呼", other.findViewById(R.id.greet_layout));
		// Each startedClass call takes one start off the queue, so the two checks see the starts
		// in tap order.
		assertEquals(ChatActivity.class.getName(), startedClass(other));
		tap("送红包", other.findViewById(R.id.send_gift_layout));
		assertEquals(SendRedPackActivity.class.getName(), startedClass(other));
		// The visible 关注 follows.
		String before = text(other.getWindow().getDecorView(), R.id.attention_word);
		// The label read before tapping also names the tap; the wait below passes only once the
		// label has changed.
		tap(before, other.findViewById(R.id.attention_word));
		TestAccounts.waitFor(() -> !before.equals(text(other.getWindow().getDecorView(), R.id.attention_word)));

		// The follow list now has a row, so its empty hint hides; it loads more on a pull-up.
		Intent follows = new Intent(RuntimeEnvironment.getApplication(), FollowFanActivity.class)
				.putExtra(FollowFanActivity.FOLLOW_FAN_KEY, true);
		FollowFanActivity list = Robolectric.buildActivity(FollowFanActivity.class, follows).setup().get();
		PullToRefreshGridView grid = (PullToRefreshGridView) list.findViewById(R.id.gridView_chat_follows);
		// Waits for at least one row, then idles so the hint's visibility change is laid out
		// before it is checked.
		TestAccounts.waitFor(() -> grid.getRefreshableView().getAdapter().getCount() > 0);
		idle();
		assertFalse(list.findViewById(R.id.tv_showHint).isShown());
		assertEquals(PullToRefreshBase.Mode.BOTH, grid.getMode());

		// The report screen's picture button opens the album.
		ReportOtherActivity report = Robolectric.buildActivity(ReportOtherActivity.class,
				new Intent().putExtra("otherUserInfo", "10001")).setup().get();
		tap("picture", report.findViewById(R.id.iv_reportImage));
		// Only checks that the tap started some activity, not which one.
		assertNotNull(shadowOf(report).getNextStartedActivity());
		assertEquals("提交", text(report.getWindow().getDecorView(), R.id.btn_commitMeg));
	}

	@Test
	public void myScreensShowTheirParts() throws Exception {
		MyRedEnvelopeActivity envelopes = Robolectric.buildActivity(MyRedEnvelopeActivity.class).setup().get();
		assertSeen("red packet pages", envelopes.findViewById(R.id.viewpager));
		tap("发出的红包", envelopes.findViewById(R.id.my_send_layout));
		// Tapping the sent-packets tab must move the pager to its second page, index 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) envelopes.findViewById(R.id.viewpager)).getCurrentItem());

		MyLevelActivity level = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
		// The level bar must show a real amount, not a spinning bar.
		assertFalse(((ProgressBar) level.findViewById(R.id.level_progressBar)).isIndeterminate());

		ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
		idle();
		// After one idle the loading overlay must be hidden.
		assertFalse(report.findViewById(R.id.progress_layout).isShown());

		AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
		assertSeen("licence", add.findViewById(R.id.add_car_img));
		assertSeen("ID card", add.findViewById(R.id.add_car_img_cardID));

		// The address rows' white words stand on a background that is not white.
		AddressManagementActivity addresses = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
		final ViewGroup rows = (ViewGroup) addresses.findViewById(R.id.address_layout);
		TestAccounts.waitFor(() -> rows.getChildCount() > 0);
		// Takes the second child of the second-last address row, which must be a TextView with
		// white text.
		View words = ((ViewGroup) rows.getChildAt(rows.getChildCount() - 2)).getChildAt(1);
		assertEquals(Color.WHITE, ((TextView) words).getCurrentTextColor());
		Drawable behind = null;
		// Walks up from the words to the nearest ancestor that has a background; the walk stops
		// when the parent is no longer a View.
		for (View v = words; behind == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			behind = v.getBackground();
		}
		// That nearest background must be a plain colour and not white, so the white words can be
		// read.
		assertTrue(behind instanceof ColorDrawable);
		assertNotEquals(Color.WHITE, ((ColorDrawable) behind).getColor());
	}

	@Test
	public void carSeriesScreensShowTheirParts() throws Exception {
		final CarSeriesSummarizeActivity summary = Robolectric.buildActivity(CarSeriesSummarizeActivity.class,
				new Intent().putExtra("csId", "11")).setup().get();
		TestAccounts.waitFor(() -> text(summary.getWindow().getDecorView(), R.id.tv_series_name).length() > 0);
		View name = summary.findViewById(R.id.tv_series_name);
		assertSeen("series name", name);
		int[] at = new int[2];
		name.getLocationInWindow(at);
		// The name's bottom edge must lie inside the window: at y 1700 with height 60, a window
		// 1750 high fails, as 1760 > 1750.
		assertTrue(at[1] + name.getHeight() <= name.getRootView().getHeight());

		CarseriesImagesActivity images = Robolectric.buildActivity(CarseriesImagesActivity.class,
				new Intent().putExtra("csId", "11")).setup().get();
		final GridView grid = (GridView) images.findViewById(R.id.images_gridView);
		// Waits until the grid holds exactly three items, then idles so the tiles are laid out
		// before the first one is read.
		TestAccounts.waitFor(() -> grid.getCount() == 3);
		idle();
		assertNotNull("no tile laid out", grid.getChildAt(0));
		assertSeen("picture tile", grid.getChildAt(0).findViewById(R.id.imageView));
	}
}
