package com.garrenia.goldmalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.ExchangeCommodity;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 1 of GoldMallsMain: the user's gold coins and the products already exchanged. Both are
 * fetched again on every onStart, so they are current after an exchange.
 */
public class MyAccountFragment extends Fragment{
	
	private TextView my_gold_num;
	private ListView exchange_records_list;
	/**
	 * The adapter keeps this same list, so it is refilled in place.
	 */
	private List<ExchangeCommodity> exchangeCommodities = new ArrayList<ExchangeCommodity>();
	private ExchangeRecordsAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_account_fragment, container, false);
		my_gold_num = (TextView) view.findViewById(R.id.my_gold_num);
		exchange_records_list = (ListView) view.findViewById(R.id.exchange_records_list);
		adapter = new ExchangeRecordsAdapter(getActivity(), exchangeCommodities);
		exchange_records_list.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		InitGold();
		InitRecords();
	}
	
	//获取金币数
	private void InitGold(){
		
		new ApiPostService(null, null, new StaticData.OnCallApiForResponse() {
			
			@Override
			public void getResponse(String response) {
				if (response == null) {
					return;
				}
				try {
					// Expects {"userData":{"coin":...}}, as GoldMallsMain reads it.
					JSONObject user = new JSONObject(response).getJSONObject("userData");
					my_gold_num.setText("金币:" + user.get("coin").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute(Utils.SELFINFO);
	}
	
	//获取兑换记录
	private void InitRecords(){
		
		new ApiPostService(null, null, new StaticData.OnCallApiForResponse() {
			
			@Override
			public void getResponse(String response) {
				if (response == null) {
					return;
				}
				try {
					// Expects {"list":[record, ...]}, each record as ExchangeCommodity.ParseData
					// reads it, with the receiver's realname.
					JSONArray recordArray = new JSONObject(response).getJSONArray("list");
					exchangeCommodities.clear();
					for (int i = 0; i < recordArray.length(); i++) {
						ExchangeCommodity record = new ExchangeCommodity();
						record.ParseData(recordArray.getJSONObject(i));
						exchangeCommodities.add(record);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute(Utils.EXCHANGE_RECORD);
	}

}
