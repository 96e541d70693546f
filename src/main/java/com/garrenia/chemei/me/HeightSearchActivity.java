/*
 * Shows a single-choice list for editing one profile field, chosen by the "type" extra: "1" is
 * height, "2" is weight and "3" is occupation. onCreate reads the type and that field's current
 * value from the Intent, titles the screen and calls the matching builder. The builder inflates
 * one height_activity_item row per option into height_layout, and a row whose text equals the
 * current value starts with its check mark shown. Tapping a row shows its check mark and passes a
 * one-key JSON object, the row text and that field's result code to LoadManager.ModifyUserInfo.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.myview.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightSearchActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private Context mcontext = this;
	/**
	 * Result codes passed to ModifyUserInfo, one per field: 5 for height, 7 for weight, 9 for
	 * occupation.
	 */
	private final int MODIFY_HEIGHT_RESULTCODE = 5;
	private final int MODIFY_WEIGHT_RESULTCODE = 7;
	private final int MODIFY_OCCUPATION_RESULTCODE = 9;

	private InitUserTitle title;
	private LinearLayout height_layout;
	private String type;
	private String heightString;
	private String weightString;
	private String occupationString;
	private int heightIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.height_acticity);
		type = getIntent().getStringExtra("type");
		heightString = getIntent().getStringExtra("heightString");
		weightString = getIntent().getStringExtra("weightString");
		occupationString = getIntent().getStringExtra("occupationString");
		title = InitUserTitle.getInstance();
		// A type other than "1", "2" or "3" sets no title text and builds no list.
		if (type.equals("1")) {
			title.initTitle(this, "身高");
		} else if (type.equals("2")) {
			title.initTitle(this, "体重");
		} else if (type.equals("3")) {
			title.initTitle(this, "职业");
		}

		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		if (type.equals("1")) {
			InitViewHeight(heightString);
		} else if (type.equals("2")) {
			InitViewWeight(weightString);
		} else if (type.equals("3")) {
			InitViewOccupation(occupationString);

		}
	}

	private void InitViewHeight(final String heightString) {
		// An empty value gives 140. Otherwise the first three characters are read as centimetres
		// and reduced by 140, e.g. "175cm" gives 35. heightIndex is used only as the id of the
		// preselected check mark.
		if ("".equals(heightString)) {
			heightIndex = 140;
		} else {
			heightIndex = Integer
					.parseInt(heightString.substring(0, 3)) - 140;
		}
		height_layout = (LinearLayout) findViewById(R.id.height_layout);
		final String[] height = new String[100];
		// Rows run from 150cm to 200cm, 51 in all, so only indexes 0 to 50 of the array are
		// filled.
		for (int i = 0; i <= 50; i++) {
			height[i] = i + 150 + "cm";
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.height_activity_item, null);
			final TextView heightTxt = (TextView) view
					.findViewById(R.id.height_name);
			final ImageView choose_btn = (ImageView) view
					.findViewById(R.id.choose_btn);
			// Exact text match, so the current value must have the row's form, e.g. "175cm", to be
			// preselected.
			if (heightString.equals(height[i])) {
				choose_btn.setVisibility(View.VISIBLE);
				choose_btn.setId(heightIndex);
			}
			heightTxt.setText(height[i]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The row text is read again on click. substring(0, 3) keeps just the digits
					// because every listed height has three digits, e.g. "165cm" sends "165".
					String height = heightTxt.getText().toString();
					choose_btn.setVisibility(View.VISIBLE);
					try {
						JSONObject heightObj = new JSONObject();
						heightObj.put("height", height.substring(0, 3));
						LoadManager.getInstance().ModifyUserInfo(mcontext,
								heightObj, height, MODIFY_HEIGHT_RESULTCODE);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			});
			height_layout.addView(view);
		}
	}

	private void InitViewWeight(String weightString) {
		Log.e("TAG", "--------------------------weightString=" + weightString);
		height_layout = (LinearLayout) findViewById(R.id.height_layout);
		final String[] height = new String[100];
		// Rows run from 35kg to 100kg, 66 in all.
		for (int i = 0; i <= 65; i++) {
			height[i] = i + 35 + "kg";
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.height_activity_item, null);
			final TextView heightTxt = (TextView) view
					.findViewById(R.id.height_name);
			final ImageView choose_btn = (ImageView) view
					.findViewById(R.id.choose_btn);
			if(weightString.equals(height[i])){
				choose_btn.setVisibility(View.VISIBLE);
			}
			heightTxt.setText(height[i]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String height = heightTxt.getText().toString();
					choose_btn.setVisibility(View.VISIBLE);
					try {
						JSONObject heightObj = new JSONObject();
						// Removing the unit sends only the number, e.g. "72kg" becomes "72", while
						// the full row text is passed alongside.
						heightObj.put("weight", height.replace("kg", "").trim());
						LoadManager.getInstance().ModifyUserInfo(mcontext,
								heightObj, height, MODIFY_WEIGHT_RESULTCODE);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			});
			height_layout.addView(view);
		}
	}

	private void InitViewOccupation(String occupationString) {
		height_layout = (LinearLayout) findViewById(R.id.height_layout);
		// 21 fixed occupation labels; the chosen label is sent unchanged under "job".
		final String[] height = new String[] { "职业经理人", "私营企业主", "中层管理者",
				"职员", "工程师", "军人", "警察", "医生", "护士", "空姐", "乘务员", "演员",
				"模特", "歌手", "教师", "学生", "国企工作者", "机关工作者", "媒体工作者",
				"风险投资人", "IT互联网" };
		for (int i = 0; i < height.length; i++) {
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.height_activity_item, null);
			final TextView heightTxt = (TextView) view
					.findViewById(R.id.height_name);
			final ImageView choose_btn = (ImageView) view
					.findViewById(R.id.choose_btn);
			if(occupationString.equals(height[i])){
				choose_btn.setVisibility(View.VISIBLE);
			}
			heightTxt.setText(height[i]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String height = heightTxt.getText().toString();
					choose_btn.setVisibility(View.VISIBLE);
					try {
						JSONObject heightObj = new JSONObject();
						heightObj.put("job", height);
						LoadManager.getInstance().ModifyUserInfo(mcontext,
								heightObj, height, MODIFY_OCCUPATION_RESULTCODE);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			});
			height_layout.addView(view);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each row has its own listener, so this interface method has no work to do.
	 */
	@Override
	public void onClick(View v) {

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
