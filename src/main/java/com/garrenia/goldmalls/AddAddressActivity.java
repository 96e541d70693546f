/*
 * Collects name, telephone, street address and city for a new delivery address, with the city
 * chosen in CitySelectActivity. On confirm it reads the stored address list, a JSON array in text
 * form under StaticData.selfInfo "address", or starts an empty one, and appends the new entry. It
 * wraps that array's text in an object under "address" and posts it as the "info" field to
 * Utils.MODINFO. When the response arrives, the updated array text is written back into selfInfo
 * and the activity finishes.
 */
package com.garrenia.goldmalls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.CitySelect.City;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements View.OnClickListener {
	private InitUserTitle title; 																// 头部
	private Context mcontext = this;

	/**
	 * Holds text of the form {"address":"[...]"}: the array is nested as a string, not as a JSON
	 * array.
	 */
	private String jsonValues; 																	// 返回给服务器的春存地址String
	private TextView city_name; 																// 城市名称
	/**
	 * Last city returned by the picker; sent back to the picker as the "city" extra.
	 */
	private City city; 																			// 城市名称集合类
	/**
	 * JSON text {"province":...,"city":...} built each time a city is picked.
	 */
	private String yourLocation; 																// 用户的地址
	private EditText name; 																	 // 用户姓名
	private EditText telephone; 																// 用户电话号码
	private EditText address; 																	// 用户的地址
	private ImageView determine_btn; 															// 确定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_adress);
		title = InitUserTitle.getInstance();

		title.initTitle(this, "添加地址");
		// Back closes the screen without saving anything.
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		InitView();
	}

	private void InitView() {
		name = (EditText) findViewById(R.id.name);
		telephone = (EditText) findViewById(R.id.telephone);
		address = (EditText) findViewById(R.id.address);
		city_name = (TextView) findViewById(R.id.city_name);
		determine_btn = (ImageView) findViewById(R.id.determine_btn);
		// 点击事件
		determine_btn.setOnClickListener(this);
		city_name.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 选择城市
		case R.id.city_name:
			Intent in = new Intent(this, CitySelectActivity.class);
			in.putExtra("city", city);
			// Request code 1 is matched in onActivityResult, together with the picker's result code.
			startActivityForResult(in, 1);
			break;

		// 确定
		case R.id.determine_btn:
			String nameText = name.getText().toString().trim();
			String telephoneText = telephone.getText().toString().trim();
			String addressText = address.getText().toString().trim();
			String city_nameText = city_name.getText().toString().trim();
			// This local shadows the address EditText inside this case; its text was already read
			// into addressText above. It holds the stored address array as JSON text.
			String address = StaticData.selfInfo.get("address");
			Log.e("TAG", "-------address=" + address);
			// An empty stored value starts a new array; otherwise the stored text is parsed and
			// appended to. If parsing fails, the stack trace is printed, nothing is sent and the
			// screen stays open.
			if (address.equals("")) {
				JSONArray jsonArray = new JSONArray();
				addAddressJson(jsonArray, nameText, telephoneText, addressText,
						city_nameText);
			} else if (!address.equals("")) {
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(address);
					addAddressJson(jsonArray, nameText, telephoneText,
							addressText, city_nameText);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 封装json添加地址方法
	 * 
	 * @param jsonArray
	 *            服务器端的地址转换成json
	 * @param name2
	 *            姓名
	 * @param telephone2
	 *            电话
	 * @param address2
	 *            地址
	 */
	private void addAddressJson(final JSONArray jsonArray, String name2,
			String telephone2, String address2, String city_nameText) {
		JSONObject addressJsonOBJ = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", name2);
			jsonObject.put("telephone", telephone2);
			jsonObject.put("address", address2);
			jsonObject.put("city", city_nameText);
			// put changes the caller's array itself, so the same array, now holding the new entry,
			// is what getResponse saves.
			jsonArray.put(jsonObject);
			// With one entry the result is
			// {"address":"[{\"name\":...,\"telephone\":...,\"address\":...,\"city\":...}]"}.
			addressJsonOBJ.put("address", jsonArray.toString());
			jsonValues = addressJsonOBJ.toString();
			Log.e("TAG", "---------------------jsonValues=" + jsonValues);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// api 请求
		new ApiPostService(new String[] { "info" }, new String[] { jsonValues },

		new StaticData.OnCallApiForResponse() {
			@Override
			public void getResponse(String response) {
				// The local copy of the address list changes only inside this response callback,
				// then the screen closes.
				StaticData.selfInfo.put("address", jsonArray.toString());
				finish();
				Log.e("TAG", "---------------------detail--response="
						+ response);
			}
		}).execute(new String[] { Utils.MODINFO });
	
	}

	// 接受返回回来的省份
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code used when starting the picker and the picker's own result code
		// must match; other results are ignored.
		if (requestCode == 1 && resultCode == CitySelectActivity.CITY_SELECT_RESULT_CODE) {
			city = data.getParcelableExtra("city");
			// Province "P" and city "C" give "PC"; the label and stored values below come from
			// these two parts.
			String locationCity = city.getProvince() + city.getCity();
			Log.e("TAG", "----------------locationCity=" + locationCity);
			// Empty only when both parts are empty strings; then the label and yourLocation stay
			// unchanged.
			if (!locationCity.equals("")) {
				// When the city name already starts with the province name, e.g. province "X" and
				// city "X1", the label shows only "X" and both parts are stored trimmed. Otherwise
				// the label shows province and city together and both are stored untrimmed.
				if (city.getCity().startsWith(city.getProvince())) {
					JSONObject object = new JSONObject();
					try {
						object.put("province", city.getProvince().trim());
						object.put("city", city.getCity().trim());
						yourLocation = object.toString();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					city_name.setText(city.getProvince());
				} else {
					city_name.setText(locationCity);
					JSONObject object = new JSONObject();
					try {
						object.put("province", city.getProvince());
						object.put("city", city.getCity());
						yourLocation = object.toString();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
