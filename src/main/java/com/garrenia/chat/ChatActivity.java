/*
 * Keeps one list of messages, shared with MessageAdapter, that every path changes in place and
 * follows with adapter.refresh(): paging from the local store, incoming messages from the CMChat
 * callback, sends, resends and deletes. Paging uses the count already shown as the offset of the
 * next older page, and haveMoreMessages stops further loads once a short page comes back. Voice
 * recording runs between the press-to-speak button's down and up events, with voiceRecorder set
 * only while recording. The callback is registered in onCreate and must be removed in onDestroy.
 */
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.AudioRecorder2Mp3Util;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.manager.persistent.PersistentManager;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMGroup;
import com.garrenia.cmchat.CMImageMessageBody;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMMessageBody;
import com.garrenia.cmchat.CMTextMessageBody;
import com.garrenia.cmchat.CMVoiceMessageBody;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.helper.BaseActivity;
import com.garrenia.helper.ResultActivityAdaptor;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * 单聊界面
 * <p>
 * The chat with the user named by the "userId" extra: the stored messages through MessageAdapter,
 * newest at the bottom (an older page loads when the list is scrolled to its top), and text (with
 * emoticons), picture and voice messages sent through CMChat. Messages that CMChat receives from
 * this user are added as they arrive and marked read.
 * <p>
 * The adapter's rows come back here through onActivityResult: a long press opens ContextMenu
 * (REQUEST_CODE_CONTEXT_MENU, to copy or delete the message at "position"), and a tap on a failed
 * message's status asks through AlertDialog whether to send it again (5 text, 6 voice, 7 picture,
 * 14 video). The title's menu (LoadManager.AddDeleteBlackList) asks through AlertDialog whether to
 * clear the history (REQUEST_CODE_EMPTY_HISTORY).
 */
public class ChatActivity extends BaseActivity {

	private static final String TAG = "ChatActivity";

	/**
	 * onActivityResult tells results apart by these codes; 3 is acted on with any result code, the
	 * others only with RESULT_OK.
	 */
	public static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_VIDEO = 14;

	/**
	 * A load that returns exactly 20 is taken to mean older messages may remain; when exactly 20
	 * were stored, one more load returns nothing and paging stops.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * A voice clip shorter than this is not sent.
	 */
	private static final long MIN_VOICE_MILLIS = 1000;

	/**
	 * "" + the message ID of the voice message playing now, null when none plays. VoicePlayClickListener
	 * sets it and MessageAdapter shows that row's voice as playing.
	 */
	public String playMsgId;

	/**
	 * Set once in onCreate; every later step assumes it is not empty.
	 */
	private String userId;
	private OtherUserInfo otherUserInfo = new OtherUserInfo();
	/**
	 * The same list object is given to MessageAdapter, so it must be changed in place and never
	 * replaced.
	 */
	private List<CMMessage> messages = new ArrayList<CMMessage>();
	private MessageAdapter adapter;
	private boolean haveMoreMessages = true;

	private TextView titleView;
	private ImageView titleRightIcon;
	private ListView listView;
	private XhsEmoticonsKeyBoard ekBar;
	private Button pressToSpeakButton;

	/**
	 * Non-null only between startRecording and stop or cancel, which both check it so a second up
	 * or cancel event does nothing.
	 */
	private AudioRecorder2Mp3Util voiceRecorder;
	private String voicePath;
	private long voiceStartTime;

	/**
	 * Kept so the same instance can be removed from CMChat in onDestroy.
	 */
	private CMChat.CMChatCallback chatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		// Without a user there is nothing to load; returning before initChatCallback leaves
		// chatCallback null, which onDestroy checks.
		if (TextUtils.isEmpty(userId)) {
			Log.e(TAG, "no userId to chat with");
			finish();
			return;
		}
		// The id is set before MessageAdapter receives otherUserInfo, and ParseData later fills in
		// the rest of the same object.
		otherUserInfo.setUserId(userId);
		initViews();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The adapter must exist before loadOtherUserInfo and loadMessages, since both call
		// adapter.refresh().
		adapter = new MessageAdapter(this, otherUserInfo, messages, userId,
				CMConversation.ConversationType.SINGLE.getVal(), ImageLoader.getInstance(), options);
		listView.setAdapter(adapter);

