/*
 * Opens a vote-creation dialog for a channel and, on submit, sends the title and option texts as a
 * JSON vote through StaticData to the PUBLISHTOPIC API, reporting to the caller's callback. The
 * title box, option list, visible option index and dialog are static fields shared by the
 * listeners. Each createVote call therefore resets them, and only the most recent dialog's state
 * is kept.
 */
package com.garrenia.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateVoteItem {
	private static EditText editText_vote_title = null;
	private static List<EditText> options = null;
	private static int index;

	// 投票窗口
	public static void createVote(final Context context,final String channelId,final StaticData.OnCallApiForResponse onChannelVote) {
		options = null;
		options = new ArrayList<EditText>();
		// index is the last visible option slot; starting at 1 means options 0 and 1 are submitted
		// at first.
		index = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 获取投票布局文件
		View layout_vote = LayoutInflater.from(context).inflate(
				R.layout.channel_vote_create, null);
		// 获取输入框
		editText_vote_title = (EditText) layout_vote
				.findViewById(R.id.editText_vote_title);
		final View line1 = layout_vote.findViewById(R.id.line1);
		final View line2 = layout_vote.findViewById(R.id.line2);
		LinearLayout linear_vote_options = (LinearLayout) layout_vote
				.findViewById(R.id.linear_vote_options);
		// 获取发布按钮
		TextView textView_vote_send = (TextView) layout_vote
				.findViewById(R.id.textView_vote_send);
		// 获取取消按钮
		TextView textView_vote_cancle = (TextView) layout_vote
				.findViewById(R.id.textView_vote_cancle);
		// 获取添加的按钮
		TextView textView_vote_add = (TextView) layout_vote
				.findViewById(R.id.textView_vote_add);
		// 获取所有的选项输入框（每隔一个子View取一个）
		for (int i = 0; i < linear_vote_options.getChildCount(); i++) {
			// The loop counter advances twice per pass, so children 0, 2, 4 and so on are
			// collected; each of them must be an EditText or the cast throws ClassCastException.
			options.add((EditText) linear_vote_options.getChildAt(i++));
		}
		// 点击添加的监听器
		textView_vote_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reveals the next hidden option; past the end, index is pulled back to size - 1.
				// With four options, presses take index to 2, then 3, then 4, which is reset to 3.
				index++;
				if (options.size() > index) {
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					options.get(index).setVisibility(View.VISIBLE);
				} else {
					index = options.size() - 1;
				}
			}
		});
		// 点击提交的监听器
		textView_vote_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject votes = new JSONObject();
				String title = editText_vote_title.getText().toString();
				// Titles shorter than five characters are rejected and the dialog stays open.
				if(title.length() < 5) {
					ToastUnityHelper.showMessage(context, "字数不可小于4个");
				} else {
					JSONArray entries = new JSONArray();
					try {
						votes.put("desc", title.trim());
						// Every option from 0 to index must be non-empty; the first empty one
						// shows a toast and returns, leaving the dialog open and nothing sent.
						for(int i = 0;i<=index;i++) {
							String content = options.get(i).getText().toString();
							if(content.length()<1) {
								ToastUnityHelper.showMessage(context, "不可为空");
								return;
							}
							entries.put(content);
						}
						votes.put("entries",entries);
						Log.d("test", votes.toString());
						// The dialog closes before the request; the untrimmed title goes out as
						// textContent while desc holds the trimmed one.
						dialog.cancel();
						StaticData.callAPIWithThread(Utils.PUBLISHTOPIC, 
								new String[]{"channelId","textContent","picContent","voteContent"}, 
								new String[]{channelId,editText_vote_title.getText().toString(),null,votes.toString()}, 
								onChannelVote);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// 点击取消的监听器
		textView_vote_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		// The layout is placed on the window after show, once the window exists.
		window.setContentView(layout_vote);
		// 允许输入框获取焦点并弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	private static AlertDialog dialog = null;
}
