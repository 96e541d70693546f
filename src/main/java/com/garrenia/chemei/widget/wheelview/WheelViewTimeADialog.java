/*
 * Shows a dialog with two wheels for choosing the lower and upper bound of an age or height range,
 * picked by the type passed to the constructor. InitData fills the label arrays, and onCreate
 * binds each wheel to a NumberAdapter over them and preselects rows. The selection listener
 * enlarges the centred row, and formatData maps both wheel positions back to labels. Confirm
 * passes the two labels to the TraditionalValues callback and dismisses the dialog.
 */
package com.garrenia.chemei.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;

public class WheelViewTimeADialog extends Dialog implements View.OnClickListener {
	/**
	 * Type codes for the constructor: 1 binds the age arrays and 2 binds the height arrays.
	 */
	private static final int AGE_TYPE = 1;
	private static final int HEIGHT_TYPE = 2;
	private Context mcontext;
	private NumberAdapter ageStartAdapter;
	private NumberAdapter ageEndAdapter;
	private NumberAdapter heightStartAdapter;
	private NumberAdapter heightEndAdapter;

	/**
	 * Slot 0 holds 不限. Age slots 1 to 43 hold 18岁 to 60岁, and height slots 1 to 51 hold 150cm to
	 * 200cm.
	 */
	private String[] ageArrayStart = new String[44];
	private String[] ageArrayEnd = new String[44];
	private String[] heightArrayStart = new String[52];
	private String[] heightArrayEnd = new String[52];
	private TextView dialog_title;

	public TraditionalValues traditionValue;

	private WheelView mHours = null;
	private WheelView mMins = null;
	private View mDecorView = null;

	private int type;

	private TextView confirm_txt, cancle_txt;

	private String startValue, endValue;

	public WheelViewTimeADialog(Context context, int theme, int type,
			TraditionalValues mTraditionValue) {
		super(context, theme);
		this.mcontext = context;
		this.type = type;
		this.traditionValue = mTraditionValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_age_dialog);
		// Runs before the adapters are built, so every slot already has a label when the wheels
		// first render.
		InitData();

		dialog_title = (TextView) findViewById(R.id.dialog_title);
		cancle_txt = (TextView) findViewById(R.id.cancle_txt);
		confirm_txt = (TextView) findViewById(R.id.confirm_txt);
		cancle_txt.setOnClickListener(this);
		confirm_txt.setOnClickListener(this);
		mHours = (WheelView) findViewById(R.id.wheel1);
		mMins = (WheelView) findViewById(R.id.wheel2);

		mHours.setScrollCycle(false);
		mMins.setScrollCycle(false);
		if (type == AGE_TYPE) {
			dialog_title.setText("请选择年龄区间");
			ageStartAdapter = new NumberAdapter(ageArrayStart);
			ageEndAdapter = new NumberAdapter(ageArrayEnd);
			mHours.setAdapter(ageStartAdapter);
			mMins.setAdapter(ageEndAdapter);
		} else if (type == HEIGHT_TYPE) {
			dialog_title.setText("请选择身高区间");
			heightStartAdapter = new NumberAdapter(heightArrayStart);
			heightEndAdapter = new NumberAdapter(heightArrayEnd);
			mHours.setAdapter(heightStartAdapter);
			mMins.setAdapter(heightEndAdapter);
		}

		// Preselects rows 7 and 30, which are 24岁 and 47岁 for age, or 156cm and 179cm for height.
		mHours.setSelection(7, true);
		mMins.setSelection(30, true);

		((WheelTextView) (mHours.getSelectedView())).setTextSize(30.0f);
		((WheelTextView) (mMins.getSelectedView())).setTextSize(30.0f);

		mHours.setOnItemSelectedListener(mListener);
		mMins.setOnItemSelectedListener(mListener);

		mHours.setUnselectedAlpha(0.5f);
		mMins.setUnselectedAlpha(0.5f);

		mDecorView = getWindow().getDecorView();
	}

	/**
	 * Wheel positions index straight into the same arrays the adapters display, so the selected
	 * row and the returned label stay in step.
	 */
	private void formatData() {
		int pos1 = mHours.getSelectedItemPosition();
		int pos2 = mMins.getSelectedItemPosition();
		if (type == AGE_TYPE) {
			startValue = ageArrayStart[pos1];
			endValue = ageArrayEnd[pos2];
		} else if (type == HEIGHT_TYPE) {
			startValue = heightArrayStart[pos1];
			endValue = heightArrayEnd[pos2];
		}
		Log.e("TAG", "----------------------------------------startValue=-" + startValue);
		String.format("%d%d", pos1, pos2);
	}

	private void InitData() {
		heightArrayStart[0] = "不限";
		for (int i = 1; i <= 51; i++) {
			heightArrayStart[i] = (i + 149) + "cm";
		}
		heightArrayEnd[0] = "不限";
		for (int i = 1; i <= 51; i++) {
			heightArrayEnd[i] = (i + 149) + "cm";
		}
		ageArrayStart[0] = "不限";
		for (int i = 1; i <= 43; i++) {
			ageArrayStart[i] = (i + 17) + "岁";
		}
		ageArrayEnd[0] = "不限";
		for (int i = 1; i <= 43; i++) {
			ageArrayEnd[i] = (i + 17) + "岁";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_txt:
			// Values are computed only when a callback is set; the dialog closes either way.
			if (traditionValue != null) {
				formatData();
				traditionValue.GetValue(startValue, endValue);
			}
			dismiss();
			break;
		case R.id.cancle_txt:
			dismiss();
			break;
		}

	}

	/**
	 * The selected view's tag is read as its index among the wheel's visible children. The rows at
	 * i - 1 and i + 1 drop back to 25 while the selected row grows to 30.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(30.0f);

			int count = parent.getChildCount();
			int i = Integer.parseInt(view.getTag().toString());
			if (i < count - 1) {
				((WheelTextView) (parent.getChildAt(i + 1))).setTextSize(25.0f);
			}

			if (i > 0) {
				((WheelTextView) parent.getChildAt(i - 1)).setTextSize(25.0f);
			}

			// Refreshes startValue and endValue on each selection change, not only on confirm.
			formatData();
		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	private class NumberAdapter extends BaseAdapter {
		/**
		 * Row height starts as 50 dip and is converted to pixels once, in the constructor.
		 */
		int mHeight = 50;
		String[] mData = null;

		public NumberAdapter(String[] data) {
			mHeight = Utils.dipToPx(mcontext, mHeight);
			mData = data;
		}

		public int getCount() {
			return (null != mData) ? mData.length : 0;
		}

		public View getItem(int position) {
			return getView(position, null, null);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new WheelTextView is styled only when no view is offered for reuse; the text is set on
		 * every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;

			if (null == convertView) {
				convertView = new WheelTextView(mcontext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(25.0f);
				textView.setGravity(Gravity.CENTER);
			}

			String text = mData[position];

			((WheelTextView) ((null != textView) ? textView : convertView)).setText(text);

			return convertView;
		}
	}

	/**
	 * Receives the chosen lower and upper labels, for example 不限 and 47岁.
	 */
	public interface TraditionalValues {
		void GetValue(String startValue, String endValue);
	}
}
