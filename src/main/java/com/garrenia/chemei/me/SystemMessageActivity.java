/*
 * Shows the signed-in user's system notifications as a paged pull-to-refresh list, and offers a
 * confirmed "clear all". initData creates one list that the activity and SystemMessageAdapter
 * share, then getSystemMessage fetches the first page. Each successful page replaces or extends
 * that list, toggles the empty-state view and stops the refresh spinner. Pulling down reloads page
 * zero and pulling up requests the next page. Clearing posts a delete request and, on success,
 * reloads from page zero.
 */
package com.garrenia.chemei.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.main.service.UnreadMessageService;
import com.garrenia.chemei.me.service.UserRelationService;
import com.garrenia.chemei.me.service.impl.UserRelationServiceImpl;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.SystemMessageInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ClearMessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,BaseService.ServiceCallback {

	private PullToRefreshListView refresh;
	private ListView listView;
	private InitUserTitle title;
	private UserRelationService service;
	private List<SystemMessageInfo> list;
	private SystemMessageAdapter adapter;
	
	/**
	 * Zero-based page number; the request offset is index * num, so index 2 with num 20 sends
	 * "40".
	 */
	private int index = 0;
	/**
	 * Page size sent as "num"; pull-down refresh and clear both put it back to 20.
	 */
	private int num = 20;
	private ListView listView_pull;
	private LinearLayout linear_none;
	
	public SystemMessageActivity() {
		super(R.layout.activity_system_message);
	}
	
	public void initView() {
		initTitle();
		findView();
	}
	
	public void initData() {
		service = new UserRelationServiceImpl(this);
		
		list = new ArrayList<SystemMessageInfo>();
		
		adapter = new SystemMessageAdapter(this, list);
		refresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
		refresh.setOnRefreshListener(this);
		listView = refresh.getRefreshableView();
		listView.setAdapter(adapter);
		
		getSystemMessage();
	}
	
	/**
	 * Must run before the first fetch succeeds, because the success callback toggles linear_none.
	 */
	public void findView() {
		linear_none = (LinearLayout) findViewById(R.id.linear_none);
	}

	public void initTitle() {
		title = InitUserTitle.getInstance();
		title.initTitle(SystemMessageActivity.this, "通知");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title.title_right.setText("清空");
		title.title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				final ClearMessageDialog clearMessageDialog = new ClearMessageDialog(SystemMessageActivity.this,"清空全部通知内容，清空内容将无法恢复，您确定清空吗");
				clearMessageDialog.ShowDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							// In the dialog, the send_gift_txt button only dismisses it;
							// confirm_txt clears everything first.
							case R.id.send_gift_txt:
								clearMessageDialog.dismissDialog();
								break;
							case R.id.confirm_txt:
								clearMessage();
								clearMessageDialog.dismissDialog();
								break;
						}
					}
				});
			}
		});
	}
	
	/**
	 * Sends the offset and page size as strings; the callbacks then rebuild the shared list and
	 * always end the refresh state.
	 */
	public void getSystemMessage(){
		ApiNewPostService postService = new ApiNewPostService(
				new String[]{
						"index",
						"num"
				},
				new String[]{
						"" + index * num, 
						"" + num
				},
				null,
				new StaticData.OnCallBackForResponse() {
					
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							//清空未读消息红点显示
							UnreadMessageService.getInstance().setSys(0);
							// Both the unread counter reset and this call run on every successful
							// page, not only the first.
							service.readSystem();
							
							JSONArray sysmessageArray = jsonObj.getJSONArray("sysmessage");
							// Page zero replaces the list so a pull-down refresh does not
							// duplicate entries; later pages append.
							if (index == 0) {
								list.clear();
							}
							for (int i = 0; i < sysmessageArray.length(); i++) {
								SystemMessageInfo messageInfo = new SystemMessageInfo();
								messageInfo.praseData(sysmessageArray.getJSONObject(i));
								list.add(messageInfo);
							}
							// The adapter holds this same list instance, so notifying it is enough
							// to redraw.
							adapter.notifyDataSetChanged();

							// The placeholder depends on the whole list, so it only shows when no
							// page has returned any entry.
							if (list.size() == 0) {
								linear_none.setVisibility(View.VISIBLE);
							}else {
								linear_none.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs even when the JSON has no "sysmessage" array, so the spinner
							// never stays stuck.
							endReFresh();
						}
					}
					
					@Override
					public void onFail(int errCode) {
						// A failed page leaves nothing loaded, so step back to the last page shown.
						if (index > 0) {
							index--;
						}
						endReFresh();
					}
				});
		postService.execute(new String[]{Utils.GET_SYSTEM_MESSAGE});
	}

	public void clearMessage(){
		ApiNewPostService postService = new ApiNewPostService(
				new String[]{"cleartype"},
				new String[]{"3"},
				null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						// Paging returns to page zero so the reload takes the replace branch and
						// empties the list.
						index = 0;
						num = 20;
						getSystemMessage();
						Toast.makeText(SystemMessageActivity.this, "清空完成", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		// The progress dialog is shown before the request starts.
		postService.showDialog(SystemMessageActivity.this);
		postService.execute(new String[]{Utils.DEL_ALLMESSAGE});
	}


	@Override
	public void onServiceSuccess(BaseService.ServiceType serviceType, Object response) {
		
	}

	@Override
	public void onServiceFail(BaseService.ServiceType serviceType, int reason,
			String msg, Object response) {
		
	}

	@Override
	public void onServiceComplete() {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index = 0;
		num = 20;
		getSystemMessage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The index is raised before the request; onFail lowers it again if that page fails.
		index ++;
		getSystemMessage();
	}
	
	private void endReFresh() {
		refresh.onRefreshComplete();
	}
	
}
