/*
 * Lets the user pick a car brand from a pinyin-sorted list with a letter side bar and a grid of
 * hot brands above it, then passes the deeper series and model choice back to its caller. initView
 * fills the brand list from CarLevelDataConfig, sorts it, builds the hot-brand header from that
 * sorted list and only then sets the adapter, so the header lookup and the list share the same
 * items. Tapping a brand starts SelectSeriesActivity for a result. Its result codes 11 and 9 are
 * both passed up as code 5 with the series id renamed, while the optional any-brand row returns
 * code 6.
 */
package com.garrenia.car;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrenia.CitySelect.OpenCarMsg;
import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.entity.CarBrandInfo;
import com.garrenia.handle.CharacterParser;
import com.garrenia.handle.PinyinComparator;
import com.garrenia.handle.SideBar;
import com.garrenia.myadapter.HotCarAdapter;
import com.garrenia.myview.SwipeBackFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主页选择品牌Activity
 * 
 */
public class ChooseCarActivity extends SwipeBackFragmentActivity {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView tv_touched_letter;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private List<CarModel> item;
	private SlidingMenu slidingMenu;
	/**
	 * Result code sent back to the caller when a brand, series or model has been picked through
	 * SelectSeriesActivity.
	 */
	private int SELECTED_ONE_RESULT = 5; 
	/**
	 * Result code sent back when the any-brand row is tapped; every id in it is empty.
	 */
	private int SELECTED_ALL_RESULT = 6;
	
	private InitUserTitle title;

	private GridView gridView_leve;
	private LinearLayout linear_select_all;
	private HotCarAdapter headAdapter;
	private List<Map<String, String>> listHead;
	/**
	 * Read from the launching intent's "data" extra. It shows the any-brand row and is forwarded
	 * to the series screen as isPublicPraiseChoose.
	 */
	private boolean isHomeIndexChoose = false;
	private boolean isParameterQuery;
	/**
	 * Must equal the code SelectSeriesActivity returns when its any-series header row is picked.
	 */
	private static final int SELECT_ALL_SERIES_RESULT = 9;

