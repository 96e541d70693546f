/*
 * Tests questions and answers across QandAFragment, ReleaseQuestionOrAnswerActivity,
 * QuestionDetailActivity, AnswerDetailActivity and QAActivity. The fragment is added to a bare
 * FragmentActivity with commitNow, so its view exists as soon as the call returns. Rows are read
 * from the laid-out children through text(), whose row indices count the header as row 0. Screens
 * started for a result get that result passed back by hand through shadowOf(host).receiveResult.
 */
package com.garrenia.chemei.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.me.QAActivity;
import com.garrenia.myview.LinearListView;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Questions and answers: asking, answering another user's question, agreeing to an answer.
 */
@RunWith(RobolectricTestRunner.class)
public class QandATest {

	/**
	 * Runs StandInServer.start() once, before any test of the class.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** The text of a row's view, the list's header row being row 0. */
	private static String text(ListView list, int row, int id) {
		// getChildAt works on visible children, not adapter positions, so the row must be laid
		// out. An index past them gives null, and the lookup then throws.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void asksAnswersAnotherUsersQuestionAndAgreesToAnAnswer() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		QandAFragment qanda = new QandAFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, qanda).commitNow();
		final ListView questions = ((PullToRefreshListView) qanda.getView().findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// More than one child means at least one question row besides the header.
		TestAccounts.waitFor(() -> questions.getChildCount() > 1);
		final int before = questions.getAdapter().getCount();

		qanda.getView().findViewById(R.id.btn_ask).performClick();
		Intent ask = shadowOf(host).getNextStartedActivity();
		ReleaseQuestionOrAnswerActivity asking = Robolectric.buildActivity(ReleaseQuestionOrAnswerActivity.class, ask).setup().get();
		((EditText) asking.findViewById(R.id.et_title)).setText("保养多久做一次？");
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(asking::isFinishing);
		// Passes the asking screen's own result code back to the host, which is what makes the
		// question list reload.
		shadowOf(host).receiveResult(ask, shadowOf(asking).getResultCode(), null);
		// The list must grow by exactly the one new question.
		TestAccounts.waitFor(() -> questions.getAdapter().getCount() == before + 1);
		// Settles so the new rows are laid out before text() reads children.
		TestAccounts.settle();
		assertTrue(text(questions, 1, R.id.tv_title).contains("保养多久做一次？"));

		int row = 1;
		// Scans the laid-out rows until it finds the question's title. The question must be on
		// screen, or the scan runs off the end and throws.
		while (!text(questions, row, R.id.tv_title).contains("冬天电动车续航掉多少？")) {
			row++;
		}
		assertEquals("回答：1", text(questions, row, R.id.tv_answer_num));
		questions.performItemClick(questions.getChildAt(row), row, row);
		QuestionDetailActivity question = Robolectric.buildActivity(QuestionDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		final TextView replies = (TextView) question.findViewById(R.id.tv_reply_num);
		TestAccounts.waitFor(() -> "回复 1".equals(replies.getText().toString()));
		question.findViewById(R.id.btn_answer).performClick();
		ReleaseQuestionOrAnswerActivity answering = Robolectric.buildActivity(ReleaseQuestionOrAnswerActivity.class,
				shadowOf(question).getNextStartedActivity()).setup().get();
		((EditText) answering.findViewById(R.id.et_content)).setText("开空调大概掉三成。");
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(answering::isFinishing);
		// Checked right after the answering screen finishes, without a wait, so the detail's reply
		// label must already show 2 by then.
		assertEquals("回复 2", replies.getText().toString());
		// A final copy of row, for use inside the lambda.
		final int questionRow = row;
		TestAccounts.waitFor(() -> "回答：2".equals(text(questions, questionRow, R.id.tv_answer_num)));
		final LinearListView answers = (LinearListView) question.findViewById(R.id.replies_listView);
		TestAccounts.waitFor(() -> answers.getChildCount() == 2);

		// The asker agrees to the answer that came first.
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		TextView agrees = (TextView) answers.getChildAt(1).findViewById(R.id.tv_agree_num);
		// Strips every non-digit before parsing. For example, "赞同 3" becomes "3", so agreed is 3.
		int agreed = Integer.parseInt(agrees.getText().toString().replaceAll("\\D", ""));
		answers.getChildAt(1).performClick();
		AnswerDetailActivity answer = Robolectric.buildActivity(AnswerDetailActivity.class,
				shadowOf(question).getNextStartedActivity()).setup().get();
		final TextView agree = (TextView) answer.findViewById(R.id.tv_agree_num);
		// Waiting for the prefix means the answer's data has loaded.
		TestAccounts.waitFor(() -> agree.getText().toString().startsWith("赞同 "));
		agree.performClick();
		TestAccounts.waitFor(() -> ("赞同 " + (agreed + 1)).equals(agree.getText().toString()));
		// The answer row on the question screen must show the raised number too.
		assertTrue(((TextView) answers.getChildAt(1).findViewById(R.id.tv_agree_num)).getText().toString()
				.contains(String.valueOf(agreed + 1)));
	}

	@Test
	public void eachAnswerRaisesTheQuestionsReplyCount() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		QuestionDetailActivity question = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("questionId", "104")).setup().get();
		final TextView replies = (TextView) question.findViewById(R.id.tv_reply_num);
		TestAccounts.waitFor(() -> replies.getText().toString().matches("回复 \\d+"));
		// Drops the 3-character prefix, two characters and a space. For example, "回复 5" gives 5.
		int before = Integer.parseInt(replies.getText().toString().substring(3));
		// Each pass clicks the answer button again and builds a fresh answering screen from the
		// Intent that click started.
		for (String content : new String[] { "开空调大概掉三成。", "装热泵会好些。" }) {
			question.findViewById(R.id.btn_answer).performClick();
			ReleaseQuestionOrAnswerActivity answering = Robolectric.buildActivity(ReleaseQuestionOrAnswerActivity.class,
					shadowOf(question).getNextStartedActivity()).setup().get();
			((EditText) answering.findViewById(R.id.et_content)).setText(content);
			InitUserTitle.getInstance().title_right.performClick();
			TestAccounts.waitFor(answering::isFinishing);
		}
		assertEquals("回复 " + (before + 2), replies.getText().toString());
	}

