/*
 * Drives the app's one-to-one and group chat end to end against StandInServer. The app, signed in
 * as user 10001, sends and shows messages in its chat screens. A Peer logs in user 10002 over a
 * raw socket, reads what the server relays and sends messages back. Most tests follow the same
 * order: the @Before sign-in waits for the chat server port, a Peer logs in, connectApp opens the
 * app's own chat connection, and only then is a screen built, so every message has a logged-in
 * receiver. The last test works on the conversation database directly.
 */
package com.garrenia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.DatabaseManager;
import com.garrenia.widget.ExpandGridView;
import com.garrenia.stub.ChatServer;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import sj.keyboard.XhsEmoticonsKeyBoard;

/**
 * Chat through the stand-in chat server: the app signed in as PHONE_A (user 10001) in ChatActivity
 * and GroupChatActivity, and user 10002 (PHONE_B) as a raw socket client speaking the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * The second user's id, which Peer logs in as and openChat passes to ChatActivity as the chat
	 * partner.
	 */
	private static final String PEER = "10002";

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	private final CarBeautyApplication app = CarBeautyApplication.getInstance();
	/**
	 * Set by each socket test and closed in closePeer, so one test's socket login does not stay on
	 * the server into the next; it stays null in the database test.
	 */
	private Peer peer;

	@Before
	public void signIn() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Polls until the constants map exists and holds chatServerPort, so connectApp only runs
		// once that entry is loaded.
		TestAccounts.waitFor(() -> app.getConstansMap() != null && app.getConstansMap().containsKey("chatServerPort"));
	}

	@After
	public void closePeer() throws Exception {
		if (peer != null) {
			peer.close();
		}
	}

	/** Connects the app as MainLoginPage does after a login, and waits for the server's welcome. */
	private void connectApp() throws Exception {
		// One-element array so the anonymous callback can set a flag the waiting lambda reads;
		// only onLoginSuccess sets it, and the other callbacks do nothing.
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
		// Opens the chat connection for the signed-in user id; the login reply then arrives
		// asynchronously and sets the flag.
		LoadManager.getInstance().InitCMChatConnect(CarBeautyApplication.getSelfInfo().get("userId"), app);
		TestAccounts.waitFor(() -> in[0]);
	}

	@Test
	public void textMessagesGoBothWays() throws Exception {
		peer = new Peer(PEER);
		connectApp();
		ChatActivity chat = openChat();
		XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);
		keyboard.getEtChat().setText("周末去试驾吗");
		keyboard.getBtnSend().performClick();
		// Packet 7 is how the server hands the peer a relayed message; its data names the sender
		// and carries commonMsg, whose content is a JSON string.
		JSONObject got = peer.read(7).getJSONObject("data");
		assertEquals("10001", got.getString("fromUserId"));
		assertEquals("周末去试驾吗", word(got));

		// Sent as packet 5 to user 10001 with destination type 1, the type these tests use for a
		// single user; the group test uses 2.
		peer.send(5, text("10001", 1, "好啊，几点"));
		final ListView list = chat.findViewById(R.id.chat_list);
		// Row texts are wrapped in brackets, so this matches the whole message text and not a
		// longer text that contains it.
		TestAccounts.waitFor(() -> rowTexts(list).contains("[好啊，几点]"));
		assertTrue(rowTexts(list).contains("[周末去试驾吗]"));
	}

	@Test
	public void imageSentShowsInTheOtherChat() throws Exception {
		peer = new Peer(PEER);
		connectApp();
		ChatActivity chat = openChat();
		// A 64 by 48 PNG is written to app storage so the pick has a real file to upload; its
		// width is checked again when the returned copy shows.
		File picture = new File(app.getFilesDir(), "car.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.btn_picture).performClick();
		// The picture button starts an activity for a result; handing that intent back with
		// RESULT_OK and the file URI completes the pick as a gallery app would.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));

		// The peer gets the picture's address in the upload store and loads it from there.
		JSONObject got = peer.read(7).getJSONObject("data");
		// Content type 2 is the image type here; its content is a JSON string holding the upload
		// addresses.
		assertEquals(2, got.getJSONObject("commonMsg").getInt("contentType"));
		JSONObject image = new JSONObject(got.getJSONObject("commonMsg").getString("content"));
		HttpURLConnection connection = (HttpURLConnection) new URL(image.getString("bigImageUrl")).openConnection();
		assertEquals(200, connection.getResponseCode());

		// The peer sends it back: the app's chat shows it, loaded from the store.
		image.put("localPath", "");
		peer.send(5, message("10001", 1, 2, image.toString()));
		final ListView list = chat.findViewById(R.id.chat_list);
		// Lays the list out on each poll, then checks only the first visible row whose message is
		// RECEIVE: it passes once that row's picture view holds a bitmap 64 pixels wide, the PNG's
		// width. It returns false while no received row is visible or while the view holds
		// anything else.
		TestAccounts.waitFor(() -> {
			layout(list);
			for (int i = 0; i < list.getChildCount(); i++) {
				// Child i shows adapter position firstVisiblePosition + i, so the message is read
				// at that offset.
				if (((CMMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
					Drawable d = ((ImageView) list.getChildAt(i).findViewById(R.id.iv_sendPicture)).getDrawable();
					return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
				}
			}
			return false;
		});
	}

	@Test
	public void groupMembersAndMessagesShow() throws Exception {
		peer = new Peer(PEER);
		connectApp();
		GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(app, GroupChatActivity.class).putExtra("groupId", "1")).setup().get();
		final TextView title = group.findViewById(R.id.user_title);
		TestAccounts.waitFor(() -> title.getText().toString().equals("车评家车友群"));
		XhsEmoticonsKeyBoard keyboard = group.findViewById(R.id.ek_bar);
		keyboard.getEtChat().setText("群里有人吗");
		keyboard.getBtnSend().performClick();
		JSONObject got = peer.read(7).getJSONObject("data");
		assertEquals("1", got.getString("fromGroupId"));
		peer.send(5, text("1", 2, "有，在呢"));
		final ListView list = group.findViewById(R.id.chat_list);
		TestAccounts.waitFor(() -> rowTexts(list).contains("[有，在呢]") && rowTexts(list).contains("[群里有人吗]"));

		GroupUserInfoActivity info = Robolectric.buildActivity(GroupUserInfoActivity.class,
				new Intent(app, GroupUserInfoActivity.class).putExtra("groupId", "1")).setup().get();
		assertEquals("车评家车友群", ((TextView) info.findViewById(R.id.name)).getText().toString());
		final ExpandGridView users = info.findViewById(R.id.users_grid_view);
		TestAccounts.waitFor(() -> rowTexts(users).contains("[评测师老王]") && rowTexts(users).contains("[新能源小林]"));
	}

	@Test
	public void voiceMessageShowsItsLengthAndPlays() throws Exception {
		peer = new Peer(PEER);
		connectApp();
		ChatActivity chat = openChat();
		String voiceUrl = StandInServer.filesBaseUrl() + "chat/voice/" + UUID.randomUUID() + ".amr";
		// Registers the address with Robolectric's media player shadow as 3000 ms long, so the
		// app's player can load it when the row is tapped.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Content type 3 with voiceLength 3, which the row shows as 3.0 followed by a double
		// quote.
		JSONObject voice = new JSONObject().put("voiceUrl", voiceUrl).put("voiceLength", 3).put("localPath", "");
		peer.send(5, message("10001", 1, 3, voice.toString()));
		final ListView list = chat.findViewById(R.id.chat_list);
		TestAccounts.waitFor(() -> rowTexts(list).contains("[3.0\"]"));
		View row = list.getChildAt(list.getChildCount() - 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
		row.findViewById(R.id.iv_voice).performClick();
		// The first tap starts playback and the second stops it, each seen through the listener's
		// static isPlaying flag.
		assertTrue(VoicePlayClickListener.isPlaying);
		row.findViewById(R.id.iv_voice).performClick();
		assertFalse(VoicePlayClickListener.isPlaying);
	}

	@Test
	public void messageToAnOfflineUserArrivesWhenItConnects() throws Exception {
		// Signed out of the chat, as on leaving the app; the close is handled on the main thread.
		CMChat.getInstance().close();
		// close hands its work to the main thread, so the test sleeps briefly and then runs the
		// main looper's queue before the peer sends.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		peer = new Peer(PEER);
		String word = "到了给我回个电话 " + UUID.randomUUID();
		peer.send(5, text("10001", 1, word));
		// Packet 6 is the server's reply to a send; result 0 means it accepted the message while
		// user 10001 had no connection.
		assertEquals(0, peer.read(6).getJSONObject("data").getInt("result"));

		connectApp();
		ChatActivity chat = openChat();
		final ListView list = chat.findViewById(R.id.chat_list);
		// The random suffix makes the match this run's delivery and not an older message with the
		// same text.
		TestAccounts.waitFor(() -> rowTexts(list).contains("[" + word + "]"));
	}

	@Test
	public void allConversationsAreTheOnesNotDeleted() {
		DatabaseManager db = new DatabaseManager(app, "conversations-test.db", null, 5);
		for (String userId : new String[] { "10002", "10003" }) {
			CMConversation conversation = new CMConversation();
			conversation.setTargetId(userId);
			conversation.setType(CMConversation.ConversationType.SINGLE);
			// Only 10003 is marked deleted, so getAllConversations must return the 10002 row
			// alone.
			conversation.setIsDeleted(userId.equals("10003"));
			db.insertConversation(conversation);
		}
		List<CMConversation> all = db.getAllConversations();
		assertEquals(1, all.size());
		assertEquals("10002", all.get(0).getTargetId());
	}

	private ChatActivity openChat() {
		return Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("userId", PEER)).setup().get();
	}

	private static String word(JSONObject ntf) throws Exception {
		return new JSONObject(ntf.getJSONObject("commonMsg").getString("content")).getString("word");
	}

	private static JSONObject text(String destId, int destType, String word) throws Exception {
		return message(destId, destType, 1, new JSONObject().put("word", word).toString());
	}

	/**
	 * Builds a send packet's data: destination type and id, a fixed clientMsgId of 1, a fresh uuid
	 * on each call, and commonMsg with the content type and its JSON text.
	 */
	private static JSONObject message(String destId, int destType, int contentType, String content) throws Exception {
		return new JSONObject().put("destType", destType).put("destId", destId).put("clientMsgId", 1)
				.put("uuid", UUID.randomUUID().toString())
				.put("commonMsg", new JSONObject().put("contentType", contentType).put("content", content));
	}

	/**
	 * ListView creates row views only during layout, so it is measured at exactly 1080 by 4000
	 * pixels and laid out before its children are read.
	 */
	private static void layout(ViewGroup list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
	}

	/** The texts of the visible views in the list's rows, each as [text]. */
	private static String rowTexts(ViewGroup list) {
		layout(list);
		StringBuilder out = new StringBuilder();
		collect(list, out);
		return out.toString();
	}

	/**
	 * Walks the tree depth first; a view that is not VISIBLE is skipped together with all its
	 * children, so hidden labels never reach the result.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A chat client on a raw socket, framed as SocketConnection frames its packets. */
	private static class Peer {
		private final Socket socket;
		private final DataInputStream in;
		private final OutputStream out;

		Peer(String userId) throws Exception {
			socket = new Socket(System.getProperty(ChatServer.IP_PROPERTY), Integer.getInteger(ChatServer.PORT_PROPERTY));
			// A 10 second read timeout makes read throw instead of blocking forever when an
			// expected packet never comes.
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			// Logs in with packet 1, signed with the lowercase MD5 hex of the user id followed by
			// a fixed suffix; the constructor fails unless reply packet 2 carries result 0.
			send(1, new JSONObject().put("userId", userId).put("sign", md5(userId + "ab")));
			assertEquals(0, read(2).getJSONObject("data").getInt("result"));
		}

		void send(int protocolId, JSONObject data) throws Exception {
			byte[] body = new JSONObject().put("protocolId", protocolId).put("protocolType", 1).put("data", data)
					.toString().getBytes("UTF-8");
			// Each frame is a 2-byte marker, a 4-byte body length, a 2-byte check word and then
			// the UTF-8 JSON body, all big-endian as DataOutputStream writes them.
			DataOutputStream frame = new DataOutputStream(out);
			frame.writeShort(0xAA55);
			frame.writeInt(body.length);
			// The check word takes the low 16 bits of the length, XORs them with 0xBBCC and masks
			// the result with 0x88AA: for a 100-byte body, 0x0064 ^ 0xBBCC = 0xBBA8, and 0xBBA8 &
			// 0x88AA = 0x88A8.
			frame.writeShort(((body.length & 0xFFFF) ^ 0xBBCC) & 0x88AA);
			frame.write(body);
			frame.flush();
		}

		/** The next packet with this protocol id; others are skipped. */
		JSONObject read(int protocolId) throws Exception {
			// Marker and check word are read and discarded; only the length is used, to read
			// exactly one body, and packets with any other id are dropped.
			while (true) {
				in.readUnsignedShort();
				byte[] body = new byte[in.readInt()];
				in.readUnsignedShort();
				in.readFully(body);
				JSONObject packet = new JSONObject(new String(body, "UTF-8"));
				if (packet.getInt("protocolId") == protocolId) {
					return packet;
				}
			}
		}

		void close() throws Exception {
			socket.close();
		}

		private static String md5(String text) throws Exception {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking with 0xff makes each byte unsigned, so it prints as two lowercase hex
				// digits; for example, -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
	}
}
