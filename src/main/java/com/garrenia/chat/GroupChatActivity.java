package com.garrenia.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.AudioRecorder2Mp3Util;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.manager.TempStoreDataManager;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMGroup;
import com.garrenia.cmchat.CMImageMessageBody;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMMessageBody;
import com.garrenia.cmchat.CMTextMessageBody;
import com.garrenia.cmchat.CMVoiceMessageBody;
import com.garrenia.helper.BaseActivity;
import com.garrenia.helper.ResultActivityAdaptor;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * 群聊界面
 * <p>
 * The chat of the group named by the "groupId" extra: the stored messages through
 * GroupMessageAdapter, newest at the bottom (an older page loads when the list is scrolled to its
 * top), and text (with emoticons), picture and voice messages sent to the group through CMChat.
 * The group's name and members come from CMChat (loadGroupWithUser, then onUpdateGroups), the
 * members' names and icons from TempStoreDataManager; messages that CMChat receives for the group
 * are added as they arrive.
 * <p>
 * As in ChatActivity, the adapter's rows come back through onActivityResult: ContextMenu
 * (REQUEST_CODE_CONTEXT_MENU, copy or delete) and the resend confirmation of a failed message
 * (5 text, 6 voice, 7 picture, 14 video).
 */
public class GroupChatActivity extends BaseActivity implements TempStoreDataManager.UserInfoCallback {

	private static final String TAG = "GroupChatActivity";

	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_VIDEO = 14;

	private static final int PAGE_SIZE = 20;
	/**
	 * A voice clip shorter than this is not sent.
	 */
	private static final long MIN_VOICE_MILLIS = 1000;

	/**
	 * "" + the message ID of the voice message playing now, null when none plays. VoicePlayClickListener
	 * sets it and GroupMessageAdapter shows that row's voice as playing.
	 */
	public String playMsgId;

	private String groupId;
	private CMGroup group;
	/**
	 * The members known so far by user ID; GroupMessageAdapter names the senders from it.
	 */
	private HashMap<String, User> userMap = new HashMap<String, User>();
	private List<CMMessage> messages = new ArrayList<CMMessage>();
	private GroupMessageAdapter adapter;
	private boolean haveMoreMessages = true;

	private TextView titleView;
	private ListView listView;
	private XhsEmoticonsKeyBoard ekBar;
	private Button pressToSpeakButton;

	private AudioRecorder2Mp3Util voiceRecorder;
	private String voicePath;
	private long voiceStartTime;

	private CMChat.CMChatCallback chatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		groupId = getIntent().getStringExtra("groupId");
		if (TextUtils.isEmpty(groupId)) {
			Log.e(TAG, "no groupId to chat in");
			finish();
			return;
		}
		initViews();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		adapter = new GroupMessageAdapter(this, userMap, messages, groupId,
				CMConversation.ConversationType.GROUP.getVal(), ImageLoader.getInstance(), options);
		listView.setAdapter(adapter);