		loadOtherUserInfo();
		loadMessages();
		initChatCallback();
		// Opening the chat marks all of this user's messages read.
		CMChat.getInstance().readMessages(userId, false);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.user_title);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The menu offers to clear the history (answered in onActivityResult) and to black list the user.
		titleRightIcon = (ImageView) findViewById(R.id.user_righticon);
		titleRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadManager.getInstance().AddDeleteBlackList(ChatActivity.this, otherUserInfo, titleRightIcon, false);
			}
		});

		listView = (ListView) findViewById(R.id.chat_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A touch scroll folds the keyboard panel away; coming to rest at the first row
				// loads an older page, if any remain.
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
						// The gallery result arrives here through the listener; UriUtils may yield
						// a null path, which sendPicture answers with a toast.
						if (resultCode == RESULT_OK && data != null && data.getData() != null) {
							sendPicture(UriUtils.getPath(ChatActivity.this, data.getData()));
						}
					}
				});
			}
		});
		pressToSpeakButton = (Button) findViewById(R.id.btn_press_to_speak);
		pressToSpeakButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN returns true, so the UP or CANCEL of the same gesture also reaches
				// this listener.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						pressToSpeakButton.setText(R.string.chat_release_to_send);
						startRecording();
						return true;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						pressToSpeakButton.setText(R.string.chat_press_to_speak);
						// Lifting the finger ends the recording and sends it; a cancelled gesture
						// throws it away instead.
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
			// The delete key removes from the edit field; a small emoticon's content is inserted
			// at the cursor, and big image emoticons insert nothing here.
			if (isDelBtn) {
				SimpleCommonUtils.delClick(ekBar.getEtChat());
			} else if (o instanceof EmoticonEntity && actionType != Constant.EMOTICON_CLICK_BIGIMAGE) {
				String content = ((EmoticonEntity) o).getContent();
				if (!TextUtils.isEmpty(content)) {
					int index = ekBar.getEtChat().getSelectionStart();
					Editable editable = ekBar.getEtChat().getText();
					// getSelectionStart gives -1 when there is no selection, so the text then goes
					// in at the start.
					editable.insert(Math.max(index, 0), content);
				}
			}
		}
	};

	/**
	 * Shows the cached profile of the other user at once, then the one the backend answers, and
	 * caches that, as OthersDetailActivity does.
	 */
	private void loadOtherUserInfo() {
		// Profiles are cached per signed-in user, so the key pairs this user's id with the other
		// user's id.
		final String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
		String cachedUserInfo = PersistentManager.loadDetailedUserInfo(myselfId, userId);
		if (!TextUtils.isEmpty(cachedUserInfo)) {
			try {
				otherUserInfo.ParseData(new JSONObject(cachedUserInfo));
				showOtherUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ApiNewPostService apiNewPost = new ApiNewPostService(new String[]{"userId"}, new String[]{userId}, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							// A reply without userData throws, is caught, and leaves the shown
							// profile as it was.
							JSONObject userData = jsonObj.getJSONObject("userData");
							PersistentManager.saveDetailedUserInfo(myselfId, userId, userData.toString());
							otherUserInfo.ParseData(userData);
							showOtherUserInfo();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {
					}
				});
		apiNewPost.execute(Utils.GET_OTHER_INFO);
	}

	private void showOtherUserInfo() {
		if (!TextUtils.isEmpty(otherUserInfo.getNickName())) {
			titleView.setText(otherUserInfo.getNickName());
		}
		// MessageAdapter holds the same otherUserInfo object, so a refresh redraws the rows with
		// the fields just parsed.
		adapter.refresh();
	}

	/**
	 * The newest page of the stored messages.
	 */
	private void loadMessages() {
		List<CMMessage> loaded = CMChat.getInstance().loadLocalMsg(userId, false, 0, PAGE_SIZE);
		// Full page means more may exist: 20 of 20 gives true, 7 of 20 gives false.
		haveMoreMessages = loaded.size() == PAGE_SIZE;
		messages.clear();
		messages.addAll(loaded);
		adapter.refresh();
		// Scrolls to the newest message at the bottom.
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * The page before the messages shown, put above them; the list keeps its place.
	 */
	private void loadOlderMessages() {
		// The offset is the number of messages already shown, e.g. with 40 shown it asks for the
		// 20 after those 40.
		List<CMMessage> older = CMChat.getInstance().loadLocalMsg(userId, false, messages.size(), PAGE_SIZE);
		haveMoreMessages = older.size() == PAGE_SIZE;
		if (older.size() > 0) {
			messages.addAll(0, older);
			adapter.refresh();
			// Selecting the first row that was shown before keeps the view in place: after 20
			// older rows go in, that row is now at index 20.
			listView.setSelection(older.size());
		}
	}

	/**
	 * Loads again as many of the newest messages as are shown (at least a page), for messages
	 * stored without being told one by one.
	 */
	private void reloadMessages() {
		// E.g. 45 shown reloads the newest 45, and 3 shown reloads a full page of 20;
		// haveMoreMessages is left as it was.
		int count = Math.max(messages.size(), PAGE_SIZE);
		List<CMMessage> loaded = CMChat.getInstance().loadLocalMsg(userId, false, 0, count);
		messages.clear();
		messages.addAll(loaded);
		adapter.refresh();
		listView.setSelection(messages.size() - 1);
	}

	private boolean isOfThisChat(CMMessage message) {
		// Only single chat messages count: no group id, and the target is the user of this screen.
		return TextUtils.isEmpty(message.getGroupId()) && userId.equals(message.getTargetId());
	}

	private void initChatCallback() {
		chatCallback = new CMChat.CMChatCallback() {
			@Override
			public void onRecvMsg(CMMessage message) {
				if (!isOfThisChat(message)) {
					// Messages of other chats are passed on to notifyNewMessage and not added
					// here.
					notifyNewMessage(message);
					return;
				}
				messages.add(message);
				adapter.refresh();
				listView.setSelection(messages.size() - 1);
				// A voice message stays unread until it is played.
				if (message.getType() != CMMessage.CMMessageType.VOICE) {
					CMChat.getInstance().readMessages(userId, false, message);
				}
			}

			@Override
			public void onRecvUnreceivedMsg(List<CMConversation> singleConversations,
											List<CMConversation> groupConversations) {
				// Only a batch containing a conversation with this user triggers a reload, and at
				// most once per batch.
				for (CMConversation conversation : singleConversations) {
					if (userId.equals(conversation.getTargetId())) {
						reloadMessages();
						CMChat.getInstance().readMessages(userId, false);
						break;
					}
				}
			}

			@Override
			public void onUpdateGroups(List<CMGroup> groups) {
			}

			@Override
			public void onMsgSendResult(CMMessage message) {
				// The result may come as a copy read from the database, so the shown message is
				// found by its uuid and replaced.
				for (int i = 0; i < messages.size(); i++) {
					if (TextUtils.equals(messages.get(i).getUuid(), message.getUuid())) {
						// Replacing the entry lets the row show the status carried by the result.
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
		// Whitespace-only input sends nothing; the field is cleared only after a send that stored
		// the message, so failed text stays to retry.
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
		// A null path or one that is not an existing file sends nothing and shows a toast.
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
		// Files are named by the current time under MessageAdapter.VOICE_DIR in the app's files
		// directory; the recorder writes the .raw file and converts it to the .mp3 at voicePath.
		File dir = new File(getFilesDir(), MessageAdapter.VOICE_DIR);
		String name = "voice_" + System.currentTimeMillis();
		voicePath = new File(dir, name + ".mp3").getPath();
		voiceRecorder = new AudioRecorder2Mp3Util(this, new File(dir, name + ".raw").getPath(), voicePath);
		voiceRecorder.startRecording();
		// elapsedRealtime is not moved by changes to the wall clock, so the measured length stays
		// right.
		voiceStartTime = SystemClock.elapsedRealtime();
	}

	private void stopRecordingAndSend() {
		if (voiceRecorder == null) {
			return;
		}
		// The recorder is cleared before the checks, so every return below leaves no recording
		// running.
		voiceRecorder.stopRecordingAndConvertFile();
		voiceRecorder = null;
		long millis = SystemClock.elapsedRealtime() - voiceStartTime;
		File voiceFile = new File(voicePath);
		// Clips under one second are deleted, e.g. a 700 ms press sends nothing.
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
		// Length in whole seconds, rounded: 1499 ms gives 1 and 1500 ms gives 2.
		body.setVoiceLength(Math.round(millis / 1000.0));
		message.setContent(body);
		sendMessage(message);
	}

	private void cancelRecording() {
		if (voiceRecorder != null) {
			// The recorder is closed and its files cleaned without sending anything.
			voiceRecorder.close();
			voiceRecorder.cleanFile(1);
			voiceRecorder = null;
		}
	}

	/**
	 * Sends through CMChat, which stores the message first, and shows it. Returns false, with a
	 * toast, when CMChat is not set up (no one signed in to the chat server yet) and stored nothing.
	 */
	private boolean sendMessage(CMMessage message) {
		// The call returns nothing; a message id still 0 afterwards is the sign it was not stored.
		CMChat.getInstance().sendMessage(userId, message, false);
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
		// Rejects -1 from a missing extra and any position past the end, e.g. a list that shrank
		// while the dialog was open.
		if (position < 0 || position >= messages.size()) {
			return null;
		}
		return messages.get(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of openSystemImageGallary go to their listener.
		super.onActivityResult(requestCode, resultCode, data);
		// The menu reports its choice as the result code itself, so this branch runs before the
		// RESULT_OK check.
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
		// Every other request is acted on only when confirmed with RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_EMPTY_HISTORY:
				// The store, the shown list and paging are cleared together, so a scroll to the
				// top loads nothing afterwards.
				CMChat.getInstance().clearMsg(userId, CMConversation.ConversationType.SINGLE);
				messages.clear();
				haveMoreMessages = false;
				adapter.refresh();
				break;
			case REQUEST_CODE_TEXT:
			case REQUEST_CODE_VOICE:
			case REQUEST_CODE_PICTURE:
			case REQUEST_CODE_VIDEO:
				CMMessage message = messageAt(data);
				if (message != null) {
					// The same message object is resent, so the refresh shows its changed status
					// in place.
					CMChat.getInstance().resendMessage(userId, message, false);
					adapter.refresh();
				}
				break;
			default:
				break;
		}
	}

	private void copyMessage(CMMessage message) {
		CMMessageBody body = message.getContent();
		// Only text bodies are copied; copy on any other kind does nothing.
		if (body instanceof CMTextMessageBody) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("message", body.getWord()));
		}
	}

	private void deleteMessage(CMMessage message) {
		// Playback of the message being deleted is stopped first; playMsgId holds the id as a
		// string, hence the comparison with "" + id.
		if (playMsgId != null && playMsgId.equals("" + message.getMessageId())
				&& VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		CMChat.getInstance().deleteSingleMsg(message.getMessageId());
		// Removed by object, since the position may not match the list any longer.
		messages.remove(message);
		adapter.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops any voice playing and drops a recording still held down, so
		// nothing records in the background.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		cancelRecording();
	}

	@Override
	protected void onDestroy() {
		// chatCallback is null when onCreate returned early without a user.
		if (chatCallback != null) {
			CMChat.getInstance().removeChatCallback(chatCallback);
		}
		super.onDestroy();
	}
}
