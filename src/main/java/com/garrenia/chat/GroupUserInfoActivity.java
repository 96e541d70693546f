/*
 * Shows a chat group's settings screen: its name, a grid of member avatars, a mute switch and a
 * clear-history action. onCreate resolves the group id, registers for user-info and chat
 * callbacks, builds the views and then loads the group with its members; onDestroy removes both
 * callbacks. refreshGroupUserInfoList copies the member ids into userIdArray and asks
 * TempStoreDataManager for their profiles, which arrive in onLoadUsers and fill userMap. The
 * adapter holds those same two collections, so notifyDataSetChanged is all it needs to redraw.
 */
package com.garrenia.chat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.manager.TempStoreDataManager;
import com.garrenia.chemei.me.service.UserInfoService;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMGroup;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.helper.BaseActivity;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupUserInfoActivity extends BaseActivity implements TempStoreDataManager.UserInfoCallback,
		View.OnClickListener {

	private static final String TAG = "GroupUserInfo";
	private CMGroup group;
	ImageView switchSilenceImageView;
	ExpandGridView usersGridView;
	LinearLayout clearMessageLayout;
	private Context mContext = this;
	private String groupId = "";
	
	private HashMap<String, User> userMap;
	private ArrayList<String> userIdArray;
	private UserInfoService userInfoService;
	public GroupUserAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_user_info);
		groupId = getIntent().getStringExtra("groupId");
		// Without a groupId extra the id becomes "0", so the loads and the silence and clear calls
		// below still receive a non-null id.
		if (groupId == null) {
			groupId = "0";
		}
		Log.e(TAG, "Enter group chat activity, groupId: " + groupId);
		group = CMChat.getInstance().loadGroup(groupId);
		
		if (group != null && null != group.getGroupName()) {
			TextView groupName = (TextView) findViewById(R.id.name);
			groupName.setText(group.getGroupName());
		}
		
		userMap = new HashMap<String, User>();
		userIdArray = new ArrayList<String>(); 
		// Registered before fetchGroupInfo so that profiles requested during that first load can
		// reach onLoadUsers.
		TempStoreDataManager.Instance().addUserInfoCallback(this);
		// initViews has to run before fetchGroupInfo, because refreshGroupUserInfoList uses
		// adapter and switchSilenceImageView.
		initViews();
		initChatMessageCallBack();
		fetchGroupInfo();
	}

	private void initViews() {
		usersGridView = (ExpandGridView) findViewById(R.id.users_grid_view);
		clearMessageLayout = (LinearLayout) findViewById(R.id.clear_chat_message);
		switchSilenceImageView = (ImageView) findViewById(R.id.switch_silence);
		usersGridView.setNumColumns(4);
		/**
		 * 获取手机宽度
		 */
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
		
		// Four equal columns across the display; a 1080 px wide display gives 1080 / 4 = 270 px
		// per column.
		usersGridView.setColumnWidth(rect.width() / 4);
		adapter = new GroupUserAdapter(this, userMap, userIdArray);
		usersGridView.setAdapter(adapter);
		usersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		switchSilenceImageView.setOnClickListener(this);
		clearMessageLayout.setOnClickListener(this);
	}
	
	private CMChat.CMChatCallback chatCallBack;
	private void initChatMessageCallBack() {
		chatCallBack = new CMChat.CMChatCallback() {
			
			@Override
			public void onUpdateGroups(List<CMGroup> groups) {
				for (CMGroup g : groups) {
					// Only the update for this screen's group id replaces the held group and
					// refreshes the grid; other groups in the batch are ignored.
					if (g.getGroupId().equals(groupId)) {
						group = g;
						refreshGroupUserInfoList();
						break;
					}
				}
			}
			
			@Override
			public void onRecvUnreceivedMsg(List<CMConversation> singleChatMessages, 
					List<CMConversation> groupChatMessages) {
			}
			
			@Override
			public void onRecvMsg(CMMessage mymessage) {
			}
			
			@Override
			public void onMsgSendResult(CMMessage message) {
			}
		};
		CMChat.getInstance().addChatCallback(chatCallBack);
	}
	
	public void back(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		// Both registrations made in onCreate are undone here, so the singletons stop calling into
		// a finished activity.
		CMChat.getInstance().removeChatCallback(chatCallBack);
		TempStoreDataManager.Instance().removeUserInfoCallback(this);
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.switch_silence:
				if (null != group) {
					// Toggle rule: a silence of 0 sends 1 and shows the open switch; any other
					// value sends 0 and shows the off switch.
					int newSilence = 0;
					if (0 == group.getSilence()) {
						newSilence = 1;
						switchSilenceImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.switch_open));
					}
					else {
						switchSilenceImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.switch_off));
					}
					CMChat.getInstance().changeGroupSilence(groupId, newSilence);
				}
				break;
			case R.id.clear_chat_message:
				CMChat.getInstance().clearMsg(groupId, CMConversation.ConversationType.GROUP);
				ToastUnityHelper.toastShortShow(mContext, "清空聊天记录成功！");
				break;
			default:
				break;
		}
	}
	
	private void fetchGroupInfo() {
		// The member-loaded group replaces the one loadGroup returned in onCreate, and its member
		// list feeds the grid.
		group = CMChat.getInstance().loadGroupWithUser(groupId);
		refreshGroupUserInfoList();
	}
	
	private void refreshGroupUserInfoList() {
		if (null != group) {
			JSONArray userListJsonArray = group.getGroupUsers();
			// The id list is rebuilt in place because the adapter holds this same ArrayList.
			userIdArray.clear();
			try {
				for (int i = 0; i < userListJsonArray.length(); ++i) {
					userIdArray.add(userListJsonArray.getString(i));
				}
			} catch (JSONException e) {
				// A bad entry stops the copy, leaving only the ids read before it.
				e.printStackTrace();
			}
			// The grid is redrawn when onLoadUsers calls notifyDataSetChanged, or here for an empty list.
			if (userIdArray.isEmpty()) {
				adapter.notifyDataSetChanged();
			}
			loadBasicUserInfoFromMessage(userIdArray);
			
			// The icon follows the same mapping as onClick: 0 shows the off switch, any other
			// value the open one.
			if (0 == group.getSilence()) {
				switchSilenceImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.switch_off));
			}
			else {
				switchSilenceImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.switch_open));
			}
			
		}
	}
	
	private void loadBasicUserInfoFromMessage(List<String> userIds) {
		// An empty member list sends no profile request.
		if(userIds.size() > 0) {
			TempStoreDataManager.Instance().loadUserWithCallback(userIds);
		}
	}
	
	@Override
	public void onLoadUsers(List<User> users) {
		// An empty result leaves the grid untouched.
		if(users.size() > 0) {
			for(User user : users) {
				String userId = user.getUserId();
				// A user already in the map keeps the first loaded profile. Entries for ids that
				// are no longer in userIdArray stay in the map but are not shown, since the
				// adapter walks the id list.
				if(!userMap.containsKey(userId)) {
					userMap.put(userId, user);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
}
