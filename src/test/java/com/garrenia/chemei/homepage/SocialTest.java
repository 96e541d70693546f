/*
 * Exercises another user's profile (OthersDetailActivity) and the lists it feeds. Tests switch the
 * signed-in account with TestAccounts.signIn between steps, so one test can act as A and then
 * check as B. openProfile builds a profile for a "userID" extra and returns once its numbers have
 * loaded, and the other helpers read text, list rows or adapter rows back out. Follows, gifts and
 * visits go to the backend started by StandInServer.start(), so each effect is checked on a newly
 * built screen after the action. In these tests 10001 is PHONE_A's account and 10002 is PHONE_B's.
 */
package com.garrenia.chemei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.me.FollowFanActivity;
import com.garrenia.chemei.me.LookPraiseActivity;
import com.garrenia.chemei.me.SystemMessageActivity;
import com.garrenia.chemei.me.UserDynamicActivity;
import com.garrenia.entity.Gift;
import com.garrenia.helper.StaticData;
import com.garrenia.myview.SendGiftDialog;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Another user's profile and what users do to one another: follow, fans (also in the people
 * list), gifts, visitors, system notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	private static OthersDetailActivity openProfile(String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersDetailActivity.class);
		intent.putExtra("userID", userId);
		final OthersDetailActivity activity = Robolectric.buildActivity(OthersDetailActivity.class, intent).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The profile counts as loaded once fans_text_num shows digits only, such as "12",
				// and not an empty text.
				return text(activity, R.id.fans_text_num).matches("\\d+");
			}
		});
		// The cached profile shows first; wait for the server's.
		TestAccounts.settle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The nick names a FollowFanActivity lists, following (true) or fans (false). */
	private static String followFanNames(boolean follow, final int count) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowFanActivity.class);
		intent.putExtra(FollowFanActivity.FOLLOW_FAN_KEY, follow);
		FollowFanActivity activity = Robolectric.buildActivity(FollowFanActivity.class, intent).setup().get();
		final GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gridView_chat_follows)).getRefreshableView();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must match exactly, so a list still loading, or one holding an extra
				// user, keeps the wait going.
				return grid.getAdapter().getCount() == count;
			}
		});
		StringBuilder names = new StringBuilder();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated through getView and its name is joined with a trailing ';', so
			// the single user "新能源小林" gives "新能源小林;".
			names.append(((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_userName)).getText()).append(';');
		}
		return names.toString();
	}

	private static int rows(ListView list) {
		// Header and footer views are subtracted, for example 4 - 1 - 1 = 2 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void click(final Activity activity, int id, final String expected, final int textId) throws Exception {
		// Returns only once the text view textId reads expected. A follow's round trip has
		// therefore finished before the caller's next step.
		activity.findViewById(id).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, textId).equals(expected);
			}
		});
	}

	@Test
	public void followGiftVisitUnfollowAndNotices() throws Exception {
		// A opens B's profile (a visit) and follows B.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The steps depend on one another. B's fans, gifts and visitors are checked only after A's
		// follow, gift and visit, and B's notices only after the unfollow.
		OthersDetailActivity profile = openProfile("10002");
		assertEquals("新能源小林", text(profile, R.id.nice_name));
		assertEquals("关注", text(profile, R.id.attention_word));
		click(profile, R.id.attention_layout, "已关注", R.id.attention_word);
		assertEquals("新能源小林;", followFanNames(true, 1));

		// A sends B a rose with a greeting.
		Gift rose = new Gift();
		rose.setGiftId("1");
		// The dialog is shown directly for a Gift that holds only its id "1".
		// ShadowDialog.getLatestDialog() then returns that dialog.
		new SendGiftDialog(profile, rose, "10002").ShowDialog();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.greet_edit)).setText("送你一朵花");
		dialog.findViewById(R.id.confirm_btn_txt).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "赠送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// B's fans, visitors and received gifts show A.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		assertEquals("评测师老王;", followFanNames(false, 1));
		OthersDetailActivity own = openProfile("10002");
		// The gift list is read through the static OtherGiftFragment.GetGiftList() once B's own
		// profile has opened.
		assertEquals(1, OtherGiftFragment.GetGiftList().size());
		assertEquals("送你一朵花", OtherGiftFragment.GetGiftList().get(0).getContent());
		OthersHarvestedGiftActivity harvested = Robolectric.buildActivity(OthersHarvestedGiftActivity.class).setup().get();
		ListView giftList = (ListView) harvested.findViewById(R.id.gift_list);
		// The giver named on the first row of OthersHarvestedGiftActivity must be A.
		assertEquals("评测师老王", ((TextView) giftList.getAdapter().getView(0, null, giftList).findViewById(R.id.name_txt)).getText());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookPraiseActivity.class);
		// The isLook extra is true here. The one row expected is A's earlier openProfile of 10002.
		intent.putExtra("isLook", true);
		LookPraiseActivity visitors = Robolectric.buildActivity(LookPraiseActivity.class, intent).setup().get();
		final ListView visitorList = ((PullToRefreshListView) visitors.findViewById(R.id.listView_look_priase)).getRefreshableView();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may still be null when the wait starts, so it is checked before
				// rows() is called.
				return visitorList.getAdapter() != null && rows(visitorList) == 1;
			}
		});

		// A unfollows B.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		profile = openProfile("10002");
		assertEquals("已关注", text(profile, R.id.attention_word));
		String fans = text(profile, R.id.fans_text_num);
		click(profile, R.id.attention_layout, "关注", R.id.attention_word);
		// The fan count is read as text before the click and parsed on both sides. It must drop by
		// one on the same screen, for example from "3" to 2.
		assertEquals(Integer.parseInt(fans) - 1, Integer.parseInt(text(profile, R.id.fans_text_num)));
		// A newly opened profile also shows "关注", so the unfollow reached the backend and not only
		// this screen.
		assertEquals("关注", text(openProfile("10002"), R.id.attention_word));

		// B's notices list the follow and clear.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		final ListView noticeList = ((PullToRefreshListView) notices.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(noticeList) == 1;
			}
		});
		notices.findViewById(R.id.user_right).performClick();
		// user_right opens a confirm dialog. Its confirm_txt clears the notices, after which no
		// row remains and "清空完成" is toasted.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(noticeList) == 0 && "清空完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aProfileWithGiftsDoesNotSayItHasNone() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// A gives 10003 a rose with no greeting. After reopening, the gift list holds one gift and
		// text_nothing stays hidden.
		OthersDetailActivity profile = openProfile("10003");
		Gift rose = new Gift();
		rose.setGiftId("1");
		new SendGiftDialog(profile, rose, "10003").ShowDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_txt).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "赠送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		profile = openProfile("10003");
		assertEquals(1, OtherGiftFragment.GetGiftList().size());
		assertEquals(View.GONE, profile.findViewById(R.id.text_nothing).getVisibility());
	}

	/** The fan count that StarListActivity's recommended users show for a user. */
	private static int fansInThePeopleList(String nickName) throws Exception {
		final StarListActivity stars = Robolectric.buildActivity(StarListActivity.class).setup().get();
		ListAdapter users = HomePageTest.peopleList(stars);
		for (int i = 0; i < users.getCount(); i++) {
			// getView with a null convertView and parent inflates a fresh row for each user.
			View row = users.getView(i, null, null);
			if (((TextView) row.findViewById(R.id.tv_user_name)).getText().toString().equals(nickName)) {
				// The label reads "粉丝：" followed by the number, so that prefix's length is cut
				// before parsing. For example, "粉丝：12" gives 12.
				return Integer.parseInt(((TextView) row.findViewById(R.id.tv_fans_num)).getText().toString().substring("粉丝：".length()));
			}
		}
		// Failing here names the missing user rather than returning a made-up count.
		throw new AssertionError(nickName + " is not in the people list");
	}

	@Test
	public void aFollowCountsInThePeopleList() throws Exception {
		// A new account has not followed 10001 yet. The follow is therefore not a repeat, and the
		// count must rise by exactly one.
		String phone = TestAccounts.registerNewPhone("secret12");
		TestAccounts.signIn(phone, "secret12");
		int fans = fansInThePeopleList("评测师老王");
		click(openProfile("10001"), R.id.attention_layout, "已关注", R.id.attention_word);
		assertEquals(fans + 1, fansInThePeopleList("评测师老王"));
	}

	@Test
	public void mistakesGetTheirMessages() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Following oneself: the backend's message is shown and the button stays.
		OthersDetailActivity self = openProfile("10001");
		self.findViewById(R.id.attention_layout).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "不能关注自己".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("关注", text(self, R.id.attention_word));

		// A report, reached from the menu of another user's profile, needs a description.
		OthersDetailActivity other = openProfile("10002");
		ReportOtherActivity report = openReport(other);
		report.findViewById(R.id.btn_commitMeg).performClick();
		// The toast is read straight after the click, with no wait.
		assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
	}

	/** The report screen, through the menu of another user's profile. */
	private static ReportOtherActivity openReport(OthersDetailActivity other) {
		other.findViewById(R.id.user_righticon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tnappropriate_text).performClick();
		ReportOtherActivity report = Robolectric.buildActivity(ReportOtherActivity.class,
				shadowOf(other).getNextStartedActivity()).setup().get();
		return report;
	}

	@Test
	public void anotherUsersDynamicsAreTitledWithTheirName() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// B opens A's profile. dynamic_view starts UserDynamicActivity, whose title must carry A's
		// nick name.
		OthersDetailActivity other = openProfile("10001");
		other.findViewById(R.id.dynamic_view).performClick();
		UserDynamicActivity dynamics = Robolectric.buildActivity(UserDynamicActivity.class,
				shadowOf(other).getNextStartedActivity()).setup().get();
		assertEquals("评测师老王的动态", text(dynamics, R.id.user_title));
	}

	@Test
	public void talentsProfileKeepsItsIntroWhenRebuilt() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersDetailActivity.class);
		intent.putExtra("userID", "10002");
		final ActivityController<OthersDetailActivity> profile = Robolectric.buildActivity(OthersDetailActivity.class, intent).setup();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// tv_expert_intro may not exist yet when the wait starts, so its presence is
				// awaited first.
				return profile.get().findViewById(R.id.tv_expert_intro) != null;
			}
		});
		TestAccounts.settle();
		final String intro = text(profile.get(), R.id.tv_expert_intro);
		// Rebuilt by the system (after a rotation or a restart), the talent page shows the same user.
		profile.recreate();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return profile.get().findViewById(R.id.tv_expert_intro) != null
						&& text(profile.get(), R.id.tv_expert_intro).equals(intro);
			}
		});
	}

	@Test
	public void anotherUsersInfoIsLoadedForItsOwnId() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final List<Map<String, String>> loaded = new ArrayList<Map<String, String>>();
		StaticData.OnLoadUserInfo collect = new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> userInfo) {
				// The assertions read loaded straight after the two calls, so each result must
				// have reached the callback by then. Each map is copied, so the two entries stay
				// apart even if the same map object were passed twice.
				loaded.add(new HashMap<String, String>(userInfo));
			}
		};
		StaticData.LoadOtherInfoNoThread(collect, "10002");
		StaticData.LoadOtherInfoNoThread(collect, "10003");
		assertEquals("10002", loaded.get(0).get("userId"));
		assertEquals("10003", loaded.get(1).get("userId"));
	}

	@Test
	public void reportsAUserWithoutAPicture() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		OthersDetailActivity other = openProfile("10002");
		ReportOtherActivity report = openReport(other);
		((EditText) report.findViewById(R.id.tv_reportDesc)).setText("发布虚假广告信息");
		report.findViewById(R.id.btn_commitMeg).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The toast is null until one has been shown, and only its start, "举报成功", is
				// matched.
				String toast = ShadowToast.getTextOfLatestToast();
				return toast != null && toast.startsWith("举报成功");
			}
		});
	}
}
