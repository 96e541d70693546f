package com.garrenia.chat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrenia.chemei.R;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMVoiceMessageBody;
import com.garrenia.helper.ToastUnityHelper;

import java.io.File;
import java.io.IOException;

/**
 * 播放语音消息
 * <p>
 * Plays a voice message when its row is tapped: a sent one from its local file while that exists,
 * otherwise from its voice URL on the upload store. One message plays at a time: a tap while one
 * plays stops it, and starts this one unless it was the one playing. While it plays, isPlaying is
 * set and the chat screen's playMsgId names the message, which the adapters read to show the
 * playing animation. A received message is marked read when it first plays.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	private static final String TAG = "VoicePlayClickListener";

	/**
	 * True while a voice message plays.
	 */
	public static boolean isPlaying = false;
	/**
	 * The listener of the message playing now; the chat screens stop it when they go away.
	 */
	public static VoicePlayClickListener currentPlayListener = null;

	private CMMessage message;
	private CMVoiceMessageBody voiceBody;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private Activity activity;
	/**
	 * The chat the message is in: the other user's ID, or the group's ID in a group chat.
	 */
	private String username;
	private MediaPlayer mediaPlayer;

	/**
	 * @param iv_read_status the unread mark of a received message; null for a sent one
	 * @param adapter        the chat's MessageAdapter or GroupMessageAdapter, redrawn when playing stops
	 * @param activity       the ChatActivity or GroupChatActivity showing the message
	 */
	public VoicePlayClickListener(CMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
			Activity activity, String username) {
		this.message = message;
		this.voiceBody = (CMVoiceMessageBody) message.getContent();
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			boolean sameMessage = currentPlayListener.message.getMessageId() == message.getMessageId();
			currentPlayListener.stopPlayVoice();
			if (sameMessage) {
				return;
			}
		}
		String path = null;
		String localPath = voiceBody.getLocalPath();
		if (message.getDirect() == CMMessage.CMMessageDirect.SEND && localPath != null && new File(localPath).isFile()) {
			path = localPath;
		} else if (!TextUtils.isEmpty(voiceBody.getVoiceUrl())) {
			path = voiceBody.getVoiceUrl();
		}
		if (path == null) {
			ToastUnityHelper.toastShortShow(activity, activity.getString(R.string.chat_voice_not_found));
			return;
		}
		playVoice(path);
	}

	/**
	 * Plays the file or URL; the player is prepared in the background, as a URL needs.
	 */
	private void playVoice(String path) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
		} catch (IOException e) {
			Log.e(TAG, "cannot play " + path, e);
			mediaPlayer.release();
			mediaPlayer = null;
			ToastUnityHelper.toastShortShow(activity, activity.getString(R.string.chat_voice_not_found));
			return;
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayVoice();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "error " + what + "/" + extra + " playing message " + message.getMessageId());
				stopPlayVoice();
				return true;
			}
		});
		isPlaying = true;
		currentPlayListener = this;
		setPlayMsgId("" + message.getMessageId());
		showAnimation();
		mediaPlayer.prepareAsync();

		if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE && !message.isRead()) {
			boolean isGroupMessage = activity instanceof GroupChatActivity;
			CMChat.getInstance().readMessages(username, isGroupMessage, message);
			if (iv_read_status != null) {
				iv_read_status.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Stops and frees the player and shows the message as not playing.
	 */
	public void stopPlayVoice() {
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) voiceIconView.getDrawable()).stop();
		}
		if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		if (currentPlayListener == this) {
			currentPlayListener = null;
		}
		setPlayMsgId(null);
		adapter.notifyDataSetChanged();
	}

	private void showAnimation() {
		if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		((AnimationDrawable) voiceIconView.getDrawable()).start();
	}

	private void setPlayMsgId(String playMsgId) {
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = playMsgId;
		} else if (activity instanceof GroupChatActivity) {
			((GroupChatActivity) activity).playMsgId = playMsgId;
		}
	}
}