		// Registered before the members are asked for, so their info reaches onLoadUsers.
		TempStoreDataManager.Instance().addUserInfoCallback(this);
		initChatCallback();
		loadMessages();
		// Asks the server for the group's info and members; they come to onUpdateGroups.
		showGroup(CMChat.getInstance().loadGroupWithUser(groupId));
		CMChat.getInstance().readMessages(groupId, true);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.user_title);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.chat_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					ekBar.reset();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getFirstVisiblePosition() == 0 && haveMoreMessages) {
					loadOlderMessages();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		ekBar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);
		SimpleCommonUtils.initEmoticonsEditText(ekBar.getEtChat());
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, this, emoticonClickListener);
		ekBar.setAdapter(pageSetAdapter);
		ekBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});

		findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSystemImageGallary(new ResultActivityAdaptor.ResultActivityListener() {
					@Override
					public void onResult(int requestCode, int resultCode, Intent data) {
						if (resultCode == RESULT_OK && data != null && data.getData() != null) {
							sendPicture(UriUtils.getPath(GroupChatActivity.this, data.getData()));
						}
					}
				});
			}
		});
		pressToSpeakButton = (Button) findViewById(R.id.btn_press_to_speak);
		pressToSpeakButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						pressToSpeakButton.setText(R.string.chat_release_to_send);
						startRecording();
						return true;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						pressToSpeakButton.setText(R.string.chat_press_to_speak);
						stopRecordingAndSend();
						return true;
					case MotionEvent.ACTION_CANCEL:
						v.setPressed(false);
						pressToSpeakButton.setText(R.string.chat_press_to_speak);
						cancelRecording();
						return true;
					default:
						return false;
				}
			}
		});
	}

	private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
		@Override
		public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
			if (isDelBtn) {
				SimpleCommonUtils.delClick(ekBar.getEtChat());
			} else if (o instanceof EmoticonEntity && actionType != Constant.EMOTICON_CLICK_BIGIMAGE) {
				String content = ((EmoticonEntity) o).getContent();
				if (!TextUtils.isEmpty(content)) {
					int index = ekBar.getEtChat().getSelectionStart();
					Editable editable = ekBar.getEtChat().getText();
					editable.insert(Math.max(index, 0), content);
				}
			}
		}
	};

	/**
	 * Shows the group's name and asks TempStoreDataManager for its members' info. A null group
	 * (not stored yet) shows nothing.
	 */
	private void showGroup(CMGroup cmGroup) {
		if (cmGroup == null) {
			return;
		}
		group = cmGroup;
		if (group.getGroupName() != null) {
			titleView.setText(group.getGroupName());
		}
		JSONArray groupUsers = group.getGroupUsers();
		List<String> userIds = new ArrayList<String>();
		try {
			for (int i = 0; groupUsers != null && i < groupUsers.length(); i++) {
				userIds.add(groupUsers.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (userIds.size() > 0) {
			TempStoreDataManager.Instance().loadUserWithCallback(userIds);
		}
	}

	/**
	 * The users may come on the thread of the backend's answer; the map is read on the UI thread.
	 */
	@Override
	public void onLoadUsers(final List<User> users) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (User user : users) {
					userMap.put(user.getUserId(), user);
				}
				if (users.size() > 0) {
					adapter.refresh();
				}
			}
		});
	}

	/**
	 * The newest page of the stored messages.
	 */
	private void loadMessages() {
		List<CMMessage> loaded = CMChat.getInstance().loadLocalMsg(groupId, true, 0, PAGE_SIZE);
		haveMoreMessages = loaded.size() == PAGE_SIZE;
		messages.clear();
		messages.addAll(loaded);
		adapter.refresh();
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * The page before the messages shown, put above them; the list keeps its place.
	 */
	private void loadOlderMessages() {
		List<CMMessage> older = CMChat.getInstance().loadLocalMsg(groupId, true, messages.size(), PAGE_SIZE);
		haveMoreMessages = older.size() == PAGE_SIZE;
		if (older.size() > 0) {
			messages.addAll(0, older);
			adapter.refresh();
			listView.setSelection(older.size());
		}
	}

	/**
	 * Loads again as many of the newest messages as are shown (at least a page), for messages
	 * stored without being told one by one.
	 */
	private void reloadMessages() {
		int count = Math.max(messages.size(), PAGE_SIZE);
		List<CMMessage> loaded = CMChat.getInstance().loadLocalMsg(groupId, true, 0, count);
		messages.clear();
		messages.addAll(loaded);
		adapter.refresh();
		listView.setSelection(messages.size() - 1);
	}

	private void initChatCallback() {
		chatCallback = new CMChat.CMChatCallback() {
			@Override
			public void onRecvMsg(CMMessage message) {
				if (!groupId.equals(message.getGroupId())) {
					notifyNewMessage(message);
					return;
				}
				messages.add(message);
				adapter.refresh();
				listView.setSelection(messages.size() - 1);
				// A voice message stays unread until it is played.
				if (message.getType() != CMMessage.CMMessageType.VOICE) {
					CMChat.getInstance().readMessages(groupId, true, message);
				}
			}

			@Override
			public void onRecvUnreceivedMsg(List<CMConversation> singleConversations,
											List<CMConversation> groupConversations) {
				for (CMConversation conversation : groupConversations) {
					if (groupId.equals(conversation.getTargetId())) {
						reloadMessages();
						CMChat.getInstance().readMessages(groupId, true);
						break;
					}
				}
			}

			@Override
			public void onUpdateGroups(List<CMGroup> groups) {
				for (CMGroup g : groups) {
					if (groupId.equals(g.getGroupId())) {
						showGroup(g);
						break;
					}
				}
			}

			@Override
			public void onMsgSendResult(CMMessage message) {
				// The result may come as a copy read from the database, so the shown message is
				// found by its uuid and replaced.
				for (int i = 0; i < messages.size(); i++) {
					if (TextUtils.equals(messages.get(i).getUuid(), message.getUuid())) {
						messages.set(i, message);
						adapter.refresh();
						break;
					}
				}
			}
		};
		CMChat.getInstance().addChatCallback(chatCallback);
	}

	private void sendText() {
		String content = ekBar.getEtChat().getText().toString().trim();
		if (content.isEmpty()) {
			return;
		}
		CMMessage message = new CMMessage();
		message.setType(CMMessage.CMMessageType.WORD);
		CMTextMessageBody body = new CMTextMessageBody();
		body.setWord(content);
		message.setContent(body);
		if (sendMessage(message)) {
			ekBar.getEtChat().setText("");
		}
	}

	private void sendPicture(String path) {
		if (path == null || !new File(path).isFile()) {
			ToastUnityHelper.toastShortShow(this, getString(R.string.chat_picture_not_found));
			return;
		}
		CMMessage message = new CMMessage();
		message.setType(CMMessage.CMMessageType.IMAGE);
		CMImageMessageBody body = new CMImageMessageBody();
		body.setLocalPath(path);
		message.setContent(body);
		sendMessage(message);
	}

	private void startRecording() {
		File dir = new File(getFilesDir(), GroupMessageAdapter.VOICE_DIR);
		String name = "voice_" + System.currentTimeMillis();
		voicePath = new File(dir, name + ".mp3").getPath();
		voiceRecorder = new AudioRecorder2Mp3Util(this, new File(dir, name + ".raw").getPath(), voicePath);
		voiceRecorder.startRecording();
		voiceStartTime = SystemClock.elapsedRealtime();
	}

	private void stopRecordingAndSend() {
		if (voiceRecorder == null) {
			return;
		}
		voiceRecorder.stopRecordingAndConvertFile();
		voiceRecorder = null;
		long millis = SystemClock.elapsedRealtime() - voiceStartTime;
		File voiceFile = new File(voicePath);
		if (millis < MIN_VOICE_MILLIS) {
			voiceFile.delete();
			ToastUnityHelper.toastShortShow(this, getString(R.string.chat_voice_too_short));
			return;
		}
		if (!voiceFile.isFile()) {
			ToastUnityHelper.toastShortShow(this, getString(R.string.chat_voice_failed));
			return;
		}
		CMMessage message = new CMMessage();
		message.setType(CMMessage.CMMessageType.VOICE);
		CMVoiceMessageBody body = new CMVoiceMessageBody();
		body.setLocalPath(voicePath);
		body.setVoiceLength(Math.round(millis / 1000.0));
		message.setContent(body);
		sendMessage(message);
	}

	private void cancelRecording() {
		if (voiceRecorder != null) {
			voiceRecorder.close();
			voiceRecorder.cleanFile(1);
			voiceRecorder = null;
		}
	}

	/**
	 * Sends to the group through CMChat, which stores the message first, and shows it. Returns
	 * false, with a toast, when CMChat is not set up (no one signed in to the chat server yet) and
	 * stored nothing.
	 */
	private boolean sendMessage(CMMessage message) {
		CMChat.getInstance().sendMessage(groupId, message, true);
		if (message.getMessageId() == 0) {
			ToastUnityHelper.toastShortShow(this, getString(R.string.chat_not_connected));
			return false;
		}
		messages.add(message);
		adapter.refresh();
		listView.setSelection(messages.size() - 1);
		return true;
	}

	/**
	 * The message at the "position" extra of a result, or null.
	 */
	private CMMessage messageAt(Intent data) {
		if (data == null) {
			return null;
		}
		int position = data.getIntExtra("position", -1);
		if (position < 0 || position >= messages.size()) {
			return null;
		}
		return messages.get(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of openSystemImageGallary go to their listener.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			CMMessage message = messageAt(data);
			if (message == null) {
				return;
			}
			if (resultCode == ContextMenu.RESULT_CODE_COPY) {
				copyMessage(message);
			} else if (resultCode == ContextMenu.RESULT_CODE_DELETE) {
				deleteMessage(message);
			}
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_TEXT:
			case REQUEST_CODE_VOICE:
			case REQUEST_CODE_PICTURE:
			case REQUEST_CODE_VIDEO:
				CMMessage message = messageAt(data);
				if (message != null) {
					CMChat.getInstance().resendMessage(groupId, message, true);
					adapter.refresh();
				}
				break;
			default:
				break;
		}
	}

	private void copyMessage(CMMessage message) {
		CMMessageBody body = message.getContent();
		if (body instanceof CMTextMessageBody) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("message", body.getWord()));
		}
	}

	private void deleteMessage(CMMessage message) {
		if (playMsgId != null && playMsgId.equals("" + message.getMessageId())
				&& VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		CMChat.getInstance().deleteSingleMsg(message.getMessageId());
		messages.remove(message);
		adapter.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		cancelRecording();
	}

	@Override
	protected void onDestroy() {
		if (chatCallback != null) {
			CMChat.getInstance().removeChatCallback(chatCallback);
			TempStoreDataManager.Instance().removeUserInfoCallback(this);
		}
		super.onDestroy();
	}
}
