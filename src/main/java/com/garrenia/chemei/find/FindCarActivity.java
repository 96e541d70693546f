/*
 * Shows a brand picker. The full brand list comes from CarLevelDataConfig and is turned into
 * CarModel rows, each tagged with an upper-case pinyin sort key or '#'. The rows are sorted by
 * PinyinComparator and shown through SortAdapter under a single header that holds a grid of hot
 * brands. Hot brands are the JSON array of brand ids stored under 'heatCarBrand' in the
 * application's constant map; each id is matched against the loaded rows, and its icon URL is
 * built from 'carBrandIconUrl'. initData depends on initView having run, because it uses the views
 * and helpers set there. Tapping the letter bar scrolls the list, and tapping a brand in the list
 * or the grid opens CarSeriesActivity with the brand id as 'cbId'.
 */
package com.garrenia.chemei.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.car.CarModel;
import com.garrenia.car.SortAdapter;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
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

/**
 * 寻找品牌界面
 */
public class FindCarActivity extends BaseActivity {

	/**
	 * Brand rows in display order: filled by initdirectory, sorted in initData, and shared by the
	 * list adapter and the hot-brand lookup.
	 */
	private List<CarModel> item;
	/**
	 * 右侧字母条
	 */
	private SideBar sideBar;
	/**
	 * 字母显示条
	 */
	private TextView tv_touched_letter;
	/**
	 * 拼音转化类
	 */
	private CharacterParser characterParser;
	private SortAdapter adapter;
	private PinyinComparator pinyinComparator;
	/**
	 * 车辆品牌
	 */
	private ListView sortListView;
	/**
	 * 热门品牌条目
	 */
	private List<Map<String, String>> listHead;
	/**
	 * 顶层布局
	 */
	private LinearLayout linear_select_all;
	/**
	 * header热门品牌
	 */
	private GridView gridView_leve;
	/**
	 * header适配器
	 */
	private HotCarAdapter headAdapter;

	/**
	 * Application constant map, re-read each time hot brands are built; it must not be null, since
	 * get is called on it directly.
	 */
	public Map<String, String> ConstansMap;
	private InitUserTitle title;
	private Context mcontext;

	public FindCarActivity() {
		super(R.layout.activity_choose_car);

	}

