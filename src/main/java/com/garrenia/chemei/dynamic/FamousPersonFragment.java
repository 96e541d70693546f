/*
 * Shows a pull-to-refresh list of news items for one category, loads them in pages through
 * GetFamousPersonNewsList, and opens a detail screen chosen by item type. The view is inflated
 * once and kept; later onCreateView calls detach it from its old parent and reuse it, so the first
 * load runs only once. A local broadcast receiver registered in initView updates like and comment
 * counts on matching items and is unregistered in onDestroy. Pull-down reloads from offset 0;
 * pull-up requests the next items starting at the current list size.
 */
package com.garrenia.chemei.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetFamousPersonNewsList;
import com.garrenia.chemei.homepage.NormalInfoDetailActivity;
import com.garrenia.chemei.homepage.VideoNewsDetailActivity;
import com.garrenia.entity.Information;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeInfoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FamousPersonFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private Context mcontext;
	private PullToRefreshListView refreshListView;
	private ListView newsListView; // 资讯列表
	private LinearLayout linear_empty; // 空数据提示
	/**
	 * The adapter holds this same list, which is only cleared and added to in place, so
	 * notifyDataSetChanged shows the changes.
	 */
	private List<Information> infoList; // 资讯数据
	/**
	 * An item offset, not a page number: after 20 items, pull-up requests from 20.
	 */
	private int index = 0; // 默认去第0页
	private int num = 10; // 每次请求的数量
	private HomeInfoListAdapter adapter;
	private int categoryId;

	// 评论广播
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;

	private View mContentView;

	/**
	 * The framework rebuilds the fragment with this constructor; categoryId comes back from the
	 * arguments.
	 */
	public FamousPersonFragment() {
		super();
	}

	/**
	 * onCreateView reads the category back from these arguments.
	 */
	public FamousPersonFragment(int categoryId) {
		super();
		this.categoryId = categoryId;
		Bundle args = new Bundle();
		args.putInt("categoryId", categoryId);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		categoryId = getArguments().getInt("categoryId");
		// Only the first call inflates and loads; a kept view is reused as it is.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.famous_person_fragment,
					null);

			initView(mContentView);
			getLatestNewsListInfo(categoryId, index, num);
		} else {
			ViewGroup parent = (ViewGroup) mContentView
					.getParent();
			// A view can have only one parent, so it must leave the old container before it is
			// returned again.
			if (parent != null) {
				parent.removeView(mContentView);
			}

		}
		return mContentView;
	}

	public void initView(View view) {

		mcontext = getActivity();
		// 注册广播
		broadcastManager = LocalBroadcastManager.getInstance(mcontext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent must carry a method extra. "6" adds one like, "7" adds or removes one
				// comment, and other values are ignored. Only the first item with the newsId
				// changes.
				String method = intent.getStringExtra("method");
				if (method.equals("6")) {
					String newsId = intent.getStringExtra("newsId");
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getNewsId().equals(newsId)) {
							// Counts are stored as strings and parsed, so "12" becomes "13".
							infoList.get(i).setNice(
									""
											+ (Integer.parseInt(infoList.get(i)
													.getNice()) + 1));
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (method.equals("7")) {
					String newsId = intent.getStringExtra("newsId");
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getNewsId().equals(newsId)) {
							// The delete extra only needs to be present; its value is not read.
							if (intent.getStringExtra("delete") != null) {
								infoList.get(i).setWordsNum(
										""
												+ (Integer
														.parseInt(infoList.get(
																i)
																.getWordsNum()) - 1));

							} else {
								infoList.get(i).setWordsNum(
										""
												+ (Integer
														.parseInt(infoList.get(
																i)
																.getWordsNum()) + 1));
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}

			}
		};
		// 注册本地广播监听
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_view);
		refreshListView.setOnRefreshListener(this);
		linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);

		newsListView = refreshListView.getRefreshableView(); // 获取listView
		infoList = new ArrayList<Information>();
		adapter = new HomeInfoListAdapter(infoList, mcontext);

		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyMarkIdsChanged();
	}

	/**
	 * index is final so the callback sees the offset it requested. Offset 0 replaces the list and
	 * any other offset appends. On failure existing items stay, and the empty hint reflects the
	 * list either way.
	 */
	private void getLatestNewsListInfo(int categoryId, final int index, int num) {
		GetFamousPersonNewsList gepnl = new GetFamousPersonNewsList("1",
				categoryId, index, num);
		gepnl.setApiCallback(new ApiCallback() {

			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				List<Information> infos = (List<Information>) data;
				if (index == 0) {
					infoList.clear();
				}
				infoList.addAll(infos);

				adapter.notifyDataSetChanged();// 通知视图刷新列表
				if (infoList.size() > 0) {
					linear_empty.setVisibility(View.INVISIBLE);
				} else {
					linear_empty.setVisibility(View.VISIBLE);
				}
				endReFresh();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode,
					String errorMsg) {

				if (infoList.size() > 0) {
					linear_empty.setVisibility(View.INVISIBLE);

				} else {
					linear_empty.setVisibility(View.VISIBLE);

				}

				endReFresh();
			}
		});
		gepnl.start();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		index = 0; // 刷新到第0页
		getLatestNewsListInfo(categoryId, index, num);
	}

	/**
	 * 上滑到底部加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts the next request after the items already shown.
		index = infoList.size();
		getLatestNewsListInfo(categoryId, index, num);
	}

	/**
	 * 刷新或加载更多结束
	 */
	private void endReFresh() {
		refreshListView.onRefreshComplete();
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position 0 is ignored and the rest are shifted down by one to index infoList.
		int myPosition = i - 1;
		if (myPosition >= 0) {
			if (UserIsLoad.isLoading()) {
				Intent intent = new Intent();
				Information info = infoList.get(myPosition);
				// Type "1" opens the normal detail screen, "2" the video screen, and anything else
				// shows an error toast.
				if (info.getType().equals("1")) {
					intent.setClass(mcontext, NormalInfoDetailActivity.class);
					intent.putExtra("newsId", info.getNewsId());
					intent.putExtra("talkingDataEventId", "大咖专栏详情");
					startActivity(intent);
				} else if (info.getType().equals("2")) {
					intent.setClass(mcontext, VideoNewsDetailActivity.class);
					intent.putExtra("newsId", info.getNewsId());
					intent.putExtra("talkingDataEventId", "大咖专栏详情");
					startActivity(intent);
				} else {
					ToastUnityHelper.toastShortShow(mcontext, "出错啦!");
				}
			} else {
				UserIsLoad.intentLogin(mcontext);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView; it is done in onDestroy rather than
		// onDestroyView because the view and list are kept between views.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
	}

}
