/*
 * Shows a list of comment notifications with swipe-to-delete on each row, pull-to-refresh, paging
 * and a clear-all action in the title bar. onResume, refreshEvent and the delete and clear success
 * callbacks reset paging to the first page and call getMyComment; loadMoreEvent advances the page
 * first. getMyComment replaces or extends the one list that both the adapter and RefreshListView
 * hold. Tapping a row opens the related content through JumpHelperUtils, unless the entry is
 * marked deleted.
 */
package com.garrenia.chemei.me;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.JumpHelperUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.main.service.UnreadMessageService;
import com.garrenia.chemei.me.service.UserRelationService;
import com.garrenia.chemei.me.service.impl.UserRelationServiceImpl;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.RefreshListView;
import com.garrenia.entity.PraiseUser;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ClearMessageDialog;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
		RefreshListView.PullEvent, BaseService.ServiceCallback {
	private SwipeMenuListView listView_pull;
	private InitUserTitle title;
	private List<PraiseUser> list;
	private MyCommentAdapter adapter;
	private RefreshListView refresh;
	/**
	 * Page number rather than an offset: the request offset is index * num, so index 2 with num 20
	 * asks for items starting at 40.
	 */
	private int index = 0;
	private int num = 20;
	private UserRelationService service;
	private LinearLayout linear_none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		initView();
		initData();
	}

	public void initView() {
		listView_pull = (SwipeMenuListView) findViewById(R.id.listView_pull);
		linear_none = (LinearLayout) findViewById(R.id.linear_none);
		initTitle();
	}

	public void initData() {
		service = new UserRelationServiceImpl(this);
		list = new ArrayList<PraiseUser>();
		adapter = new MyCommentAdapter(this, list);
		// RefreshListView gets the same list and adapter instances, so what getMyComment adds to
		// list is what it displays, and this activity receives its pull events.
		refresh = new RefreshListView(this, this, list, adapter, this, null);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyCommentActivity.this);
				// Sizes are given in dp and turned into pixels for the current screen by dp2px.
				deleteItem.setWidth(dp2px(60));
				deleteItem.setHeight(dp2px(90));
				deleteItem.setIcon(R.drawable.delete_img);
				menu.addMenuItem(deleteItem);
			}
		};
		listView_pull.setMenuCreator(creator);
		listView_pull
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The creator adds one menu item, so index 0 is the delete icon, and the
						// row's praise id and both user ids identify the entry to delete.
						switch (index) {
						case 0:
							delOneComment(list.get(position).getPriaseID(),list.get(position).getFuserid(),
									list.get(position).getTuserid());
							break;
						}
						return false;
					}
				});

		listView_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A typeid of "-1" marks a comment that was deleted; such rows only show a toast
				// and open nothing.
				if ("-1".equals(list.get(position).getTypeid())) {
					Toast.makeText(MyCommentActivity.this, "该评论已被删除",
							Toast.LENGTH_SHORT).show();
				} else {
					JumpHelperUtils.getInstance().jumpHelpIntent(
							MyCommentActivity.this,
							list.get(position).getType(),
							list.get(position).getTypeid());
				}
			}
		});
	}

	/**
	 * On a display with density 2.0, 60dp becomes 120px; the cast to int drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public void initTitle() {
		title = InitUserTitle.getInstance();// 获取标题栏对象
		title.initTitle(this, "评论");// 初始化标题
		title.ll_back.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View arg0) {
						// Back goes to the main tab host instead of only finishing this screen.
						JumpHelperUtils.getInstance().JumpHelpMainTabHost(
								MyCommentActivity.this);
					}
				});
		title.title_right.setText("清空");
		title.title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ClearMessageDialog clearMessageDialog = new ClearMessageDialog(
						MyCommentActivity.this,
						"清空全部通知内容，清空内容将无法恢复，您确定清空吗");
				clearMessageDialog.ShowDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// send_gift_txt works as the cancel button and only closes the dialog;
						// confirm_txt starts the clear request, then closes.
						switch (v.getId()) {
						case R.id.send_gift_txt:
							clearMessageDialog.dismissDialog();
							break;
						case R.id.confirm_txt:
							clearMessage();
							clearMessageDialog.dismissDialog();
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}

	public void getMyComment() {
		// Keeps the page number this request was made for, so onFail can tell whether index has
		// moved on since then.
		final int requested = index;
		new ApiNewPostService(new String[] { "index", "num" },
				new String[] { index * num + "", num + "" }, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							// The unread count is zeroed and comments are marked read on any
							// successful response, before parsing, so this still holds when
							// parsing the array throws.
							UnreadMessageService.getInstance().setComment(0);
							service.readComment();
							JSONArray commentArray = jsonObj
									.getJSONArray("comment");
							List<PraiseUser> page = new ArrayList<PraiseUser>();
							for (int i = 0; i < commentArray.length(); i++) {
								PraiseUser praiseUser = new PraiseUser();
								praiseUser.praseData(commentArray
										.getJSONObject(i));
								page.add(praiseUser);
							}
							// index is read when the response arrives, not when the request was
							// made; the first page replaces the list. The clear comes after
							// parsing, so a JSONException leaves the old entries shown.
							if (index == 0) {
								list.clear();
							}
							list.addAll(page);

							// The first page initialises the list view; later pages go through
							// loadMoreList.
							if (index == 0) {
								refresh.initListView(list);
							} else {
								refresh.loadMoreList(list);
							}
							// The placeholder depends on the whole accumulated list, not on the
							// page just loaded.
							if (list.size() == 0) {
								linear_none.setVisibility(View.VISIBLE);
							} else {
								linear_none.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {
						// Undoes a failed load-more. If page 3 fails and index is still 3, it
						// drops to 2, so the next loadMoreEvent asks for page 3 again; a failed
						// first page, or one overtaken by a reset, leaves index alone.
						if (requested > 0 && index == requested) {
							index = requested - 1;
						}
					}
				}).execute(Utils.GET_MY_COMMENT);
	}

	public void clearMessage() {
		// Cleartype "2" goes to the clear-all endpoint; on success paging is reset and the first
		// page is reloaded.
		new ApiNewPostService(new String[] { "cleartype" },
				new String[] { "2" }, null, new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						index = 0;
						num = 20;
						getMyComment();
						Toast.makeText(MyCommentActivity.this, "清空完成",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(int errCode) {
					}
				}).execute(Utils.DEL_ALLMESSAGE);
	}

	public void delOneComment(String id,String fuserid,String tuserid) {
		// Sends the same cleartype plus the entry id and both user ids to the single-delete
		// endpoint.
		new ApiNewPostService(new String[] { "cleartype","id","fuserid","tuserid"},
				new String[] { "2",id,fuserid,tuserid }, null, new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						index = 0;
						num = 20;
						getMyComment();
						Toast.makeText(MyCommentActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(int errCode) {
					}
				}).execute(Utils.DEL_ONENOTIC_EMESSAGE);
	}

	@Override
	public void refreshEvent() {
		index = 0;
		num = 20;
		getMyComment();
	}

	@Override
	public void loadMoreEvent() {
		// Advances before fetching; a failed fetch is rolled back in getMyComment's onFail.
		index++;
		getMyComment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
	}

	@Override
	public void onServiceFail(BaseService.ServiceType serviceType, int errorCode,
			String errorMsg, Object data) {
	}

	@Override
	public void onServiceComplete() {
	}

	/**
	 * Reloads from the first page on every return to the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, and initData makes no request, so the first page is
		// loaded here.
		index = 0;
		num = 20;
		getMyComment();
	}
}
