package com.garrenia.CitySelect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.myview.SwipeBackActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province and city picker. It lists the provinces of the asset file CITY_FILE; a province lists
 * its cities, and the picked city goes back as a City in the "city" extra with result code
 * CITY_SELECT_RESULT_CODE. Back from a city list returns to the provinces.
 */
public class CitySelectActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	/**
	 * The result code of a picked city, the one the callers match (13).
	 */
	public static final int CITY_SELECT_RESULT_CODE = 13;
	/**
	 * One province a line: the province name, then its cities, separated by whitespace.
	 */
	private static final String CITY_FILE = "cities.txt";

	private InitUserTitle title;
	private ListView city_listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Each province with its cities, in file order.
	 */
	private Map<String, List<String>> provinceCities = new LinkedHashMap<String, List<String>>();
	/**
	 * The province whose cities are shown; null while the provinces are shown.
	 */
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		title = InitUserTitle.getInstance();
		title.initTitle(this, "选择城市");
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		city_listView = (ListView) findViewById(R.id.city_listView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		city_listView.setAdapter(adapter);
		city_listView.setOnItemClickListener(this);
		readCities();
		showProvinces();
	}

	private void readCities() {
		try {
			InputStream in = getAssets().open(CITY_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] names = line.trim().split("\\s+");
				// Blank lines are skipped.
				if (names[0].equals("")) {
					continue;
				}
				List<String> cities = new ArrayList<String>();
				for (int i = 1; i < names.length; i++) {
					cities.add(names[i]);
				}
				provinceCities.put(names[0], cities);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showProvinces() {
		province = null;
		title.initTitle(this, "选择城市");
		adapter.clear();
		adapter.addAll(provinceCities.keySet());
		city_listView.setSelection(0);
	}

	private void showCities(String province) {
		this.province = province;
		title.initTitle(this, province);
		adapter.clear();
		adapter.addAll(provinceCities.get(province));
		city_listView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position);
		if (province == null) {
			showCities(name);
			return;
		}
		City city = new City();
		city.setProvince(province);
		city.setCity(name);
		Intent data = new Intent();
		data.putExtra("city", city);
		setResult(CITY_SELECT_RESULT_CODE, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (province != null) {
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}
}
