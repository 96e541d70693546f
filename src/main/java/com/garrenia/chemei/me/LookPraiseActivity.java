/*
 * Shows one of two lists, the users who visited the current user or the users who praised their
 * content, chosen by the boolean intent extra "isLook" (default true). Both lists are filled page
 * by page from a POST request with "index" and "num" parameters. onResume and pull-up append the
 * next page, while pull-down first clears both lists and resets paging. Each successful response
 * clears the matching unread notice and counter, appends the parsed entries to the shared list,
 * updates the empty-state view and ends the refresh animation. Tapping a row opens a user profile
 * or the praised item.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.JumpHelperUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.main.service.UnreadMessageService;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.PraiseUser;
import com.garrenia.entity.VisitUser;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookPraiseActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseService.ServiceCallback{
	private Context mcontext = this;
	private PullToRefreshListView listView_look_praise_refresh;
	private ListView listView;
	private LookPraiseAdapter lookAdapter;
	private LookPraiseAdapter praiseAdapter;
	private LinearLayout linear_none;
	private TextView tv_showHint;
	/**
	 * Read from the intent in onCreate. It selects the request URL, JSON key, titles, list and
	 * adapter used everywhere below.
	 */
	private boolean isLook = false;
	/**
	 * Both lists are handed by reference to whichever adapter is created, so appending here and
	 * calling notifyDataSetChanged updates the rows without building a new adapter.
	 */
	private List<VisitUser> visitUserList = new ArrayList<VisitUser>();
	private List<PraiseUser> praiseUserList = new ArrayList<PraiseUser>();
	private InitUserTitle Title;
	/**
	 * Page size sent as "num". Only InitClearData assigns it.
	 */
	private int offset;
	/**
	 * Start position sent as "index". It is 0 after a reset, then the list length after each
	 * successful response, e.g. 20 after a first full page of 20.
	 */
	private int index;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitle must run before InitData, because InitData reuses Title to set the header
		// text.
		initTitle();
		isLook = getIntent().getBooleanExtra("isLook", true);
		InitView();
		// Only resets state here. The first request is sent from onResume, which follows onCreate.
		InitClearData();
	}

	public void initTitle() {
		Title = InitUserTitle.getInstance();
		Title.initTitle(this, "");
		Title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.look_praise_activity;
	}

	@Override
	protected void reloadViewData() {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Empties both lists and notifies any existing adapter so the list view shows no rows for
	 * removed entries, then resets paging.
	 */
	private void InitClearData() {
		praiseUserList.clear();
		visitUserList.clear();
		if (lookAdapter != null) {
			lookAdapter.notifyDataSetChanged();
		}
		if (praiseAdapter != null) {
			praiseAdapter.notifyDataSetChanged();
		}
		if(isLook){
			index = 0;
			// Both lists were just cleared, so the size check always falls through to 20: the next
			// request is index 0, num 20.
			offset = visitUserList.size() > 0 ? visitUserList.size() : 20;
		}else{
			index = 0;
			offset = praiseUserList.size() > 0 ? praiseUserList.size() : 20;
		}
	}

	private void InitView(){
		linear_none = (LinearLayout)findViewById(R.id.linear_none);
		listView_look_praise_refresh = (PullToRefreshListView)findViewById(R.id.listView_look_priase);
		tv_showHint = (TextView)findViewById(R.id.tv_showHint);
		listView_look_praise_refresh.setOnRefreshListener(this);
		listView = listView_look_praise_refresh.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

	/**
	 * Sends one page request for the current mode with index and offset as they are at call time.
	 * The title text and empty hint are set again on every call.
	 */
	private void InitData(){
		if(isLook){
			setNavigationBarTitle("谁看过我");
			Title.initTitle(this,"来访者");
			tv_showHint.setText("您还没有任何来访者");
			ApiNewPostService apiNewPostService = new ApiNewPostService(new String[]{"index", "num"}, new String[]{index + "", offset + ""},
					null, new StaticData.OnCallBackForResponse() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					// The notice group "6" and the visit counter are cleared before parsing, so
					// the badge resets even if parsing then fails.
					LoadManager.getInstance().clearGreetAllNotice("6");
					UnreadMessageService.getInstance().setVisit(0);
					try {
						// getJSONArray throws if the "visit" key is missing. The catch then only
						// ends the refresh.
						JSONArray visitArray = jsonObj.getJSONArray("visit");
						for (int i = 0; i < visitArray.length(); i++) {
							JSONObject visitJsonObj = (JSONObject) visitArray.opt(i);
							VisitUser visitUser = new VisitUser();
							visitUser.praseData(visitJsonObj);
							visitUserList.add(visitUser);
						}
						// The empty view reflects the accumulated list, so an empty later page
						// keeps the earlier rows visible.
						if (visitUserList.size() == 0) {
							linear_none.setVisibility(View.VISIBLE);
						} else {
							linear_none.setVisibility(View.GONE);
						}
						// The next request's index is the accumulated list size.
						index = visitUserList.size();
						// The first response creates the adapter over the same list objects. Later
						// responses only notify it. Both paths call endReFresh.
						if (lookAdapter == null) {
							lookAdapter = new LookPraiseAdapter(visitUserList, praiseUserList, mcontext, true);
							listView.setAdapter(lookAdapter);
							endReFresh();
						} else {
							lookAdapter.notifyDataSetChanged();
							endReFresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						endReFresh();
					}
				}

				@Override
				public void onFail(int errCode) {
					endReFresh();
				}
			});
			apiNewPostService.execute(new String[]{Utils.GET_USER_ALL_VISIT});
		}else{
			setNavigationBarTitle("谁赞过我");
			Title.initTitle(this,"谁赞过我");
			tv_showHint.setText("还没有人赞过您");
			ApiNewPostService myApipostService = new ApiNewPostService(new String[]{"index", "num"}, new String[]{index + "", offset + ""},
					null, new StaticData.OnCallBackForResponse() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					// Same flow as the visit branch, with notice group "7", the praise counter,
					// the "praise" key and a separate adapter.
					LoadManager.getInstance().clearGreetAllNotice("7");
					UnreadMessageService.getInstance().setPraise(0);
					try {
						JSONArray praiseArray = jsonObj.getJSONArray("praise");
						for (int i = 0; i < praiseArray.length(); i++) {
							JSONObject praiseJsonObj = (JSONObject) praiseArray.opt(i);
							PraiseUser praiseUset = new PraiseUser();
							praiseUset.praseData(praiseJsonObj);
							praiseUserList.add(praiseUset);
						}
						if (praiseUserList.size() == 0) {
							linear_none.setVisibility(View.VISIBLE);
						} else {
							linear_none.setVisibility(View.GONE);
						}
						index = praiseUserList.size();
						if (praiseAdapter == null) {
							praiseAdapter = new LookPraiseAdapter(visitUserList, praiseUserList, mcontext, false);
							listView.setAdapter(praiseAdapter);
							endReFresh();
						} else {
							praiseAdapter.notifyDataSetChanged();
							endReFresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						endReFresh();
					}

				}

				@Override
				public void onFail(int errCode) {
					endReFresh();
				}
			});
			myApipostService.execute(new String[]{Utils.GET_USER_ALL_PRAISE});
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, and appends the page at
		// the current index without clearing.
		InitData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing first makes the request start at index 0, so the reloaded page replaces the
		// list instead of extending it.
		InitClearData();
		InitData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Appends the next page: index already equals the list length from the last success.
		InitData();
	}

	private void endReFresh(){
		// Stops the pull-to-refresh indicator. The success, parse-failure and network-failure
		// paths all call it.
		listView_look_praise_refresh.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("TAG", "-------------00-----position=" + position);
		// the pull-to-refresh header takes position 0
		int myposition = position  -1;
		Intent intent = new Intent();
		if(isLook){
			intent.setClass(mcontext, OthersDetailActivity.class);
			intent.putExtra("userID", visitUserList.get(myposition).getUserId());
			mcontext.startActivity(intent);
		}else{
			// Praise rows pass the entry's type and typeid to JumpHelperUtils. A typeid of "-1"
			// instead shows a toast saying the post was deleted.
			PraiseUser praiseUser = praiseUserList.get(myposition);
			String type = praiseUser.getType();
			Log.i("---------position=","-------------22-----position="+praiseUser.getTypeid());
			if("-1".equals(praiseUser.getTypeid())){
				Toast.makeText(this,"动态已删除", Toast.LENGTH_SHORT).show();
			}else{
				JumpHelperUtils.getInstance().jumpHelpIntent(mcontext,type,praiseUser.getTypeid());
			}
		}
	}


	@Override
	public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
		if(isLook){
			UnreadMessageService.getInstance().setVisit(0);
		}else{
			UnreadMessageService.getInstance().setPraise(0);
		}
	}

	@Override
	public void onServiceFail(BaseService.ServiceType serviceType, int errorCode, String errorMsg, Object data) {

	}

	@Override
	public void onServiceComplete() {

	}


}
