/*
 * Bound service that registers a download broadcast receiver when created and hands out its
 * instance through LocalBinder. queryOrderWithOrderId loads saved orders from "order.bin" and
 * polls the server on a Timer: first after 1 s, then every 5 s. It drops each order whose query
 * returns a response, rewrites the file and reports true, and it stops when the list is empty or
 * after 11 runs. loadApk and the receiver both start a DownLoadTask.
 */
package com.garrenia.chemei;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.garrenia.chemei.update.DownLoadTask;
import com.garrenia.helper.IReturnTrueOrFalse;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//定义一个服务
public class OrderService extends Service {
	/**
	 * Returned from onBind so that bound clients can call getService.
	 */
	private IBinder binder = new LocalBinder();
	private List<Object> listAll;
	/**
	 * Action the receiver listens for; senders must hold the permission passed to
	 * registerReceiver.
	 */
	public static final String DOWNLOAD_RECEIVED_ACTION = "com.centanet.liandong.DOWNLOAD_RECEIVED_ACTION";
	private int times=0;
	@Override
	public void onCreate() {
		super.onCreate();
		//下载请求的广播监听器
		DownLoadReceiver downLoadReceiver = new DownLoadReceiver();
		//实例化请求特征
		IntentFilter  intentFilter = new IntentFilter();
		//设置优先级
		intentFilter.setPriority(1000);
		//添加请求动作
		intentFilter.addAction(DOWNLOAD_RECEIVED_ACTION);
		//注册请求
		registerReceiver(downLoadReceiver, intentFilter, Manifest.permission.DOWNLOAD, null);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			intent.getExtras();
			int type = 0;
			switch (type) {
			case 4:
				// 终止服务
				stopSelf();
				break;
			default:
				break;
			}
		}
		// The system does not recreate the service after killing it unless start requests are
		// pending.
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	//定时向服务器查询本地保存的订单是否到账
	public void queryOrderWithOrderId(final Context context,final IReturnTrueOrFalse result){
		// Shared with the timer thread, which removes entries from it.
		listAll= SDkSavaHelper.getListDate("order.bin", this);
		if (listAll==null||listAll.size()==0) {
			return;
		}
		times=0;
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// times is incremented before the check, so runs 1 to 11 go ahead and the 11th
				// cancels, about 51 s after scheduling.
				times++;
				for (int i = 0; i < listAll.size(); i++) {
					// Each order is queried by its toString value; any non-null response counts as
					// the order having arrived.
					String returnObj=StaticData.callAPI(Utils.QUERY_ORDER, new String[]{"orderId"}, new String[]{listAll.get(i).toString()});
					if (returnObj!=null) {
						//移除已经到账的订单
						listAll.remove(i);
						// The file is rewritten after each removal so that it holds only the
						// orders still pending.
						SDkSavaHelper.writeListDate("order.bin", context, listAll);
						result.returnBoolean(true);
					}
				}
				if(listAll.size()==0){
					this.cancel();
				}
				if(times>10){
					this.cancel();
				}
			}
		}, 1000, 5000);
	}
	//网络下载apk
	public void loadApk(String url){
		// Downloads the URL into the fixed directory passed as the second argument.
		new DownLoadTask(getApplicationContext()).execute(url,"/sdcard/photograph/");
	}
	// 收到下载请求后开始下载的广播接收器
	public class DownLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DOWNLOAD_RECEIVED_ACTION.equals(intent.getAction())) {
				// The string array extra "params" is passed unchanged as the task's arguments.
				new DownLoadTask(context).execute(intent.getStringArrayExtra("params"));
			}
		}
	}
	public class LocalBinder extends Binder {
		OrderService getService() {
             return OrderService.this;
		}
	}
}
