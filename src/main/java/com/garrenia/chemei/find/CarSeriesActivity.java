/*
 * Shows the car series of one brand, grouped into sections with pinned headers, and opens the
 * series summary screen when a series row is tapped. The brand id arrives as the "cbId" intent
 * extra. onCreate calls initView before initData because the request uses the id, list and adapter
 * that initView sets up. A successful non-empty response replaces the contents of the shared
 * carMakers list, which the adapter reads directly, while a failed request shows the empty-data
 * notice.
 */
package com.garrenia.chemei.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetCarSeriesListByCbIdApi;
import com.garrenia.entity.CarMaker;
import com.garrenia.entity.EmptyInfo;
import com.garrenia.myadapter.FindCarSeriesAdapter;
import com.garrenia.myview.PinnedHeaderListView;
import com.garrenia.myview.SwipeBackActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CarSeriesActivity extends SwipeBackActivity
{
	
	private Context mcontext;							// 上下文
	
	private InitUserTitle userTitle;					// 标题栏
	
	private PinnedHeaderListView car_series_listView;	// 车系ListView控件
	
	private FindCarSeriesAdapter carSeriesAdapter;		// 车系Adapter
	
	private String cbId;								// 品牌Id
	
	/**
	 * Each entry is one section of the list, and its getCarSeries() items are that section's rows;
	 * the same instance is handed to the adapter, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<CarMaker> carMakers;					// 车系列表数据源
	
	private EmptyInfo emptyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_series);
		initView();
		initData();
	}
	
	public void initView()
	{
		mcontext = this;
		userTitle = InitUserTitle.getInstance();
		userTitle.initTitle(this, "车系");
		userTitle.setTitleLeftClickForFinish(this);
		cbId = getIntent().getStringExtra("cbId");		// 获取品牌Id
		carMakers = new ArrayList<CarMaker>();
		emptyInfo = EmptyInfo.getInstance();
		emptyInfo.initEmptyInfoView(this, "该品牌暂无任何车系数据");
		car_series_listView = (PinnedHeaderListView) findViewById(R.id.car_series_listView);
		carSeriesAdapter = new FindCarSeriesAdapter(mcontext, carMakers);
		car_series_listView.setAdapter(carSeriesAdapter);
		car_series_listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) 
			{
				TCAgent.onEvent(mcontext, "找车-车系-点击");
				// section picks the entry in carMakers and position picks the series inside it, so
				// the adapter's section order must match this list.
				String csId = carMakers.get(section).getCarSeries().get(position).getCsId();
				Intent intent = new Intent(CarSeriesActivity.this, CarSeriesSummarizeActivity.class);
				intent.putExtra("csId", csId);
				startActivity(intent);
			}
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) 
			{	
			}
		});
	}
	
	
	
	public void initData()
	{
		// Without a brand id no request is sent and the list stays empty.
		if(cbId != null && !cbId.isEmpty())
		{
			GetCarSeriesListByCbIdApi getCarSeriesListByCbIdApi = new GetCarSeriesListByCbIdApi(cbId);
			getCarSeriesListByCbIdApi.setApiCallback(new ApiCallback()
			{
				@Override
				public void onApiReqeustSuccess(BaseApi api, Object data) 
				{
					List<CarMaker> tempCarMakers = (List<CarMaker>) data;
					// An empty result leaves both the old rows and the empty-notice state
					// untouched.
					if(tempCarMakers.size() != 0)
					{
						emptyInfo.hide();
						carMakers.clear();
						carMakers.addAll(tempCarMakers);
						carSeriesAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) 
				{
					emptyInfo.show();
				}
			});
			getCarSeriesListByCbIdApi.start();
		}
	}
}
