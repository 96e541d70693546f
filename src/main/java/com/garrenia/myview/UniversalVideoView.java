/*
 * Plays one path through a MediaPlayer drawn on this SurfaceView. openVideo creates the player
 * only when both a path and a surface exist, so setVideoPath and surfaceCreated each try it, and
 * destroying the surface releases the player while keeping its position for the next open. start
 * and seekTo calls that arrive before preparation are stored in mStartWhenPrepared and
 * mSeekWhenPrepared and replayed in onPrepared. MediaPlayer listeners pass loading, buffering,
 * completion and error state to the attached controller and callback, and onMeasure fits the view
 * to the video's aspect ratio.
 */
package com.garrenia.myview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * 视频播放控件：播放setVideoPath给出的地址，画面按视频比例缩放。播放控制由
 * UniversalMediaController提供；开始、暂停、缓冲和全屏切换通过VideoViewCallback通知。
 * 视频在界面可见、Surface创建后才打开，用户点播放后才开始播放。
 */
public class UniversalVideoView extends SurfaceView {

	private static final String TAG = "UniversalVideoView";

	private String mPath;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * True only between onPrepared and release; the public playback methods check it before
	 * touching mMediaPlayer, which is null or not ready otherwise.
	 */
	private boolean mPrepared;
	/** 准备好后是否立即播放 */
	private boolean mStartWhenPrepared;
	/**
	 * Milliseconds to seek to once prepared; 0 means no pending seek.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Video size in pixels, 0 until the player reports it; onMeasure keeps this ratio.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mFullscreen;

	private UniversalMediaController mMediaController;
	private VideoViewCallback mVideoViewCallback;

	public UniversalVideoView(Context context) {
		super(context);
		init();
	}

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UniversalVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(mSurfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMediaController(UniversalMediaController controller) {
		mMediaController = controller;
		// Links back so the controller can query and drive this view.
		controller.setMediaPlayer(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		mVideoViewCallback = callback;
	}

	/**
	 * Sets the address to play; the video is opened once the surface exists.
	 */
	public void setVideoPath(String path) {
		mPath = path;
		// A new path starts from the beginning.
		mSeekWhenPrepared = 0;
		// Does nothing yet when no surface exists; surfaceCreated opens the video later.
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Starts playback now if the video is ready, otherwise as soon as it is.
	 */
	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
			if (mVideoViewCallback != null) {
				mVideoViewCallback.onStart(mMediaPlayer);
			}
		}
		// Set even when playing now, so after the surface is recreated and the player prepared
		// again playback resumes by itself.
		mStartWhenPrepared = true;
	}

	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			if (mVideoViewCallback != null) {
				mVideoViewCallback.onPause(mMediaPlayer);
			}
		}
		// Cleared so a later re-preparation does not start on its own.
		mStartWhenPrepared = false;
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	/** 视频时长（毫秒），未准备好时为0 */
	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
			// A seek done now replaces any pending one.
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isFullscreen() {
		return mFullscreen;
	}

	/**
	 * Full screen turns the activity to landscape and hides the status bar; leaving it turns back
	 * to portrait. The callback's onScaleChange resizes the views around the video.
	 */
	public void setFullscreen(boolean fullscreen) {
		mFullscreen = fullscreen;
		// Orientation and status bar change only for an Activity context; the flag, button label
		// and callback update in every case.
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			if (fullscreen) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		if (mMediaController != null) {
			mMediaController.updateScaleButton();
		}
		if (mVideoViewCallback != null) {
			mVideoViewCallback.onScaleChange(fullscreen);
		}
	}

	private void openVideo() {
		if (mPath == null || mSurfaceHolder == null) {
			return;
		}
		// Any earlier player is released first so only one exists at a time.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation runs in the background and ends in onPrepared or onError; the spinner
			// shows until then.
			mMediaPlayer.prepareAsync();
			if (mMediaController != null) {
				mMediaController.showLoading();
			}
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.w(TAG, "Unable to open " + mPath, e);
			release();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	/**
	 * Keeps the video's aspect ratio inside the space the layout gives.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the video size only when the parent leaves that side unspecified,
		// otherwise the size the parent offers.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Cross multiplication compares ratios without division: a 1920x1080 video in
			// 1080x1920 space gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			openVideo();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mPrepared) {
				// Saved for the next onPrepared, which seeks back to it.
				mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
			}
			release();
		}
	};

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			requestLayout();
			// The pending seek is applied before start, so playback begins from there.
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mMediaController != null) {
				mMediaController.hideLoading();
			}
			if (mStartWhenPrepared) {
				start();
			}
			// Shown last so the play button reflects whether playback started and auto hide is
			// scheduled if it did.
			if (mMediaController != null) {
				mMediaController.show();
			}
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			requestLayout();
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Playback ended: a later re-preparation will not restart on its own, and the bars
			// come back.
			mStartWhenPrepared = false;
			if (mMediaController != null) {
				mMediaController.show();
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.w(TAG, "Playback error " + what + ", " + extra);
			mStartWhenPrepared = false;
			if (mMediaController != null) {
				mMediaController.hideLoading();
				mMediaController.show();
			}
			// Returning true marks the error handled, so MediaPlayer does not go on to call
			// onCompletion.
			return true;
		}
	};

	private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				if (mMediaController != null) {
					mMediaController.showLoading();
				}
				if (mVideoViewCallback != null) {
					mVideoViewCallback.onBufferingStart(mp);
				}
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				if (mMediaController != null) {
					mMediaController.hideLoading();
				}
				if (mVideoViewCallback != null) {
					mVideoViewCallback.onBufferingEnd(mp);
				}
			}
			// Returning false leaves the info unhandled; here it only drives the spinner and
			// callback.
			return false;
		}
	};

	/**
	 * 播放状态回调
	 */
	public interface VideoViewCallback {
		/** 进入或退出全屏 */
		void onScaleChange(boolean isFullscreen);

		/**
		 * Sent by pause only when it actually paused a playing video.
		 */
		void onPause(MediaPlayer mediaPlayer);

		/**
		 * Sent by start only when the player is prepared, including the deferred start made from
		 * onPrepared.
		 */
		void onStart(MediaPlayer mediaPlayer);

		/**
		 * Sent on MEDIA_INFO_BUFFERING_START, when the controller spinner is also shown.
		 */
		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}
}
