/*
 * Shows one channel topic: its author, time, text or vote options, like and message counts, and
 * its comment list. Topic data comes from two maps shared through ChannelDetailListAdapter:
 * channelDetailMap holds string fields and a "takeVote" flag, and voteMap holds per-option vote
 * counts. initData fills the header and then starts the comment load. Text sent from the emoji
 * keyboard is posted to the server, and the list is reloaded on success. A click on a vote bar
 * updates the counts and percentages locally first, then reports the vote from a background
 * thread.
 */
package com.garrenia.chemei.channel;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCommentDetails extends BaseComment {

	
	private MyProgressBar progressBar_vote_show1;
	private MyProgressBar progressBar_vote_show2;
	private MyProgressBar progressBar_vote_show3;
	private MyProgressBar progressBar_vote_show4;
	/**
	 * Keyed by option index starting at 0, with counts stored as decimal strings; getVoteCount
	 * reads keys 0 to size-1, so a gap in the keys hands null to Integer.valueOf and throws.
	 */
	private Map<Integer, String> voteMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fuserid=fuserid;
		// Routes clicks on the four vote bars to onClick, which maps them to option indexes 0 to
		// 3.
		InitChannleView();
		initData();
		commentEkbar = new CommentEmojiKeyboardBar();
		// Text submitted from the keyboard bar goes straight to sendChannelMessage.
		commentEkbar.init(this, new IResponseDataListener() {
			@Override
			public void responseData(String data) {
				sendChannelMessage(data);
			}
		});
		inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());
	}



	private void InitChannleView() {
		progressBar_vote_show1 = (MyProgressBar) findViewById(R.id.progressBar_vote_show1);
		progressBar_vote_show2 = (MyProgressBar) findViewById(R.id.progressBar_vote_show2);
		progressBar_vote_show3 = (MyProgressBar) findViewById(R.id.progressBar_vote_show3);
		progressBar_vote_show4 = (MyProgressBar) findViewById(R.id.progressBar_vote_show4);
		progressBar_vote_show1.setOnClickListener(this);
		progressBar_vote_show2.setOnClickListener(this);
		progressBar_vote_show3.setOnClickListener(this);
		progressBar_vote_show4.setOnClickListener(this);
	}

	private void initData() {
		channelDetailMap = ChannelDetailListAdapter.getChannelMap();
		voteMap = ChannelDetailListAdapter.getVoteMap();
		// channelId and topicId are the keys that LoadChannleComment, sendChannelMessage and
		// takeVoteNum send to the server.
		channelId = channelDetailMap.get("channelId");
		topicId = channelDetailMap.get("topicId");
		String messageNum = channelDetailMap.get("messageNum");
		
		String publishTime = LoadManager.getInstance().GetPublishTime(channelDetailMap.get("publishTime"));
		textView_channelContent_time.setText(publishTime);
		if(channelDetailMap.get("userId") != null){
			List<String> userId=new ArrayList<String>();
			userId.add(channelDetailMap.get("userId"));
			
			// The icon URL goes to LoadManager, while the nickname update is posted to the name
			// view's own thread.
			StaticData.LoadBaseInfo(new StaticData.OnLoadBaseInfo() {
				
				@Override
				public void onBaseInfoLoaded(String userid,final Map<String, String> info) {
					String icon=info.get("smallIcon");
					if(imageView_channelContent_icon!=null)
					LoadManager.getInstance().InitImageLoader(imageView_channelContent_icon, icon);
					if(textView_channelContent_name!=null){
						textView_channelContent_name.post(new Runnable() {
							
							@Override
							public void run() {
								textView_channelContent_name.setText(info.get("nickName"));
							}
						});
					}
				}
			}, userId);
			
		}
		if(channelDetailMap.get("voteContent") != null){
			try {
				// voteContent is a JSON object with a "desc" string and an "entries" array whose
				// items each carry a "selection" label.
				JSONObject object = new JSONObject(channelDetailMap.get("voteContent"));
				JSONArray jArray = object.getJSONArray("entries");
				textView_channelContent_content.setText(object.getString("desc"));
				// With no entries, the vote block and count are hidden and textContent replaces
				// the desc shown above.
				if(jArray.length()<=0){
					linear_vote_ifshow.setVisibility(View.GONE);
					linear_channel_VoteNum.setVisibility(View.GONE);
					textView_channelContent_content.setText(channelDetailMap.get("textContent"));
				}else{
					linear_vote_ifshow.setVisibility(View.VISIBLE);
					linear_vote_ifshow.getChildCount();
					int num = getVoteCount();
					textView_channel_VoteNum.setText(num+"");
					// Entry i fills the i-th row of linear_vote_ifshow, with the title at child 0
					// and the bar at child 1, so the number of entries must not exceed the
					// layout's rows and voteMap needs a count for each index.
					for (int i = 0; i < jArray.length(); i++) {
						
						LinearLayout linear_option = (LinearLayout) linear_vote_ifshow.getChildAt(i);
						linear_option.setVisibility(View.VISIBLE);
						TextView vote_title = (TextView) linear_option.getChildAt(0);
						MyProgressBar myBar = (MyProgressBar) linear_option.getChildAt(1);
						myBar.setOnClickListener(this);
						JSONObject entries_item = jArray.getJSONObject(i);
						// With counts 3 and 1, num is 4 and the bars show 75 and 25.
						myBar.setProgress(getCurrentPercent(num,Integer.valueOf(voteMap.get(i))));
						myBar.setText(entries_item.getString("selection"));
						vote_title.setText(entries_item.getString("selection"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		textView_channel_likeNum.setText(channelDetailMap.get("likeNum"));
		textView_channel_talk.setText(messageNum);
		LoadChannleComment();
	}
	/*****
	 * 获取每一项所占的比例
	 * @param count
	 * @param voteNum
	 * @return
	 */
	public int getCurrentPercent(int count,int voteNum){
		int num = 0;
		// Integer division truncates, so 1 vote of 3 gives 33; a zero total with zero votes gives
		// 0.
		num = (count == 0 &&voteNum == 0)?0:voteNum * 100/count;
		return num;
	}
	/*******
	 * 获取votemap 中所有的选项总和
	 * @return
	 */
	public int getVoteCount(){
		int num = 0;
		for (int j = 0; j < voteMap.size(); j++) {
			num += Integer.valueOf(voteMap.get(j));
		}
		return num;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The case order matches voteMap keys: bar 1 is option 0 and bar 4 is option 3.
		switch (v.getId()) {
		case R.id.imageView_channel_share:
			// The topic's textContent fills three of the share arguments.
			if(channelDetailMap != null)
				OnekeyShareCall.startShare(mcontext, OnekeyShareCall.ShareType.CAR_COMMENT, "1", channelDetailMap.get("textContent"), channelDetailMap.get("textContent"), null, channelDetailMap.get("textContent"));
			break;
		case R.id.progressBar_vote_show1:
			takeVoteNum(0,progressBar_vote_show1);
			break;
		case R.id.progressBar_vote_show2:
			takeVoteNum(1,progressBar_vote_show2);
			break;
		case R.id.progressBar_vote_show3:
			takeVoteNum(2,progressBar_vote_show3);
			break;
		case R.id.progressBar_vote_show4:
			takeVoteNum(3,progressBar_vote_show4);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void LoadChannleComment(){
		new ApiPostService(
				new String[]{"channelid", "topicid"},
				new String[]{channelId, topicId},
				new StaticData.OnCallApiForResponse() {
					@Override
					public void getResponse(String response) {
						Log.e("TAG", "-------------------channle--detail--response="+response);
						// Clearing first makes each reload replace the list instead of adding to
						// it.
						comment_layout_txt.removeAllViews();
						try {
							// Each element needs createtime, id, fnickName, words and fsmallIcon;
							// a missing key throws JSONException, which ends the loop and keeps
							// the comments already added.
							JSONArray channelArray = new JSONArray(response.toString());
							for(int i=0;i<channelArray.length();i++){
								JSONObject jsonOBj=(JSONObject) channelArray.opt(i);
								GeneratedComment(jsonOBj.getString("createtime"), jsonOBj.getString("id"), "", jsonOBj.getString("fnickName"),
										"", jsonOBj.getString("words"), jsonOBj.getString("fsmallIcon"), "", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		}).execute(Utils.CHANNEL_MESSAGE);
	}

	private void sendChannelMessage(String words){
		new ApiNewPostService(new String[]{"channelid", "topicid", "words"}, new String[]{channelId, topicId, words}, null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				// A sent comment appears only through this full reload of the list.
				LoadChannleComment();
			}

			@Override
			public void onFail(int errCode) {
				// The failure toast is posted through handler rather than shown directly from the
				// callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUnityHelper.toastShortShow(mcontext, "评论发送失败");
					}
				});
			}
		}).execute(Utils.SEND_CHANNEL_MESSAGE);
	}
	
	public synchronized void takeVoteNum(final int progressId,final MyProgressBar myProgressBar){
		// Expects channelDetailMap to contain "takeVote"; once it is "true", later clicks only
		// show the already-voted toast.
		if(channelDetailMap.get("takeVote").equals("true")){
			Toast.makeText(mcontext, "你已经投过票了", Toast.LENGTH_SHORT).show();
		}else{
			// The count is incremented locally before the server call, for example "2" becomes
			// "3", and then every bar is redrawn against the new total.
			voteMap.put(progressId, (Integer.valueOf(voteMap.get(progressId))+1)+"");
			int total = getVoteCount();
			for (int i = 0; i < voteMap.size(); i++) {
				LinearLayout linear_option = (LinearLayout) linear_vote_ifshow.getChildAt(i);
				((MyProgressBar) linear_option.getChildAt(1)).setProgress(getCurrentPercent(total, Integer.valueOf(voteMap.get(i))));
			}
			// Set before the request starts so that a second click during the call is already
			// refused.
			channelDetailMap.put("takeVote", "true");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread; the chosen option index is sent as the choice.
					String resp = StaticData.callAPI(Utils.VOTETOPIC, new String[]{"topicId","choice"}, new String[]{topicId,progressId+""});
					// A null response counts as failure: the local count is reduced by one again
					// and the toast is shown through handler.
					if(resp == null){
						voteMap.put(progressId, (Integer.valueOf(voteMap.get(progressId))-1)+"");
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUnityHelper.toastShortShow(mcontext, "你已经投过票了");
							}
						});
					}
				}
			}).start();
		}
	}

}
