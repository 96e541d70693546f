/*
 * Walks red packet and reward flows through the app's screens against StandInServer, using
 * accounts A, B and C. Robolectric builds each screen from the intent the previous one started. A
 * form starts the payment screen, the payment screen starts a chat or WeChat, and list taps start
 * the takers screen. Taking a share skips the UI and calls the two API classes directly through
 * take. Balances come from the self info that a sign-in reloads, so tests sign in again before
 * reading one. RedPacketCardTest reuses composeGroupPacket, confirmBalancePayment and take.
 */
package com.garrenia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chat.model.RedPacketStatusData;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AcceptRedPacketApi;
import com.garrenia.chemei.core.api.user.GetRedPackSelfAcceptStatusApi;
import com.garrenia.chemei.dynamic.ForumDetailActivity;
import com.garrenia.chemei.homepage.CarCommentDetaiNewlActivity;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.homepage.SendRedPackActivity;
import com.garrenia.chemei.homepage.SendRedPackDetailActivity;
import com.garrenia.chemei.homepage.SendRedPack_PaymentActivity;
import com.garrenia.chemei.me.MyRedEnvelopeAccptedFragment;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.chemei.me.MyRedEnvelopeActivity;
import com.garrenia.chemei.me.MyRedEnvelopeSendFragment;
import com.garrenia.chemei.wxapi.WXPayEntryActivity;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Red packets: send into the group chat paid from the balance, take, see who took it, the user's
 * lists of packets, WeChat payment, and rewards of posts and reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	/**
	 * The third account, used as a third taker, as the rewarder of a post and for the error
	 * messages.
	 */
	static final String PHONE_C = "13800000003";
	static final String PASSWORD_C = "xiaozhang123";

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	@After
	public void signOut() {
		// Clears the signed-in flag that signInToReward sets, so it does not carry over into the
		// next test.
		UserIsLoad.setIsLoading(false);
	}

	/** Signs in and opens the chat store, as the login screen does. */
	static void signIn(String phone, String password) throws Exception {
		// Takes the user id from the sign-in response and opens the chat connection without
		// waiting for the chat login callback.
		String userId = TestAccounts.signIn(phone, password).getJSONObject("userData").getString("userId");
		LoadManager.getInstance().InitCMChatConnect(userId, RuntimeEnvironment.getApplication());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fills the group red packet form and returns the payment screen it opens. */
	static SendRedPack_PaymentActivity composeGroupPacket(String number, String money) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGroupRedPacketActivity.class);
		intent.putExtra(SendGroupRedPacketActivity.KEY_TARGET_ID, "1");
		// Target id 1 is group 1, the group every packet test here uses.
		SendGroupRedPacketActivity form = Robolectric.buildActivity(SendGroupRedPacketActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.editTextRedPacketNumber)).setText(number);
		((EditText) form.findViewById(R.id.editTextRedPacketMoney)).setText(money);
		// Confirming starts the payment screen; Robolectric does not launch it, so paymentScreen
		// builds it from the started intent.
		form.findViewById(R.id.groupRedPacketConfirmBtn).performClick();
		return paymentScreen(form);
	}

	/** The payment screen a form started, once it shows the balance. */
	static SendRedPack_PaymentActivity paymentScreen(Activity form) throws Exception {
		final SendRedPack_PaymentActivity payment = Robolectric.buildActivity(SendRedPack_PaymentActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The balance loads asynchronously; the prefix appearing shows it has arrived.
				return text(payment, R.id.balance_text).startsWith("可用余额￥");
			}
		});
		return payment;
	}

	/**
	 * Pays a one-yuan reward from the balance, from the SendRedPackActivity that a detail screen's
	 * reward icon started, with the signed-in user's chat store open as the login screen opens it.
	 */
	public static void payReward(Activity detail) throws Exception {
		LoadManager.getInstance().InitCMChatConnect(CarBeautyApplication.getSelfInfo().get("userId"),
				RuntimeEnvironment.getApplication());
		// The one-yuan button on the amounts screen.
		payFromBalance(detail, R.id.yi_yuan_red_pack);
	}

	/**
	 * Picks an amount on the SendRedPackActivity that a screen started, confirms the form and pays
	 * from the balance; returns the payment screen, finished.
	 */
	/** Pays on the payment screen from the balance; waits until the screen closes. */
	static void confirmBalancePayment(final SendRedPack_PaymentActivity payment) throws Exception {
		// Chooses the balance before confirming; otherwise the screen pays with WeChat, its first
		// choice, as weChatPaymentEndsUnpaid relies on.
		payment.findViewById(R.id.balance_layout).performClick();
		payment.findViewById(R.id.confirm_btn).performClick();
		// A finished screen is how a completed payment shows here.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return payment.isFinishing();
			}
		});
	}

	/**
	 * Follows the chain of started intents: the SendRedPackActivity the screen started, the amount
	 * button, the SendRedPackDetailActivity it starts, that form's confirm, then the payment
	 * screen paid from the balance.
	 */
	private static SendRedPack_PaymentActivity payFromBalance(Activity from, int amount) throws Exception {
		SendRedPackActivity amounts = Robolectric.buildActivity(SendRedPackActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		amounts.findViewById(amount).performClick();
		SendRedPackDetailActivity form = Robolectric.buildActivity(SendRedPackDetailActivity.class,
				shadowOf(amounts).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.confirm_btn).performClick();
		final SendRedPack_PaymentActivity payment = paymentScreen(form);
		confirmBalancePayment(payment);
		return payment;
	}

	/** Signs in as a user who may reward, with the local database the detail screens keep. */
	private static void signInToReward(String phone, String password) throws Exception {
		TestAccounts.signIn(phone, password);
		// Marks the user as signed in for the detail screens; signOut clears the flag after each
		// test.
		UserIsLoad.setIsLoading(true);
		// Creates the manager of the local database that the detail screens read, before any of
		// them is built.
		CheMeiRenDatabaseManager.createInstance(RuntimeEnvironment.getApplication());
	}

	/** Waits until the reward row shows the count text. */
	private static void waitForCount(final View row, final String text) throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) row.findViewById(R.id.reward_owners_txt)).getText().toString().equals(text);
			}
		});
	}

	/** The header (first) or footer (last) row of a list, where the review screens show rewards. */
	private static View row(Activity activity, int listId, boolean last) {
		ListView list = (ListView) activity.findViewById(listId);
		// A ListView's adapter includes its headers and footers, so position 0 is the first header
		// and getCount() - 1 the last footer; getView builds a new row on every call.
		return list.getAdapter().getView(last ? list.getAdapter().getCount() - 1 : 0, null, list);
	}

	@Test
	public void aRewardOfAPostIsCountedOnIt() throws Exception {
		// C rewards A's post.
		signInToReward(PHONE_C, PASSWORD_C);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
		intent.putExtra("friendcircleid", "101");
		ForumDetailActivity post = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
		// The post starts at 0 rewards; this wait also covers the detail's asynchronous load.
		waitForCount(post.getWindow().getDecorView(), "已被打赏了 0 次");
		post.findViewById(R.id.reward_owners_img).performClick();
		payReward(post);

		// A newly built screen loads the detail again, so the count it shows includes C's reward.
		ForumDetailActivity reopened = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
		waitForCount(reopened.getWindow().getDecorView(), "已被打赏了 1 次");
	}

	@Test
	public void aRewardOfAnArticleCountsForItAndItsReview() throws Exception {
		// A rewards B's article, then B's whole review.
		signInToReward(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLoveCarCommentsActivityDetail.class);
		intent.putExtra("articleId", "902");
		MyLoveCarCommentsActivityDetail article = Robolectric.buildActivity(MyLoveCarCommentsActivityDetail.class, intent)
				.setup().get();
		View header = row(article, R.id.article_detail_listView, false);
		// The article starts at one reward and shows 2 after A's reward. Review 901 then shows
		// that same 2, and shows 3 once A rewards the review itself.
		waitForCount(header, "已被打赏了 1 次");
		header.findViewById(R.id.reward_owners_img).performClick();
		payReward(article);
		article = Robolectric.buildActivity(MyLoveCarCommentsActivityDetail.class, intent).setup().get();
		waitForCount(row(article, R.id.article_detail_listView, false), "已被打赏了 2 次");

		intent = new Intent(RuntimeEnvironment.getApplication(), CarCommentDetaiNewlActivity.class);
		intent.putExtra("carCommentId", "901");
		CarCommentDetaiNewlActivity review = Robolectric.buildActivity(CarCommentDetaiNewlActivity.class, intent).setup().get();
		View footer = row(review, R.id.article_listView, true);
		waitForCount(footer, "已被打赏了 2 次");
		footer.findViewById(R.id.reward_owners_img).performClick();
		payReward(review);
		review = Robolectric.buildActivity(CarCommentDetaiNewlActivity.class, intent).setup().get();
		waitForCount(row(review, R.id.article_listView, true), "已被打赏了 3 次");
	}

	/** Takes a share of the packet as the group chat's packet card does; returns the status seen. */
	static RedPacketStatusData.RedPacketAcceptStatus take(String redPacketId) throws Exception {
		// Slot 0 holds the status call's answer and slot 1 the accept call's. The status call
		// completes before the accept starts, so the status returned is the one seen before
		// taking: NOT_OPEN for a first-time taker.
		final Object[] answers = new Object[2];
		GetRedPackSelfAcceptStatusApi status = new GetRedPackSelfAcceptStatusApi(redPacketId);
		status.setApiCallback(new Recorder(answers, 0));
		status.start();
		waitFor(answers, 0);
		AcceptRedPacketApi accept = new AcceptRedPacketApi(redPacketId);
		accept.setApiCallback(new Recorder(answers, 1));
		accept.start();
		waitFor(answers, 1);
		// If the status call failed, slot 0 holds the error message, and this cast throws
		// ClassCastException.
		return ((RedPacketStatusData) answers[0]).getStatus();
	}

	/**
	 * Stores either the response data or the error message in its slot, so a non-null slot means
	 * the call has ended, whether it succeeded or failed.
	 */
	static class Recorder implements ApiCallback {
		final Object[] answers;
		final int slot;

		Recorder(Object[] answers, int slot) {
			this.answers = answers;
			this.slot = slot;
		}

		@Override
		public void onApiReqeustSuccess(BaseApi api, Object data) {
			answers[slot] = data;
		}

		@Override
		public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
			answers[slot] = errorMsg;
		}
	}

	static void waitFor(final Object[] answers, final int slot) throws Exception {
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answers[slot] != null;
			}
		});
	}

	/**
	 * Parses the cached self info balance, which changes only when a sign-in reloads it.
	 */
	static BigDecimal balance() {
		return new BigDecimal(CarBeautyApplication.getSelfInfo().get("accountBalance"));
	}

	@Test
	public void groupPacketPaidFromBalanceIsTakenAndListed() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final SendRedPack_PaymentActivity payment = composeGroupPacket("3", "30");
		// The balance shown before paying, taken from the text after its prefix.
		BigDecimal before = new BigDecimal(text(payment, R.id.balance_text).substring("可用余额￥".length()));
		// With the form's default type, the 30 entered is the whole total, shown as ￥30.0; in
		// fixedPacketsAskForTheirTotalInCents, the type button makes the money per share.
		assertEquals("￥30.0", text(payment, R.id.amount_num));
		confirmBalancePayment(payment);
		Intent chat = shadowOf(payment).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("groupId"));
		// The packet is in the group chat as a red packet message.
		GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class, chat).setup().get();
		ListView messages = (ListView) group.findViewById(R.id.chat_list);
		// The last adapter position holds the newest message, the packet just sent.
		android.view.View packetRow = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
		assertEquals("恭喜发财，大吉大利！", ((TextView) packetRow.findViewById(R.id.red_pack_content)).getText().toString());
		// Signing in again reloads the balance, which must now be the earlier balance minus 30.
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		assertEquals(before.subtract(new BigDecimal("30")), balance());

		// A's sent list shows the packet; a tap opens who took it.
		final ListView sent = envelopeList(MyRedEnvelopeSendFragment.class);
		// Taps the first sent packet; the intent it starts carries the packet id and is reused
		// below to build the takers screen.
		sent.performItemClick(null, 0, 0);
		Intent info = shadowOf(envelopes).getNextStartedActivity();
		String redPacketId = info.getStringExtra(RedPacketAcceptInfoActivity.KEY_RED_PACKET_ID);

		// B and C take a share each, then A the last one.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// B takes first, so the status read before accepting is NOT_OPEN.
		assertEquals(RedPacketStatusData.RedPacketAcceptStatus.NOT_OPEN, take(redPacketId));
		// Waits only until B's accepted list shows at least one packet; the list itself is not
		// used.
		envelopeList(MyRedEnvelopeAccptedFragment.class);
		TestAccounts.signIn(PHONE_C, PASSWORD_C);
		take(redPacketId);
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// A takes the third and last share of its own packet.
		take(redPacketId);

		// The takers' list shows the three, their shares adding up to the total.
		RedPacketAcceptInfoActivity takers = Robolectric.buildActivity(RedPacketAcceptInfoActivity.class, info).setup().get();
		final ListView list = (ListView) takers.findViewById(R.id.redPacketAcceptInfoListView);
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() == 3;
			}
		});
		BigDecimal sum = BigDecimal.ZERO;
		StringBuilder names = new StringBuilder();
		// Starts after the header rows, joins the names in list order with ';' and adds up the
		// money texts.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.cellRedPacketAcceptNameTextView)).getText()).append(';');
			sum = sum.add(new BigDecimal(((TextView) row.findViewById(R.id.cellRedPacketAcceptMoneyTextView)).getText().toString()));
		}
		assertEquals("新能源小林;越野老张;评测师老王;", names.toString());
		// BigDecimal equals also compares scale, so the sum must be 30.00 with two decimals, as
		// when each share has two: 12.34 + 9.10 + 8.56 = 30.00.
		assertEquals(new BigDecimal("30.00"), sum);
	}

	@Test
	public void packetFromAProfileGoesToThatUser() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersDetailActivity.class);
		intent.putExtra("userID", "10002");
		OthersDetailActivity profile = Robolectric.buildActivity(OthersDetailActivity.class, intent).setup().get();
		profile.findViewById(R.id.send_gift_layout).performClick();
		// The ten-yuan button; a profile's gift button starts the same amount chain that a reward
		// does.
		SendRedPack_PaymentActivity payment = payFromBalance(profile, R.id.shi_yuan_red_pack);
		Intent chat = shadowOf(payment).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("userId"));

		// B takes it whole.
		ListView sent = envelopeList(MyRedEnvelopeSendFragment.class);
		sent.performItemClick(null, 0, 0);
		// envelopes is the activity that envelopeList built and that started the takers screen.
		String redPacketId = shadowOf(envelopes).getNextStartedActivity().getStringExtra(RedPacketAcceptInfoActivity.KEY_RED_PACKET_ID);
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		BigDecimal before = balance();
		take(redPacketId);
		// Signing in again reloads B's balance, which must have grown by the whole 10.00.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		assertEquals(before.add(new BigDecimal("10.00")), balance());
	}

	/** Three fixed packets of 1.1 each ask for 3.3 in all. */
	@Test
	public void fixedPacketsAskForTheirTotalInCents() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGroupRedPacketActivity.class);
		intent.putExtra(SendGroupRedPacketActivity.KEY_TARGET_ID, "1");
		SendGroupRedPacketActivity form = Robolectric.buildActivity(SendGroupRedPacketActivity.class, intent).setup().get();
		// Switches the form to fixed shares, where the money entered is per share: 3 × 1.1 asks
		// 3.3.
		form.findViewById(R.id.sendGroupRedPacketChangeTypeBtn).performClick();
		((EditText) form.findViewById(R.id.editTextRedPacketNumber)).setText("3");
		((EditText) form.findViewById(R.id.editTextRedPacketMoney)).setText("1.1");
		form.findViewById(R.id.groupRedPacketConfirmBtn).performClick();
		assertEquals("￥3.3", text(paymentScreen(form), R.id.amount_num));
	}

	@Test
	public void weChatPaymentEndsUnpaid() throws Exception {
		signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final SendRedPack_PaymentActivity payment = composeGroupPacket("2", "8");
		String balance = text(payment, R.id.balance_text);
		// WeChat is the screen's first choice.
		payment.findViewById(R.id.confirm_btn).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return payment.isFinishing();
			}
		});
		Intent weChat = shadowOf(payment).getNextStartedActivity();
		// The WXPayEntryActivity built from the started intent must toast the failure text.
		Robolectric.buildActivity(WXPayEntryActivity.class, weChat).setup();
		assertEquals("发红包失败", ShadowToast.getTextOfLatestToast());
		// The balance is fetched fresh from the self info endpoint and must equal the text shown
		// before paying.
		assertEquals(balance, "可用余额￥" + TestAccounts.post(com.garrenia.helper.Utils.SELFINFO, new String[0], new String[0])
				.getJSONObject("userData").getString("accountBalance"));
	}

	@Test
	public void mistakesGetTheScreensMessages() throws Exception {
		signIn(PHONE_C, PASSWORD_C);
		// More packets than a group packet may hold.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGroupRedPacketActivity.class);
		intent.putExtra(SendGroupRedPacketActivity.KEY_TARGET_ID, "1");
		SendGroupRedPacketActivity form = Robolectric.buildActivity(SendGroupRedPacketActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.editTextRedPacketNumber)).setText("101");
		((EditText) form.findViewById(R.id.editTextRedPacketMoney)).setText("200");
		form.findViewById(R.id.groupRedPacketConfirmBtn).performClick();
		// The form rejects 101 shares by itself, before any payment screen starts.
		assertEquals("红包个数最大不得超过100个", ShadowToast.getTextOfLatestToast());

		// More than the balance.
		SendRedPack_PaymentActivity payment = composeGroupPacket("3", "3000");
		// 3000 yuan is expected to exceed C's balance; the toast is checked right after
		// confirming, with no wait.
		payment.findViewById(R.id.balance_layout).performClick();
		payment.findViewById(R.id.confirm_btn).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}

	/** The MyRedEnvelopeActivity that envelopeList opened last. */
	static MyRedEnvelopeActivity envelopes;

	/** The list of one page of MyRedEnvelopeActivity, once it shows one packet. */
	static ListView envelopeList(Class<?> page) throws Exception {
		MyRedEnvelopeActivity activity = Robolectric.buildActivity(MyRedEnvelopeActivity.class).setup().get();
		envelopes = activity;
		ListView found = null;
		// Scans the activity's fragments for the page class asked for; if several match, the last
		// one wins.
		for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				found = (ListView) fragment.getView().findViewById(R.id.listView_pull);
			}
		}
		final ListView list = found;
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A first row means the page's first load has arrived.
				return list.getAdapter().getCount() >= 1;
			}
		});
		return list;
	}
}
