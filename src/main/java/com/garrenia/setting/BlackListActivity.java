/*
 * Shows a block list as a pull-to-refresh list loaded in pages of num entries. getBlackList posts
 * the offset index*num and the page size, then appends the parsed tuserinfo objects to the list
 * shared with BackListAdapter. It stops the refresh indicator whether parsing succeeds or fails.
 * onResume and pull-down reset index to 0 so the reply replaces the list; pull-up increments index
 * so the reply is appended, and a failed request steps index back. Tapping a row opens that user's
 * detail screen.
 */
package com.garrenia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.BlackBaseInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用户黑名单列表
 */
public class BlackListActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView refresh;
	private ListView listView;
	private List<BlackBaseInfo> list;
	private BackListAdapter adapter;
	/**
	 * index is the zero-based page number and num the page size; the server receives the row
	 * offset index*num, e.g. index 2 with num 20 sends "40".
	 */
	private int index=0,num=20;
	private LinearLayout liner_parent;
	private InitUserTitle title;
	private ListView listView_pull;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		initView();
		initData();
		
	}
	
	public void initView(){
		initTitle();
		liner_parent=(LinearLayout) findViewById(R.id.liner_parent);
	}
	
	public void initData(){
		// The adapter holds this same list instance, so the clear and add calls in getBlackList
		// are what it shows after notifyDataSetChanged.
		list=new ArrayList<BlackBaseInfo>();
		adapter=new BackListAdapter(this, list);
		refresh=(PullToRefreshListView) findViewById(R.id.pull_refresh_view);
		refresh.setOnRefreshListener(this);
		listView=refresh.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
    /**
     * 得到黑名单列表的数据
     */
	public void getBlackList(){
		ApiNewPostService postService=new ApiNewPostService(new String[]{"index","num"}, new String[]{""+index*num,""+num}, null,new StaticData.OnCallBackForResponse() {
			
			@Override
			public void onSuccess(JSONObject jsonObj) {
				
				JSONArray jsonArray;

                try {
					jsonArray=jsonObj.getJSONArray("blacklist");

                    //如果是第一页就要先清空list
                    if(index == 0){
                        list.clear();
                    }

					// Each element's tuserinfo object becomes one BlackBaseInfo; a missing key
					// throws JSONException, which skips the rest of the page but still ends the
					// refresh through finally.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						BlackBaseInfo info = new BlackBaseInfo();
						info.ParseData(jsonObject.getJSONObject("tuserinfo"));
						list.add(info);
					}
					adapter.notifyDataSetChanged();
					Log.i("--list-->>",list.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
                    endReFresh();//停止刷新
                }

			}
			
			@Override
			public void onFail(int errCode) {
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again; index never drops below 0.
                if(index > 0){
                    index--;
                }
                endReFresh();//停止刷新
			}
		});
		postService.execute(Utils.GET_MY_BLACKLIST);
	}
	public void initTitle(){
		title = InitUserTitle.getInstance();
		title.initTitle(this,"黑名单");
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BlackListActivity.this.finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,OthersDetailActivity.class);
		// The clicked position is shifted down by one before indexing list, so the row at position
		// 1 opens the first entry.
		intent.putExtra("userID", list.get(position-1).getUserId());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Reloading from page 0 on every resume, including the first one after onCreate, is what
		// fills the list initially and refreshes it each time the screen returns.
		index=0;
		getBlackList();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index=0;
		num=20;
		getBlackList();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
		// Moves to the next page; the reply is appended because index is no longer 0.
		index++;
		getBlackList();
	}
	/**
	 * 停止上拉下拉刷新状况
	 */
	private void endReFresh(){
		refresh.onRefreshComplete();
	}

}
