package com.garrenia.chemei.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.CreateChannelActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.dynamic.ForumTest;
import com.garrenia.stub.StandInServer;

import sj.keyboard.CommentEmoticonsKeyBoard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Channels: creating one, publishing a topic with a vote in it and voting.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	private static ListView channels(TotalChannelFragment screen) {
		// Looked up afresh on each call, so the waitFor lambdas read the list the screen currently
		// holds.
		return (ListView) screen.findViewById(R.id.listView_channel_list);
	}

	/** Runs before the channel above is created (JUnit's order), while the list holds the seed's one channel. */
	@Test
	public void theOnlyChannelOpensOnATap() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final TotalChannelFragment screen = Robolectric.buildActivity(TotalChannelFragment.class).setup().get();
		// Waits both for three entries and for row 1 to have a view, because performItemClick
		// below needs a laid-out child at the tapped position.
		TestAccounts.waitFor(() -> channels(screen).getAdapter().getCount() == 3
				&& channels(screen).getChildAt(1) != null);
		ListView list = channels(screen);
		// The tap only records the ChannelDetailActivity Intent; building the activity from it is
		// what lets the test read the title it shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("电车充电地图", ((TextView) detail.findViewById(R.id.textView_channelD_title)).getText().toString());
	}

	@Test
	public void aCommentOnATopicIsListedThereAndOnReopening() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The Intent comes from the topic's own comment icon, so it carries whatever extras the
		// app sets; it is kept to open the screen a second time below.
		Intent opened = firstTopicsComments();
		ChannelCommentDetails comments = Robolectric.buildActivity(ChannelCommentDetails.class, opened).setup().get();
		CommentEmoticonsKeyBoard bar = (CommentEmoticonsKeyBoard) comments.findViewById(R.id.ek_bar);
		bar.getEtChat().setText("高速服务区的快充最稳");
		bar.getBtnSend().performClick();
		// Waiting for the text as the first row confirms the screen lists the comment once the
		// send is answered.
		TestAccounts.waitFor(() -> "高速服务区的快充最稳".equals(firstComment(comments)));

		// A second activity built from the same Intent loads its comments again, so finding the
		// comment there shows it was stored, not only added to the first screen's views.
		ChannelCommentDetails reopened = Robolectric.buildActivity(ChannelCommentDetails.class, opened).setup().get();
		TestAccounts.waitFor(() -> "高速服务区的快充最稳".equals(firstComment(reopened)));
	}

	@Test
	public void anotherUsersTopicShowsNoDelete() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Opens the seeded channel directly with the id and title extras, skipping the channel
		// list.
		Intent channel = new Intent().putExtra("channelId", "1999").putExtra("title", "电车充电地图");
		ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, channel).setup().get();
		final ListView topics = (ListView) detail.findViewById(R.id.listView_channel_content);
		TestAccounts.waitFor(() -> topics.getAdapter().getCount() == 2 && topics.getChildAt(0) != null);
		// The visibility is read from row 0's laid-out view, which is what the user sees, rather
		// than from the adapter's data.
		assertEquals(View.GONE, topics.getChildAt(0).findViewById(R.id.imageView_channel_delete).getVisibility());
	}

	@Test
	public void aLongPastedCommentIsCutToTheLimitWithOneWarning() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		ChannelCommentDetails comments = Robolectric.buildActivity(ChannelCommentDetails.class, firstTopicsComments()).setup().get();
		CommentEmoticonsKeyBoard bar = (CommentEmoticonsKeyBoard) comments.findViewById(R.id.ek_bar);
		StringBuilder pasted = new StringBuilder();
		// 150 copies of a ten-character phrase make 1500 characters, pasted with one setText, far
		// past the limit.
		for (int i = 0; i < 150; i++) {
			pasted.append("高速服务区的快充最稳");
		}
		// The toast count before the paste lets the test require exactly one warning, not one per
		// character over the limit.
		int toasts = ShadowToast.shownToastCount();
		bar.getEtChat().setText(pasted);
		// Of the 1500 pasted characters the field keeps 200.
		assertEquals(200, bar.getEtChat().getText().length());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("超出最大字数限制", ShadowToast.getTextOfLatestToast());
	}

	/** The words of the first comment a topic's comment screen lists, null while it lists none. */
	private static String firstComment(ChannelCommentDetails screen) {
		LinearLayout list = (LinearLayout) screen.findViewById(R.id.comment_layout_txt);
		// Null while the layout is empty, so waitFor keeps polling instead of failing on a missing
		// child.
		return list.getChildCount() == 0 ? null
				: ((TextView) list.getChildAt(0).findViewById(R.id.conment_txt)).getText().toString();
	}

	@Test
	public void createsAChannelPublishesAVoteAndVotes() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final TotalChannelFragment screen = Robolectric.buildActivity(TotalChannelFragment.class).setup().get();
		screen.findViewById(R.id.button_chanel_create).performClick();
		CreateChannelActivity create = Robolectric.buildActivity(CreateChannelActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.editText_create_title)).setText("周末自驾");
		((EditText) create.findViewById(R.id.editText_create_profile)).setText("约上车友一起出发");
		// Success is confirmed by the toast text rather than by the list, which is reloaded
		// separately below.
		create.findViewById(R.id.button_create_channel).performClick();
		TestAccounts.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.button_chanel_show).performClick();
		// The show button switches back to the full list and reloads it; the test waits for more
		// than two entries and a laid-out row 1 before tapping.
		TestAccounts.waitFor(() -> channels(screen).getAdapter().getCount() > 2
				&& channels(screen).getChildAt(1) != null);
		ListView list = channels(screen);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// The title on the detail screen confirms that row 1 opened the channel just created.
		assertEquals("周末自驾", ((TextView) detail.findViewById(R.id.textView_channelD_title)).getText().toString());

		detail.findViewById(R.id.imageView_channel_takeVote).performClick();
		Dialog vote = ShadowDialog.getLatestDialog();
		((EditText) vote.findViewById(R.id.editText_vote_title)).setText("去哪里露营好？");
		// Only children 0 and 2 of the options layout are filled, as the two choices of the vote.
		LinearLayout choices = (LinearLayout) vote.findViewById(R.id.linear_vote_options);
		((EditText) choices.getChildAt(0)).setText("海边");
		((EditText) choices.getChildAt(2)).setText("山里");
		vote.findViewById(R.id.textView_vote_send).performClick();
		final ListView topics = (ListView) detail.findViewById(R.id.listView_channel_content);
		TestAccounts.waitFor(() -> topics.getAdapter().getCount() == 2 && topics.getChildAt(0) != null);
		// Tapping the second option's progress bar casts the vote for the second choice.
		topics.getChildAt(0).findViewById(R.id.progressBar_vote_show2).performClick();

		// Reopening from the same Intent reloads the topics, so a count of "1" on row 0 shows the
		// vote was stored by the backend.
		ChannelDetailActivity again = Robolectric.buildActivity(ChannelDetailActivity.class, detail.getIntent()).setup().get();
		final ListView reloaded = (ListView) again.findViewById(R.id.listView_channel_content);
		TestAccounts.waitFor(() -> reloaded.getAdapter().getCount() == 2 && reloaded.getChildAt(0) != null
				&& "1".equals(((TextView) reloaded.getChildAt(0).findViewById(R.id.textView_channel_VoteNum)).getText().toString()));
	}

	/** Taps the comment icon of the seeded channel's first topic; returns what it starts. */
	public static Intent firstTopicsComments() throws Exception {
		// Channel "1999" and its title are the seeded channel's, the same extras
		// anotherUsersTopicShowsNoDelete uses.
		Intent channel = new Intent().putExtra("channelId", "1999").putExtra("title", "电车充电地图");
		ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, channel).setup().get();
		final ListView topics = (ListView) detail.findViewById(R.id.listView_channel_content);
		TestAccounts.waitFor(() -> topics.getAdapter().getCount() == 2 && topics.getChildAt(0) != null);
		topics.getChildAt(0).findViewById(R.id.imageView_channel_talk).performClick();
		// The comment screen's Intent is returned unbuilt, so each caller builds and sets it up
		// when it needs it.
		return shadowOf(detail).getNextStartedActivity();
	}
}
