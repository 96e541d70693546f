/*
 * Walks one withdrawal from the wallet screen through ApplyCashActivity and SetWithDrawPWActivity,
 * using a seeded account that has no withdrawal password. The same form is submitted twice through
 * submit: the first time the password screen sets a password, the second time it asks for it. Its
 * result is then handed back to the form by hand with receiveResult, because Robolectric only
 * records the starts between screens. The balance that selfInfo reports afterwards has to equal
 * the balance the wallet showed minus the amount withdrawn.
 */
package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.gridpasswordview.GridPasswordView;
import com.garrenia.helper.Utils;
import com.garrenia.setting.SetWithDrawPWActivity;
import com.garrenia.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Withdrawing from the wallet, which needs the withdrawal password set before.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	private static void waitForToast(final String text) throws Exception {
		// Polls until the latest toast has exactly this text. An older toast with the same text
		// would already match.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** What the last submit started the password screen with. */
	private static Intent request;

	/** Submits the form and confirms the fee prompt; returns the password screen it opens. */
	private static SetWithDrawPWActivity submit(ApplyCashActivity apply) {
		apply.findViewById(R.id.user_right).performClick();
		// The fee prompt is a PopupWindow, found through the application's shadow, and
		// tv_confirm_exit is its confirm button.
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		prompt.getContentView().findViewById(R.id.tv_confirm_exit).performClick();
		Intent started = shadowOf(apply).getNextStartedActivityForResult().intent;
		// Kept in the static request so the test can later deliver the password screen's result to
		// the form. Each submit overwrites it.
		request = started;
		// The recorded Intent is replayed into a real SetWithDrawPWActivity, since the start
		// itself is only recorded.
		return Robolectric.buildActivity(SetWithDrawPWActivity.class, started).setup().get();
	}

	@Test
	public void withdrawalAsksToSetThePasswordFirst() throws Exception {
		// The seeded account 13800000003 has a balance (20.00 at the start) and no withdrawal password.
		TestAccounts.signIn("13800000003", "xiaozhang123");
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the app's constants hold minWithDrawal before the wallet opens.
				return CarBeautyApplication.getInstance().getConstansMap().containsKey("minWithDrawal");
			}
		});
		final GetCashActivity wallet = Robolectric.buildActivity(GetCashActivity.class).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The balance loads asynchronously, so the label is polled until it has the shape
				// ¥, digits, 元, for example ¥20.00元.
				return ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString().matches("¥[0-9.]+元");
			}
		});
		String shown = ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString();
		// Strips the leading ¥ and the trailing 元, so "¥20.00元" becomes 20.00.
		BigDecimal before = new BigDecimal(shown.substring(1, shown.length() - 1));
		wallet.findViewById(R.id.btn_cash).performClick();
		ApplyCashActivity apply = Robolectric.buildActivity(ApplyCashActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		((EditText) apply.findViewById(R.id.edit_account)).setText("laozhang@example.com");
		((EditText) apply.findViewById(R.id.edit_name)).setText("张卫东");
		((EditText) apply.findViewById(R.id.edit_menoyNum)).setText("5");

		// No password yet: the password screen sets one, entered twice.
		SetWithDrawPWActivity set = submit(apply);
		assertEquals("请设置提现密码", ((TextView) set.findViewById(R.id.tv_hintMesg)).getText().toString());
		GridPasswordView grid = (GridPasswordView) set.findViewById(R.id.gridPasswordView);
		// The password is entered twice: the first setPassword is the new password and the second
		// is its confirmation.
		grid.setPassword("135790");
		grid.setPassword("135790");
		waitForToast("设置成功");

		// Now the password screen asks for it and hands it back to the withdrawal.
		SetWithDrawPWActivity enter = submit(apply);
		assertEquals("请输入支付密码", ((TextView) enter.findViewById(R.id.tv_hintMesg)).getText().toString());
		((GridPasswordView) enter.findViewById(R.id.gridPasswordView)).setPassword("135790");
		// The password screen's result code and Intent are delivered to the form as the answer to
		// request, the Intent that submit captured.
		shadowOf(apply).receiveResult(request, shadowOf(enter).getResultCode(),
				shadowOf(enter).getResultIntent());
		waitForToast("提交成功");
		// BigDecimal.equals also compares scale, so if the wallet showed 20.00 the backend has to
		// report 15.00, not 15.
		assertEquals(before.subtract(new BigDecimal("5")), new BigDecimal(TestAccounts.post(Utils.SELFINFO,
				new String[0], new String[0]).getJSONObject("userData").getString("accountBalance")));
	}
}