	@Test
	public void aQuestionWithNoTitleOrAnAnswerWithNoTextGetsTheScreensMessage() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// A question with a description but no title.
		ReleaseQuestionOrAnswerActivity asking = Robolectric.buildActivity(ReleaseQuestionOrAnswerActivity.class,
				new Intent().putExtra("isReleaseQuestion", true)).setup().get();
		((EditText) asking.findViewById(R.id.et_content)).setText("只有描述");
		InitUserTitle.getInstance().title_right.performClick();
		assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());

		// An answer whose content is never set, so it is empty.
		ReleaseQuestionOrAnswerActivity answering = Robolectric.buildActivity(ReleaseQuestionOrAnswerActivity.class,
				new Intent().putExtra("isReleaseQuestion", false).putExtra("questionId", "104")).setup().get();
		InitUserTitle.getInstance().title_right.performClick();
		assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
		// Neither refused screen may have finished.
		assertTrue(!asking.isFinishing() && !answering.isFinishing());
	}

	@Test
	public void listsTheUsersOwnQuestionsAndAnswers() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		QAActivity mine = Robolectric.buildActivity(QAActivity.class).setup().get();
		// This screen's list uses a different id from the other screens.
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.refresh_listview)).getRefreshableView();
		// Row 1 must be laid out, not only present in the adapter, before text() reads it.
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 1 && list.getChildAt(1) != null);
		int row = 1;
		// Finds the row by its exact answer text, then checks that the same row shows the question
		// title.
		while (!text(list, row, R.id.tv_answer).equals("零下十度开暖风，大约七折。")) {
			row++;
		}
		assertTrue(text(list, row, R.id.tv_title).contains("冬天电动车续航掉多少？"));
	}
}
