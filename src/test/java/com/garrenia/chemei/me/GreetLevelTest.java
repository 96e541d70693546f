package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.setting.MyCountActivity;
import com.garrenia.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Greetings (list, accept, decline) and the user's level and account screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetLevelTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	@Test
	public void greetingIsListedAndAccepted() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// Signed in as A, the greeting to user 10002 is posted straight to the API, so only the
		// receiving side goes through the screens.
		TestAccounts.post(Utils.GREET_SEND_GIFT, new String[] { "tuserid", "content", "giftid", "giftnum" },
				new String[] { "10002", "你好", "", "" });
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		GreetActivity greets = Robolectric.buildActivity(GreetActivity.class).setup().get();
		final ListView list = (ListView) greets.findViewById(R.id.listView_pull);
		// The list fills from a request, so the test polls until the one greeting is in the
		// adapter; the assertion on row 0 depends on that count.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("评测师老王", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_txt)).getText());

		// A click with no row view is enough to open the detail; the started intent is taken from
		// the shadow and used to build the detail screen.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(greets).getNextStartedActivity();
		final GreetActivityDetail detail = Robolectric.buildActivity(GreetActivityDetail.class, started).setup().get();
		detail.findViewById(R.id.start_chat_btn).performClick();
		// The refuse button going disabled marks that the acceptance has been handled, and only
		// then is the chat intent read.
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !detail.findViewById(R.id.refuse_chat_btn).isEnabled();
			}
		});
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10001", chat.getStringExtra("userId"));

		// Clearing the greetings empties the list, also when it is loaded again.
		greets.findViewById(R.id.user_right).performClick();
		// The clear goes through the confirmation dialog that the header button opens, and the
		// test then waits for the adapter to drop to zero.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		// The server query returns no greetings either, so the clear reached the backend and was
		// not only applied to the adapter.
		assertEquals(0, TestAccounts.post(Utils.GET_ALL_GREET, new String[] { "index", "num" }, new String[] { "0", "20" })
				.getJSONArray("greet").length());
	}

	@Test
	public void levelAndAccountShowTheSelfInfo() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		MyLevelActivity level = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
		// A's seeded experience puts the account at level 6. The next assertion expects progress
		// as a whole percent: 2300 / 3500 is 0.657, shown as 65.
		assertEquals("LV6", ((TextView) level.findViewById(R.id.tv_nowLevel)).getText().toString());
		// exp 2300 of the 3500 that level 7 needs.
		assertEquals("65%", ((TextView) level.findViewById(R.id.tv_percent)).getText().toString());

		// The home tab loads the self info after login (PresenteeFragmentFinalVersion); the account
		// screen then shows it.
		final AtomicBoolean loaded = new AtomicBoolean();
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> info) {
				// The flag is set only when the info arrives non-null, so a failed load leaves the
				// wait below polling.
				loaded.set(info != null);
			}
		});
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded.get();
			}
		});
		// MyCountActivity is built only after the self info has loaded, and the test still polls
		// for the nickname rather than reading it once.
		final MyCountActivity count = Robolectric.buildActivity(MyCountActivity.class).setup().get();
		TestAccounts.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "评测师老王".equals(((TextView) count.findViewById(R.id.textView_myself_nick)).getText().toString());
			}
		});
	}
}
