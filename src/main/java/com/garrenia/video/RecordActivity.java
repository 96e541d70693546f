package com.garrenia.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.garrenia.chemei.R;
import com.garrenia.helper.ToastUnityHelper;

/**
 * Records a short video, or plays one.
 *
 * With the "videoUrl" extra "1" it records: the start button runs MovieRecorder with the preview
 * in the SurfaceView for its countdown, then the screen closes with RECORD_VIDEO_RESULT and the
 * recorded file under "videoPath". The back key does nothing while recording. Any other
 * "videoUrl" is the address of a video, which is played.
 */
public class RecordActivity extends Activity {

    /**
     * Result code of a finished recording, the one the callers check (10).
     */
    private static final int RECORD_VIDEO_RESULT = 10;

    private SurfaceView surfaceView_record;
    private TextView textView_record_time;
    private TextView textView_record_start;
    private MovieRecorder mRecorder;
    /**
     * The file MovieRecorder writes: love.mp4 in the app's picture folder.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        videoPath = getResources().getString(R.string.mypic).trim() + "love.mp4";

        findViewById(R.id.textView_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MovieRecorder.isRecording) {
                    finish();
                }
            }
        });

        String videoUrl = getIntent().getStringExtra("videoUrl");
        if ("1".equals(videoUrl)) {
            initRecorder();
        } else if (videoUrl != null && !videoUrl.isEmpty()) {
            playVideo(videoUrl);
        } else {
            ToastUnityHelper.toastShortShow(this, getString(R.string.media_record_no_video));
            finish();
        }
    }

    private void initRecorder() {
        // The SurfaceView shows the camera preview while recording.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView_record = (SurfaceView) findViewById(R.id.surfaceView_record);
        textView_record_time = (TextView) findViewById(R.id.textView_record_time);
        textView_record_start = (TextView) findViewById(R.id.textView_record_start);
        surfaceView_record.setVisibility(View.VISIBLE);
        findViewById(R.id.linear_record_bottom).setVisibility(View.VISIBLE);
        textView_record_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecorder();
            }
        });
    }

    private void startRecorder() {
        textView_record_start.setEnabled(false);
        textView_record_start.setText(R.string.media_record_recording);
        mRecorder = new MovieRecorder();
        MovieRecorder.isRecording = false;
        mRecorder.startRecording(surfaceView_record, textView_record_time, new MovieRecorder.OnRecorderListenner() {
            @Override
            public void recorderFinsh() {
                // Called on the recorder's timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("videoPath", videoPath);
                        setResult(RECORD_VIDEO_RESULT, data);
                        finish();
                    }
                });
            }

            @Override
            public void recorderError() {
                ToastUnityHelper.toastShortShow(RecordActivity.this, "相机调用异常");
                textView_record_start.setEnabled(true);
                textView_record_start.setText(R.string.media_record_start);
            }
        });
    }

    private void playVideo(String videoUrl) {
        VideoView videoView_record = (VideoView) findViewById(R.id.videoView_record);
        videoView_record.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView_record);
        videoView_record.setMediaController(mediaController);
        videoView_record.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView_record.setVideoPath(videoUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a recording that is going on; it can be started again.
        if (mRecorder != null && MovieRecorder.isRecording) {
            mRecorder.release();
            textView_record_start.setEnabled(true);
            textView_record_start.setText(R.string.media_record_start);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (MovieRecorder.isRecording) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
