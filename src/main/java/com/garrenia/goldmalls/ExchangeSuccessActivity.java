package com.garrenia.goldmalls;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;

/**
 * Shown after AddressManagementActivity has redeemed a product. Back returns to the product's
 * detail screen, since the address list has finished.
 */
public class ExchangeSuccessActivity extends Activity{
	
	private InitUserTitle title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_success);
		title=InitUserTitle.getInstance();
		title.initTitle(this, "兑换成功");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
}
