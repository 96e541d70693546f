/*
 * Drives a single download notification through its states. During the download it is an ongoing
 * progress bar. On completion it opens the APK installer at once and again on tap. On failure, a
 * tap broadcasts an action carrying the original download parameters. One builder is reused and
 * every notify shares one id, so each call replaces the previous notification, and settings not
 * changed by a call stay from earlier calls.
 */
package com.garrenia.chemei.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.garrenia.chemei.R;

import java.io.File;

/**
 * 显示下载通知的帮助类
 */
public class UpdateNotificationHelper {
	
	private final static String COMMPLTE="下载完成";
	
	private final static String ClICK="下载完成，点击安装！";
	
	private final static String ClICKFAILED="下载失败，请重试！";
	
	private final static String FAILED="下载失败";
	
	private final static String LOADING="正在下载";
	
	/**
	 * Shared by every notify call, so each new state replaces the shown notification.
	 */
	private final static int NOTIFICATIONID=1;

	private NotificationCompat.Builder mBuilder;

	private NotificationManager mNotifyMgr;

	private Context context;
	/**
	 * Extra key under which notifyFailed stores its parameter array in the failure broadcast.
	 */
	public static final String PARAMS = "params";

	@SuppressWarnings("deprecation")
	public UpdateNotificationHelper(Context ctx) {
		context = ctx;
		mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Starts ongoing and without auto-cancel, so the progress notification cannot be swiped
		// away while downloading.
		mBuilder = new NotificationCompat.Builder(ctx)
				.setSmallIcon(R.drawable.carsocial)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setAutoCancel(false).setOngoing(true);

	}

	public void notifyDownLoading(int percent) {
		
		// The progress maximum is 100, and the content intent wraps an empty Intent. Content info
		// shows the percentage, so 42 becomes "42%".
		mBuilder.setContentText(LOADING)
				.setProgress(100, percent, false)
				.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
				.setContentInfo(new StringBuffer(percent+"").append("%").toString());
				mNotifyMgr.notify(NOTIFICATIONID, mBuilder.build());
	}

	public void notifyCommplete(String apkpath) {
		// A progress of (0, 0) removes the bar. Ongoing is turned off and auto-cancel on, so the
		// user can dismiss the notification or tap to install.
		mBuilder.setContentText(ClICK)
		.setProgress(0, 0, false)
		.setContentInfo(COMMPLTE)
		.setContentIntent(openApk(apkpath))
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND)
		.setOngoing(false);
		mNotifyMgr.notify(NOTIFICATIONID, mBuilder.build());
		// Also launches the installer right away, without waiting for a tap.
		context.startActivity(getIntent(apkpath));
	}
	
	public void notifyFailed(String... ps) {
		mBuilder.setContentText(ClICKFAILED)
		.setProgress(0, 0, false)
		.setContentIntent(downloadFailed(ps))
		.setContentInfo(FAILED)
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND)
		.setOngoing(false);
		mNotifyMgr.notify(NOTIFICATIONID, mBuilder.build());
	}

	/**
	 * Returns null if building the PendingIntent throws.
	 */
	private PendingIntent openApk(String apkpath) {
		PendingIntent pendingIntent = null;
		try {
			pendingIntent = PendingIntent.getActivity(this.context, 0,
					getIntent(apkpath),PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pendingIntent;
	}

	/**
	 * A view intent on the file URI with the APK MIME type. The new-task flag lets it start from a
	 * non-Activity context.
	 */
	private Intent getIntent(String apkpath) {
		Intent it = null;
		try {
			File file = new File(apkpath);
			it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(android.content.Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	
	/**
	 * The varargs array is stored as a String[] extra under PARAMS; DownLoadTask passes the URL
	 * and the directory. With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier
	 * PendingIntent gets the new extras.
	 */
	private PendingIntent downloadFailed(String... params) {
		PendingIntent pendingIntent = null;
		try {
			//获取PendingIntent
			Intent resultIntent = new Intent("com.centanet.liandong.DOWNLOAD_RECEIVED_ACTION");
			resultIntent.putExtra(PARAMS, params);
			pendingIntent = PendingIntent.getBroadcast(
				context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pendingIntent;
	}
}
