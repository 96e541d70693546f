/*
 * Fragment that lists channels in a ListView, with a swipeable promotion banner as the list header
 * and a tap-to-load-more footer. onCreateView builds the header, then init creates the lists,
 * adapter and footer, and then two background requests start. loadInfo fetches channels in the
 * current order, and initPromoteChannels fetches banner entries. Results are parsed into string
 * maps off the UI thread and applied to the adapters through posted runnables. The tabs switch
 * between time and hot order and reload; tapping the footer raises the requested count and reloads
 * from the start.
 */
package com.garrenia.chemei.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.ChannelListInfoAdapter;
import com.garrenia.myview.ProgressLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChanelListFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener{
	private TextView textView_chanel_find, textView_chanel_hot,
			textView_chanel_time, textView_channel_loadmore;
	private LinearLayout linear_ads_height;
	/**
	 * Holds the banner's position dots.
	 */
	private ViewGroup group;
	private ViewPager viewpager_channel_title;
	private AdvAdapter promoteAdapter;
	private List<View> promoteList;
	/**
	 * promoteInfoList and the banner's view list grow in step, so one page position indexes both.
	 */
	private List<Map<String, String>> promoteInfoList, channelList;
	/** ImageView 用来装载动画点的数组 */
	private ImageView[] imageViews = null;
	private ProgressLayout progressLayout;

	private ImageView imageView = null;
	private ChannelListInfoAdapter channeladapter;
	private ListView listView_channel_list;
	/**
	 * Sent as the type parameter of the channel list request.
	 */
	private static final String timeOrder = "1";
	private static final String hotOrder = "2";
	private ImageLoader imageLoader;
	private DisplayImageOptions options, optionsSmall;
	/**
	 * 图片
	 */
	private int[] imageId = { R.drawable.img_photo1, R.drawable.img_photo2,
			R.drawable.img_photo3, R.drawable.img_photo4, R.drawable.img_photo5 };
	/**
	 * num is how many channels to request from the start; loadCount counts fetch rounds for the
	 * growth step in onItemClick.
	 */
	private int num = 10, loadCount = 1;
	private String currentOrder = timeOrder;
	/**
	 * Created with the fragment, so the banner views are built on the thread that constructed it.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.carsocial)
				.showImageForEmptyUri(R.drawable.carsocial)
				.showImageOnFail(R.drawable.carsocial).cacheInMemory(false)
				.cacheOnDisk(true).build();
		// Channel row icons: cached in memory only and drawn with rounded corners of radius 20.
		optionsSmall = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.smallpic1)
				.showImageForEmptyUri(R.drawable.smallpic1).
				showImageOnFail(R.drawable.smallpic1).cacheInMemory(true)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel_list, null);
		initImageLoader();
		textView_chanel_find = (TextView) view
				.findViewById(R.id.textView_chanel_find);
		textView_chanel_time = (TextView) view
				.findViewById(R.id.textView_chanel_time);
		textView_chanel_hot = (TextView) view
				.findViewById(R.id.textView_chanel_hot);
		listView_channel_list = (ListView) view
				.findViewById(R.id.listView_channel_list);
		View headView = inflater.inflate(R.layout.promote_channels, null);
		linear_ads_height = (LinearLayout) headView.findViewById(R.id.linear_ads_height);
		group = (ViewGroup) headView.findViewById(R.id.viewGroup);
		viewpager_channel_title = (ViewPager) headView
				.findViewById(R.id.viewpager_channel_title);
		promoteList = new ArrayList<View>();
		// The adapter holds this same list, so pages added later in initViewPager appear after
		// notifyDataSetChanged.
		promoteAdapter = new AdvAdapter(promoteList);
		viewpager_channel_title.setAdapter(promoteAdapter);
		viewpager_channel_title.setOnPageChangeListener(this);
		// The header here and the footer in init are both added before setAdapter, which older
		// ListView versions require.
		listView_channel_list.addHeaderView(headView);
		// Pauses image loading while the list scrolls or flings.
		listView_channel_list.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, true, true));
		// init must run first, because both loads fill lists and touch footer views that init
		// creates.
		init();
		loadInfo();
		initPromoteChannels();
		return view;
	}

	/**
	 * 初始化数据及事件
	 */
	private void init() {
		textView_chanel_hot.setOnClickListener(this);
		textView_chanel_time.setOnClickListener(this);
		textView_chanel_find.setOnClickListener(this);
		promoteInfoList = new ArrayList<Map<String, String>>();
		channelList = new ArrayList<Map<String, String>>();
		listView_channel_list.setOnItemClickListener(this);
		// The adapter shares channelList, which changes only inside runnables posted to the list.
		channeladapter = new ChannelListInfoAdapter(channelList, getActivity(), imageLoader, optionsSmall);
		// 初始化点击加载更多
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.click_load_more, null);
		textView_channel_loadmore = (TextView) footView
				.findViewById(R.id.textView_channel_loadmore);
		progressLayout = (ProgressLayout) footView
				.findViewById(R.id.progress_layout);
		// The footer sits after the header and the channel rows, so its list position is the
		// channel count plus one.
		listView_channel_list.addFooterView(footView);
		listView_channel_list.setAdapter(channeladapter);
	}

	/**
	 * 获取频道数据
	 */
	private void loadInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// startId is always 0, so every request, load-more included, fetches the whole
				// list again with the larger num.
				String reponse = StaticData.callAPI(Utils.CHANNEL_GETLIST,
						new String[] { "type", "startId", "num" },
						new String[] { currentOrder, "0", String.valueOf(num) });

				// Both a null response and a parse failure restore the footer through endLoadMore.
				if (reponse != null) {
					reponse = StaticData
							.getJsonKeyToValue(reponse, "channels", "null").toString();
					try {
						List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
						JSONArray channelsArray = new JSONArray(reponse);
						for (int i = 0; i < channelsArray.length(); i++) {
							JSONObject object = channelsArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// Each field is read through JsonToWithDefault with default as the
							// fallback value.
							map.put(
									"icon",
									StaticData.JsonToWithDefault(object, "icon",
											"default").toString());
							map.put(
									"title",
									StaticData.JsonToWithDefault(object, "title",
											"default").toString());
							map.put(
									"channelId",
									StaticData.JsonToWithDefault(object, "channelId",
											"default").toString());
							map.put(
									"userId",
									StaticData.JsonToWithDefault(object, "userId",
											"default").toString());
							map.put(
									"createTime",
									StaticData.JsonToWithDefault(object,
											"createTime", "default").toString());
							map.put(
									"profile",
									StaticData.JsonToWithDefault(object, "profile",
											"default").toString());
							map.put(
									"topicCount",
									StaticData.JsonToWithDefault(object,
											"topicCount", "default").toString());
							tempList.add(map);
						}
						final List<Map<String, String>> loaded = tempList;
						// Restores the "load more" text and hides the spinner shown by a load-more
						// click. The list the adapter shows changes on the UI thread only.
						listView_channel_list.post(new Runnable() {

							@Override
							public void run() {
								// An empty result keeps the previous rows, so switching to an
								// order with no channels still shows the old list.
								if (!loaded.isEmpty()) {
									channelList.clear();
									channelList.addAll(loaded);
								}
								channeladapter.notifyDataSetChanged();
								// The footer is reset after every successful fetch, whether or not
								// a load-more tap started it.
								textView_channel_loadmore.setVisibility(View.VISIBLE);
								progressLayout.setVisibility(View.GONE);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
						endLoadMore();
					}
				} else {
					endLoadMore();
				}
			}
		}).start();
	}

	/** Restores the "load more" text and hides the spinner of a load-more click, on the UI thread. */
	private void endLoadMore() {
		listView_channel_list.post(new Runnable() {

			@Override
			public void run() {
				textView_channel_loadmore.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化顶部轮番推荐
	 */
	public void initPromoteChannels() {
		// Banner entries are appended to promoteInfoList in the callback, and the pager views are
		// then built on the handler's thread.
		StaticData.callAPIWithThread(Utils.PROMOTECHANNELS, null, null,
				new StaticData.OnCallApiForResponse() {
					@Override
					public void getResponse(String response) {
						if (response != null) {
							try {
								JSONArray array = new JSONObject(response)
										.getJSONArray("promoteChannels");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object_item = array.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									// Each field is read through JsonToWithDefault with its own
									// fallback value.
									map.put("channelId", StaticData.JsonToWithDefault(
											object_item, "channelId", "1").toString());
									map.put("title", StaticData.JsonToWithDefault(
											object_item, "title", "标题").toString());
									map.put("promotePic", StaticData.JsonToWithDefault(
											object_item, "promotePic", "default").toString());
									promoteInfoList.add(map);
								}
								handler.post(new Runnable() {
									@Override
									public void run() {
										initViewPager();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** * ViewPager适配器 */
	private class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		/** * 销毁arg1位置的界面 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Removes only the view; the list keeps it so the page can be instantiated again.
			arg0.removeView(views.get(arg1));
		}

		/** * 获得当前界面数 */
		@Override
		public int getCount() {
			return views.size();
		}

		/** * 初始化position位置的界面 */
		@Override
		public Object instantiateItem(ViewGroup arg0, final int position) {
			// Adds the page, then loads its picture over the placeholder bitmap set in
			// initViewPager. A tap opens the detail screen with that entry's channelId and title.
			arg0.addView(views.get(position));
			//加载网络资源
			imageLoader.displayImage(promoteInfoList.get(position).get("promotePic"), (ImageView)views.get(position), options);
			//为ViewPager的所有条目设置点击事件，点击进入相应的channel——detail页面
			views.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ChannelDetailActivity.class);
					intent.putExtra("channelId", promoteInfoList.get(position).get("channelId"));
					intent.putExtra("title", promoteInfoList.get(position).get("title"));
					startActivity(intent);
				}
		});
			return views.get(position);
		}

		/** * 判断是否由对象生成界面 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, since instantiateItem returns the view.
			return (arg0 == arg1);
		}

	}

	/**
	 * Runs on the handler's thread once banner data arrives. It adds one 20 by 20 px dot per entry
	 * with the first one highlighted, then one placeholder page per entry, and appends to the
	 * adapter's list only if there are pages.
	 */
	private void initViewPager() {

		/** * 将点点加入到ViewGroup中 */
		imageViews = new ImageView[promoteInfoList.size()];
		for (int i = 0; i < promoteInfoList.size(); i++) {
			imageView = new ImageView(getActivity());
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			/*******************
			 ******** 默认选中第一个点
			 *******************/
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}

			group.addView(imageViews[i]);
		}
		/** * 加载图片列表效果 */
		List<View> tempList = new ArrayList<View>();
		for (int j = 0; j < promoteInfoList.size(); j++) {
			ImageView view = new ImageView(getActivity());
			// Every page starts with the first drawable in imageId until its network picture
			// loads.
			view.setImageBitmap(ImageThumbnail
					.readBitMap(getActivity(), imageId[0]));
			tempList.add(view);
		}
		// An empty banner list skips the notify, so the pager keeps no pages.
		if (!tempList.isEmpty()) {
			promoteList.addAll(tempList);
			promoteAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The disabled tab marks the current choice. num and loadCount are not reset, so after
			// one load-more a switch to hot requests 20.
			case R.id.textView_chanel_time:
				textView_chanel_hot.setEnabled(true);
				textView_chanel_time.setEnabled(false);
				textView_chanel_find.setEnabled(true);
				currentOrder = timeOrder;
				loadInfo();
				break;
			case R.id.textView_chanel_hot:
				textView_chanel_hot.setEnabled(false);
				textView_chanel_time.setEnabled(true);
				textView_chanel_find.setEnabled(true);
				currentOrder = hotOrder;
				loadInfo();
				break;
			// Find only changes the tab states; it loads nothing.
			case R.id.textView_chanel_find:
				textView_chanel_hot.setEnabled(true);
				textView_chanel_time.setEnabled(true);
				textView_chanel_find.setEnabled(false);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

		// Highlights the selected dot and blurs the rest: selecting page 2 of 5 focuses dot 2 and
		// blurs 0, 1, 3 and 4.
		for (int i = 0; i < imageViews.length; i++) {
			/** * 向ImageView中设置选中背景 */
			imageViews[arg0]
					.setBackgroundResource(R.drawable.banner_dian_focus);
			/** * 向ImageView中设置未选中背景 */
			if (arg0 != i) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// With 10 channels, positions 1 to 10 open the channel at index position minus one, and
		// position 11 is the footer. On an empty list every tap is ignored.
		switch (parent.getId()) {
			case R.id.listView_channel_list:
				// 位置0是顶部推荐头部，不对应频道
				if (channelList.size() > 0 && position > 0) {
					// 如果点击的那项不是加载更多
					if (position - 1 < channelList.size()) {
						Intent intent = new Intent(getActivity(),
								ChannelDetailActivity.class);
						intent.putExtra("channelId", channelList.get(position - 1).get("channelId"));
						intent.putExtra("title", channelList.get(position - 1).get("title"));
						startActivity(intent);
					} else {
						// 如果点击加载更多
						textView_channel_loadmore.setVisibility(View.GONE);
						progressLayout.setVisibility(View.VISIBLE);
						// Incremented before the division below, so the divisor is at least 1. At
						// that point num equals 10 times loadCount minus one, so the division is
						// exact.
						loadCount++;
						// Each tap adds one page of the starting size: 10, then 20, then 30.
						num = num + num / (loadCount - 1);
						loadInfo();
					}
				}
				break;
		}
	}

}
