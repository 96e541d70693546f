/*
 * Settings screen whose btnOnClick handler, bound by view id, does one of three things: closes the
 * screen, asks for confirmation and then clears caches, or logs out. Logout overwrites the session
 * values in the "login" preferences, drops the cached user data held in StaticData, clears the
 * internal cache, opens MainLoginPage and finishes.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.MainLoginPage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommontSettingActivity extends Activity {

	private SharedPreferences sharedPreferences;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commont_setting);
		
		sharedPreferences=getSharedPreferences("login", MODE_PRIVATE);
	}
	 
	 
	 /**
	  * 清除缓存弹出框
	 */
	private void showDialog() {
		// The clearing code runs only from the 确认 button, which is set as the negative button; 取消
		// closes the dialog and does nothing else.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确认要清除缓存");

		// 设置Negative按钮
		builder.setNegativeButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 选择了确认后的逻辑
						ImageLoader.getInstance().clearDiskCache();
						// Universal Image Loader's disk and memory caches are cleared first, then
						// the mypic and myaudio string resources are passed to SDkSavaHelper.
						ImageLoader.getInstance().clearMemoryCache();
						
						// 删除手机图片缓存
						SDkSavaHelper.clearAll(getApplicationContext(),getResources().getString(R.string.mypic));
						SDkSavaHelper.deletAll(getResources().getString(R.string.myaudio));
						ToastUnityHelper.toastShortShow(CommontSettingActivity.this, "清除成功");
					}
				});

		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 选择了取消后的逻辑

					}
				});

		AlertDialog dialog = builder.create();
		// Touching outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	 
	public void btnOnClick(View v){
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.linear_report_back:
			finish();
		break;
		// 用户点击了清除缓存
		case R.id.linear_setting_clear:
			showDialog();
			
		break;
		// 退出当前账号登录 
		case R.id.textView_setting_cancle:
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("token", "0");
			editor.putString("hasUserData", "false");
			// commit() writes synchronously, so token "0" and hasUserData "false" are stored
			// before the login page is started.
			editor.commit();
			
			// 清除原有的数据缓存
			if (StaticData.selfInfo != null) {
				StaticData.selfInfo.clear();
				StaticData.selfInfo =null;
			}
			StaticData.otherBaseInfo.clear();
			// 删除应用内部缓存
			SDkSavaHelper.cleanInternalCache(getApplicationContext());
			
			intent.setClass(this, MainLoginPage.class);
			startActivity(intent);
			CloseActivityClass.exitClient(this);
			finish();
			
		break;
		}
	}
}
