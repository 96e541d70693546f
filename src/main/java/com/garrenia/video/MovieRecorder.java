/*
 * Records a short camera clip to a fixed MP4 path while a TextView counts down the seconds left.
 * startRecording opens a camera, hands it to the MediaRecorder, configures and starts recording,
 * then schedules a one-second timer. Each tick posts the remaining seconds to the UI thread; at
 * zero the timer thread calls release and the listener's finish callback. stopRecording and
 * release both tear down the recorder, timer and camera, and are synchronized against each other.
 * A failure during setup frees whatever was acquired and reports recorderError.
 */
package com.garrenia.video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MovieRecorder {
	private MediaRecorder mediarecorder;
	private Camera camera;
	/**
	 * Static, so it is shared by every instance; it is set only after start succeeds and cleared
	 * on teardown.
	 */
	public static boolean isRecording;
	private TextView tView;
	/**
	 * Seconds left in the countdown; startRecording resets it to 10 before each recording.
	 */
	public int timeSize = 8;
	public Timer timer;


	public void startRecording(SurfaceView surfaceview, TextView textView_video_time, OnRecorderListenner onRecorderListenner) {
		try {
			tView = textView_video_time;
			timeSize = 10;
			mediarecorder = new MediaRecorder();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			// When this condition holds, the back camera is used with a 90 degree orientation
			// hint, otherwise the front camera with 270.
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && numberOfCameras == 1) {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				mediarecorder.setOrientationHint(90);
			} else {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				mediarecorder.setOrientationHint(270);
			}
			camera.setDisplayOrientation(90);
			// The camera must be unlocked before MediaRecorder can take it over through setCamera.
			camera.unlock(); 
			mediarecorder.setCamera(camera);
			// MediaRecorder needs this setter order: video source before output format, format
			// before encoder and size, and all of them before prepare.
			mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediarecorder.setVideoSize(640,480); 
			
			mediarecorder.setPreviewDisplay(surfaceview.getHolder().getSurface());
			
			File file = new File("/sdcard/photograph/me/");
			if(!file.exists()){
				file.mkdirs();
			}
			
			mediarecorder.setOutputFile("/sdcard/photograph/me/love.mp4");
			
			try {
				mediarecorder.prepare();
				mediarecorder.start();
				} catch (IllegalStateException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
	
			// This is reached only when prepare and start succeeded; their exceptions are
			// passed on to the outer handler.
			isRecording = true;
			

			
			timer = new Timer();
			timer.schedule(new TimerTask() {
			@Override
				public void run() {
				
				// The value is captured before the decrement, so the label shows 10, 9, down to 1;
				// the tenth tick, about nine seconds after start, drops timeSize to 0 and ends the
				// recording.
				final int left = timeSize;
				// TimerTask runs on the timer's own thread, so text changes are posted to the
				// view's thread.
				tView.post(new Runnable() {
					public void run(){
						
						tView.setText("还剩" + left + "秒");
					}
				});
				timeSize--;
				
				if(timeSize <= 0){
					release();
					onRecorderListenner.recorderFinsh();
				}
			}
	}, 0, 1000);
			
		} catch (Exception e) {
			// Frees what was acquired before the failure so the camera is not left held.
			if (mediarecorder != null) {
				mediarecorder.release();
				mediarecorder = null;
			}
			if (camera != null) {
				camera.release();
				camera = null;
			}
			onRecorderListenner.recorderError();
		}
	}
	
	public interface OnRecorderListenner {
		void recorderError();
		void recorderFinsh();
	}

	
	
	public synchronized void stopRecording() {

		if (mediarecorder != null) {
			mediarecorder.setOnErrorListener(null);
			mediarecorder.stop();
			mediarecorder.release();
			mediarecorder=null;
			isRecording = false;
			// The timer is cancelled only when a recorder existed.
			timer.cancel();
		}
		if (camera != null) {
			camera.release();
			camera=null;
		}
	}
	
	public String newFileName() {
		String name = null;
		try {
			// Returns null if the temp file cannot be created.
			File tempFile = File.createTempFile("/mov_", ".3gp");
			name = tempFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return name;
	}
	
	public synchronized void release(){
		// Expects timer to be set, as startRecording does once recording has started.
		timer.cancel();
		if(mediarecorder !=null){
			mediarecorder.setOnErrorListener(null);
			mediarecorder.stop();
			mediarecorder.release();
			mediarecorder = null;
			isRecording = false;
			
			if (tView != null) {
				tView.post(new Runnable() {
					public void run() {
							// Resets the label to the starting count for the next recording.
							tView.setText("还剩10秒");
					}
				});
			}
		}
		
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}
}
