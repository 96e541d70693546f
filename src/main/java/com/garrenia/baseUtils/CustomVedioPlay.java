/*
 * Plays one audio source, a local URI or an http address, through a MediaPlayer while the given
 * ImageView shows a frame animation as its background. initPlay is the entry point: it starts the
 * animation and calls playVedio, but only when nothing is already playing. Completion, errors and
 * failed setup all end in stopPlay, which releases the player, sets the public mediaPlayer field
 * back to null and leaves the animation on a fixed frame. A new player is built for each playback.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.garrenia.chemei.R;
import com.garrenia.helper.ToastUnityHelper;

import java.io.IOException;

public class CustomVedioPlay implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	public Context context;
	private ImageView image_voie;
	private String voice;
	private AnimationDrawable veDioanim;
	/**
	 * Must name an animation-list resource, because initPlay casts the view's background to
	 * AnimationDrawable; change it through the setter before calling initPlay.
	 */
	private int animationResourse = R.anim.voice_start_white;
	
	public MediaPlayer mediaPlayer;
	public void setAnimationResourse(int animationResourse) {
		this.animationResourse = animationResourse;
	}

	public CustomVedioPlay(Context context, ImageView v, String voices) {
		this.context = context;
		this.image_voie = v;
		this.voice = voices;
	}

	/**
	 * 音频播放
	 * 
	 * @param mp3Url
	 */
	private void playVedio(String mp3Url) {
		// Guard repeated from initPlay: while a player exists and is playing, the call does
		// nothing, so a second tap cannot start a second stream.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
							}
						});

			} catch (Exception e) {
			}
			try {
				// The player has just been created, so reset only confirms the idle state that
				// setDataSource requires.
				mediaPlayer.reset();
				// Any string not starting with "http" is parsed as a Uri and resolved through the
				// context; strings starting with "http", including "https", go to
				// setDataSource(String).
				if (!mp3Url.startsWith("http")) {
					Uri uri = Uri.parse(mp3Url);
					mediaPlayer.setDataSource(context, uri);
				} else {
					mediaPlayer.setDataSource(mp3Url);
				}
				// prepare is synchronous and blocks the calling thread until the source is ready,
				// which is why the prepared listener above can stay empty and start follows
				// directly.
				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (IllegalArgumentException e) {
				ToastUnityHelper.showMessage(context, "音频错误！");
				// Releases the half-built player and stops the animation so the icon does not keep
				// animating after a failed start.
				stopPlay();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				ToastUnityHelper.showMessage(context, "音频错误！");
				stopPlay();
				e.printStackTrace();
			} catch (IOException e) {
				ToastUnityHelper.showMessage(context, "音频错误！");
				stopPlay();
				e.printStackTrace();
			}
		}
	}

	public void initPlay() {
		// 如果正在播放不允许点击
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			Log.d("---音频>", voice);
			image_voie.setBackgroundResource(animationResourse);
			veDioanim = (AnimationDrawable) image_voie.getBackground();
			veDioanim.start();
			playVedio(voice);
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (veDioanim != null) {
			veDioanim.stop();
			// Leaves the frame at index 2 as the resting image after playback ends.
			veDioanim.selectDrawable(2);
		}
		veDioanim = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			break;
		}
		stopPlay();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion; stopPlay above has already cleaned up.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}
}
