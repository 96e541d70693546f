/*
 * Shows the cannot-get-message help screen and handles its buttons in btnOnClick: back closes the
 * screen, and the feedback button opens Fed_BackActivity.
 */
package com.garrenia.loginPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrenia.chemei.R;
import com.garrenia.setting.Fed_BackActivity;

public class CanNotGetMsgActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_not_get_msg);
		
	}
	
	public void btnOnClick(View v){
		switch (v.getId()) {
		case R.id.imageView_register_back:
			this.finish();
			break;
		case R.id.button_msg_fedBack:
			//意见反馈
			Intent intent = new Intent(this,Fed_BackActivity.class);
			startActivity(intent);
			// Finishing here means pressing back from the feedback screen skips this one.
			finish();
			break;

		default:
			break;
		}
	}
}
