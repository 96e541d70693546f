/*
 * Checks the red packet card in group 1's chat across two accounts. sendGroupPacket signs A in,
 * pays a packet from the balance, reads the packet's id from A's local chat store and disconnects.
 * A test then connects B, or A again, and builds GroupChatActivity. row finds that packet's
 * message in the list adapter, and viewWithText finds a button by its label. Only one account is
 * connected at a time: disconnect runs inside sendGroupPacket and after each test.
 */
package com.garrenia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.homepage.SendRedPack_PaymentActivity;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMRedPackMessageBody;
import com.garrenia.cmchat.CMRedPacketNoticeMessageBody;
import com.garrenia.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Taking a red packet through its card in the group chat: A sends a group packet, B gets it
 * through the chat server, taps the card, opens the packet and sees who took it; A is told who
 * took it.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketCardTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Signs in and connects the chat as the login screen does, waiting for the server's welcome. */
	static void connect(String phone, String password) throws Exception {
		TestAccounts.signIn(phone, password);
		// Only onLoginSuccess sets the flag, so the wait ends once the server has accepted the
		// chat login.
		final boolean[] in = new boolean[1];
		CMChat.getInstance().addConnectionCallback(new CMChat.CMChatConnectionCallback() {
			public void onInitSuccess() { }
			public void onInitFail(int code, String msg) { }
			public void onCloseSuccess() { }
			public void onCloseFail(int code, String msg) { }
			public void onLoginSuccess() {
				in[0] = true;
			}
		});
		LoadManager.getInstance().InitCMChatConnect(CarBeautyApplication.getSelfInfo().get("userId"),
				RuntimeEnvironment.getApplication());
		TestAccounts.waitFor(() -> in[0]);
	}

	/** Signed out of the chat, as on leaving the app; the close is handled on the main thread. */
	@After
	public void disconnect() throws Exception {
		CMChat.getInstance().close();
		// close is completed on the main thread, so a short sleep followed by running the main
		// looper's queue lets the disconnect finish before the next connect.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A pays a group packet of the given shares from the balance; waits until the server has it.
	 * Returns the packet's id.
	 */
	String sendGroupPacket(String number, String money) throws Exception {
		connect(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// The form and the payment screen come from RedPacketTest's helpers, with A signed in and
		// connected.
		SendRedPack_PaymentActivity payment = RedPacketTest.composeGroupPacket(number, money);
		RedPacketTest.confirmBalancePayment(payment);
		// The sender's own group chat, which the payment screen opens.
		shadowOf(payment).getNextStartedActivity();
		// Polls A's local messages for group 1 until the first one returned is a red packet with
		// SUCCESS status, so the id below is the confirmed packet's.
		TestAccounts.waitFor(() -> {
			List<CMMessage> last = CMChat.getInstance().loadLocalMsg("1", true, 0, 1);
			return !last.isEmpty() && last.get(0).getType() == CMMessage.CMMessageType.RED_PACKET
					&& last.get(0).getStatus() == CMMessage.CMMessageStatus.SUCCESS;
		});
		String redPacketId = ((CMRedPackMessageBody) CMChat.getInstance().loadLocalMsg("1", true, 0, 1).get(0)
				.getContent()).getRedPacketId();
		// A is disconnected here so the caller can connect B next.
		disconnect();
		return redPacketId;
	}

	/**
	 * The row of the group chat's message of the given type about the packet, once it shows. A
	 * server message's time has whole seconds only, so it may sort before the packet's own.
	 */
	static View row(final ListView list, final CMMessage.CMMessageType type, final String redPacketId) throws Exception {
		final int[] found = new int[1];
		// Scans every adapter item, not only visible rows. Notices and packets keep the id in
		// different body classes, so the cast follows the type asked for.
		TestAccounts.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				CMMessage message = (CMMessage) list.getAdapter().getItem(i);
				if (message.getType() != type) {
					continue;
				}
				String id = type == CMMessage.CMMessageType.RED_PACKET_NOTICE
						? ((CMRedPacketNoticeMessageBody) message.getContent()).getRedPacketId()
						: ((CMRedPackMessageBody) message.getContent()).getRedPacketId();
				if (redPacketId.equals(id)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// A fresh view for the found position, built with no recycled view; clicks on it reach
		// whatever listeners the adapter sets on its rows.
		return list.getAdapter().getView(found[0], null, list);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string exactly; returns null
	 * if none matches.
	 */
	static View viewWithText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void receiverOpensThePacketFromItsCardAndSeesTheTakers() throws Exception {
		// Two shares, 6 yuan in total.
		String redPacketId = sendGroupPacket("2", "6");

		connect(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("groupId", "1"))
				.setup().get();
		// B connects only after A's packet was sent, so the card comes from what the server
		// delivers to B on connect.
		View card = row((ListView) group.findViewById(R.id.chat_list), CMMessage.CMMessageType.RED_PACKET, redPacketId);
		card.findViewById(R.id.red_packet_message_container).performClick();
		// Tapping the card opens a status popup; the application shadow records the latest popup
		// window.
		TestAccounts.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow statusView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(true, statusView.isShowing());
		viewWithText(statusView.getContentView(), "開").performClick();
		// Pressing 開 takes a share; the started activity appears after the take, and by then the
		// popup must be closed.
		TestAccounts.waitFor(() -> shadowOf(group).peekNextStartedActivity() != null);
		assertEquals(false, statusView.isShowing());

		RedPacketAcceptInfoActivity takers = Robolectric.buildActivity(RedPacketAcceptInfoActivity.class,
				shadowOf(group).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) takers.findViewById(R.id.redPacketAcceptInfoListView);
		// The adapter also counts header rows, so one taker means the count minus the headers
		// equals 1.
		TestAccounts.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("新能源小林", ((TextView) row.findViewById(R.id.cellRedPacketAcceptNameTextView)).getText().toString());
	}

	@Test
	public void theCardShowsThePacketsAmount() throws Exception {
		String redPacketId = sendGroupPacket("2", "6");

		connect(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("groupId", "1"))
				.setup().get();
		View card = row((ListView) group.findViewById(R.id.chat_list), CMMessage.CMMessageType.RED_PACKET, redPacketId);
		// Only the ending is checked: the 6 yuan total with two decimals, whatever the card puts
		// before it.
		assertTrue(((TextView) card.findViewById(R.id.red_pack_yuan)).getText().toString().endsWith("6.00"));
	}

	@Test
	public void senderIsToldWhoTookThePacket() throws Exception {
		String redPacketId = sendGroupPacket("2", "4");
		// B only signs in over HTTP and takes through the API, with no chat connection.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		RedPacketTest.take(redPacketId);

		// A connects after the take, so the notice about it is delivered when A connects.
		connect(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("groupId", "1"))
				.setup().get();
		View notice = row((ListView) group.findViewById(R.id.chat_list), CMMessage.CMMessageType.RED_PACKET_NOTICE,
				redPacketId)
				.findViewById(R.id.notice_content);
		assertEquals("新能源小林领取了你的红包", ((TextView) notice).getText().toString());
		// Tapping the notice must start the takers screen for this packet id.
		notice.performClick();
		assertEquals(redPacketId, shadowOf(group).getNextStartedActivity()
				.getStringExtra(RedPacketAcceptInfoActivity.KEY_RED_PACKET_ID));
	}
}
