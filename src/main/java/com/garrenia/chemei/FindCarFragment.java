/*
 * Shows car brands as an alphabetised list with a grid of hot brands as its header, and opens
 * CarSeriesActivity with the chosen brand's cbId. initView wires up the title, the letter side bar
 * and list clicks. initData then builds CarModel items from the brand map in CarLevelDataConfig,
 * sorts them with PinyinComparator, builds the header and finally sets SortAdapter. The header
 * grid reads a JSON array of brand ids from the application's constants map and looks each id up
 * in the already built item list, so item must be filled before the header is made. refreshAllData
 * repeats the build in place and needs the adapters that initData created.
 */
package com.garrenia.chemei;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.car.CarModel;
import com.garrenia.car.SortAdapter;
import com.garrenia.chemei.find.CarSeriesActivity;
import com.garrenia.entity.CarBrandInfo;
import com.garrenia.handle.CharacterParser;
import com.garrenia.handle.PinyinComparator;
import com.garrenia.handle.SideBar;
import com.garrenia.myadapter.HotCarAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FindCarFragment extends BaseFragment {

	private  TextView tv_touched_letter;
	private boolean isHomeIndexChoose = false;

	private HotCarAdapter headAdapter;
	private ListView sortListView;
	private SideBar sideBar;

	private SortAdapter adapter;
	/**
	 * Constants map fetched from the application each time the header is built or refreshed;
	 * heatCarBrand and carBrandIconUrl are read from it.
	 */
	public Map<String, String> ConstansMap;

	private LinearLayout linear_select_all;
	private GridView gridView_leve;


	/**
	 * Brand rows for the list, filled by initdirectory and sorted in place, and the same list
	 * object is handed to SortAdapter, so refreshes reuse it rather than replacing it.
	 */
	private List<CarModel> item;
	/**
	 * Hot brand entries for the header grid, one map per id in heatCarBrand, created in
	 * initHeadView and refilled by refreshHeadData.
	 */
	private List<Map<String, String>> listHead;

	private InitUserTitle title;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private int SELECT_SERIES_AND_MODEL_REQUEST = 10;
	private int SELECT_SERIES_AND_MODEL_RESULT = 11;
	
	
	public FindCarFragment() {
		super(R.layout.activity_choose_car);
	}

	@Override
	public void initView(View view) {
		title = InitUserTitle.getInstance();
		title.initTitleForFragment(view, "选择品牌");
		title.ll_back.setVisibility(View.INVISIBLE);
		item = new ArrayList<CarModel>();


		tv_touched_letter = (TextView) view.findViewById(R.id.tv_touched_letter);

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		sideBar.setTextView(tv_touched_letter);
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();

		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Maps the touched letter to the first adapter row in that section; -1 means no
				// brand has that letter and the list stays put. Header rows come before the
				// adapter's rows, so their count is added: with one header and a section at
				// adapter index 5, the list selects row 6.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions below the header count belong to the hot brand header itself,
					// whose grid handles its own clicks.
					if (position < sortListView.getHeaderViewsCount()) {
						return;
					}
					// Reports the click through TCAgent under the same event name the header grid
					// uses, then opens the series screen.
					TCAgent.onEvent(getActivity(), "找车-品牌-点击"); 
					Intent intent = new Intent(getActivity() ,
							CarSeriesActivity.class);
					// 列表带有头部，位置需减一
					intent.putExtra("cbId",
							((CarModel) adapter.getItem(position-1)).getCarId());
					startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Items must exist before initHeadView looks hot brand ids up in them, and sorting comes
		// before the adapter so rows and sections come out alphabetical.
		initdirectory();
		Collections.sort(item, pinyinComparator);
		// initHeadView adds the header view to the list, and it runs before setAdapter below, the
		// order older Android releases require for list headers.
		initHeadView();
		// 初始化这个适配器
		adapter = new SortAdapter(getActivity(), item);
		sortListView.setAdapter(adapter);
	}

	public void initdirectory() {
		
        // Cleared first so refreshAllData rebuilds the list instead of appending duplicates.
        item.clear();
		Map<String, CarBrandInfo> brandsMap = CarLevelDataConfig.getinstance()
				.getBrandMaps();
		if (brandsMap != null) {
			// Map iteration order does not matter here because the caller sorts the list
			// afterwards.
			for (String cbId : brandsMap.keySet()) {
				CarBrandInfo brandInfo = brandsMap.get(cbId);

				CarModel carModel = new CarModel();
				carModel.setName(brandInfo.getBandName());
				carModel.setCarId(brandInfo.getCbId());
				carModel.setIcon(brandInfo.getIcon());

				String pinyin = characterParser.getFirstSelling(brandInfo
						.getBandName());
				String sortString = pinyin.toUpperCase();

				// Only the first character of the uppercased pinyin is tested. Example: "AD" (奥迪) is
				// stored whole as "AD", while a name whose pinyin starts with a digit goes under
				// "#". The pinyin must not be empty, or substring throws.
				if (sortString.substring(0, 1).matches("[A-Z]")) {
					carModel.setSortLetters(sortString.toUpperCase());
				} else {
					carModel.setSortLetters("#");
				}

				item.add(carModel);
			}
		}
	}

	/**
	 * 刷新品牌列表和头部的热门品牌
	 */
	public void refreshAllData() {
		initdirectory();
		Collections.sort(item, pinyinComparator);
		// The header is refilled after sorting, then SortAdapter is told the shared list changed;
		// calling this before initData has run would reach null adapters.
		refreshHeadData(); // 刷新头
		adapter.notifyDataSetChanged();

	}

	
	/**
	 * Rebuilds the hot brand entries inside the same listHead object that headAdapter was given,
	 * using the same lookup as initHeadView, then notifies that adapter so the grid updates
	 * without a new adapter.
	 */
	private  void refreshHeadData (){
        listHead.clear();
		ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
		String heatCarBrand = ConstansMap.get("heatCarBrand");

		String carBrandIconUrl = "";
		// The base is joined with a slash only when it is present: base "b" and icon "x.png" give
		// "b/x.png", while no base leaves the icon value alone.
		if (ConstansMap.get("carBrandIconUrl") != null) {
			carBrandIconUrl = ConstansMap.get("carBrandIconUrl") + "/";
		}

		if (heatCarBrand != null && carBrandIconUrl != null) {
			try {
				// heatCarBrand must be a JSON array of brand ids, each matched against the trimmed
				// ids of the items; a parse error is printed and keeps whatever entries were
				// already added.
				JSONArray names = new JSONArray(heatCarBrand);
				for (int i = 0; i < names.length(); i++) {
					String carId = names.get(i).toString();
					Map<String, String> map = new HashMap<String, String>();
					for(int j = 0 ; j < item.size() ; j ++){
						if(carId.equals(item.get(j).getCarId().trim())){
							map.put("carId", item.get(j).getCarId());
							map.put("carName", item.get(j).getName());
							map.put("icon", carBrandIconUrl+ item.get(j).getIcon());
							break;
						}
					}
					// The map is added even when no brand matched, so the grid keeps one cell per
					// listed id; such empty cells are ignored on click.
					listHead.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		headAdapter.notifyDataSetChanged();
	}
	/**
	 * 头
	 */
	private void initHeadView() {
		// 初始化热门品牌头部
		View carmCarView = getActivity().getLayoutInflater().inflate(
				R.layout.hot_car_item, null);
		linear_select_all = (LinearLayout) carmCarView
				.findViewById(R.id.linear_select_all);
		// The select-all row of this shared header layout is hidden on this screen.
		linear_select_all.setVisibility(View.GONE);
		gridView_leve = (GridView) carmCarView.findViewById(R.id.gridView_leve);
		// A fully transparent drawable replaces the grid's default pressed highlight.
		gridView_leve.setSelector(new ColorDrawable(0));

		listHead = new ArrayList<Map<String, String>>();

		ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
		String heatCarBrand = ConstansMap.get("heatCarBrand");

		String carBrandIconUrl = "";
			if (ConstansMap.get("carBrandIconUrl") != null) {
				carBrandIconUrl = ConstansMap.get("carBrandIconUrl") + "/";
			}
		
			
		if (heatCarBrand != null && carBrandIconUrl != null) {
				try {
					JSONArray names = new JSONArray(heatCarBrand);
					for (int i = 0; i < names.length(); i++) {
						String carId = names.get(i).toString();
						Map<String, String> map = new HashMap<String, String>();
						for(int j = 0 ; j < item.size() ; j ++){
							if(carId.equals(item.get(j).getCarId().trim())){
								map.put("carId", item.get(j).getCarId());
								map.put("carName", item.get(j).getName());
								map.put("icon", carBrandIconUrl+ item.get(j).getIcon());
								break;
							}
						}
						listHead.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		headAdapter = new HotCarAdapter(listHead, getActivity(),
				R.layout.hot_car_item_item);
		gridView_leve.setAdapter(headAdapter);
		gridView_leve
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						// Cells built from ids with no matching brand hold an empty map and do
						// nothing when tapped.
						if (listHead.get(position).get("carId") == null) {
							return;
						}
						TCAgent.onEvent(getActivity(), "找车-品牌-点击"); 
						
						Intent intent = new Intent(getActivity() ,
								CarSeriesActivity.class);
						intent.putExtra("cbId",
								listHead.get(position).get("carId"));
						startActivity(intent);

					}
				});
		// 初始化GridView完成

		sortListView.addHeaderView(carmCarView);

	}

}
