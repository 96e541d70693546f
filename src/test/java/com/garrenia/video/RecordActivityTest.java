package com.garrenia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garrenia.chemei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * RecordActivity as the album and car review screens start it ("videoUrl" "1", for a result):
 * MovieRecorder counts ten seconds down and the screen returns the file to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	@Test
	public void recordingReturnsTheVideoFile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("videoUrl", "1");
		ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
		final RecordActivity record = controller.get();
		TextView start = record.findViewById(R.id.textView_record_start);
		start.performClick();
		assertTrue(MovieRecorder.isRecording);
		final TextView time = record.findViewById(R.id.textView_record_time);
		for (int i = 0; i < 300 && !record.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(record.isFinishing());
		assertEquals(10, shadowOf(record).getResultCode());
		assertEquals(record.getString(R.string.mypic).trim() + "love.mp4",
				shadowOf(record).getResultIntent().getStringExtra("videoPath"));
		assertEquals("还剩10秒", time.getText().toString());
	}
}
