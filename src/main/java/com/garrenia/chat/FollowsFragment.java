/*
 * Shows a grid of user cards for the current user's follows list, or for another list that a
 * subclass picks through initType. onCreate sizes the cards and builds the image options.
 * onCreateView creates the list and adapter, then starts loadOtherInfo, which sends the stored ids
 * to the base-info API off the main thread. The response is parsed on the callback's thread into
 * one string map per user. Every change to the shared list is posted to the grid, so the adapter
 * only sees changes on the UI thread.
 */
package com.garrenia.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrenia.chemei.R;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.ChatFollowsAdapter;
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

public class FollowsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private GridView gridView_chat_follows;
	private int Width;
	private ChatFollowsAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * fansFragment的时候这里要设置为fans
	 */
	protected String type="follows";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		// Card width handed to the adapter is half the screen width minus 20 px; a 1080 px wide
		// screen gives 1080 / 2 - 20 = 520.
		Width = mScreenWidth / 2 - 20;
		initImageLoader();
		// Runs after the image setup and before onCreateView, so an override can replace type
		// before loadOtherInfo reads it.
		initType();
	}
	/**
	 * 初始化是关注还是粉丝界面
	 */
	protected void initType() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_follows_fragment, null);
		gridView_chat_follows = (GridView) view
				.findViewById(R.id.gridView_chat_follows);
		// The adapter keeps this same list reference, so rows added to it later show once
		// notifyDataSetChanged is called.
		list = new ArrayList<Map<String, String>>();
		adapter = new ChatFollowsAdapter(list, getActivity(), imageLoader,
				options, Width);
		gridView_chat_follows.setAdapter(adapter);
		gridView_chat_follows.setOnItemClickListener(this);
		loadOtherInfo();
		return view;
	}

	private void loadOtherInfo() {
		// type picks which stored self-info entry supplies the ids; that entry's "arr" value, or
		// the text "null" when it is absent, becomes the userIds parameter.
		String follows=StaticData.getSelfInfoByKey(type);
		StaticData.callAPIWithThread(Utils.OTHER_BASEINFO,
				new String[] { "userIds" },
				new String[] { StaticData.getJsonKeyToValue(follows,"arr", "null").toString() },
				new StaticData.OnCallApiForResponse() {
					@Override
					public void getResponse(String result) {
						if (result != null) {
							// The clear is queued on the grid before parsing starts, so it runs
							// ahead of every add posted from parseJson and old rows are dropped
							// before new ones arrive.
							gridView_chat_follows.post(new Runnable() {
								@Override
								public void run() {
									list.clear();
									adapter.notifyDataSetChanged();
								}
							});
							parseJson(result);
						}
					}

					private void parseJson(String result) {
						try {
							// baseInfos is an object keyed by user id; each key becomes one map in
							// the list.
							JSONObject baseInfos = new JSONObject(result)
									.getJSONObject("baseInfos");
							JSONArray names = baseInfos.names();
							for (int i = 0; i < names.length(); i++) {
								JSONObject base = new JSONObject(baseInfos
										.getJSONObject(
												names.getString(i).toString())
										.toString());
								final Map<String, String> map = new HashMap<String, String>();
								map.put("userId", names.getString(i)
										.toString());
								// Missing fields fall back to fixed defaults, so every map carries
								// the keys the adapter reads.
								map.put("birthday",
										DateUtil.getAge(StaticData
												.JsonToWithDefault(base,"birthday","24岁").toString()));//age年龄
								String location = StaticData.getJsonKeyToValue(
										StaticData.JsonToWithDefault(base,"location","上海").toString(), "province",
												"上海")
										.toString();
								map.put("location", location);//location地址
								// Only the value "0" maps to 女; any other value, including the 男
								// default for a missing field, shows 男.
								map.put(
										"gender",
										StaticData
										.JsonToWithDefault(base,"gender","男").toString().equals(
														"0") ? "女" : "男");//gender性别
								map.put("smallIcon", StaticData.JsonToWithDefault(base,"smallIcon","default")
										.toString());//smallIcon
								// A missing numData is treated like an absent vars value.
								String numData=base.has("numData")?StaticData.getJsonKeyToValue(base.getString("numData"), "vars", "null").toString():"null";
								// Both the "null" default and an empty JSON array mean no body
								// data, so the fixed 45kg / 180cm pair is used; otherwise weight
								// and height each fall back on their own.
								if(!numData.equals("null")&&!numData.equals("[]")){
									String weight=StaticData.getJsonKeyToValue(numData, "weight", "45kg").toString();
									String height=StaticData.getJsonKeyToValue(numData, "height", "180cm").toString();
									map.put("weight", weight);
									map.put("height", height);
								}else{
									map.put("weight", "45kg");
									map.put("height", "180cm");
								}
								// Each user is added and the adapter notified on the UI thread
								// through post.
								gridView_chat_follows.post(new Runnable() {
									@Override
									public void run() {
										list.add(map);
										adapter.notifyDataSetChanged();
									}
								});
							}
						} catch (JSONException e) {
							// A malformed entry ends the loop; users already posted stay in the
							// grid and no later ones are added.
							e.printStackTrace();
						}
					}
				});
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Rounded 20 px corners, one placeholder for loading, empty URI and failure, and
		// memory-only caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.normal)
				.showImageForEmptyUri(R.drawable.normal)
				.showImageOnFail(R.drawable.normal)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
