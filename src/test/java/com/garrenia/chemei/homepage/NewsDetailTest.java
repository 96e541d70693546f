/*
 * Drives NormalInfoDetailActivity and VideoNewsDetailActivity under Robolectric against the
 * backend that StandInServer.start() brings up, signing in through HomePageTest.signIn as
 * TestAccounts' users. Each news screen is built with a "newsId" extra. open() returns only once
 * the comment total, and any reply list, has arrived, so later assertions read loaded views.
 * list(), replies() and words() read the reply rows back out of the ListView's wrapped adapter.
 * The sign-in flag and open popups are static state that carries between tests, so signOut and
 * closePopup reset them around each test.
 */
package com.garrenia.chemei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chat.RedPacketTest;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.dynamic.AwardUsersActivity;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.myview.LinearListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sj.keyboard.CommentEmoticonsKeyBoard;

/**
 * Reading a news item in NormalInfoDetailActivity: its HTML body and replies, who rewarded it,
 * rewarding it, replying and deleting the reply, and the one nice or bad a user may give; and a
 * video news item in VideoNewsDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Runs once for the class, before any test builds a screen.
		StandInServer.start();
	}

	/** A popup that an earlier test left open would keep the delete popup from showing. */
	@Before
	public void closePopup() {
		OpenMyPopuWindow.dismiss();
	}

	@After
	public void signOut() {
		// UserIsLoad's flag is static, so a sign-in would otherwise carry into the next test.
		// ownVideoReplyOffersDeletionAfterSigningInOnTheWay relies on starting signed out.
		UserIsLoad.setIsLoading(false);
	}

	@Before
	public void createDatabase() {
		// As MainTabHostActivity does before any screen that keeps read marks and votes.
		CheMeiRenDatabaseManager.createInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup() takes the screen through create, start and resume, then the condition given to
	 * TestAccounts.waitFor is checked. Because && binds tighter than ||, the condition reads
	 * equals("评论(0)") || (startsWith("评论(") && first reply has a word id). An item with no replies
	 * is ready as soon as "评论(0)" shows. One showing, say, "评论(2)" is ready only once its first
	 * reply row carries its id.
	 */
	private static NormalInfoDetailActivity open(String newsId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalInfoDetailActivity.class);
		intent.putExtra("newsId", newsId);
		final NormalInfoDetailActivity activity = Robolectric.buildActivity(NormalInfoDetailActivity.class, intent)
				.setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView total = (TextView) activity.findViewById(R.id.tv_comment_total);
				String shown = total.getText().toString();
				return shown.equals("评论(0)") || shown.startsWith("评论(") && replies(activity).get(0).getWordsId() != null;
			}
		});
		return activity;
	}

	private static ListView list(NormalInfoDetailActivity activity) {
		// info_listView holds the actual ListView under android.R.id.list, so the lookup goes one
		// level further down.
		return (ListView) activity.findViewById(R.id.info_listView).findViewById(android.R.id.list);
	}

	private static List<ArticleReplyInfo> replies(NormalInfoDetailActivity activity) {
		// Unwrapping the HeaderViewListAdapter leaves header and footer views out, so index 0 here
		// is the first reply, not the ListView's first row.
		ListAdapter adapter = ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
		List<ArticleReplyInfo> replies = new ArrayList<ArticleReplyInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			replies.add((ArticleReplyInfo) adapter.getItem(i));
		}
		return replies;
	}

	/**
	 * Reply texts in the wrapped adapter's order, for comparing by index or by contains().
	 */
	private static List<String> words(NormalInfoDetailActivity activity) {
		List<String> words = new ArrayList<String>();
		for (ArticleReplyInfo reply : replies(activity)) {
			words.add(reply.getWords());
		}
		return words;
	}

	@Test
	public void opensWithBodyAndReplies() throws Exception {
		// News 1 read as B. The shadow records WebView.loadDataWithBaseURL, so the test waits for
		// a recorded call before reading its HTML.
		HomePageTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final NormalInfoDetailActivity activity = open("1");

		final WebView body = (WebView) activity.findViewById(R.id.info_webView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(body).getLastLoadDataWithBaseURL() != null;
			}
		});
		String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("秦PLUS DM-i 一周通勤实测"));
		assertTrue(html.contains("综合油耗3.8升"));
		assertEquals("评论(2)", ((TextView) activity.findViewById(R.id.tv_comment_total)).getText().toString());
		assertEquals("冬天开暖风大约多0.8升。", words(activity).get(0));
		assertEquals("亏电油耗比我想的低，冬天开暖风会高多少？", words(activity).get(1));
	}

	@Test
	public void videoNewsOpensWithItsVideoAndReplies() throws Exception {
		HomePageTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// The video screen lists replies in a LinearListView whose rows are its child views.
		// Readiness is therefore judged from child 0's text rather than from an adapter.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoNewsDetailActivity.class);
		intent.putExtra("newsId", "3");
		final VideoNewsDetailActivity activity = Robolectric.buildActivity(VideoNewsDetailActivity.class, intent)
				.setup().get();
		final LinearListView replies = (LinearListView) activity.findViewById(R.id.replies_listView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return replies.getChildCount() > 0 && firstReply(replies).contains("后排确实宽敞。");
			}
		});
		assertEquals("第三代哈弗H6 静态体验视频", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("评论(1)", ((TextView) activity.findViewById(R.id.tv_comment_total)).getText().toString());
	}

	@Test
	public void ownVideoReplyOffersDeletionAfterSigningInOnTheWay() throws Exception {
		// Built while signed out, since signOut leaves the flag false after each test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoNewsDetailActivity.class);
		intent.putExtra("newsId", "3");
		ActivityController<VideoNewsDetailActivity> opened = Robolectric.buildActivity(VideoNewsDetailActivity.class,
				intent).setup();
		final LinearListView replies = (LinearListView) opened.get().findViewById(R.id.replies_listView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return replies.getChildCount() > 0 && firstReply(replies).contains("后排确实宽敞。");
			}
		});

		// Signed in on another screen as the reply's author, then back.
		HomePageTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// pause().resume() runs onPause and onResume, the path the screen takes when the user
		// comes back from another screen, here after B has signed in.
		opened.pause().resume();
		TestAccounts.settle();
		// Clicking B's own reply must show a popup, the offer to delete it.
		replies.getChildAt(0).performClick();
		PopupWindow delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(delete != null && delete.isShowing());
		// Dismissed here as well as in closePopup so the popup does not stay open past this test.
		OpenMyPopuWindow.dismiss();
	}

	/**
	 * Returns "" when row 0 has no text_detail view, so the wait conditions in the video tests
	 * stay false instead of throwing.
	 */
	private static String firstReply(LinearListView replies) {
		TextView words = (TextView) replies.getChildAt(0).findViewById(R.id.text_detail);
		return words == null ? "" : words.getText().toString();
	}

	@Test
	public void rewardersOpenFromTheNewsItem() throws Exception {
		// As A on news 1. award_user_layout is waited for until visible before it is clicked.
		HomePageTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final NormalInfoDetailActivity activity = open("1");
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.award_user_layout).getVisibility() == View.VISIBLE;
			}
		});
		activity.findViewById(R.id.award_user_layout).performClick();
		// Under Robolectric a click only records the started intent, so AwardUsersActivity is
		// built by hand from that intent.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AwardUsersActivity.class.getName(), started.getComponent().getClassName());

		AwardUsersActivity rewarders = Robolectric.buildActivity(AwardUsersActivity.class, started).setup().get();
		assertEquals("新能源小林", onlyRewarder(rewarders));
	}

	/** The name on the one row that AwardUsersActivity lists. */
	private static String onlyRewarder(AwardUsersActivity rewarders) throws Exception {
		final ListView list = (ListView) rewarders.findViewById(R.id.listView_look_priase).findViewById(android.R.id.list);
		// Waits until the wrapped adapter holds exactly one row. Row 0 is then inflated directly
		// with getView, which needs no layout pass.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.name_txt)).getText().toString();
	}

	@Test
	public void aRewardPaidFromTheBalanceIsCountedAndListed() throws Exception {
		// A rewards B's news item.
		HomePageTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// A, who is 评测师老王, rewards news 2. The payment steps are left to RedPacketTest.payReward.
		NormalInfoDetailActivity activity = open("2");
		activity.findViewById(R.id.reward_owners_img).performClick();
		RedPacketTest.payReward(activity);

		final NormalInfoDetailActivity reopened = open("2");
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A fresh screen must show the count "已被打赏了 1 次" before its rewarders are opened.
				// AwardUsersActivity should then list A as the one rewarder.
				return ((TextView) reopened.findViewById(R.id.reward_owners_txt)).getText().toString().equals("已被打赏了 1 次");
			}
		});
		reopened.findViewById(R.id.award_user_layout).performClick();
		AwardUsersActivity rewarders = Robolectric.buildActivity(AwardUsersActivity.class,
				shadowOf(reopened).getNextStartedActivity()).setup().get();
		assertEquals("评测师老王", onlyRewarder(rewarders));
	}

	@Test
	public void replyIsListedOnReopeningAndCanBeDeleted() throws Exception {
		// B posts a reply to news 2. The total reaching "评论(1)" marks the post as done before the
		// screen is reopened.
		HomePageTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		NormalInfoDetailActivity activity = open("2");
		CommentEmoticonsKeyBoard keyboard = (CommentEmoticonsKeyBoard) activity.findViewById(R.id.ek_bar);
		keyboard.getEtChat().setText("服务区快充排了多久？");
		keyboard.getBtnSend().performClick();
		final TextView total = (TextView) activity.findViewById(R.id.tv_comment_total);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return total.getText().toString().equals("评论(1)");
			}
		});

		final NormalInfoDetailActivity reopened = open("2");
		assertEquals("评论(1)", ((TextView) reopened.findViewById(R.id.tv_comment_total)).getText().toString());
		assertEquals("服务区快充排了多久？", words(reopened).get(0));

		ListView list = list(reopened);
		// ListView positions count header views ahead of the wrapped adapter's rows, so 2 is not
		// index 2 of replies(). The click opens the reply's popup, whose textView_commit confirms
		// the delete.
		list.performItemClick(null, 2, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_commit).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !words(reopened).contains("服务区快充排了多久？");
			}
		});
		assertEquals("评论(0)", ((TextView) reopened.findViewById(R.id.tv_comment_total)).getText().toString());
		// A newly opened screen checks that the delete reached the backend, not only the open
		// list.
		assertFalse(words(open("2")).contains("服务区快充排了多久？"));
	}

	@Test
	public void anEmptyReplyGetsTheScreensMessageAndIsNotPosted() throws Exception {
		HomePageTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		NormalInfoDetailActivity activity = open("3");
		CommentEmoticonsKeyBoard keyboard = (CommentEmoticonsKeyBoard) activity.findViewById(R.id.ek_bar);
		// Text of spaces only is refused like empty text: the toast shows, and news 3 still shows
		// its single reply, "评论(1)", when opened again.
		keyboard.getEtChat().setText("   ");
		keyboard.getBtnSend().performClick();
		assertEquals("亲！你什么都没填", ShadowToast.getTextOfLatestToast());
		assertEquals("评论(1)", ((TextView) open("3").findViewById(R.id.tv_comment_total)).getText().toString());
	}

	@Test
	public void niceCountsOnceAndASecondVoteGetsTheScreensMessage() throws Exception {
		HomePageTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// As A on news 4, which opens at "20(90%)". One nice turns it into "21(91%)". Any later
		// nice or bad vote, on this screen or a reopened one, is refused with "已进行过操作".
		NormalInfoDetailActivity activity = open("4");
		final TextView nice = (TextView) activity.findViewById(R.id.tv_nice_total);
		assertEquals("20(90%)", nice.getText().toString());

		activity.findViewById(R.id.nice_img).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nice.getText().toString().equals("21(91%)");
			}
		});
		activity.findViewById(R.id.bad_img).performClick();
		assertEquals("已进行过操作", ShadowToast.getTextOfLatestToast());

		NormalInfoDetailActivity reopened = open("4");
		assertEquals("21(91%)", ((TextView) reopened.findViewById(R.id.tv_nice_total)).getText().toString());
		reopened.findViewById(R.id.nice_img).performClick();
		assertEquals("已进行过操作", ShadowToast.getTextOfLatestToast());
	}
}
