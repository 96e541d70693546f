/*
 * Lets the user pick a red packet of a fixed amount of 1, 10, 50 or 100, or an ordinary one, and
 * opens SendRedPackDetailActivity with that choice. The packet type and its parameter come from
 * the launching intent, are normalised in onCreate, and are forwarded with every pick. After
 * starting the detail screen, this screen closes. The title's right text opens
 * MyRedEnvelopeActivity instead and keeps this screen open.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.me.MyRedEnvelopeActivity;
import com.garrenia.myview.SwipeBackActivity;

public class SendRedPackActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * 红包类型
	 */
	public static final String KEY_RED_PACKET_TYPE = "keyRedPacketType";
	/**
	 * 红包类型相关参数
	 */
	public static final String KEY_RED_PACKET_PARAM = "keyRedPacketParam";

	private LinearLayout ll_back;
	private TextView user_right;
	private Button yi_yuan_red_pack;
	private Button shi_yuan_red_pack;
	private Button wu_yuan_red_pack;
	private Button yi_bai_yuan_red_pack;
	private Button ordinary_red_pack;
	/**
	 * Context used as the source when building intents in onClick.
	 */
	private Context mcontect = this;
	
	/**
	 * Held as the enum and turned back into an int with getVal whenever it is forwarded.
	 */
	private Constant.RedPacketType redPacketType;
	private String redPacketParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing type extra defaults to 1 before it is mapped through
		// Constant.intToRedPacketType.
		int typeVal = getIntent().getIntExtra(KEY_RED_PACKET_TYPE, 1);
		redPacketType = Constant.intToRedPacketType(typeVal);
		redPacketParam = getIntent().getStringExtra(KEY_RED_PACKET_PARAM);
		// A missing parameter becomes an empty string, so the forwarded extra is never null.
		if (redPacketParam == null) {
			redPacketParam = "";
		}
		setContentView(R.layout.send_red_pack_activity);
		InitView();
	}

	private void InitView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		user_right = (TextView)findViewById(R.id.user_right);
		yi_yuan_red_pack = (Button)findViewById(R.id.yi_yuan_red_pack);
		shi_yuan_red_pack = (Button)findViewById(R.id.shi_yuan_red_pack);
		wu_yuan_red_pack = (Button)findViewById(R.id.wu_yuan_red_pack);
		yi_bai_yuan_red_pack = (Button)findViewById(R.id.yi_bai_yuan_red_pack);
		yi_yuan_red_pack = (Button)findViewById(R.id.yi_yuan_red_pack);
		ordinary_red_pack = (Button)findViewById(R.id.ordinary_red_pack);

		ll_back.setOnClickListener(this);
		user_right.setOnClickListener(this);
		yi_yuan_red_pack.setOnClickListener(this);
		shi_yuan_red_pack.setOnClickListener(this);
		wu_yuan_red_pack.setOnClickListener(this);
		yi_bai_yuan_red_pack.setOnClickListener(this);
		yi_yuan_red_pack.setOnClickListener(this);
		ordinary_red_pack.setOnClickListener(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		// A fresh intent for each click; only the navigating cases fill and use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.user_right:
			intent.setClass(mcontect, MyRedEnvelopeActivity.class);
			startActivity(intent);
			break;
		case R.id.yi_yuan_red_pack:
			intent.setClass(mcontect, SendRedPackDetailActivity.class);
			// Fixed-amount packets send isOrdinaryRed false and the amount as a two-decimal
			// string; the ordinary case below sends true and no amount.
			intent.putExtra("isOrdinaryRed", false);
			intent.putExtra("amount_num", "1.00");
			intent.putExtra(KEY_RED_PACKET_TYPE, redPacketType.getVal());
			intent.putExtra(KEY_RED_PACKET_PARAM, redPacketParam);
			startActivity(intent);
			// Finishing after the start means back from the detail screen skips this chooser.
			finish();
			break;
		case R.id.shi_yuan_red_pack:
			intent.setClass(mcontect, SendRedPackDetailActivity.class);
			intent.putExtra("isOrdinaryRed", false);
			intent.putExtra("amount_num", "10.00");
			intent.putExtra(KEY_RED_PACKET_TYPE, redPacketType.getVal());
			intent.putExtra(KEY_RED_PACKET_PARAM, redPacketParam);
			startActivity(intent);
			finish();
			break;
		case R.id.wu_yuan_red_pack:
			intent.setClass(mcontect, SendRedPackDetailActivity.class);
			intent.putExtra("isOrdinaryRed", false);
			intent.putExtra("amount_num", "50.00");
			intent.putExtra(KEY_RED_PACKET_TYPE, redPacketType.getVal());
			intent.putExtra(KEY_RED_PACKET_PARAM, redPacketParam);
			startActivity(intent);
			finish();
			break;
		case R.id.yi_bai_yuan_red_pack:
			intent.setClass(mcontect, SendRedPackDetailActivity.class);
			intent.putExtra("isOrdinaryRed", false);
			intent.putExtra("amount_num", "100.00");
			intent.putExtra(KEY_RED_PACKET_TYPE, redPacketType.getVal());
			intent.putExtra(KEY_RED_PACKET_PARAM, redPacketParam);
			startActivity(intent);
			finish();
			break;
		case R.id.ordinary_red_pack:
			intent.setClass(mcontect, SendRedPackDetailActivity.class);
			// The ordinary packet leaves the amount to the detail screen, since no amount_num
			// extra is sent.
			intent.putExtra("isOrdinaryRed", true);
			intent.putExtra(KEY_RED_PACKET_TYPE, redPacketType.getVal());
			intent.putExtra(KEY_RED_PACKET_PARAM, redPacketParam);
			startActivity(intent);
			finish();

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
