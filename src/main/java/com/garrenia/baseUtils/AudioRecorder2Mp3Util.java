package com.garrenia.baseUtils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a voice clip from the microphone into rawPath, and on stop moves it to mp3Path, where
 * the screens play and upload it.
 * No MP3 encoder is available here, so the clip is recorded with the platform's encoder (AAC in
 * an MPEG-4 container) and is moved, not converted: the file under mp3Path holds AAC, not MP3.
 * Players detect the format from the content, so it still plays.
 */
public class AudioRecorder2Mp3Util {

    private static final String TAG = "AudioRecorder2Mp3Util";

    /**
     * cleanFile flags: 1 deletes the recording, 2 the converted file.
     */
    private static final int RAW = 1;
    private static final int MP3 = 2;

    private final Context context;
    private final String rawPath;
    private final String mp3Path;
    private MediaRecorder recorder;

    public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
        this.context = context;
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /**
     * Starts recording into rawPath. Does nothing while a recording runs. If the microphone can't
     * be opened, nothing is recorded and the error is logged.
     */
    public synchronized void startRecording() {
        if (recorder != null) {
            return;
        }
        File parent = new File(rawPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder mediaRecorder = Build.VERSION.SDK_INT >= 31
                ? new MediaRecorder(context) : new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(rawPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
        } catch (IOException e) {
            Log.e(TAG, "cannot record to " + rawPath, e);
            mediaRecorder.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot start the recorder", e);
            mediaRecorder.release();
        }
    }

    /**
     * Stops the recording and moves it from rawPath to mp3Path. A recording too short to hold any
     * sound is dropped, and mp3Path is then left as it was.
     */
    public synchronized void stopRecordingAndConvertFile() {
        if (recorder == null) {
            return;
        }
        boolean recorded = stopRecorder();
        File raw = new File(rawPath);
        if (!recorded || !raw.exists()) {
            raw.delete();
            return;
        }
        File mp3 = new File(mp3Path);
        mp3.delete();
        if (!raw.renameTo(mp3)) {
            copy(raw, mp3);
        }
    }

    /**
     * Deletes the recording (RAW, 1) or the converted file (MP3, 2).
     */
    public void cleanFile(int cleanFlag) {
        if (cleanFlag == RAW) {
            new File(rawPath).delete();
        } else if (cleanFlag == MP3) {
            new File(mp3Path).delete();
        }
    }

    /**
     * Stops a running recording and frees the microphone; the recording is left in rawPath.
     */
    public synchronized void close() {
        if (recorder != null) {
            stopRecorder();
        }
    }

    /**
     * Returns false when the recorder had no data (stopped too soon after start).
     */
    private boolean stopRecorder() {
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        recorder = null;
        return recorded;
    }

    private void copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + to, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
