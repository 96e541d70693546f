/*
 * Screen that creates a channel from two text boxes. Tapping the create button validates both
 * boxes, then a background thread sends title and profile to the create-channel endpoint and shows
 * a message if the call reports success. The back image closes the screen.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;

public class CreateChannelActivity extends Activity {
	private EditText editText_create_profile,editText_create_title;
	private String profile,title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_channel);
		editText_create_profile = (EditText) findViewById(R.id.editText_create_profile);
		editText_create_title = (EditText) findViewById(R.id.editText_create_title);
	}
	/**
	 * Click handler that dispatches on view id; any other id does nothing.
	 */
	public void btnOnClick(View v){
		switch (v.getId()) {
		case R.id.imageView_channel_back:
			finish();
			break;
		case R.id.button_create_channel:
			if (checkChannel()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The icon parameter is sent as null, and a false result shows nothing.
						boolean result = StaticData.updateSelfInfo(Utils.CREATECHANNEL, new String[]{"title","profile","icon"}, new String[]{title,profile,null});
						if(result){
							ToastUnityHelper.showMessage(CreateChannelActivity.this, "创建成功");
						}
					}
				}).start();
			}
			break;
		}
	}
	/**
	 * 检查是否满足需求
	 * @return
	 */
	private boolean checkChannel(){
		// Fills the profile and title fields as it goes. The title box is read only when profile
		// is non-empty, and only the first empty box gets a message.
		boolean result = false;
		profile = editText_create_profile.getText().toString();
		if (profile.equals("")) {
			ToastUnityHelper.toastShortShow(this,"频道名不可为空");
		}else {
			title = editText_create_title.getText().toString();
			if (title.equals("")) {
				ToastUnityHelper.toastShortShow(this,"频道简介不可为空");
			}else{
				result = true;
			}
		}
		return result;
	}
}
