/*
 * Shows the user's expert and talent certification state and sends taps to the matching
 * application screen. The user info map comes from CarBeautyApplication.getSelfInfo() and is read
 * again in InitData, onResume and each click, so the icons and decisions follow its latest
 * content. One pair of values, "userType" and "expertStatus", decides everything. updateStatus
 * uses it to pick icons, and the two click handlers use it to open TalentAuthenticateActivity or
 * ExpertAuthenticateActivity or to show a toast. When either key is missing, the icons are left as
 * they are and taps do nothing.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.SwipeBackActivity;

import java.util.Map;

/****
 *
 * 详细的认证详情界面
 *
 * **/
public class   AuthenticateDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * The activity itself, used as the Intent context in the click handlers.
	 */
	private Context mcontext = this;
	private RelativeLayout expert_certification_layout;
	private LinearLayout talent_certification_layout;
	private InitUserTitle title;
	private ImageView talent_certification_statue;
	private ImageView expert_certification_staute;
	private TextView tv_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticate_detail);
		title = InitUserTitle.getInstance();
		title.initTitle(this, "资质认证");
		title.title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// InitView must run before InitData, because updateStatus writes to the image views and
		// prompt that InitView looks up.
		InitView();
		InitData();

	}

	private void InitView() {
		expert_certification_layout = (RelativeLayout) findViewById(R.id.expert_certification_layout);
		talent_certification_layout = (LinearLayout) findViewById(R.id.talent_certification_layout);
		talent_certification_statue = (ImageView) findViewById(R.id.talent_certification_statue);
		expert_certification_staute = (ImageView) findViewById(R.id.expert_certification_staute);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);

		expert_certification_layout.setOnClickListener(this);
		talent_certification_layout.setOnClickListener(this);
	}

	private void InitData() {

		Map<String, String> userInfo = CarBeautyApplication.getSelfInfo();

		updateStatus(userInfo);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here makes the icons reflect the map again after the user comes back from an
		// application screen; on first launch the status is set twice, once in InitData and once
		// here.
		Map<String, String> userInfo = CarBeautyApplication.getSelfInfo();

		updateStatus(userInfo);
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
	public void onClick(View v) {
		Intent newIntent = new Intent();

		switch (v.getId()) {
			// 专家认证
			case R.id.expert_certification_layout:
				// A fresh map is read on every tap rather than kept from onCreate.
				clickExpertCertification(CarBeautyApplication.getSelfInfo());

				break;
			// 达人认证
			case R.id.talent_certification_layout:
				clickTalentCertification(CarBeautyApplication.getSelfInfo());
				break;

			default:
				break;
		}
	}

	// 点击达人认证要的逻辑
	private void clickTalentCertification(Map<String, String> userInfo) {
		String userType = userInfo.get("userType");
		String expertVerifyState = userInfo.get("expertStatus");
		// Both keys must be present; otherwise the tap is silently ignored.
		if (expertVerifyState != null && userType != null) {
			// 判断是否是普通用户
			if (userType.equals("0")) {
				// For an ordinary user, states "0", "5" and "3" open the talent form, "2" and "4"
				// give a toast, and any other state does nothing.
				if (expertVerifyState.equals("0") || expertVerifyState.equals("5") || expertVerifyState.equals("3")) {//普通用户并且没有认证或者失败 可以达人认证
					Intent newIntent = new Intent();
					newIntent.setClass(mcontext, TalentAuthenticateActivity.class);
					startActivity(newIntent);
				} else if (expertVerifyState.equals("2")) {
					ToastUnityHelper.toastShortShow(this, "专家认证中,无法进行此操作");
				} else if (expertVerifyState.equals("4")) {
					ToastUnityHelper.toastShortShow(this, "达人认证中,无法进行此操作");
				}
			}
			// These are separate ifs rather than an else chain, but userType holds one value, so
			// at most one of the type branches applies.
			if (userType.equals("2")) {
				ToastUnityHelper.toastShortShow(this, "您已是达人用户");
			} else if (userType.equals("1")) {
				ToastUnityHelper.toastShortShow(this, "已通过专家认证,无需达人认证");
			}
		}

	}

	// 点击专家认证要的逻辑
	private void clickExpertCertification(Map<String, String> userInfo) {
		String userType = userInfo.get("userType");
		String expertVerifyState = userInfo.get("expertStatus");
		if (expertVerifyState != null && userType != null) {// 判断是否是普通用户
			if (userType.equals("0")) {
				// Same gate as the talent path, but it opens ExpertAuthenticateActivity instead.
				if (expertVerifyState.equals("0") || expertVerifyState.equals("5") || expertVerifyState.equals("3")) {//普通用户并且没有认证或者失败 可以专家认证
					Intent newIntent = new Intent();
					newIntent.setClass(mcontext, ExpertAuthenticateActivity.class);
					startActivity(newIntent);
				} else if (expertVerifyState.equals("2")) {
					ToastUnityHelper.toastShortShow(this, "专家认证中,无法进行此操作");
				} else if (expertVerifyState.equals("4")) {
					ToastUnityHelper.toastShortShow(this, "达人认证中,无法进行此操作");
				}
			}
			// A talent user can still apply for expert: for example userType "2" with expertStatus
			// "1" opens ExpertAuthenticateActivity. State "2" toasts, and any other state does
			// nothing.
			if (userType.equals("2")) {
				//验证状态为 1 或 3 时,可以启动专家认证
				if (expertVerifyState.equals("1") || expertVerifyState.equals("3")) {
					Intent newIntent = new Intent();
					newIntent.setClass(mcontext, ExpertAuthenticateActivity.class);
					startActivity(newIntent);
				} else if (expertVerifyState.equals("2")) {
					ToastUnityHelper.toastShortShow(this, "专家认证中,无法进行此操作");
				}
			}
			if (userType.equals("1")) {
				ToastUnityHelper.toastShortShow(this, "您已是专家用户");
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Icon meaning: certificate_pre_img marks "can apply", certificate_ing_img marks "in progress"
	 * and certificate_do_img marks "done". For example, userType "0" with expertStatus "4" gives
	 * talent in progress and expert can apply.
	 */
	private void updateStatus(Map<String, String> userInfo) {
		String userType = userInfo.get("userType");
		String expertVerifyState = userInfo.get("expertStatus");
		if (expertVerifyState != null && userType != null) {
			if (userType.equals("0")) {
				// 如果达人的状态在1，2,4 下就都不能达人认证
				if (expertVerifyState.equals("0") || expertVerifyState.equals("5") || expertVerifyState.equals("3")) {
					talent_certification_statue.setImageResource(R.drawable.certificate_pre_img);
					expert_certification_staute.setImageResource(R.drawable.certificate_pre_img);
				} else if (expertVerifyState.equals("2")) {//认证中
					talent_certification_statue.setImageResource(R.drawable.certificate_pre_img);
					expert_certification_staute.setImageResource(R.drawable.certificate_ing_img);
				} else if (expertVerifyState.equals("4")) {
					talent_certification_statue.setImageResource(R.drawable.certificate_ing_img);
					expert_certification_staute.setImageResource(R.drawable.certificate_pre_img);
				}
			}
			if (userType.equals("2")) {
				// For a talent user the talent icon is always "done", whatever expertStatus holds.
				talent_certification_statue.setImageResource(R.drawable.certificate_do_img);//达人已经通过显示可以专家认证
				// 从2,4 的状态都不能进行专家认证
				if (expertVerifyState.equals("1") || expertVerifyState.equals("3")) {//成功失败显示可以进行认证
					expert_certification_staute.setImageResource(R.drawable.certificate_pre_img);
				} else if (expertVerifyState.equals("2")) {
					expert_certification_staute.setImageResource(R.drawable.certificate_ing_img);
				}
			}
			// Visibility is changed only here and never restored, so once an expert is shown, the
			// prompt stays visible and the talent icon stays hidden but keeps its space.
			if (userType.equals("1")) {
				tv_prompt.setVisibility(View.VISIBLE);
				talent_certification_statue.setVisibility(View.INVISIBLE);
				expert_certification_staute.setImageResource(R.drawable.certificate_do_img);
			}
		}
	}
}
