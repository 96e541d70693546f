/*
 * Goes through the whole life of a car review with Robolectric against StandInServer: writing,
 * rating, adding and editing an article, replying, finding it in the public and personal lists,
 * filtering, and deleting it, plus the screens' error toasts, the voice-recording animation and
 * the result sent back after a nice. Screens are never started by hand: start takes the intent the
 * previous screen started and builds the next activity from it, and startWhenReady first polls
 * until such an intent appears. Each check that depends on the backend goes through
 * TestAccounts.waitFor, with polling helpers for list row counts, view text and finishing.
 * UserIsLoad and MyLoveCarCommentsActivity's car list are static, so each test sets up again
 * whatever it needs.
 */
package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.homepage.CarCommentListActivity;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.CarCommentInfo;
import com.garrenia.entity.CarInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import sj.keyboard.CommentEmoticonsKeyBoard;

/**
 * Car reviews: a signed-in user writes a review of one of their cars, rates it, adds an article,
 * finds it in the lists, edits it, replies and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCommentTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Runs once for the class, before any test in it.
		StandInServer.start();
	}

	@Test
	public void writeRateAndManageAReview() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// As MainLoginPage marks a signed-in user.
		UserIsLoad.setIsLoading(true);
		// 我的车评 -> 选择车辆 -> the user's own car (秦PLUS) starts the review.
		final MyLoveCarCommentsActivity mine = Robolectric.buildActivity(MyLoveCarCommentsActivity.class,
				new Intent().putExtra("userType", "2")).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.my_love_listview);
		// Adapter position 0 is the row holding the button that adds a review; the row is built
		// with getView and clicked directly.
		myList.getAdapter().getView(0, null, myList).findViewById(R.id.add_car_comment_layout).performClick();
		final Activity choose = start(mine).get();
		ListView cars = (ListView) choose.findViewById(R.id.my_love_listview);
		waitForCount(cars, 1);
		// Position 1 is clicked only after one car row has loaded; it is the user's own car.
		cars.performItemClick(null, 1, 1);
		// The choose screen starts the review detail only after the backend has created the
		// review, so the intent is polled for instead of read at once.
		ActivityController<? extends Activity> detailController = startWhenReady(choose);
		final Activity detail = detailController.get();
		// The new review's id, taken from the detail's intent, is what the public list, the user's
		// own list and the deletion check compare against.
		final String carCommentId = detail.getIntent().getStringExtra("carCommentId");
		// A new review has no grade yet.
		waitForText(detail.getWindow().getDecorView(), R.id.text_commentNum, "未评分");

		// 爱车评分: every one of the eight rows at its fourth choice, 8 points.
		detail.findViewById(R.id.rating_layout).performClick();
		Activity star = start(detail).get();
		LinearLayout rows = (LinearLayout) star.findViewById(R.id.listView_star);
		// Every row in the layout is clicked, whatever its count, so no row is left unchosen and
		// the commit is accepted.
		for (int i = 0; i < rows.getChildCount(); i++) {
			GridView choices = (GridView) rows.getChildAt(i).findViewById(R.id.gridView_leve);
			choices.performItemClick(null, 3, 3);
		}
		star.findViewById(R.id.button_commit).performClick();
		waitForFinish(star);

		// 图文点评: words only.
		detail.findViewById(R.id.add_photo_article_txt).performClick();
		Activity release = start(detail).get();
		((EditText) release.findViewById(R.id.release_edittext)).setText("秦PLUS 通勤三个月，油耗很低。");
		release.findViewById(R.id.user_right).performClick();
		waitForFinish(release);
		// Cycling the detail through pause and resume makes it show the new grade and article; the
		// wait below depends on that.
		detailController.pause().resume();
		waitForText(detail.getWindow().getDecorView(), R.id.text_commentNum, "8分");
		final ListView articles = (ListView) detail.findViewById(R.id.my_love_listview);
		waitForCount(articles, 1);

		// The review is in the public list, rated, and in the user's own reviews.
		final Activity list = Robolectric.buildActivity(CarCommentListActivity.class).setup().get();
		final ListView listView = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// The list counts its header and footer views, so it has data only once the adapter count
		// exceeds both together.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listView.getAdapter().getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
			}
		});
		// The first data row sits at the header count and is expected to be the review just
		// written.
		CarInfo first = (CarInfo) listView.getAdapter().getItem(listView.getHeaderViewsCount());
		assertEquals(carCommentId, first.getId());
		assertEquals("8", first.getGrade());
		// A new instance of the personal list is built so that it loads after the review exists.
		mine.finish();
		final MyLoveCarCommentsActivity mineAgain = Robolectric.buildActivity(MyLoveCarCommentsActivity.class,
				new Intent().putExtra("userType", "2")).setup().get();
		ListView mineList = (ListView) mineAgain.findViewById(R.id.my_love_listview);
		waitForCount(mineList, 1);
		// Adapter position 1 is the first review, after the row used to add one.
		assertEquals(carCommentId, ((CarCommentInfo) mineList.getAdapter().getItem(1)).getCarCommentId());

		// Opening it from the list shows its article; a reply, then an edit of its words.
		listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
		ActivityController<? extends Activity> articleController = startWhenReady(list);
		Activity article = articleController.get();
		assertEquals(MyLoveCarCommentsActivityDetail.class, article.getClass());
		ListView replies = (ListView) article.findViewById(R.id.article_detail_listView);
		// The header is fetched once and then polled, so the test relies on the adapter handing
		// back the same header view that the later load fills in.
		View header = replies.getAdapter().getView(0, null, replies);
		waitForText(header, R.id.text_descride, "秦PLUS 通勤三个月，油耗很低。");
		// The emoticon keyboard lies somewhere inside inEk_layout, so find searches the whole
		// subtree for it.
		CommentEmoticonsKeyBoard keyboard = find((ViewGroup) article.findViewById(R.id.inEk_layout), CommentEmoticonsKeyBoard.class);
		keyboard.getEtChat().setText("后排坐三个人也不挤");
		keyboard.getBtnSend().performClick();
		waitForCount(replies, 1);
		assertEquals("后排坐三个人也不挤", ((ArticleReplyInfo) replies.getAdapter().getItem(replies.getHeaderViewsCount())).getWords());
		article.findViewById(R.id.user_righticon).performClick();
		// The article's menu is a popup window, and its add_blaok_name_text item opens the article
		// in the release screen for editing.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_blaok_name_text).performClick();
		Activity edit = start(article).get();
		((EditText) edit.findViewById(R.id.release_edittext)).setText("秦PLUS 通勤半年，油耗依旧很低。");
		edit.findViewById(R.id.user_right).performClick();
		waitForFinish(edit);
		// Resuming makes the article screen load again, and the same header view then shows the
		// edited words.
		articleController.pause().resume();
		waitForText(header, R.id.text_descride, "秦PLUS 通勤半年，油耗依旧很低。");

		// The grade again, from the rating the screen was given: space up to 10.
		detail.findViewById(R.id.rating_layout).performClick();
		Activity restar = start(detail).get();
		LinearLayout rerows = (LinearLayout) restar.findViewById(R.id.listView_star);
		((GridView) rerows.getChildAt(0).findViewById(R.id.gridView_leve)).performItemClick(null, 4, 4);
		restar.findViewById(R.id.button_commit).performClick();
		waitForFinish(restar);
		detailController.pause().resume();
		// 8.3 matches a mean of ten for the first row and eight for the other seven: 66 / 8 =
		// 8.25, rounded to one place.
		waitForText(detail.getWindow().getDecorView(), R.id.text_commentNum, "8.3分");

		// 删除 on the review's own screen: it is gone from the list.
		detail.findViewById(R.id.user_right).performClick();
		// Deleting asks for confirmation in a dialog, and only the confirm button removes the
		// review and finishes the detail.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
		waitForFinish(detail);
		final ListView after = ((PullToRefreshListView) Robolectric.buildActivity(CarCommentListActivity.class).setup().get()
				.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return after.getAdapter().getCount() > after.getHeaderViewsCount() + after.getFooterViewsCount();
			}
		});
		// Every data row, between the headers and the footers, is checked, not just the first.
		for (int i = after.getHeaderViewsCount(); i < after.getAdapter().getCount() - after.getFooterViewsCount(); i++) {
			assertFalse(carCommentId.equals(((CarInfo) after.getAdapter().getItem(i)).getId()));
		}
	}

	@Test
	public void browseFilterAndReadAReview() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		UserIsLoad.setIsLoading(true);
		final Activity list = Robolectric.buildActivity(CarCommentListActivity.class).setup().get();
		final ListView listView = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// 筛选: the series 宋PLUS only.
		list.findViewById(R.id.user_righticon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.add_blaok_name_text).performClick();
		// The filter screen is started for a result; peek leaves its intent in place so that
		// receiveResult can match it.
		Intent screen = shadowOf(list).peekNextStartedActivityForResult().intent;
		// Returning carId 12 under SCREEN_REQUEST filters the list down to a single series.
		shadowOf(list).receiveResult(screen, CarCommentListActivity.SCREEN_REQUEST, new Intent().putExtra("carId", "12"));
		// This removes the filter screen's intent from the queue, so the later startWhenReady
		// finds the article screen instead.
		shadowOf(list).getNextStartedActivity();
		waitForCount(listView, 1);
		View row = listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView);
		assertEquals("新能源小林", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		// The grade is shown with one decimal, so the backend's 8 appears as 8.0.
		assertEquals("评分：8.0", ((TextView) row.findViewById(R.id.text_commentNum)).getText().toString());

		// Its first article, then the whole review: author, articles and who rewarded it.
		listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
		Activity article = startWhenReady(list).get();
		ListView replies = (ListView) article.findViewById(R.id.article_detail_listView);
		waitForCount(replies, 1);
		View header = replies.getAdapter().getView(0, null, replies);
		waitForText(header, R.id.txt_name, "新能源小林");
		header.findViewById(R.id.to_see_more_layout).performClick();
		Activity review = start(article).get();
		// The see-more link opens the whole review, 901, the one the filtered article belongs to.
		assertEquals("901", review.getIntent().getStringExtra("carCommentId"));
		ListView articles = (ListView) review.findViewById(R.id.article_listView);
		waitForCount(articles, 1);
		View top = articles.getAdapter().getView(0, null, articles);
		waitForText(top, R.id.txt_name, "新能源小林");
		// The reward count is in the last row of the review's list, after its articles.
		View bottom = articles.getAdapter().getView(articles.getAdapter().getCount() - 1, null, articles);
		waitForText(bottom, R.id.reward_owners_txt, "已被打赏了 1 次");
	}

	@Test
	public void mistakesGetTheScreensOwnMessages() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		UserIsLoad.setIsLoading(true);
		// A rating with rows left unchosen.
		Activity star = Robolectric.buildActivity(MyCar_StarActivity.class, new Intent().putExtra("cmId", "1101")
				.putExtra("carCommentId", "901").putExtra("grade", "").putExtra("gradedetail", "")).setup().get();
		// No row was clicked, so the commit must be refused with a toast.
		star.findViewById(R.id.button_commit).performClick();
		assertEquals("还有选项未选择", ShadowToast.getTextOfLatestToast());
		// After the refusal the screen stays open.
		assertFalse(star.isFinishing());

		// An article over 200 characters.
		Activity release = Robolectric.buildActivity(MyLoveCarCommentsReleaseActivity.class, new Intent()
				.putExtra("commentPhoto", true).putExtra("carCommentId", "901")).setup().get();
		((EditText) release.findViewById(R.id.release_edittext)).setText(new String(new char[201]).replace('\0', '好'));
		release.findViewById(R.id.user_right).performClick();
		assertEquals("您输入的内容不能超过200字", ShadowToast.getTextOfLatestToast());

		// An owner with no verified car: the list screen stops them, and the backend refuses a car
		// chosen anyway.
		TestAccounts.signIn(TestAccounts.registerNewPhone("pass1234"), "pass1234");
		MyLoveCarCommentsActivity mine = Robolectric.buildActivity(MyLoveCarCommentsActivity.class,
				new Intent().putExtra("userType", "0")).setup().get();
		// The screen's car list is static: wait until it holds this user's (no) cars.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyLoveCarCommentsActivity.getMyLoveCarList().isEmpty();
			}
		});
		ListView myList = (ListView) mine.findViewById(R.id.my_love_listview);
		myList.getAdapter().getView(0, null, myList).findViewById(R.id.add_car_comment_layout).performClick();
		assertEquals("没有可以评论的车，请先去认证车辆", ShadowToast.getTextOfLatestToast());
		// The choose screen is built directly, without going through the list, so a car can be
		// picked even though the account has none.
		final Activity choose = Robolectric.buildActivity(MyLoveCarCommentsExpertChooseActivity.class).setup().get();
		((ListView) choose.findViewById(R.id.my_love_listview)).getAdapter().getView(
				1, null, null).findViewById(R.id.car_comment_layout).performClick();
		// The result sends back car 11 under model 1101, which this account does not own, and the
		// backend rejects the new review.
		shadowOf(choose).receiveResult(shadowOf(choose).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("carId", "11").putExtra("cmId", "1101"));
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "添加车评失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void holdingTheVoiceButtonStartsTheRecordingAnimation() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		UserIsLoad.setIsLoading(true);
		ActivityController<MyLoveCarCommentsReleaseActivity> controller = Robolectric.buildActivity(
				MyLoveCarCommentsReleaseActivity.class, new Intent().putExtra("commentPhoto", true)
						.putExtra("carCommentId", "901")).setup();
		Activity release = controller.get();
		// Holding the voice button shows the recorder panel and starts the animation on the
		// recording image.
		release.findViewById(R.id.add_voice_img).performLongClick();
		assertEquals(View.VISIBLE, release.findViewById(R.id.line_recoder).getVisibility());
		assertTrue(((AnimationDrawable) release.findViewById(R.id.image_recordVoice).getBackground()).isRunning());
		// The screen is taken through pause, stop and destroy so that the recording started here
		// is ended inside the test.
		controller.pause().stop().destroy();
	}

	/** Waits until the list holds count rows besides its headers and footers. */
	@Test
	public void aNiceGivenToAnArticleIsReportedOnGoingBack() throws Exception {
		// A new account has not yet given article 902 a nice, so the click below adds one and does
		// not remove it.
		String phone = TestAccounts.registerNewPhone("secret12");
		TestAccounts.signIn(phone, "secret12");
		UserIsLoad.setIsLoading(true);
		// The database manager is created before the article screen is built.
		CheMeiRenDatabaseManager.createInstance(RuntimeEnvironment.getApplication());
		Activity article = Robolectric.buildActivity(MyLoveCarCommentsActivityDetail.class,
				new Intent().putExtra("articleId", "902")).setup().get();
		ListView replies = (ListView) article.findViewById(R.id.article_detail_listView);
		View header = replies.getAdapter().getView(0, null, replies);
		waitForText(header, R.id.text_descride, "开了半年宋PLUS，市区馈电油耗不到5个，长途充电一次跑一千公里。");
		header.findViewById(R.id.nice_img).performClick();
		article.onBackPressed();
		// After the nice, going back finishes the screen with result code 7.
		assertEquals(7, shadowOf(article).getResultCode());
	}

	/**
	 * Counts only data rows, with headers and footers taken away; a list with no adapter yet, or
	 * holding more or fewer rows than count, keeps the wait going.
	 */
	private static void waitForCount(final ListView list, final int count) throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		});
	}

	/**
	 * Searches depth first, in child order, and returns the first view of the type it meets, or
	 * null when the tree holds none.
	 */
	static <T> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			// A match inside a child group is returned before any of the children that follow.
			if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
				return find((ViewGroup) child, type);
			}
		}
		return null;
	}

	/**
	 * The shown text is trimmed before it is compared, so surrounding whitespace in the layout
	 * does not matter.
	 */
	private static void waitForText(final View root, final int id, final String text) throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString().trim());
			}
		});
	}

	/**
	 * Polls until the activity has called finish, as screens do only once their backend request
	 * has completed.
	 */
	private static void waitForFinish(final Activity activity) throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Builds the activity that the given one started last. */
	private static ActivityController<? extends Activity> start(Activity from) {
		// getNextStartedActivity removes the intent, so each started screen can be built only
		// once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		try {
			// The class is looked up from the intent's component, so any screen can be built
			// without the caller naming its class.
			return Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		} catch (ClassNotFoundException e) {
			// A class that cannot be found fails the test as an assertion error instead of a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another, then builds that one. */
	private static ActivityController<? extends Activity> startWhenReady(final Activity from) throws Exception {
		// A one-element array lets the anonymous Callable hand the intent it sees back to this
		// method.
		final Intent[] next = new Intent[1];
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in place, so start can still take it once it appears.
				next[0] = shadowOf(from).peekNextStartedActivity();
				return next[0] != null;
			}
		});
		return start(from);
	}
}
