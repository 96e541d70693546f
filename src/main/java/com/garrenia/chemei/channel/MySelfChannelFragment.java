/*
 * Lists the channels the signed-in user created or marked as favorite. onCreateView builds the
 * list with an empty backing list, a click-to-load footer and a ChannelListInfoAdapter, then calls
 * loadInfo. loadInfo gathers channel ids from the stored self info, fetches their details on a
 * background thread, and posts every change to list and the footer back through the ListView.
 * Tapping a channel row opens ChannelDetailActivity, while tapping the footer runs loadInfo again.
 */
package com.garrenia.chemei.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.ChannelListInfoAdapter;
import com.garrenia.myview.ProgressLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自己的频道列表页面
 */
public class MySelfChannelFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView_channel_myself;
	private TextView textView_channel_loadmore;
	private ChannelListInfoAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is only refilled in place (clear, then addAll) on
	 * the main thread, so the adapter keeps the same reference.
	 */
	private List<Map<String, String>> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ProgressLayout progressLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myself_channel_list, null);
		listView_channel_myself = (ListView) view.findViewById(R.id.listView_channel_myself);
		list = new ArrayList<>();
		initImageLoader();
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.click_load_more, null);
		textView_channel_loadmore = (TextView) footView.findViewById(R.id.textView_channel_loadmore);
		progressLayout = (ProgressLayout) footView
				.findViewById(R.id.progress_layout);
		// The footer sits at position list.size(), which onItemClick uses to tell it apart from
		// channel rows.
		listView_channel_myself.addFooterView(footView);
		adapter = new ChannelListInfoAdapter(list, getActivity(), imageLoader,
				options);
		listView_channel_myself.setAdapter(adapter);
		listView_channel_myself.setOnItemClickListener(this);
		loadInfo();
		return view;
	}
	
	/**
	 * 初始化ImageLoader
	 */
	public void initImageLoader() {
		// Icons show ic_launcher while loading, on an empty URI and on failure; they are cached in
		// memory only and drawn with 20 px rounded corners.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * 加载个人的频道
	 */
	private void loadInfo() {

		// The footer text is hidden and the progress shown while a load runs; every path below
		// posts the progress hidden again.
		textView_channel_loadmore.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取到用户创建的频道和喜欢的频道
				String channels = StaticData.getSelfInfoByKey("myChannels");
				// Both id arrays come from the stored myChannels JSON; either may be null and is
				// then skipped, and created ids come before favorite ones.
				String[] channel1 = StaticData.parserJsonArray(channels,
						"createChannels");
				String[] channel2 = StaticData.parserJsonArray(channels,
						"favoriteChannels");
				List<String> listTest = new ArrayList<String>();

				if (channel1 != null) {
					listTest.addAll(Arrays.asList(channel1));
				}
				if (channel2 != null) {
					listTest.addAll(Arrays.asList(channel2));
				}
				// With no ids there is nothing to ask the server for, so only the progress is
				// hidden and the footer text stays hidden too.
				if (listTest.isEmpty()) {

					listView_channel_myself.post(new Runnable() {

						@Override
						public void run() {
							textView_channel_loadmore.setVisibility(View.GONE);
							progressLayout.setVisibility(View.GONE);
						}
					});
				} else {

					// The ids are sent as one JSON array string under channelIds.
					JSONArray jArray = new JSONArray(listTest);

					String reponse = StaticData.callAPI(Utils.CHANNELBASEINFO,
							new String[] { "channelIds" },
							new String[] { jArray.toString() });
					if (reponse != null) {

						// The channels array is pulled out of the response with "null" as the
						// fallback, which new JSONArray rejects with a JSONException.
						reponse = StaticData
								.getJsonKeyToValue(reponse, "channels", "null")
								.toString();
						try {

							List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();

							JSONArray channelsArray = new JSONArray(reponse);

							for (int i = 0; i < channelsArray.length(); i++) {

								JSONObject object = channelsArray
										.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								// Each field falls back to the string default when absent, so
								// every map carries all seven keys.
								map.put("icon", StaticData.JsonToWithDefault(
										object, "icon", "default").toString());
								map.put("title", StaticData.JsonToWithDefault(
										object, "title", "default").toString());
								map.put("channelId",
										StaticData.JsonToWithDefault(object,
												"channelId", "default")
												.toString());
								map.put("userId", StaticData.JsonToWithDefault(
										object, "userId", "default").toString());
								map.put("createTime", StaticData
										.JsonToWithDefault(object, "createTime",
												"default").toString());
								map.put("profile", StaticData
										.JsonToWithDefault(object, "profile",
												"default").toString());
								map.put("topicCount", StaticData
										.JsonToWithDefault(object, "topicCount",
												"default").toString());
								tempList.add(map);
							}
							// An empty result leaves the channels already shown in place.
							// The list is changed on the main thread, where the ListView reads it.
							if (!tempList.isEmpty()) {
								final List<Map<String, String>> loaded = tempList;
								listView_channel_myself.post(new Runnable() {

									@Override
									public void run() {
										list.clear();
										list.addAll(loaded);
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						finally {
							// Posted after the list refill on the same view queue, so the refresh
							// sees the new rows; it runs whether or not parsing failed.
							listView_channel_myself.post(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									textView_channel_loadmore.setVisibility(View.VISIBLE);
									progressLayout.setVisibility(View.GONE);
								}
							});
						}

					} else {
						// A failed request shows the footer text again so the user can tap it to
						// retry.
						listView_channel_myself.post(new Runnable() {

							@Override
							public void run() {
								textView_channel_loadmore.setVisibility(View.VISIBLE);
								progressLayout.setVisibility(View.GONE);
							}
						});
					}

				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past list.size() can only be the footer, which reloads.
		if (position < list.size()){
			Intent intent = new Intent(getActivity(),
					ChannelDetailActivity.class);
			intent.putExtra("channelId", list.get(position).get("channelId"));
			intent.putExtra("title", list.get(position).get("title"));
			startActivity(intent);
		}else loadInfo();
		
	}

}
