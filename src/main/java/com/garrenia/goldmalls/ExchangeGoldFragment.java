package com.garrenia.goldmalls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrenia.chemei.R;
import com.garrenia.entity.ExchangeCommodity;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 0 of GoldMallsMain: the products that gold coins buy. Tapping one opens ExchangeGoldDetail
 * with the product id in the "ID" extra.
 */
public class ExchangeGoldFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private GridView exchange_gold_grid;
	/**
	 * The adapter keeps this same list, so it is refilled in place.
	 */
	private List<ExchangeCommodity> commodities = new ArrayList<ExchangeCommodity>();
	private ExchangeGoldAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exchange_gold_fragment, container, false);
		exchange_gold_grid = (GridView) view.findViewById(R.id.exchange_gold_grid);
		
		// The options show the launcher icon while loading, for an empty uri and on failure, and
		// cache on disk only.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.build();// 创建配置过得DisplayImageOption对象
		
		adapter = new ExchangeGoldAdapter(getActivity(), commodities, ImageLoader.getInstance(), options);
		exchange_gold_grid.setAdapter(adapter);
		exchange_gold_grid.setOnItemClickListener(this);
		
		InitData();
		return view;
	}
	
	//获取商品列表
	private void InitData(){
		
		new ApiPostService(null, null, new StaticData.OnCallApiForResponse() {
			
			@Override
			public void getResponse(String response) {
				
				// callAPI gives the answer's "data", or null when the request failed.
				if (response == null) {
					return;
				}
				try {
					// Expects {"list":[product, ...]}, each product as ExchangeCommodity.ParseData
					// reads it.
					JSONArray productArray = new JSONObject(response).getJSONArray("list");
					commodities.clear();
					for (int i = 0; i < productArray.length(); i++) {
						ExchangeCommodity commodity = new ExchangeCommodity();
						commodity.ParseData(productArray.getJSONObject(i));
						commodities.add(commodity);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute(Utils.GOLD_MALL_LIST);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ExchangeGoldDetail.class);
		intent.putExtra("ID", commodities.get(position).getId());
		startActivity(intent);
	}

}
