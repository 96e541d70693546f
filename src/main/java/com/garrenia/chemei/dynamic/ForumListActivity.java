/*
 * Lists forum categories in a pull-to-refresh list that pages by offset. Pulling down reloads from
 * offset 0 and replaces the rows. Pulling up requests from the current row count and appends.
 * Tapping a row opens CarFriendCircleActivity for that category, with the category id and name
 * passed as extras.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetForumListApi;
import com.garrenia.entity.ForumInfo;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ForumListActivity extends BaseActivity implements OnRefreshListener2<ListView> ,OnItemClickListener
{
	private PullToRefreshListView forum_listview;
	private List<ForumInfo> forumInfoList;
	private Context mcontext;
	private ForumsListAdapter forumsAdapter;
	private InitUserTitle title;
	private int index = 0;
	private int num = 10;

	public ForumListActivity() 
	{
		super(R.layout.activity_forum_list);
	}

	@Override
	public void initView() 
	{
		mcontext = this;
		title = InitUserTitle.getInstance();
		title.initTitle(this, "论坛列表");
		title.setTitleLeftClickForFinish(this);

		forum_listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
		forum_listview.setOnRefreshListener(this);
		forumInfoList = new ArrayList<ForumInfo>();
		forumsAdapter = new ForumsListAdapter(forumInfoList,mcontext);
		// Both pull directions are enabled: down reloads and up loads the next page.
		forum_listview.setMode(Mode.BOTH);
		forum_listview.setAdapter(forumsAdapter);
		forum_listview.setOnItemClickListener(this);
	}

	@Override
	public void initData()
	{
		getForumListInfo(index,num);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(mcontext, "论坛列表");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mcontext, "论坛列表");
	}
	
	/**
	 * Offset 0 clears the list before adding the result, and other offsets append. The refresh
	 * indicator is closed on success and failure alike.
	 */
	private void getForumListInfo(final int index ,final int num) 
	{
		GetForumListApi getForumListApi = new GetForumListApi(index,num);
		getForumListApi.setApiCallback(new ApiCallback()
		{
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object returnObject)
			{
				List<ForumInfo> tempForumInfos = (List<ForumInfo>)returnObject;
				if(index == 0)
				{
					forumInfoList.clear();
				}
				forumInfoList.addAll(tempForumInfos);
				forumsAdapter.notifyDataSetChanged();
				endRefresh();
			}
			
			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
			{
				endRefresh();	
			}
		});
		getForumListApi.start();
	}
	
	private void endRefresh()
	{
		forum_listview.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		index = 0;
		getForumListInfo(index,num);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The next offset is the number of rows already loaded, so after two pages of 10 the
		// request uses index 20 and num 10.
		index = forumInfoList.size();
		getForumListInfo(index,num);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id)
	{
		// The list reports positions shifted by one leading row, so rawPosition 1 maps to the
		// first category. Position 0 gives -1 and is ignored.
		int position = rawPosition - 1;
		if(position >= 0)
		{
			ForumInfo info = forumInfoList.get(position);
			Intent intent = new Intent();
			intent.setClass(mcontext, CarFriendCircleActivity.class);
			intent.putExtra("forumCateId", info.getId());
			intent.putExtra("title", info.getCatagoryName());
			startActivity(intent);
		}
	}
}