	public Map<String, String> ConstansMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car);

		isHomeIndexChoose = getIntent().getBooleanExtra("data", false);
		isParameterQuery = getIntent().getBooleanExtra("isParameterQuery", false);
		title = InitUserTitle.getInstance();
		title.initTitle(this, "选择品牌");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
	}
	

	/**
	 * 初始headview
	 */
	private void initHeadView() {
		// Must run after initdirectory and the sort, because each hot brand id is looked up in
		// item. It also needs sortListView to be found already and the adapter not yet attached.
		View headView = getLayoutInflater().inflate(R.layout.hot_car_item, null);
		linear_select_all = (LinearLayout) headView.findViewById(R.id.linear_select_all);
		if(isHomeIndexChoose){
			linear_select_all.setVisibility(View.VISIBLE);
		}else{
			linear_select_all.setVisibility(View.GONE);
		}
		gridView_leve = (GridView) headView.findViewById(R.id.gridView_leve);
		// A transparent selector removes the default press highlight on grid cells.
		gridView_leve.setSelector(new ColorDrawable(0));
		listHead = new ArrayList<Map<String, String>>();
		String heatCarBrand = "";
		String carBrandIconUrl = "";

		// heatCarBrand is read as a JSON array of brand ids. carBrandIconUrl, when present, gets a
		// trailing slash so it can be put in front of each icon name.
		ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
		heatCarBrand = ConstansMap.get("heatCarBrand");
		if(ConstansMap.get("carBrandIconUrl")!=null){
			carBrandIconUrl = ConstansMap.get("carBrandIconUrl") + "/";
		}

		// With no heatCarBrand value the grid stays empty. A failed parse keeps whatever entries
		// were added before the bad element.
		if (heatCarBrand != null && carBrandIconUrl != null) {
			try {
				JSONArray heatCarBrandArray = new JSONArray(heatCarBrand);
				for (int i = 0; i < heatCarBrandArray.length(); i++) {
					String carId = heatCarBrandArray.get(i).toString();
					Map<String, String> map = new HashMap<String, String>();
					// Linear search over the sorted brands against the trimmed carId. An id with
					// no match still adds an empty map, so the grid has one cell per JSON element,
					// in JSON order.
					for (int j = 0; j < item.size(); j++) {
						if (carId.equals(item.get(j).getCarId().trim())) {
							map.put("carId", item.get(j).getCarId());
							map.put("carName", item.get(j).getName());
							// Example: a base value B and icon name x.png give B/x.png; without a
							// base the icon name is used as is.
							map.put("icon", carBrandIconUrl + item.get(j).getIcon());
							break;
						}
					}
					listHead.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		headAdapter = new HotCarAdapter(listHead, ChooseCarActivity.this, R.layout.hot_car_item_item);
		gridView_leve.setAdapter(headAdapter);

		gridView_leve.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the series screen for the tapped hot brand. The answer comes back through
				// onActivityResult under SELECT_SERIES_AND_MODEL_REQUEST.
				Intent intent = new Intent(ChooseCarActivity.this, SelectSeriesActivity.class);
				intent.putExtra("cbName", listHead.get(position).get("carName"));
				intent.putExtra("cbId", listHead.get(position).get("carId"));
				intent.putExtra("isPublicPraiseChoose", isHomeIndexChoose);
				intent.putExtra("isParameterQuery", isParameterQuery);
				
				startActivityForResult(intent, SELECT_SERIES_AND_MODEL_REQUEST);
			}
		});
		linear_select_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns an empty selection labelled 不限 with code SELECTED_ALL_RESULT and closes
				// without visiting the series screen.
				Intent intent = new Intent();
				intent.putExtra("carName", "不限");
				intent.putExtra("carId", "");
				intent.putExtra("cmId", "");
				intent.putExtra("cbId", "");
				setResult(SELECTED_ALL_RESULT, intent);
				finish();
			}
		});
		// The header goes in before initView calls setAdapter, which older ListView versions
		// require.
		sortListView.addHeaderView(headView);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// item must exist before initdirectory fills it and before initHeadView reads it.
		item = new ArrayList<CarModel>();
		
		tv_touched_letter = (TextView) findViewById(R.id.tv_touched_letter);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(tv_touched_letter);
		
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection works on adapter indexes, so the header count is added to
				// reach the ListView row. For example, with one header and the first B brand at
				// index 3, row 4 is selected. -1 means no brand has that letter, and the list does
				// not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 是headview
				if (position < sortListView.getHeaderViewsCount()) {
					return;
				}
				// initHeadView adds exactly one header, so subtracting one turns the ListView row
				// into the adapter index; for example, row 5 is item 4.
				Intent intent = new Intent(ChooseCarActivity.this, SelectSeriesActivity.class);
				intent.putExtra("cbName", ((CarModel) adapter.getItem(position-1)).getName());
				intent.putExtra("cbId", ((CarModel) adapter.getItem(position-1)).getCarId());
				intent.putExtra("isPublicPraiseChoose", isHomeIndexChoose);
				intent.putExtra("isParameterQuery", isParameterQuery);
				startActivityForResult(intent, SELECT_SERIES_AND_MODEL_REQUEST);
			}
		});
		// Order matters here: fill the list, sort it, build the header from the sorted list, then
		// attach the adapter.
		initdirectory();

		Collections.sort(item, pinyinComparator);

		initHeadView();

		adapter = new SortAdapter(ChooseCarActivity.this, item);
		sortListView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		OpenCarMsg.openDetailCar(this);
	}

	/**
	 * 从品牌数据初始化汽车品牌列表
	 */
	public void initdirectory() {
		// Turns each CarBrandInfo in the brand map into a CarModel. A null map leaves the list
		// empty, and the pinyin sort in initView sets the final order.
		Map<String, CarBrandInfo>brandsMap = CarLevelDataConfig.getinstance().getBrandMaps();
		if (brandsMap != null) {
			for (String cbId : brandsMap.keySet()) {
				CarBrandInfo brandInfo = brandsMap.get(cbId);
				CarModel carModel = new CarModel();
				carModel.setName(brandInfo.getBandName());
				carModel.setCarId(brandInfo.getCbId());
				carModel.setIcon(brandInfo.getIcon());
				
				//汉字转换成拼音
				String pinyin = characterParser.getFirstSelling(brandInfo.getBandName());
				// getFirstSelling must return at least one character, since substring(0, 1) throws
				// on an empty string.
				String sortString = pinyin.toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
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
	 * Request code for the series screen and the result code it returns after a model choice; 11
	 * must match SelectSeriesActivity.
	 */
	private int SELECT_SERIES_AND_MODEL_REQUEST = 10;
	private int SELECT_SERIES_AND_MODEL_RESULT = 11;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Both accepted result codes are relayed the same way. The series id arrives as csId and
		// is passed on under carId, and the caller always sees SELECTED_ONE_RESULT. Any other
		// request or result leaves this activity open.
		if(requestCode == SELECT_SERIES_AND_MODEL_REQUEST && resultCode == SELECT_SERIES_AND_MODEL_RESULT){
			Intent intent = new Intent();
			intent.putExtra("carName", data.getStringExtra("carName"));
			intent.putExtra("cbId", data.getStringExtra("cbId"));
			intent.putExtra("carId", data.getStringExtra("csId"));
			intent.putExtra("cmId", data.getStringExtra("cmId"));
			setResult(SELECTED_ONE_RESULT, intent);
			finish();
		}
		// Code 9 comes from the series screen's any-series row. Its csId and cmId are empty and
		// its carName is the brand name alone.
		if(requestCode == SELECT_SERIES_AND_MODEL_REQUEST && resultCode == SELECT_ALL_SERIES_RESULT){
			Intent intent = new Intent();
			intent.putExtra("carName", data.getStringExtra("carName"));
			intent.putExtra("cbId", data.getStringExtra("cbId"));
			intent.putExtra("carId", data.getStringExtra("csId"));
			intent.putExtra("cmId", data.getStringExtra("cmId"));
			setResult(SELECTED_ONE_RESULT, intent);
			finish();
		}
		
	}

}
