/*
 * Shows the activity_integral_intro layout under a title about earning points. The layout goes to
 * BaseActivity through the constructor, initView sets the title and makes its left control close
 * the screen, and initData has nothing to load.
 */
package com.garrenia.chemei.me;

import android.view.View;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;

public class IntegralIntroActivity extends BaseActivity {

	public IntegralIntroActivity() {
		super(R.layout.activity_integral_intro);
	}

	private InitUserTitle initUserTitle;

	@Override
	public void initView() {
		initUserTitle = InitUserTitle.getInstance();
		initUserTitle.initTitle(this, "如何获得积分");
		initUserTitle.title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}

}
