/*
 * Lists video news items in a pull-to-refresh list that is paged by offset, and opens a detail
 * screen for logged-in users. Each non-empty load is cached in shared preferences, and on one
 * specific error code that cache is shown instead. A local broadcast receiver keeps the counts on
 * listed items in step with changes made elsewhere; it is registered in initView and unregistered
 * in onDestroy. An empty-state layout is shown or hidden after every load, depending on whether
 * any items are present.
 */
package com.garrenia.chemei.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetUserNewsListApi;
import com.garrenia.chemei.homepage.VideoNewsDetailActivity;
import com.garrenia.entity.Information;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeInfoListAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	private Context mcontext;
	private InitUserTitle userTitle;
	private PullToRefreshListView carCommentRefreshListView;
	private ListView carCommentListView;
	private LinearLayout linear_empty;

	private List<Information> infoList;
	private HomeInfoListAdapter adapter;

	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;

	private int index = 0;
	private int num = 10;

	public CommunityVideoActivity() {
		super(R.layout.activity_community_video);
	}

	@Override
	public void initView() {
		mcontext = this;
		broadcastManager = LocalBroadcastManager.getInstance(mcontext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
		// Handles two message kinds picked by the method extra. "6" adds one to nice on the item
		// whose newsId matches, and "7" adds one to wordsNum, or subtracts one when a delete extra
		// is present. The counts are stored as strings, so each update parses, adjusts and writes
		// the value back, and only the first matching item is changed.
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String method = intent.getStringExtra("method");
				String newsId;
				if (method.equals("6")) {
					newsId = intent.getStringExtra("newsId");
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getNewsId().equals(newsId)) {
							infoList.get(i).setNice("" + (Integer.parseInt(infoList.get(i).getNice()) + 1));
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (method.equals("7")) {
					newsId = intent.getStringExtra("newsId");
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getNewsId().equals(newsId)) {
							if (intent.getStringExtra("delete") != null) {
								infoList.get(i).setWordsNum("" + (Integer.parseInt(infoList.get(i).getWordsNum()) - 1));
							} else {
								infoList.get(i).setWordsNum("" + (Integer.parseInt(infoList.get(i).getWordsNum()) + 1));
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		};
		//注册广播
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
		userTitle = InitUserTitle.getInstance();
		userTitle.initTitle(this, "视频");
		userTitle.title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		infoList = new ArrayList<>();
		linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
		adapter = new HomeInfoListAdapter(infoList, mcontext);
		carCommentRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
		carCommentRefreshListView.setOnRefreshListener(this);
		carCommentListView = carCommentRefreshListView.getRefreshableView();
		carCommentListView.setAdapter(adapter);
		carCommentListView.setOnItemClickListener(this);
		// Any scroll state change sends a user who is not logged in to the login screen.
		carCommentRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				//状态变化时触发
				if (!UserIsLoad.isLoading()) {
					UserIsLoad.intentLogin(mcontext);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(mcontext, "视频列表");
		adapter.notifyMarkIdsChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mcontext, "视频列表");
	}

	@Override
	public void initData() {
		getNewsListInfo(index, num);
	}

	private void getNewsListInfo(final int index, int num) {
		// index and num are the page offset and page size; the pull handlers set index to 0 or to
		// the current item count.
		GetUserNewsListApi getNewsListApi = new GetUserNewsListApi("0", "2", index, num);
		getNewsListApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				List<Information> infos = (List<Information>) data;
				if (index == 0) {
					infoList.clear();
				}
				infoList.addAll(infos);
				adapter.notifyDataSetChanged();
				// Only a non-empty list is cached under HomeNormalNews, so an empty response does
				// not overwrite earlier cached items.
				if (infoList.size() > 0) {
					linear_empty.setVisibility(View.INVISIBLE);
					SPUtil.saveObjectToShare(mcontext, "HomeNormalNews", infoList);
				} else {
					linear_empty.setVisibility(View.VISIBLE);
				}
				endReFresh();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				// Error -100 falls back to the cached list and replaces whatever is shown. For
				// other errors the current items stay, and the empty view appears only if nothing
				// is loaded.
				if (errorCode == -100) {
					List<Information> tempInfos = (List<Information>) SPUtil.getObjectFromShare(mcontext, "HomeNormalNews");
					if (tempInfos != null && tempInfos.size() > 0) {
						infoList.clear();
						infoList.addAll(tempInfos);
						adapter.notifyDataSetChanged();
						linear_empty.setVisibility(View.INVISIBLE);
					} else {
						linear_empty.setVisibility(View.VISIBLE);
					}
				} else {
					if (infoList.size() == 0) {
						linear_empty.setVisibility(View.VISIBLE);
					}
				}
				endReFresh();
			}
		});
		getNewsListApi.start();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The detail screen opens only for logged-in users; everyone else is sent to login.
		if (UserIsLoad.isLoading()) {
			Intent intent = new Intent();
			intent.setClass(mcontext, VideoNewsDetailActivity.class);
			// Adapter positions run one ahead of infoList, so position 1 maps to index 0.
			intent.putExtra("newsId", infoList.get(position - 1).getNewsId());
			intent.putExtra("talkingDataEventId", "视频详情");
			startActivity(intent);
		} else {
			UserIsLoad.intentLogin(mcontext);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView so the receiver does not outlive the activity.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index = 0;
		getNewsListInfo(index, num);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The next page starts at the number of items already loaded.
		index = infoList.size();
		getNewsListInfo(index, num);
	}

	private void endReFresh() {
		carCommentRefreshListView.onRefreshComplete();
	}
}
