/*
 * Asks for a birth date and saves it to the server. ShowDialog builds a new Dialog on each call,
 * seeds the DatePicker from the stored date string and keeps the picked date in myYear,
 * myMonthOfYear and myDayOfMonth. On confirm, onClick formats those fields, converts them with
 * DateUtil and posts the result under the birthday key; on success it shows the computed age in
 * the given TextView and closes.
 */
package com.garrenia.myview;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDatePickerDialog implements View.OnClickListener {

	private LayoutInflater layoutInflater;
	private Dialog dialog;
	private Context mcontext;
	private String data;
	private TextView data_txt;
	private int myYear;
	private int myMonthOfYear;
	private int myDayOfMonth;

	/**
	 * data needs digits at 0–3, 5–6 and 8–9, or ShowDialog throws while parsing it.
	 */
	public MyDatePickerDialog(Context mcontext,  String data,TextView data_txt) {
		this.mcontext = mcontext;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data=data;
		this.data_txt=data_txt;
	}

	public void ShowDialog() {
		dialog = new Dialog(mcontext, R.style.MyDialog);
		View view = layoutInflater.inflate(R.layout.date_picker_dialog, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText("请选择出生日期");
		DatePicker datepicker = (DatePicker) view.findViewById(R.id.datepicker);

		// 初始化日期选择器的时间，取自传入的日期（形如 yyyy年MM月dd日）
		Calendar.getInstance();
		 // For 1990年05月12日 this gives year 1990, month 4 and day 12, since DatePicker months count
		 // from 0.
		 int  year =Integer.valueOf(data.substring(0, 4)); // year of the given date
		 int  month =Integer.valueOf(data.substring(5, 7))-1; // zero-based month of the given date
		 int day =Integer.valueOf(data.substring(8, 10)); // day of the given date
		
		// Seeding these fields means that confirming without touching the picker saves the
		// starting date.
		myYear=year;
		myMonthOfYear=month;
		myDayOfMonth=day;
		data.substring(0, data.lastIndexOf("年"));
		data.substring(data.lastIndexOf("年") + 1, data.lastIndexOf("月"));
		data.substring(data.lastIndexOf("月") + 1, data.lastIndexOf("日"));

		datepicker.setMaxDate(System.currentTimeMillis()); // 当前最大日期是今天

		datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear 从0开始
				myYear=year;
				myMonthOfYear=monthOfYear;
				myDayOfMonth=dayOfMonth;
				Log.e("dataString", "--------------------year="+year);
				Log.e("dataString", "--------------------monthOfYear="+monthOfYear);
				Log.e("dataString", "--------------------dayOfMonth="+dayOfMonth);
			}
		});

		// 选择生日的点击事件
		TextView cancle_txt = (TextView) view.findViewById(R.id.cancle_txt);
		TextView confirm_txt = (TextView) view.findViewById(R.id.confirm_txt);
		cancle_txt.setOnClickListener(this);
		confirm_txt.setOnClickListener(this);

		// Touches outside the dialog do not close it; the buttons do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_txt:
			dialog.dismiss();
			break;
		case R.id.confirm_txt:
			// The month is stored 0-based, hence the +1, and no zero padding is added: year 1990,
			// monthOfYear 4, day 12 gives 1990年5月12日.
			String dataString=""+myYear+"年"+(myMonthOfYear+1)+"月"+myDayOfMonth+"日";
			Log.i("dataString", dataString);
			// 提交新的生日到服务端
			String ageLong=String.valueOf(DateUtil.getStringToDate(dataString));
			Log.i("dataString", ageLong);
			try {
				JSONObject ageJsonOBJ = new JSONObject();
				ageJsonOBJ.put("birthday", ageLong);
				// Sends one field, info, whose value is the JSON text holding the birthday; the
				// dialog stays open until success is reported.
				new ApiNewPostService(new String[] { "info" }, new String[] { ageJsonOBJ.toString() }, null, new StaticData.OnCallBackForResponse() {

					@Override	
					public void onSuccess(JSONObject jsonObj) {
						String age=DateUtil.getAge(ageLong);
						data_txt.setText(age);
						 dialog.dismiss();
						 Toast.makeText(mcontext, "修改成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(int errCode) {
						Toast.makeText(mcontext, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}).execute(Utils.MODINFO);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

}
