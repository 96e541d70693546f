/*
 * Binds each topic row of a channel's detail list: text or vote content, an optional picture, the
 * author's icon and nickname, like and message counts, and share, comment, vote and delete
 * actions. It reads two lists, list (one string map per topic) and voteList (vote counts keyed by
 * option index), which must stay aligned by position. getView tags every clickable view with its
 * row position so the single onClick can find the row. A vote updates the count locally first,
 * then sends it on a background thread and rolls the count back if the call fails; a delete
 * removes the row only after the server answers.
 */
package com.garrenia.chemei.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道详情的Adapter
 */
public class ChannelDetailListAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Topic rows keyed by field name (likeNum, messageNum, userId, voteContent, textContent,
	 * picContent, takeVote, topicId); getView and onClick read these keys directly.
	 */
	private List<Map<String, String>> list;
	/**
	 * Per-topic vote counts as decimal strings keyed 0, 1, 2 and so on, index-aligned with list;
	 * it stays null until setVoteList is called, so vote rows, talk taps and votes need it set
	 * first.
	 */
	private List<Map<Integer, String>> voteList;
	private List<String> listForZan;
	private Context context;
	/**
	 * Holder of the row most recently bound by getView; it is reassigned on every call, which is
	 * why the async callback captures rowHolder instead.
	 */
	private DetailHolder holder = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions smalloptions;

	/**
	 * Row and vote counts of the topic whose talk button was tapped, stored statically just before
	 * ChannelCommentDetails starts so they can be read through getChannelMap and getVoteMap.
	 */
	public static Map<String, String> channelDetailMap;
	private static Map<Integer, String> voteMap;
	/**
	 * Bound to the looper of the thread that builds the adapter; background API results post
	 * through it to change list data and show toasts.
	 */
	private Handler handler = new Handler();
	private int width = 0;

	public ChannelDetailListAdapter(List<Map<String, String>> list,
			Context context, ImageLoader imageLoader,
			DisplayImageOptions options, DisplayImageOptions smalloptions) {
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.smalloptions = smalloptions;
		// Side length of the square post picture: screen width minus 30 px, matching the 15 px
		// left and right margins set in getView, e.g. a 1080 px screen gives 15 + 1050 + 15.
		this.width = context.getResources().getDisplayMetrics().widthPixels - 30;

	}

	public static Map<String, String> getChannelMap() {
		return channelDetailMap;
	}

	public static Map<Integer, String> getVoteMap() {
		return voteMap;
	}

	/**
	 * Must be given counts aligned with list before any row with vote entries is shown.
	 */
	public void setVoteList(List<Map<Integer, String>> voteList) {
		this.voteList = voteList;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 获取投票数
	 */
	public int getVoteCount(int position) {
		int num = 0;
		for (int j = 0; j < voteList.get(position).size(); j++) {
			num += Integer.valueOf(voteList.get(position).get(j));
		}
		return num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new DetailHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_content_item, null);
			holder.imageView_channelContent_icon = (ImageView) convertView
					.findViewById(R.id.imageView_channelContent_icon);
			holder.imageView_channelContent_img = (ImageView) convertView
					.findViewById(R.id.imageView_channelContent_img);
			holder.imageView_channel_share = (ImageView) convertView
					.findViewById(R.id.imageView_channel_share);
			holder.imageView_channel_talk = (ImageView) convertView
					.findViewById(R.id.imageView_channel_talk);
			holder.imageView_channel_zhang = (ImageView) convertView
					.findViewById(R.id.imageView_channel_zhang);
			holder.textView_channel_talk = (TextView) convertView
					.findViewById(R.id.textView_channel_talk);
			holder.textView_channelContent_name = (TextView) convertView
					.findViewById(R.id.textView_channelContent_name);
			holder.textView_channelContent_time = (TextView) convertView
					.findViewById(R.id.textView_channelContent_time);
			holder.textView_channelContent_content = (TextView) convertView
					.findViewById(R.id.textView_channelContent_content);
			holder.textView_channel_likeNum = (TextView) convertView
					.findViewById(R.id.textView_channel_likeNum);
			holder.textView_channel_VoteNum = (TextView) convertView
					.findViewById(R.id.textView_channel_VoteNum);
			holder.linear_vote_ifshow = (LinearLayout) convertView
					.findViewById(R.id.linear_vote_ifshow);
			holder.linear_channel_likeNum = (LinearLayout) convertView
					.findViewById(R.id.linear_channel_likeNum);
			holder.linear_channel_VoteNum = (LinearLayout) convertView
					.findViewById(R.id.linear_channel_VoteNum);
			holder.imageView_channel_delete = (ImageView) convertView
					.findViewById(R.id.imageView_channel_delete);
			// Every clickable view shares this adapter as listener; onClick tells them apart by
			// view id and finds the row from the Integer tag set after binding.
			holder.imageView_channel_delete.setOnClickListener(this);


			holder.imageView_channel_share.setOnClickListener(this);
			holder.imageView_channel_zhang.setOnClickListener(this);
			holder.imageView_channel_talk.setOnClickListener(this);
			holder.imageView_channelContent_img.setOnClickListener(this);
			holder.textView_channel_likeNum.setOnClickListener(this);

			// Square picture box width by width with 15 px margins, built once per inflated view
			// because width never changes.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
			layoutParams.leftMargin = 15;
			layoutParams.rightMargin = 15;
			holder.imageView_channelContent_img.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}
		

		// Tags are reset on every bind because convertView is reused for other positions; onClick
		// reads them as the row index.
		holder.imageView_channel_share.setTag(position);
		holder.imageView_channel_zhang.setTag(position);
		holder.imageView_channel_talk.setTag(position);
		holder.imageView_channel_delete.setTag(position);
		holder.imageView_channelContent_img.setTag(position);
		holder.textView_channel_likeNum.setTag(position);
		holder.textView_channel_likeNum.setText(list.get(position).get(
				"likeNum"));
		holder.textView_channel_talk.setText(list.get(position).get(
				"messageNum"));
		// Only the signed-in user's own topics show the delete button; the stored userId is
		// compared with equals, so it must not be null.
		if (StaticData.getSelfInfoByKey("userId").equals(list.get(position).get("userId"))) {
			holder.imageView_channel_delete.setVisibility(View.VISIBLE);
			holder.imageView_channel_talk.setVisibility(View.VISIBLE);
			holder.textView_channel_talk.setVisibility(View.VISIBLE);
		} else {
			holder.imageView_channel_delete.setVisibility(View.GONE);
		}
		String publishTime = list.get(position).get("publishTime");
		publishTime = LoadManager.getInstance().GetPublishTime(publishTime);
		holder.textView_channelContent_time.setText(publishTime);

		// voteContent is JSON with a desc string and an entries array whose items carry a
		// selection label; desc replaces the text unless entries is empty, in which case
		// textContent is shown and the vote area is hidden.
		if (list.get(position).get("voteContent") != null) {
			try {
				JSONObject object = new JSONObject(list.get(position).get(
						"voteContent"));

				JSONArray jArray = object.getJSONArray("entries");
				
				holder.textView_channelContent_content.setText(object
						.getString("desc"));

				if (jArray.length() <=0) {
					holder.linear_vote_ifshow.setVisibility(View.GONE);
					holder.linear_channel_VoteNum.setVisibility(View.GONE);
					holder.textView_channelContent_content.setText(list.get(
							position).get("textContent"));
				} else {
					holder.linear_vote_ifshow.setVisibility(View.VISIBLE);
					holder.linear_channel_VoteNum.setVisibility(View.VISIBLE);
					// Option rows are pre-built children of linear_vote_ifshow, each a
					// LinearLayout with the title TextView at index 0 and a MyProgressBar at index
					// 1; the layout must hold at least as many rows as there are entries.
					int childCount = holder.linear_vote_ifshow.getChildCount();
					int num = getVoteCount(position);
					holder.textView_channel_VoteNum.setText(num + "");
					for (int i = 0; i < jArray.length(); i++) {
						LinearLayout linear_option = (LinearLayout) holder.linear_vote_ifshow
								.getChildAt(i);
						linear_option.setVisibility(View.VISIBLE);
						TextView vote_title = (TextView) linear_option
								.getChildAt(0);
						MyProgressBar myBar = (MyProgressBar) linear_option
								.getChildAt(1);
						myBar.setTag(position);
						myBar.setOnClickListener(this);
						JSONObject entries_item = jArray.getJSONObject(i);
						// Bar fill is this option's share of all votes, e.g. 3 of 8 votes gives
						// 37.
						myBar.setProgress(getCurrentPercent(num,
								Integer.valueOf(voteList.get(position).get(i))));
						myBar.setText(entries_item.getString("selection"));
						vote_title.setText(entries_item.getString("selection"));
					}
					// Rows past the entry count are hidden so a recycled view does not keep the
					// options of an earlier topic.
					for (int i = jArray.length(); i < childCount; i++) {
						holder.linear_vote_ifshow.getChildAt(i).setVisibility(View.GONE);
					}

				}

			} catch (JSONException e) {
				// On malformed JSON the exception is only logged and the row is returned as bound
				// so far.
				e.printStackTrace();
			}

		} else {
			holder.textView_channelContent_content.setText(list.get(position).get("textContent"));
		}
		// Final copy for the callback, since the holder field will point to another row on the
		// next getView call.
		final DetailHolder rowHolder = holder;
		if (list.get(position).get("userId") != null) {
		List<String> userId = new ArrayList<>();
		userId.add(list.get(position).get("userId"));

					// Author info for this single userId arrives through a callback; the icon goes
					// through ImageLoader and the nickname is set via post so it runs on the text
					// view's thread.
					StaticData.LoadBaseInfo(new StaticData.OnLoadBaseInfo() {

						@Override
						public void onBaseInfoLoaded(String userid,final Map<String, String> info) {
							String icon = info.get("smallIcon");
							if (rowHolder.imageView_channelContent_icon != null) {
								imageLoader.displayImage(icon,
										rowHolder.imageView_channelContent_icon,
										smalloptions);
							}
							if (rowHolder.textView_channelContent_name != null) {
								rowHolder.textView_channelContent_name.post(new Runnable() {
									
									@Override
									public void run() {
										rowHolder.textView_channelContent_name.setText(info.get("nickName"));
									}
								});
							}

						}
					}, userId);
		}

		// picContent must be present in every row; the value default means no picture, and the
		// image view is hidden.
		if (list.get(position).get("picContent").equals("default")) {
			holder.imageView_channelContent_img.setVisibility(View.GONE);
		} else {
			holder.imageView_channelContent_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(list.get(position).get("picContent"),
					holder.imageView_channelContent_img, options);
		}

		return convertView;
	}

	/**
	 * Integer percentage of voteNum over count, truncated: 3 of 8 gives 300 / 8 = 37. Zero on both
	 * sides gives 0.
	 */
	public int getCurrentPercent(int count, int voteNum) {

		return count == 0 && voteNum == 0 ? 0 : (voteNum * 100 / count);

	}

	class DetailHolder {
		TextView textView_channelContent_time;
		TextView textView_channelContent_content;
		ImageView imageView_channel_share;
		ImageView imageView_channel_talk;
		ImageView imageView_channelContent_img;
		ImageView imageView_channelContent_icon;
		ImageView imageView_channel_zhang;
		TextView textView_channel_talk;
		TextView textView_channelContent_name;
		TextView textView_channel_likeNum;
		TextView textView_channel_VoteNum;
		LinearLayout linear_vote_ifshow;
		LinearLayout linear_channel_likeNum;
		LinearLayout linear_channel_VoteNum;
		ImageView imageView_channel_delete;
	}

	@Override
	public void onClick(View v) {
		// Every view routed here carries its row index as an Integer tag set in getView.
		final int position = (Integer) v.getTag();
		MyProgressBar myProgressBar = null;
		// Taps on the vote bars of a row whose takeVote is "true" are refused with a toast; other
		// taps proceed. The takeVote key must exist in every row, as it is read on any click.
		if (list.get(position).get("takeVote").equals("true") && v instanceof MyProgressBar) {			
			ToastUnityHelper.toastShortShow(context, "你已经投过票了");
		} else {
			switch (v.getId()) {
			case R.id.imageView_channel_talk:

				channelDetailMap = list.get(position);
				voteMap = voteList.get(position);
				Intent intent = new Intent(context,
						ChannelCommentDetails.class);
				context.startActivity(intent);
				break;
			// The like button only warns when the topic is the user's own; nothing else happens
			// here.
			case R.id.imageView_channel_zhang:
				if (list.get(position).get("userId").equals(StaticData.getSelfInfoByKey("userId"))) {
					ToastUnityHelper.toastShortShow(context, "你不能赞自己的");
				}

				break;
			case R.id.imageView_channel_share:

				OnekeyShareCall.startShare(context,
						OnekeyShareCall.ShareType.CAR_COMMENT, "1",
						list.get(position).get("textContent"),
						list.get(position).get("textContent"), null,
						list.get(position).get("textContent"));
				break;
			case R.id.imageView_channelContent_img:
				// Opens the picture in ShowPicture, passing its URL as a one-item list together
				// with this row's position.
				Log.i("picContent-->", list.get(position).get("picContent"));
				ArrayList<String> publicList = new ArrayList<String>();
				publicList.add(list.get(position).get("picContent"));
				Intent intent2 = new Intent();
				intent2.setClass(context, ShowPicture.class);
				intent2.putStringArrayListExtra("imagesUrl", publicList);
				intent2.putExtra("position", position);
				intent2.putExtra("isFromAlbum", false);
				context.startActivity(intent2);
				break;
			// The four vote bar ids map to option indexes 0 to 3 in voteList.
			case R.id.progressBar_vote_show1:
				myProgressBar = (MyProgressBar) v;
				takeVoteNum(position, 0, myProgressBar);
				break;
			case R.id.progressBar_vote_show2:
				myProgressBar = (MyProgressBar) v;
				takeVoteNum(position, 1, myProgressBar);
				break;
			case R.id.progressBar_vote_show3:
				myProgressBar = (MyProgressBar) v;
				takeVoteNum(position, 2, myProgressBar);
				break;
			case R.id.progressBar_vote_show4:
				myProgressBar = (MyProgressBar) v;
				takeVoteNum(position, 3, myProgressBar);
				break;
			case R.id.imageView_channel_delete:
				// Delete runs as a background call; only a non-null response removes the row,
				// posted through handler, at the position captured at tap time, and voteList is
				// trimmed at the same index to keep both lists aligned.
				StaticData.callAPIWithThread(Utils.DELETETOPIC, new String[] {"topicId"}, new String[] {list.get(position).get("topicId")}, new StaticData.OnCallApiForResponse() {
					
					@Override
					public void getResponse(String response) {
						if (response != null) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUnityHelper.toastShortShow(context, "删除成功");
									list.remove(position);
									if (voteList != null) {
										voteList.remove(position);
									}
									notifyDataSetChanged();
								}
							});
							
						}
						
					}
				});
			default:
				break;
			}
		}

	}

	/**
	 * Counts the vote locally first: the option's count goes up by one (e.g. "4" becomes "5"), the
	 * tapped bar is redrawn, and takeVote is set so further bar taps are refused; then topicId and
	 * the choice index are sent from a background thread. A null response posts a rollback of the
	 * count only, and takeVote stays "true".
	 */
	synchronized public void takeVoteNum(final int position,
			final int progressId, final MyProgressBar myProgressBar) {
		voteList.get(position).put(progressId,
				"" + (Integer.valueOf(voteList.get(position).get(progressId)) + 1));

		myProgressBar.setProgress(getCurrentPercent(
				getVoteCount(position), Integer.valueOf(voteList.get(position)
						.get(progressId))));
		list.get(position).put("takeVote", "true");
		notifyDataSetChanged();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = StaticData.callAPI(Utils.VOTETOPIC,
						new String[] { "topicId", "choice"}, new String[] { list.get(position).get("topicId"), progressId + "" });
				if (response == null) {
					// 投票失败时撤回本地计数
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							voteList.get(position).put(progressId,
									"" + (Integer.valueOf((voteList.get(position).get(progressId))) - 1));
							notifyDataSetChanged();
							ToastUnityHelper.toastShortShow(context, "你已经投过票了");
							
						}
					});
					
				}
			}
		}).start();

	}

}
