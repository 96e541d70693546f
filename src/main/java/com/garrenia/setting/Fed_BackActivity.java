/*
 * Feedback screen whose btnOnClick, switching on view id, either just closes it or shows a success
 * toast and closes it; no feedback text is sent anywhere in this code.
 */
package com.garrenia.setting;

import android.os.Bundle;
import android.view.View;

import com.garrenia.chemei.R;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.SwipeBackActivity;

/**
 * 意见反馈
 */
public class Fed_BackActivity extends SwipeBackActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fed__back);
	}
	
	  public void btnOnClick(View view){
		  switch(view.getId()){
		  case R.id.imageView_report_back:
			  
			  finish();
			  break;
		  case R.id.textView_report_commit:
			  
			  ToastUnityHelper.showMessage(Fed_BackActivity.this,"反馈信息成功");
			  finish();
			  break;
		  }
	  }

}
