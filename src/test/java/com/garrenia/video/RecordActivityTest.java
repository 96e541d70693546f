/*
 * Builds RecordActivity the way its callers start it and watches the countdown label. It taps
 * start, then pumps the main looper until the screen finishes. The result must carry code 10 and a
 * "videoPath" made of the trimmed mypic string followed by "love.mp4". The label must go through
 * every second from 10 down to 1, then return to 10.
 */
package com.garrenia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.garrenia.chemei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * RecordActivity as the album and car review screens start it ("videoUrl" "1", for a result):
 * MovieRecorder counts ten seconds down, showing 10 to 1, and the screen returns the file to its
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	@Test
	public void recordingReturnsTheVideoFile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("videoUrl", "1");
		ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
		final RecordActivity record = controller.get();
		final TextView time = record.findViewById(R.id.textView_record_time);
		final List<String> shown = new ArrayList<String>();
		// The watcher is attached after setup, so text set while the screen was created is not
		// recorded. Only changes after start end up in shown.
		time.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		TextView start = record.findViewById(R.id.textView_record_start);
		start.performClick();
		// MovieRecorder.isRecording is a static flag, so the click must have set it before
		// returning.
		assertTrue(MovieRecorder.isRecording);
		// Each round runs the main-thread tasks posted so far, then sleeps 50 ms so the recorder's
		// clock moves on. Up to 300 rounds give about 15 s of sleeping, enough for the 10 s
		// countdown.
		for (int i = 0; i < 300 && !record.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(record.isFinishing());
		assertEquals(10, shadowOf(record).getResultCode());
		assertEquals(record.getString(R.string.mypic).trim() + "love.mp4",
				shadowOf(record).getResultIntent().getStringExtra("videoPath"));
		assertEquals("还剩10秒", time.getText().toString());
		// Eleven entries are expected: ten countdown steps, then the reset to "还剩10秒" once
		// recording ends.
		assertEquals(Arrays.asList("还剩10秒", "还剩9秒", "还剩8秒", "还剩7秒", "还剩6秒", "还剩5秒", "还剩4秒",
				"还剩3秒", "还剩2秒", "还剩1秒", "还剩10秒"), shown);
	}
}
