/*
 * Lists the models of one car series so the user can pick one and hand it back to the calling
 * activity. onCreate reads the id, name and icon from the arguments and filters the shared
 * OpenCarMsg.carDetailList into car_item. onCreateView then binds car_item to the list. A tap puts
 * the model's id, icon and full name into the result and finishes the host activity.
 */
package com.garrenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrenia.CitySelect.OpenCarMsg;
import com.garrenia.car.Carseries;
import com.garrenia.car.DetailCarAdapter;
import com.garrenia.chemei.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarDetailFragment extends Fragment {
	private ListView listView_car_detail;
	private DetailCarAdapter adapter;
	private List<Carseries> carDetailList;//所有车型，待提取

	private String carId;//车系id,用于mian界面带过来的
	private String carName;//同上
	private String icon;
	/**
	 * Sent back with the pick; MainChooseCarFragment acts on a car-pick result only when its
	 * result code is 5.
	 */
	private int resultCode=5;
	private List<Carseries> car_item;//选中的车子每个不同款式
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carDetailList=OpenCarMsg.carDetailList;
		carId=getArguments().getString("carId");
		carName=getArguments().getString("carName");
		icon=getArguments().getString("icon");
		// This must run here, before onCreateView, because the adapter there is built from
		// car_item.
		matchCar();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.slidingmenu_item_replace, null);
		listView_car_detail=(ListView) view.findViewById(R.id.listView_car_detail);
		listView_car_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in =new Intent();
				in.putExtra("carId", car_item.get(position).cDetailID);
				in.putExtra("icon", car_item.get(position).icon);
				// matchCar sets title only on element 0, so the series name always comes from the
				// first entry and the tapped entry's csName is appended after a space.
				in.putExtra("carName", car_item.get(0).title+" "+car_item.get(position).csName);//type:雅阁 name:2015款 2.0
				getActivity().setResult(resultCode, in);
				getActivity().finish();
			}
		});
		adapter=new DetailCarAdapter(getActivity(), car_item);
		listView_car_detail.setAdapter(adapter);
		return view;
	}
	public void matchCar(){
		car_item =new ArrayList<Carseries>();
		if (carDetailList!=null) {
			for (Carseries car : carDetailList) {
				// Entries match when cAllID equals the argument id. The icon is written into the
				// shared Carseries objects themselves, so OpenCarMsg.carDetailList sees the change
				// too.
				if (car.cAllID.equals(carId)) {
					car.icon=icon;
					car_item.add(car);
				}
			}
			// With no match, car_item stays empty and get(0) is skipped.
			if (!car_item.isEmpty()) {
				car_item.get(0).title=carName;
			}
		}

	}
}
