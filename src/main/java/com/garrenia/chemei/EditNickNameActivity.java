/*
 * Edits one profile text field chosen by the caller through the "data" extra. The typed text
 * becomes the value under that key in a one-entry JSON object, which is posted as the "info"
 * parameter to Utils.MODINFO. Any reply other than "err" returns the text to the caller under
 * "data" with result code 9.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.IUpdateDateResponse;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNickNameActivity extends Activity {

	private final int resultCode = 9;// 编辑后返回的requscode
	private String data;
	private EditText editText_new_msg;// 编辑框

	private List<NameValuePair> list;
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nick_name);

		editText_new_msg = (EditText) findViewById(R.id.editText_new_msg);
		data = getIntent().getStringExtra("data");

		list = new ArrayList<NameValuePair>();
	}

	public void btnOnclick(View view) throws JSONException {
		switch (view.getId()) {
		case R.id.button_new_back:
			finish();
			break;
		//改变昵称和备注名 
		case R.id.button_new_change:
			msg = editText_new_msg.getText().toString();
			// Both checks use the trimmed text, but the untrimmed msg is sent. "  abc " trims to 3
			// characters and is rejected, while " abcd" passes and is posted with its leading
			// space.
			if (msg.trim().equals("")) {

				Toast.makeText(this, "你还未输入任何信息", Toast.LENGTH_SHORT).show();
				break;
			} else if (msg.trim().length() < 4) {
				Toast.makeText(this, "字数不小于4个", Toast.LENGTH_SHORT).show();
				break;
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(data, msg);
			// A fresh list for each submit keeps pairs from earlier presses from piling up.
			list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("info", jsonObject.toString()));
			HttpClientHelper.upDateMessage(Utils.MODINFO, list,
					new IUpdateDateResponse() {

						@Override
						public void getUpadteResponse(String context) {
							if (!context.equals("err")) {
								Intent in = new Intent();
								in.putExtra("data", msg);
								setResult(resultCode, in);
								finish();
							}
						}
					});
		}
	}
}
