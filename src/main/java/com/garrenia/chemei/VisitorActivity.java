/*
 * Lists recent visitors. The visitor user ids stored under the "visitors" key of the user's own
 * info are sent to the OTHER_BASEINFO API on a background thread. Each returned profile becomes a
 * map of display strings, with a default filling any missing field. The maps are built in tempList
 * off the UI thread, then copied into the adapter's list in a Runnable posted to the ListView so
 * the adapter is refreshed on the UI thread.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.MyBlackAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看
 * 最近来访
 *
 */
public class VisitorActivity extends Activity implements AdapterView.OnItemClickListener{
	
	
	private ListView listView_visitor_list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private MyBlackAdapter adapter;
	/**
	 * Backing list owned by the adapter; it is only changed inside the posted Runnable.
	 */
	private List<Map<String, String>> list;
	/**
	 * Filled from the API callback thread before being copied into list.
	 */
	private List<Map<String, String>> tempList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_visitor);
		listView_visitor_list = (ListView)findViewById(R.id.listView_visitor_list);
		list = new ArrayList<Map<String,String>>();
		tempList = new ArrayList<Map<String,String>>();
		initImageLoader();
		adapter = new MyBlackAdapter(list, VisitorActivity.this, imageLoader, options);
		listView_visitor_list.setAdapter(adapter);
		listView_visitor_list.setOnItemClickListener(this);
		loadOtherInfo();
	}
	
	public void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
		
		// Images are cached in memory only, drawn with a corner radius of 20, and replaced by the
		// carsocial drawable while loading, for empty URIs or on error.
		options = new DisplayImageOptions.Builder()
			
			.showImageOnLoading(R.drawable.carsocial) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.carsocial)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.carsocial) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
			.build(); // 创建配置过得DisplayImageOption对象

	}

	/**
	 * Finishes the activity when the view with the linear_report_back id is clicked.
	 */
	public void btnOnClick(View v){
		switch(v.getId()){
		case R.id.linear_report_back:
			finish();
			break;
		}
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}
	
	private void loadOtherInfo(){
		String jsonString = StaticData.getSelfInfoByKey("visitors");
		String[] userIds = StaticData.parserJsonArray(jsonString, "visitors");
		// With no stored visitors no request is made and the list stays empty.
		if(userIds == null || userIds.length == 0) {
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < userIds.length; i++) {
			// Each visitor entry is a JSON string; an entry without userId contributes 0.
			jsonArray.put(Integer.valueOf(StaticData.getJsonKeyToValue(userIds[i], "userId", "0").toString()));
		}
		StaticData.callAPIWithThread(Utils.OTHER_BASEINFO, 
				new String[]{"userIds"}, new String[]{jsonArray.toString()}, new StaticData.OnCallApiForResponse() {
					
					@Override
					public void getResponse(String response) {
						if(response != null){
							parseJson(response);
						}					
					}
	
					private void parseJson(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject obj = jsonObject.getJSONObject("baseInfos");
							JSONArray ids = obj.names();
							// Each key of baseInfos is a user id whose value is that user's
							// profile object.
							for (int i = 0; ids != null && i < ids.length(); i++) {
								JSONObject objUser = new JSONObject(obj.getJSONObject(ids.getString(i).toString()).toString());
								Map<String, String> map = new HashMap<String, String>();
								map.put("userId", ids.getString(i).toString());
								map.put("birthday", DateUtil.getAge(StaticData.JsonToWithDefault(objUser, "birthday", "24岁").toString()));
								map.put("nickName", StaticData.JsonToWithDefault(objUser, "nickName", "昵称").toString());

								String loc = StaticData.getJsonKeyToValue(StaticData.JsonToWithDefault(objUser, "location", "上海").toString(), "province", "上海").toString();
								map.put("location", loc);
								// Only a gender of "0" maps to 女; any other value, including the
								// missing-field default, gives 男.
								map.put("gender", StaticData.JsonToWithDefault(objUser, "gender", "男").toString().equals("0")?"女":"男");
								map.put("smallIcon", StaticData.JsonToWithDefault(objUser, "smallIcon", "default").toString());

								// A missing numData is treated as having no body data.
								String numDataStr = objUser.optString("numData", null);
								String varsStr = numDataStr == null ? "null" : StaticData.getJsonKeyToValue(numDataStr, "vars", "null").toString();
								// The fixed 45kg and 180cm values are used when vars is absent or
								// an empty array, and also for each of weight or height missing
								// from it.
								if(varsStr.equals("null") || varsStr.equals("[]")) {
									map.put("weight", "45kg");
									map.put("height", "180cm");
								} else {
									map.put("weight", StaticData.getJsonKeyToValue(varsStr, "weight", "45kg").toString());
									map.put("height", StaticData.getJsonKeyToValue(varsStr, "height", "180cm").toString());
								}
								tempList.add(map);
							}
							// Runs after every profile is parsed, so the list changes once with
							// the full result.
							listView_visitor_list.post(new Runnable() {
								
								@Override
								public void run() {
									list.clear();
									list.addAll(tempList);
									adapter.notifyDataSetChanged();
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
