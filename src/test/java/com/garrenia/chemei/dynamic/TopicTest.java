/*
 * Follows a topic from CommunityFragment, hosted in a bare FragmentActivity through commitNow,
 * into HotTopicActivity. The test then adds a discussion through ReleaseDiscussActivity and likes
 * it in DiscussDetailActivity. The release result is passed back to the topic screen by hand. The
 * new discussion and its like count are then checked in the list held by the topic screen's second
 * fragment.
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
import com.garrenia.custom.view.SuperGridView;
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
 * Topics: from the community tab to a topic, joining its discussion and liking a discussion.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	/**
	 * Runs StandInServer.start() once, before any test of the class.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	@Test
	public void joinsATopicsDiscussionAndLikesOne() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommunityFragment community = new CommunityFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
		final SuperGridView forums = (SuperGridView) community.getView().findViewById(R.id.forum_gridView);
		final ListView topics = ((PullToRefreshListView) community.getView().findViewById(R.id.pull_refresh_view)).getRefreshableView();
		// Waits both for a forum cell to be bound in the grid and for at least 5 rows in the
		// topics list, so row 2 exists before it is clicked.
		TestAccounts.waitFor(() -> forums.findViewById(R.id.tv_forum_name) != null && topics.getAdapter().getCount() >= 5);
		// findViewById returns the first matching cell, so this checks the first forum's name.
		assertEquals("新车资讯", ((TextView) forums.findViewById(R.id.tv_forum_name)).getText().toString());
		topics.performItemClick(topics.getChildAt(2), 2, 2);

		HotTopicActivity topic = Robolectric.buildActivity(HotTopicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final TextView counts = (TextView) topic.findViewById(R.id.tv_read_comment_num);
		TestAccounts.waitFor(() -> counts.getText().toString().contains("讨论："));
		// The greedy pattern removes everything up to the last occurrence of the prefix. For
		// example, a label ending in "讨论：3" gives 3. Any trailing text after the number would make
		// parseInt fail.
		int before = Integer.parseInt(counts.getText().toString().replaceAll(".*讨论：", ""));
		topic.findViewById(R.id.to_discuss_layout).performClick();
		Intent join = shadowOf(topic).getNextStartedActivity();
		final ReleaseDiscussActivity release = Robolectric.buildActivity(ReleaseDiscussActivity.class, join).setup().get();
		((EditText) release.findViewById(R.id.et_content)).setText("第一辆是一台老捷达");
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(release::isFinishing);
		// Passes the release screen's result code back to the topic screen so it reloads its
		// discussions.
		shadowOf(topic).receiveResult(join, shadowOf(release).getResultCode(), null);

		// The topic screen's fragment at index 1 holds the list of latest discussions.
		final LinearListView latest = (LinearListView) topic.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.comment_linearlistview);
		// The list must show one more row than the count read before posting.
		TestAccounts.waitFor(() -> latest.getChildCount() == before + 1);
		// Child 0 is expected to be the new discussion, with no likes yet.
		TextView likes = (TextView) latest.getChildAt(0).findViewById(R.id.textView_likeNum);
		assertEquals("0", likes.getText().toString());
		latest.getChildAt(0).findViewById(R.id.message_content_layout).performClick();
		final DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class,
				shadowOf(topic).getNextStartedActivity()).setup().get();
		final TextView detailLikes = (TextView) detail.findViewById(R.id.textView_channel_likeNum);
		TestAccounts.waitFor(() -> "0".equals(detailLikes.getText().toString()));
		detail.findViewById(R.id.linear_channel_likeNum).performClick();
		TestAccounts.waitFor(() -> "1".equals(detailLikes.getText().toString()));
		// The like must also reach the topic screen's row, not only the detail screen.
		TestAccounts.waitFor(() -> "1".equals(((TextView) latest.getChildAt(0).findViewById(R.id.textView_likeNum)).getText().toString()));
	}

	@Test
	public void aDiscussionWithNoTextGetsTheScreensMessage() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The topic extras are set, but no text is entered.
		ReleaseDiscussActivity release = Robolectric.buildActivity(ReleaseDiscussActivity.class,
				new Intent().putExtra("topicId", "2").putExtra("topicName", "#混动还是纯电？#")).setup().get();
		InitUserTitle.getInstance().title_right.performClick();
		assertEquals("请输入讨论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!release.isFinishing());
	}
}
