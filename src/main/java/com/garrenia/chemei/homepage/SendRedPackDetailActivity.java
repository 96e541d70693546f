/*
 * Collects a red packet amount and greeting, then hands them to SendRedPack_PaymentActivity.
 * onCreate reads the intent extras, InitView wires the inputs, and InitData decides whether the
 * amount is typed in or fixed by the "amount_num" extra, and shows the fee. amount_numString is
 * the state they share: the extra sets it, EditChangedListener rewrites it on each edit, and the
 * confirm button's payMethodsChoose checks it before starting the payment screen and finishing
 * this one.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chat.model.RedPacketNumberType;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.myview.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Description: 发送红包详情界面
 */
public class SendRedPackDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {
	public static final String KEY_RED_PACKET_TYPE = "keyRedPacketType";
	public static final String KEY_RED_PACKET_PARAM = "keyRedPacketParam";

	private InitUserTitle title;
	private Context mcontext = this;
	private boolean isOrdinaryRed = false;// 是否普通红包

	/**
	 * 红包优先类型
	 */
	private Constant.RedPacketType redPacketType;
	/**
	 * 个性化红包参数：美车圈,随机数量
	 */
	private String redPacketParam;
	/**
	 * amount_numString 红包金额 content:祝福语
	 */
	private String amount_numString = "", content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_red_pack_detail_activity);

		title = InitUserTitle.getInstance();
		title.initTitle(this, "红包");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 获取红包类型,个性化红包就是参数：美车圈,随机数量
		 */
		isOrdinaryRed = this.getIntent().getBooleanExtra("isOrdinaryRed", false);
		// May be null when the extra is absent; payMethodsChoose turns null into an "invalid
		// amount" toast.
		amount_numString = this.getIntent().getStringExtra("amount_num");

		int typeVal = getIntent().getIntExtra(KEY_RED_PACKET_TYPE, 1);// 默认是1
		redPacketType = Constant.intToRedPacketType(typeVal);
		redPacketParam = getIntent().getStringExtra(KEY_RED_PACKET_PARAM);
		// Defaults to an empty string so later reads never see null.
		if (redPacketParam == null) {
			redPacketParam = "";
		}

		// InitView must run first, because InitData sets the visibility and text of views that
		// InitView looks up.
		InitView();
		InitData();
	}

	private EditText input_money_edit, content_edit;

	private Button confirm_btn;
	private TextView amount_num, fee_txt, yuan_txt;

	private void InitView() {
		// 输入金额
		input_money_edit = (EditText) findViewById(R.id.input_money_edit);
		input_money_edit.addTextChangedListener(new EditChangedListener());
		// 输入祝福语
		content_edit = (EditText) findViewById(R.id.content_edit);
		yuan_txt = (TextView) findViewById(R.id.yuan_txt);
		amount_num = (TextView) findViewById(R.id.amount_num);
		fee_txt = (TextView) findViewById(R.id.fee_txt);

		confirm_btn = (Button) findViewById(R.id.confirm_btn);

		confirm_btn.setOnClickListener(this);

		// The hint also serves as the default greeting in payMethodsChoose; for any other type
		// value the layout's own hint stays.
		if (Constant.DefaultSendRedPackType.equals("1"))
			content_edit.setHint("笑口常开,红包常来!");
		else if (Constant.DefaultSendRedPackType.equals("4"))
			content_edit.setHint("车评打赏,犒劳一下!");
	}

	private void InitData() {
		// An ordinary packet takes a typed amount. Otherwise the input is hidden, with INVISIBLE
		// keeping its layout space, and the fixed amount from the extra is shown.
		if (isOrdinaryRed) {
			input_money_edit.setVisibility(View.VISIBLE);
			yuan_txt.setVisibility(View.VISIBLE);
		} else {
			input_money_edit.setVisibility(View.INVISIBLE);
			yuan_txt.setVisibility(View.INVISIBLE);
			amount_num.setText("￥" + amount_numString);

		}
		String redPackPercentage = CarBeautyApplication.getInstance()
				.getConstansMap().get("redPackPercentage");
		double feeRedPack = 0;
		if (redPackPercentage != null && !redPackPercentage.isEmpty()) {
			// redPackPercentage is the fraction the receiver keeps; "0.95" gives 100 - 95 = 5,
			// shown as "5.00%". With no value the fee shows as 0.00.
			feeRedPack = 100 - Double.valueOf(redPackPercentage) * 100;
		}
		DecimalFormat df = new DecimalFormat("######0.00");
		String feeRed = df.format(feeRedPack);
		fee_txt.setText("收到的红包将扣除" + feeRed + "%的手续费");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			payMethodsChoose();

			break;

		default:
			break;
		}
	}

	/**
	 * 判断字符串是否为double类型
	 */
	public static boolean isDouble(String str) {
		// Accepts forms such as "12", "-3.", "+1.5" and ".5".
		Pattern pattern = Pattern.compile("^[-\\+]?\\d+(\\.\\d*)?|\\.\\d+$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Description: 选择支付方式
	 * 
	 */
	private void payMethodsChoose() {
		if (amount_numString != null) {
			// "" and "0.0" are rejected before parsing; other zero forms such as the "0" set by
			// the listener pass here and are caught by the check after parsing.
			if (amount_numString.equals("") || amount_numString.equals("0.0")) {
				Toast.makeText(mcontext, "请输入有效金额", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Double amount_numDouble = Double.parseDouble(amount_numString);
				Log.e("TAg", "---------------amount_numDouble="
						+ amount_numDouble);
				if (amount_numDouble == 0) {
					Toast.makeText(mcontext, "请输入有效金额", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				content = content_edit.getText().toString();
				// 如果红包祝福语没填，默认使用提示语
				if ("".equals(content.trim())) {
					content = content_edit.getHint().toString();
				}

				Intent intent = new Intent(this,
						SendRedPack_PaymentActivity.class);
				intent.putExtra("needPayMoney", amount_numString);
				intent.putExtra("content", content);
				intent.putExtra("redPacketNumberType",
						RedPacketNumberType.Single.getVal());
				startActivity(intent);
				// Finishing means going back from the payment screen does not return to this form.
				SendRedPackDetailActivity.this.finish();
			}

		} else {
			Toast.makeText(mcontext, "请输入有效金额", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	class EditChangedListener implements TextWatcher {

		private CharSequence moneyTemp; // 当前文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置
		private final int charMaxNum = 10;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			moneyTemp = s;
			if (!moneyTemp.toString().trim().equals("")) {
				// A lone "." would make Double.valueOf throw, so it is cleared; clearing re-enters
				// this method with empty text, which sets the amount to "0".
				if (moneyTemp.toString().trim().equals(".")) {
					input_money_edit.setText("");
				} else {
					Double cash = Double.valueOf(moneyTemp.toString());
					// 单个红包金额上限200元
					if (cash > 200) {
						input_money_edit.setText("200");
						Toast.makeText(SendRedPackDetailActivity.this,
								"单个红包金额不得超过200元", Toast.LENGTH_SHORT).show();

					}
					Double money = Double.valueOf(input_money_edit.getText()
							.toString());
					// Rounds to at most two decimals and drops trailing zeros: "3.456" becomes
					// "3.46", "12.50" becomes "12.5" and "5." becomes "5".
					DecimalFormat df = new DecimalFormat("###.##");
					amount_numString = df.format(money);

					amount_num.setText("￥" + amount_numString);
				}
			} else {
				// An empty field leaves "0", which the zero check in payMethodsChoose rejects.
				amount_numString = "0";
				amount_num.setText("￥0");
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
