/*
 * Builds a control overlay in code: a top bar with a title, a bottom bar with play button, elapsed
 * time, seek bar, total time and fullscreen button, and a centered loading spinner. It reads state
 * from and sends commands to the UniversalVideoView set through setMediaPlayer, and shows zeros
 * while none is set. show and hide toggle both bars and start or cancel two posted runnables: one
 * refreshes progress every second while shown and playing, the other hides the bars three seconds
 * after show while playing.
 */
package com.garrenia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * UniversalVideoView的播放控制层，放在视频上方：顶部标题，底部播放/暂停、进度条、时间和全屏按钮，
 * 缓冲时中间显示转圈。点一下显示或隐藏控制栏，播放中3秒无操作自动隐藏。
 */
public class UniversalMediaController extends FrameLayout {

	/**
	 * Both in milliseconds: the delay before auto hide and the period of the progress refresh.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int PROGRESS_INTERVAL = 1000;
	private static final int BAR_COLOR = 0x80000000;

	private UniversalVideoView mPlayer;
	private final TextView mTitleView;
	private final LinearLayout mTopBar;
	private final LinearLayout mBottomBar;
	private final TextView mPlayButton;
	private final TextView mCurrentTime;
	private final TextView mEndTime;
	private final SeekBar mSeekBar;
	private final TextView mScaleButton;
	private final ProgressBar mLoading;
	/**
	 * True while the bars are visible; decides what a tap does and whether progress keeps
	 * refreshing.
	 */
	private boolean mShowing;
	/** 拖动进度条时不自动更新进度 */
	private boolean mDragging;

	public UniversalMediaController(Context context) {
		this(context, null);
	}

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = dp(8);

		mTopBar = new LinearLayout(context);
		mTopBar.setBackgroundColor(BAR_COLOR);
		mTopBar.setPadding(padding, padding, padding, padding);
		mTitleView = text(16);
		mTitleView.setSingleLine();
		mTopBar.addView(mTitleView);
		addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mBottomBar = new LinearLayout(context);
		mBottomBar.setBackgroundColor(BAR_COLOR);
		mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
		mBottomBar.setPadding(padding, padding, padding, padding);
		mPlayButton = text(18);
		mPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePausePlay();
				show();
			}
		});
		mBottomBar.addView(mPlayButton);
		mCurrentTime = text(12);
		mCurrentTime.setPadding(padding, 0, padding, 0);
		mBottomBar.addView(mCurrentTime);
		mSeekBar = new SeekBar(context);
		// Progress is kept in thousandths of the duration, whatever the video length.
		mSeekBar.setMax(1000);
		// mSeekListener is a field initializer, so it is already assigned when the constructor
		// body runs.
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mEndTime = text(12);
		mEndTime.setPadding(padding, 0, padding, 0);
		mBottomBar.addView(mEndTime);
		mScaleButton = text(18);
		mScaleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.setFullscreen(!mPlayer.isFullscreen());
				}
				show();
			}
		});
		mBottomBar.addView(mScaleButton);
		addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mLoading = new ProgressBar(context);
		mLoading.setVisibility(View.GONE);
		addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// Initial state with no player: play symbol, fullscreen label, 00:00 times and bars shown;
		// show posts no fade since nothing plays.
		updatePausePlay();
		updateScaleButton();
		setProgress();
		show();
	}

	/**
	 * Called by UniversalVideoView.setMediaController.
	 */
	void setMediaPlayer(UniversalVideoView player) {
		mPlayer = player;
		// Refreshes the labels now that real player state can be read.
		updatePausePlay();
		updateScaleButton();
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Shows the bars; while the video plays they hide again after a while.
	 */
	void show() {
		mShowing = true;
		mTopBar.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.VISIBLE);
		updatePausePlay();
		setProgress();
		// Removing first leaves one pending runnable of each kind, so repeated calls restart the
		// hide countdown instead of stacking.
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		// While paused or stopped the bars stay up until tapped away.
		if (mPlayer != null && mPlayer.isPlaying()) {
			postDelayed(mFadeOut, DEFAULT_TIMEOUT);
		}
	}

	void hide() {
		mShowing = false;
		mTopBar.setVisibility(View.GONE);
		mBottomBar.setVisibility(View.GONE);
		// Cancels both runnables so no refresh or second hide runs while hidden.
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
	}

	void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}

	void updateScaleButton() {
		boolean fullscreen = mPlayer != null && mPlayer.isFullscreen();
		mScaleButton.setText(fullscreen ? "缩小" : "全屏");
	}

	private void updatePausePlay() {
		boolean playing = mPlayer != null && mPlayer.isPlaying();
		mPlayButton.setText(playing ? "❚❚" : "▶");
	}

	private void togglePausePlay() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	/**
	 * Moves the seek bar and the time labels to the player's position.
	 */
	private void setProgress() {
		int position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
		int duration = mPlayer == null ? 0 : mPlayer.getDuration();
		if (duration > 0) {
			// 1000L makes the product a long so long videos cannot overflow int; 30000 ms of
			// 120000 ms gives 250.
			mSeekBar.setProgress((int) (1000L * position / duration));
		} else {
			mSeekBar.setProgress(0);
		}
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
	}

	/**
	 * 毫秒转为"分:秒"，超过一小时为"时:分:秒"，例如65000为"01:05"
	 */
	private static String stringForTime(int timeMs) {
		// 3725000 ms is 3725 s: 1 hour, 2 minutes, 5 seconds, shown as 1:02:05 with the hour not
		// zero-padded.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * A tap on the video shows the bars when hidden and hides them when shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggling only on the lift makes one tap toggle once; returning true claims the whole
		// gesture so the up event arrives.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mShowing) {
				hide();
			} else {
				show();
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending runnables are cancelled so none runs after the view leaves the window.
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
		super.onDetachedFromWindow();
	}

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			if (!mDragging) {
				setProgress();
				updatePausePlay();
			}
			// Reposts itself only while shown and playing; the next show restarts the loop.
			if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			// No auto hide while the thumb is held; onStopTrackingTouch calls show, which
			// schedules it again.
			removeCallbacks(mFadeOut);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Skips changes made by setProgress, so only user drags seek.
			if (!fromUser || mPlayer == null) {
				return;
			}
			// Maps thousandths back to milliseconds: 250 of a 120000 ms video is 30000 ms; the
			// long cast avoids overflow.
			int newPosition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
			mPlayer.seekTo(newPosition);
			mCurrentTime.setText(stringForTime(newPosition));
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			show();
		}
	};

	private TextView text(int sp) {
		TextView textView = new TextView(getContext());
		textView.setTextColor(0xffffffff);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return textView;
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
