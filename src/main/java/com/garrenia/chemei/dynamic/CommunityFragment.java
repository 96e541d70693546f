/*
 * Community tab: a pull-to-refresh list of topics under a header that holds a grid of forums and a
 * link to the full forum list. Creating the view starts two independent requests, one for the
 * forum grid and one for the first page of topics, and each ends the refresh indicator when it
 * returns. Topics are paged by offset. Pull-down reloads from offset 0 and replaces the list,
 * while pull-up asks for the page that starts at the current list size and appends it. Tapping a
 * topic or a forum opens its detail screen, with the id passed as an extra.
 */
package com.garrenia.chemei.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.garrenia.chemei.core.api.user.GetForumListApi;
import com.garrenia.chemei.core.api.user.GetTopicListApi;
import com.garrenia.custom.view.SuperGridView;
import com.garrenia.entity.ForumInfo;
import com.garrenia.entity.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
		AdapterView.OnItemClickListener, SuperGridView.OnItemClickListener {
	private View view;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Offset of the next topic page. A value of 0 means a full reload, and the callback then
	 * clears the old items before appending.
	 */
	private int index = 0;
	/**
	 * Page size used for every topic request.
	 */
	private int num = 10;
	private List<TopicInfo> topicInfoList;
	private TopicListAdapter topicListAdapter;
	private LinearLayout community_top;
	private SuperGridView forum_gridView;
	private LinearLayout more_forums_layout;
	private List<ForumInfo> forumInfoList;
	private CummunityForumsAdapter forumsAdapter;
	private final int SELECT_CAR_REQUEST = 5;
	private final int SELECT_CAR_RESULT = 5;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.community_fragment, container, false);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_view);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		community_top = (LinearLayout) inflater.inflate(R.layout.community_top_layout, null);
		// Adds the forum header as a list row, so topic positions in onItemClick are offset.
		listView.addHeaderView(community_top);
		topicInfoList = new ArrayList<>();
		topicListAdapter = new TopicListAdapter(topicInfoList, getActivity());
		listView.setAdapter(topicListAdapter);
		forum_gridView = (SuperGridView) community_top.findViewById(R.id.forum_gridView);
		more_forums_layout = (LinearLayout) community_top.findViewById(R.id.more_forums_layout);
		forumInfoList = new ArrayList<>();
		forumsAdapter = new CummunityForumsAdapter(forumInfoList, getActivity());
		forum_gridView.setAdapter(forumsAdapter);
		more_forums_layout.setOnClickListener(this);
		forum_gridView.setOnItemClickListener(this);
		InitData();
		return view;
	}

	private void InitData() {
		getForumListInfo();
		getTopicListInfo(index, num);
	}

	private void getForumListInfo() {
		GetForumListApi getForumListApi = new GetForumListApi(0, 4);
		getForumListApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				List<ForumInfo> tempForumInfos = (List<ForumInfo>) data;
				// This reads the fragment field index, not a parameter, so the forums are replaced
				// whenever the topic offset is currently 0, as it is on the first load.
				if (index == 0) {
					forumInfoList.clear();
				}
				forumInfoList.addAll(tempForumInfos);
				forumsAdapter.notifyDataSetChanged();
				endRefresh();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				endRefresh();
			}
		});
		getForumListApi.start();
	}

	/**
	 * index is final so the callback sees the offset this request was made with, even if the field
	 * changes before the response arrives.
	 */
	private void getTopicListInfo(final int index, int num) {
		GetTopicListApi getTopicListApi = new GetTopicListApi(index, num);
		getTopicListApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				List<TopicInfo> tempTopicInfos = (List<TopicInfo>) data;
				// Offset 0 replaces the list; any other offset appends the page. For example, with
				// 10 topics loaded, pull-up requests offset 10 and adds up to 10 more after them.
				if (index == 0) {
					topicInfoList.clear();
				}
				topicInfoList.addAll(tempTopicInfos);
				topicListAdapter.notifyDataSetChanged();
				endRefresh();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				endRefresh();
			}
		});
		getTopicListApi.start();
	}

	private void endRefresh() {
		// Both the forum and topic callbacks call this on success and on failure, so a failed
		// request also stops the refresh indicator.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.more_forums_layout:
				intent.setClass(getActivity(), ForumListActivity.class);
				startActivity(intent);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index = 0;
		getTopicListInfo(index, num);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The next page starts right after the last loaded topic.
		index = topicInfoList.size();
		getTopicListInfo(index, num);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The code treats the first two list positions as non-topic rows, one of them the
		// community_top header. Position 2 maps to topic 0, and taps on lower positions are
		// ignored.
		int myPosition = position - 2;
		if (myPosition >= 0) {
			TopicInfo info = topicInfoList.get(myPosition);
			Intent intent = new Intent();
			intent.setClass(getActivity(), HotTopicActivity.class);
			intent.putExtra("topicId", info.getTopicId());
			startActivity(intent);
		}

	}

	@Override
	public void onItemClick(LinearLayout parent, View view, int position) {
		// Grid positions index forumInfoList directly, since the grid has no header rows.
		ForumInfo info = forumInfoList.get(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), CarFriendCircleActivity.class);
		intent.putExtra("forumCateId", info.getId());
		intent.putExtra("title", info.getCatagoryName());
		startActivity(intent);
	}
}
