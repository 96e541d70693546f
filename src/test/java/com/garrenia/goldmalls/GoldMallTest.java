/*
 * Exercises the gold mall screens and adapters against the backend StandInServer serves, mostly by
 * building each activity from the Intent its caller recorded. loadSelfInfo fills
 * StaticData.selfInfo as the main screens would, and pickCity answers a CitySelectActivity that
 * was started for a result. Address rows in AddressManagementActivity come in pairs, a row and its
 * line, with the add-address row second to last, so one saved address means four children. Coins,
 * addresses and records are checked again in user/selfInfo after each change.
 */
package com.garrenia.goldmalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.me.AddNewAddressActivity;
import com.garrenia.chemei.me.YouZanMallActivity;
import com.garrenia.chemei.me.adapter.ExchangeRecordsListAdapter;
import com.garrenia.chemei.me.adapter.ProductListAdapter;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.ExchangeCommodity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.stub.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The gold mall: products, exchange to a new address, records and coins; the mall web page.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldMallTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	private static JSONObject userData() throws Exception {
		return TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData");
	}

	/** Loads StaticData.selfInfo as the main screens do at the start. */
	private static void loadSelfInfo() throws Exception {
		StaticData.selfInfo = null;
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// poll, since captured locals have to be effectively final.
		final boolean[] loaded = { false };
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> info) {
				loaded[0] = true;
			}
		});
		TestAccounts.waitFor(() -> loaded[0]);
	}

	/** Picks the first province and its first city in the picker and hands the result back. */
	private static void pickCity(Activity caller) throws Exception {
		// Takes the picker start the caller just recorded and runs a real CitySelectActivity from
		// its Intent.
		Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
		CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.city_listView);
		// The first click picks province 0, after which the same list shows its cities, and the
		// second click picks city 0.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		// The picker's result code and Intent are handed back to the caller as the answer to pick.
		shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void exchangesAProductToANewAddress() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		loadSelfInfo();
		final int coins = Integer.parseInt(userData().getString("coin"));

		final GoldMallsMain mall = Robolectric.buildActivity(GoldMallsMain.class).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.exchange_gold_grid);
		// Waits for both the three products and the coin label, which loads separately and reads
		// 我的账户: followed by the coins read above.
		TestAccounts.waitFor(() -> grid.getAdapter().getCount() == 3
				&& ((TextView) mall.findViewById(R.id.my_account_txt)).getText().toString().equals("我的账户:" + coins));
		// Kept to compare its name and goldnum after the exchange.
		ExchangeCommodity product = (ExchangeCommodity) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);

		final ExchangeGoldDetail detail = Robolectric.buildActivity(ExchangeGoldDetail.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		TestAccounts.waitFor(() -> ((TextView) detail.findViewById(R.id.product_title)).getText().toString()
				.equals(product.getCommodityName()));
		detail.findViewById(R.id.exchange_gold_btn).performClick();

		ActivityController<AddressManagementActivity> addresses = Robolectric.buildActivity(
				AddressManagementActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		final LinearLayout rows = (LinearLayout) addresses.get().findViewById(R.id.address_layout);
		// Two children before any address is saved: the add row and its line.
		TestAccounts.waitFor(() -> rows.getChildCount() == 2);
		// While no address exists, child 0 is the add row.
		rows.getChildAt(0).performClick();

		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
				shadowOf(addresses.get()).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.name)).setText("王先生");
		((EditText) add.findViewById(R.id.telephone)).setText("13800000001");
		((EditText) add.findViewById(R.id.address)).setText("朝阳路1号");
		add.findViewById(R.id.city_name).performClick();
		pickCity(add);
		assertEquals("北京", ((TextView) add.findViewById(R.id.city_name)).getText().toString());
		add.findViewById(R.id.determine_btn).performClick();
		TestAccounts.waitFor(() -> add.isFinishing());

		// Back from AddAddressActivity: onStart lists the saved address.
		addresses.pause().stop().start().resume();
		// Four children: the saved address and its line, then the add row and its line.
		TestAccounts.waitFor(() -> rows.getChildCount() == 4);
		// Child 0 is now the saved address, and clicking it makes the exchange and closes the
		// screen.
		rows.getChildAt(0).performClick();
		TestAccounts.waitFor(() -> addresses.get().isFinishing());
		assertEquals(ExchangeSuccessActivity.class.getName(),
				shadowOf(addresses.get()).getNextStartedActivity().getComponent().getClassName());

		// Coins drop by the product's goldnum. For example, 1000 coins and a goldnum of 300 leave
		// 700.
		assertEquals(coins - Integer.parseInt(product.getGoldnum()), Integer.parseInt(userData().getString("coin")));
		final GoldMallsMain again = Robolectric.buildActivity(GoldMallsMain.class).setup().get();
		final ListView records = (ListView) again.findViewById(R.id.exchange_records_list);
		// A fresh GoldMallsMain loads the records again. The first record has to carry this
		// exchange's name and coins.
		TestAccounts.waitFor(() -> records.getAdapter().getCount() > 0);
		ExchangeCommodity record = (ExchangeCommodity) records.getAdapter().getItem(0);
		assertEquals("王先生", record.getRealname());
		assertEquals(product.getGoldnum(), record.getGoldnum());
	}

	@Test
	public void aSecondAddressIsAddedToTheFirst() throws Exception {
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		loadSelfInfo();
		ActivityController<AddressManagementActivity> addresses = Robolectric.buildActivity(
				AddressManagementActivity.class, new Intent().putExtra("ID", "1")).setup();
		final LinearLayout rows = (LinearLayout) addresses.get().findViewById(R.id.address_layout);
		TestAccounts.waitFor(() -> rows.getChildCount() == 2);
		for (String name : new String[] { "王先生", "李女士" }) {
			final int before = rows.getChildCount();
			// before - 2 is the add row, second to last: index 0 with two children, then index 2
			// with four.
			rows.getChildAt(before - 2).performClick();
			final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
					shadowOf(addresses.get()).getNextStartedActivity()).setup().get();
			((EditText) add.findViewById(R.id.name)).setText(name);
			((EditText) add.findViewById(R.id.telephone)).setText("13800000001");
			((EditText) add.findViewById(R.id.address)).setText("朝阳路1号");
			add.findViewById(R.id.determine_btn).performClick();
			TestAccounts.waitFor(() -> add.isFinishing());
			addresses.pause().stop().start().resume();
			// Each saved address adds a row and a line, so the count rises by two.
			TestAccounts.waitFor(() -> rows.getChildCount() == before + 2);
		}
		// The backend holds both addresses, so the second one was appended to the first.
		assertEquals(2, new JSONArray(userData().getString("address")).length());
	}

	@Test
	public void aQuickReturnListsTheAddressesOnce() throws Exception {
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		loadSelfInfo();
		// Back to the screen before its first list arrived: two lists are asked for.
		ActivityController<AddressManagementActivity> addresses = Robolectric.buildActivity(
				AddressManagementActivity.class, new Intent().putExtra("ID", "1")).create().start();
		// create().start() followed by stop().start() runs onStart twice before any list has come
		// back.
		addresses.stop().start().resume().visible();
		// TestAccounts.settle() is called before counting so that both list requests can answer
		// first.
		TestAccounts.settle();
		LinearLayout rows = (LinearLayout) addresses.get().findViewById(R.id.address_layout);
		// One "add a new address" row and its line.
		assertEquals(2, rows.getChildCount());
	}

	@Test
	public void theIntegralListsReadTheSameProductsAndRecords() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Context context = RuntimeEnvironment.getApplication();
		// Parses the raw product list with ResponseParser and binds row 0 through the adapter
		// directly, without any screen.
		ProductListAdapter products = new ProductListAdapter(ResponseParser.getInstance().parseIntegralProductInfoList(
				TestAccounts.post(Utils.GET_INTEGRAL_PRODUCT_LIST, new String[0], new String[0])), context);
		View row = products.getView(0, null, new ListView(context));
		assertEquals("车载手机支架", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Stock varies, so only its shape is checked, for example 库存12个.
		assertTrue(((TextView) row.findViewById(R.id.tv_stock)).getText().toString().matches("库存\\d+个"));
		assertEquals("500积分", ((TextView) row.findViewById(R.id.tv_change_coin)).getText().toString());

		// Exchanging directly on the backend gives the account a record to list.
		TestAccounts.post(Utils.EXCHANGE_PRODUCT, new String[] { "productId", "realname", "userCellphone", "userCity", "userAddress" },
				new String[] { "3", "王先生", "13800000001", "北京", "朝阳路1号" });
		ExchangeRecordsListAdapter records = new ExchangeRecordsListAdapter(ResponseParser.getInstance()
				.parseExchangeRecordsInfoList(TestAccounts.post(Utils.EXCHANGE_RECORD, new String[0], new String[0])), context);
		// The record row uses the same view ids as the product row.
		row = records.getView(0, null, new ListView(context));
		assertEquals("洗车券", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("200积分", ((TextView) row.findViewById(R.id.tv_change_coin)).getText().toString());
	}

	@Test
	public void aUserWithoutEnoughCoinsGetsTheServersMessage() throws Exception {
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		// This saved address uses telephone as its key and is stored as a JSON string inside the
		// address field of info.
		JSONArray saved = new JSONArray().put(new JSONObject().put("name", "林女士")
				.put("telephone", "13800000009").put("address", "深南大道2号").put("city", "深圳"));
		TestAccounts.post(Utils.MODINFO, new String[] { "info" },
				new String[] { new JSONObject().put("address", saved.toString()).toString() });

		final AddressManagementActivity addresses = Robolectric.buildActivity(AddressManagementActivity.class,
				new Intent().putExtra("ID", "1")).setup().get();
		final LinearLayout rows = (LinearLayout) addresses.findViewById(R.id.address_layout);
		// Four children: the saved address and its line, plus the add row and its line.
		TestAccounts.waitFor(() -> rows.getChildCount() == 4);
		// Clears earlier toasts so the wait below only sees the toast this click raises.
		ShadowToast.reset();
		rows.getChildAt(0).performClick();
		TestAccounts.waitFor(() -> ShadowToast.getLatestToast() != null);

		// The toast shows the server's message unchanged, no activity is started, and the coins
		// stay at "0".
		assertEquals("金币不足，兑换需要500金币", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(addresses).getNextStartedActivity());
		assertEquals("0", userData().getString("coin"));
	}

	@Test
	public void addsANewAddressWithItsCity() throws Exception {
		TestAccounts.signIn(TestAccounts.registerNewPhone("secret12"), "secret12");
		final AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_insert_name)).setText("林女士");
		((EditText) add.findViewById(R.id.et_insert_phone_num)).setText("1380000");
		((EditText) add.findViewById(R.id.et_insert_address_detail)).setText("深南大道2号");
		add.findViewById(R.id.tv_select_city).performClick();
		pickCity(add);

		// A seven-digit number is refused on the screen with a toast.
		add.findViewById(R.id.tv_sure).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_insert_phone_num)).setText("13800000009");
		add.findViewById(R.id.tv_sure).performClick();
		TestAccounts.waitFor(() -> add.isFinishing());
		// The saved entry uses phone as its key and carries the city that was picked, 北京.
		JSONObject saved = new JSONArray(userData().getString("address")).getJSONObject(0);
		assertEquals("北京", saved.getString("city"));
		assertEquals("13800000009", saved.getString("phone"));
		// The application's cached self info holds the same first address as the backend.
		assertEquals(saved.toString(), new JSONArray(CarBeautyApplication.getSelfInfo().get("address")).get(0).toString());
	}

	@Test
	public void theMallPageShowsTheMallsRefusal() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// Setup alone raises the toast and finishes the screen for this account.
		YouZanMallActivity mall = Robolectric.buildActivity(YouZanMallActivity.class).setup().get();
		assertEquals("商城暂不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(mall.isFinishing());
	}
}