	@Override
	public void initView() {
		this.mcontext = this;
		title = InitUserTitle.getInstance();
		title.initTitle(this, "选择品牌");
		title.ll_back.setVisibility(View.INVISIBLE);
		item = new ArrayList<CarModel>();
		tv_touched_letter = (TextView) findViewById(R.id.tv_touched_letter);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(tv_touched_letter);
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row carries that letter, and then the
				// list stays where it is. Otherwise the header row count is added, because
				// setSelection counts header rows while adapter positions do not.
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the hot-brand header are handled by the grid's own listener, so header
				// positions are ignored here.
				if (position < sortListView.getHeaderViewsCount()) {
					return;
				}
				TCAgent.onEvent(mcontext, "找车-品牌-点击");
				Intent intent = new Intent(mcontext, CarSeriesActivity.class);
				// 列表带有header，位置需减一
				intent.putExtra("cbId", ((CarModel) adapter.getItem(position - 1)).getCarId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		initdirectory();
		// Sorting must happen before initHeadView and the adapter so that both see the final
		// order; the brand map's iteration order is not relied on.
		Collections.sort(item, pinyinComparator);
		initHeadView();
		adapter = new SortAdapter(mcontext, item);
		sortListView.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	public void initdirectory() {
		// Cleared first, so repeated calls rebuild the list rather than append to it; a null brand
		// map leaves it empty.
		item.clear();
		Map<String, CarBrandInfo> brandsMap = CarLevelDataConfig.getinstance()
				.getBrandMaps();
		if (brandsMap != null) {
			for (String cbId : brandsMap.keySet()) {
				CarBrandInfo brandInfo = brandsMap.get(cbId);
				CarModel carModel = new CarModel();
				carModel.setName(brandInfo.getBandName());
				carModel.setCarId(brandInfo.getCbId());
				carModel.setIcon(brandInfo.getIcon());
				String pinyin = characterParser.getFirstSelling(brandInfo
						.getBandName());
				String sortString = pinyin.toUpperCase();
				// Only the first character decides the key: a key starting with a letter is stored
				// whole in upper case, while one starting with a digit or symbol becomes '#'.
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
	 * Rebuilds listHead in place and notifies headAdapter; both are created by initHeadView, which
	 * must have run first.
	 */
	private void refreshHeadData() {
		listHead.clear();
		ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
		String heatCarBrand = ConstansMap.get("heatCarBrand");
		String carBrandIconUrl = "";
		if (ConstansMap.get("carBrandIconUrl") != null) {
			carBrandIconUrl = ConstansMap.get("carBrandIconUrl") + "/";
		}
		if (heatCarBrand != null && carBrandIconUrl != null) {
			try {
				JSONArray arry = new JSONArray(heatCarBrand);
				for (int i = 0; i < arry.length(); i++) {

					String idString = arry.get(i).toString();
					Map<String, String> map = new HashMap<String, String>();
					for (int j = 0; j < item.size(); j++) {
						// 获取热门品牌名称以及id
						if (idString.equals((item.get(j)).getCarId().trim())) {
							map.put("carId", item.get(j).getCarId());
							map.put("carName", item.get(j).getName());
							map.put("icon", carBrandIconUrl
									+ item.get(j).getIcon());
							break;
						}
					}
					// An id with no matching brand still adds an empty map, keeping the grid
					// aligned with the JSON array; the grid click handler skips such entries.
					listHead.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		headAdapter.notifyDataSetChanged();
	}

	/**
	 * 实例化header按钮
	 */
	private void initHeadView() {
		View headerView = getLayoutInflater().inflate(R.layout.hot_car_item,
				null);
		linear_select_all = (LinearLayout) headerView
				.findViewById(R.id.linear_select_all);
		// The 'select all' strip of the inflated header layout is hidden in this screen.
		linear_select_all.setVisibility(View.GONE);
		gridView_leve = (GridView) headerView.findViewById(R.id.gridView_leve);
		// A transparent selector, so tapped grid cells show no highlight.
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
				JSONArray arry = new JSONArray(heatCarBrand);
				for (int i = 0; i < arry.length(); i++) {

					String idString = arry.get(i).toString();
					Map<String, String> map = new HashMap<String, String>();
					// Linear scan per hot id against trimmed brand ids; for example, heatCarBrand
					// ["12","30"] with no brand 30 yields one filled entry and one empty one.
					for (int j = 0; j < item.size(); j++) {
						// 获取热门品牌名称以及id
						if (idString.equals((item.get(j)).getCarId().trim())) {
							map.put("carId", item.get(j).getCarId());
							map.put("carName", item.get(j).getName());
							map.put("icon", carBrandIconUrl
									+ item.get(j).getIcon());
							break;
						}
					}
					listHead.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		headAdapter = new HotCarAdapter(listHead, mcontext,
				R.layout.hot_car_item_item);
		gridView_leve.setAdapter(headAdapter);
		gridView_leve.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries without a carId came from hot ids that matched no brand, so the tap does
				// nothing.
				if (listHead.get(position).get("carId") == null) {
					return;
				}
				TCAgent.onEvent(mcontext, "找车-品牌-点击");
				Intent intent = new Intent(mcontext, CarSeriesActivity.class);
				intent.putExtra("cbId", listHead.get(position).get("carId"));
				startActivity(intent);
			}
		});
		// Added before initData calls setAdapter; the list click handler's offset of one relies on
		// this being the only header.
		sortListView.addHeaderView(headerView);
	}
}
