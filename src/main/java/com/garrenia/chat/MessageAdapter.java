/*
 * Binds a list of CMMessage chat items to ListView rows: each row gets a layout chosen by the
 * message's type and direction, a ViewHolder filled with that layout's views, and a per-type
 * handler that sets text, images, voice length and send status. getItemViewType and
 * createViewByMessage must agree, so that a recycled row always carries the layout its holder was
 * built for. Rows reach the hosting ChatActivity through startActivityForResult, passing the row
 * position, for resend prompts and context menus. Red-packet rows call the accept-status and
 * accept APIs before opening the accept info screen. The message list is kept by reference, so
 * callers change it and then call refresh or updateSendedView to redraw.
 */
package com.garrenia.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chat.model.RedPacketStatusData;
import com.garrenia.chat.model.RedPacketStatusData.RedPacketAcceptStatus;
import com.garrenia.chat.view.RedPacketStatusView;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.ChannelShowBigPicture;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AcceptRedPacketApi;
import com.garrenia.chemei.core.api.user.GetRedPackSelfAcceptStatusApi;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.util.DateUtil;
import com.garrenia.cmchat.CMImageMessageBody;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMMessage.CMMessageDirect;
import com.garrenia.cmchat.CMMessage.CMMessageStatus;
import com.garrenia.cmchat.CMMessage.CMMessageType;
import com.garrenia.cmchat.CMMessageBody;
import com.garrenia.cmchat.CMNoticeMessageBody;
import com.garrenia.cmchat.CMRedPackMessageBody;
import com.garrenia.cmchat.CMRedPackMessageBody.RedPacketType;
import com.garrenia.cmchat.CMRedPacketNoticeMessageBody;
import com.garrenia.cmchat.CMTextMessageBody;
import com.garrenia.cmchat.CMVoiceMessageBody;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.ImageUtils;
import com.garrenia.myview.BubbleImageView;
import com.garrenia.myview.MyImageView;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class MessageAdapter extends BaseAdapter {

	private static final String TAG = "msg";

	/**
	 * Passed to showImageView as the remote directory for a sent image whose local file is gone.
	 */
	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	/**
	 * View type ids, one per type and direction pair. Each must stay below getViewTypeCount (20),
	 * because ListView hands a convertView only to a row of the same id, and the holder fields
	 * filled at inflate time depend on both type and direction.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_VOICE = 4;
	private static final int MESSAGE_TYPE_RECV_VOICE = 5;
	private static final int MESSAGE_TYPE_SENT_VIDEO = 6;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 7;
	private static final int MESSAGE_TYPE_SENT_RED_PACKET = 8;
	private static final int MESSAGE_TYPE_RECV_RED_PACKET = 9;
	private static final int MESSAGE_TYPE_NOTICE = 10;

	private Context context;
	private Activity activity;

	/**
	 * Shared timers keyed by string. No method here reads or writes them.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	private String username;
	private LayoutInflater inflater;
	private List<CMMessage> cMMessages;

	protected DisplayImageOptions options;

	protected ImageLoader imageLoader;

	/**
	 * Own avatar and nickname, loaded once in the constructor. They stay "" when the application
	 * has no self info.
	 */
	private String smallIcon = "";
	private String nickName = "";
	private String otherSmallICon = "";
	private OtherUserInfo otherUserInfo;

	/**
	 * The context must be an Activity, because it is cast here; voice rows later cast it to
	 * ChatActivity as well. otherUserInfo must be non-null, because its small icon is read
	 * straight away.
	 */
	public MessageAdapter(Context context, OtherUserInfo otherUserInfo,
			List<CMMessage> cMMessages, String username, int chatType,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.username = username;
		this.context = context;
		inflater = LayoutInflater.from(context);
		activity = (Activity) context;

		this.imageLoader = imageLoader;
		this.otherUserInfo = otherUserInfo;
		this.options = options;
		this.cMMessages = cMMessages;
		Map<String, String> selfInfoMap = CarBeautyApplication.getSelfInfo();
		if (selfInfoMap != null) {
			nickName = selfInfoMap.get("nickName");
			smallIcon = selfInfoMap.get("smallIcon");
		}
		otherSmallICon = otherUserInfo.getSmallIcon();
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 获取消息数量
	 * 
	 * @return
	 */
	public int getCount() {
		return cMMessages.size();
	}

	/**
	 * 获取item
	 */
	public CMMessage getItem(int position) {
		return cMMessages.get(position);
	}

	/**
	 * 获取item id
	 */
	public long getItemId(int position) {
		// The id is just the row position, so ids shift whenever a message is inserted above a
		// row.
		return position;
	}

	/**
	 * 获取item类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Each type/direction pair returns its own id. NOTICE returns a single id for both
		// directions because it uses one layout, row_notice.
		CMMessage message = cMMessages.get(position);
		if (message.getType() == CMMessageType.WORD) {
			return ((message.getDirect() == CMMessageDirect.RECEIVE) ? MESSAGE_TYPE_RECV_TXT
					: MESSAGE_TYPE_SENT_TXT);
		}
		if (message.getType() == CMMessageType.IMAGE) {
			return message.getDirect() == CMMessageDirect.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
					: MESSAGE_TYPE_SENT_IMAGE;

		}
		if (message.getType() == CMMessageType.VOICE) {
			return message.getDirect() == CMMessageDirect.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
					: MESSAGE_TYPE_SENT_VOICE;

		}
		// 视频
		if (message.getType() == CMMessageType.VIDEO) {
			return message.getDirect() == CMMessageDirect.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO
					: MESSAGE_TYPE_SENT_VIDEO;

		}
		if (message.getType() == CMMessageType.RED_PACKET) {
			return message.getDirect() == CMMessageDirect.RECEIVE ? MESSAGE_TYPE_RECV_RED_PACKET
					: MESSAGE_TYPE_SENT_RED_PACKET;

		}
		// 通知消息
		if (message.getType() == CMMessageType.NOTICE) {
			return MESSAGE_TYPE_NOTICE;
		}
		// The ListView never recycles rows of unlisted types such as RED_PACKET_NOTICE. Those
		// rows always arrive with a null convertView and are inflated fresh.
		return IGNORE_ITEM_VIEW_TYPE;// invalid
	}

	@Override
	public int getViewTypeCount() {
		// The count only has to exceed the largest id returned (10). The extra slots are never
		// used.
		return 20;
	}

	/**
	 * 更加消息的type 选择不同的layout
	 */
	private View createViewByMessage(CMMessage message, int position) {
		// The position argument plays no part in the choice. WORD and any type not listed fall to
		// the default text-message layouts.
		View view = null;
		switch (message.getType()) {
		case IMAGE:
			view = ((message.getDirect() == CMMessageDirect.RECEIVE) ? inflater
					.inflate(R.layout.row_received_picture, null) : inflater
					.inflate(R.layout.row_sent_picture, null));
			break;
		case VOICE:
			view = ((message.getDirect() == CMMessageDirect.RECEIVE) ? inflater
					.inflate(R.layout.row_received_voice, null) : inflater
					.inflate(R.layout.row_sent_voice, null));
			break;
		case VIDEO:
			view = ((message.getDirect() == CMMessageDirect.RECEIVE) ? inflater
					.inflate(R.layout.row_received_video, null) : inflater
					.inflate(R.layout.row_sent_video, null));
			break;
		case RED_PACKET:
			view = ((message.getDirect() == CMMessageDirect.RECEIVE) ? inflater
					.inflate(R.layout.row_received_red_packet, null) : inflater
					.inflate(R.layout.row_sent_red_packet, null));
			break;
		case NOTICE:
			// RED_PACKET_NOTICE reuses the plain notice layout, so both notice kinds share the
			// notice_content view.
			view = inflater.inflate(R.layout.row_notice, null);
			break;
		case RED_PACKET_NOTICE:
			view = inflater.inflate(R.layout.row_notice, null);
			break;
		default:
			view = ((message.getDirect() == CMMessageDirect.RECEIVE) ? inflater
					.inflate(R.layout.row_received_message, null) : inflater
					.inflate(R.layout.row_sent_message, null));
		}
		return view;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CMMessage message = getItem(position);
		ViewHolder holder = null;
		// A holder is built only when a view is inflated. A recycled view keeps the holder it was
		// tagged with, which is sound only because the view type ids keep layouts apart.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage(message, position);
			// Each branch looks up the ids its own layout uses; text rows, for example, take
			// pb_sending where image rows take progressBar. Ids absent from a layout leave the
			// matching holder field null, and the catch blocks swallow cast failures so that a
			// partly filled holder is still tagged.
			if (message.getType() == CMMessageType.IMAGE) {

				try {
					if (message.getDirect() == CMMessageDirect.RECEIVE) {
						// Only received picture rows have the outer picture layout. Sent rows
						// leave this field null, and handleImageMessage passes null in its place.
						holder.iv_sendPicture_layout = (RelativeLayout) convertView
								.findViewById(R.id.iv_sendPicture_layout);
					}
					holder.iv = ((BubbleImageView) convertView
							.findViewById(R.id.iv_sendPicture));
					holder.head_iv = (MyImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView
							.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);

				} catch (Exception e) {

				}
			} else if (message.getType() == CMMessageType.WORD) {
				try {
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.head_iv = (MyImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);

				} catch (Exception e) {

				}

			} else if (message.getType() == CMMessageType.VOICE) {
				try {
					Log.e("TAG",
							"-----------------CMMessage.CMMessageType.VOICE-----------");
					holder.iv = ((ImageView) convertView
							.findViewById(R.id.iv_voice));
					holder.head_iv = (MyImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView
							.findViewById(R.id.tv_length);
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.iv_read_status = (ImageView) convertView
							.findViewById(R.id.iv_unread_voice);

				} catch (Exception e) {

				}

			} else if (message.getType() == CMMessageType.VIDEO) {
				try {
					holder.iv = ((ImageView) convertView
							.findViewById(R.id.chatting_content_iv));
					holder.head_iv = (MyImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView
							.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.size = (TextView) convertView
							.findViewById(R.id.chatting_size_iv);
					holder.timeLength = (TextView) convertView
							.findViewById(R.id.chatting_length_iv);
					holder.playBtn = (ImageView) convertView
							.findViewById(R.id.chatting_status_btn);
					holder.container_status_btn = (LinearLayout) convertView
							.findViewById(R.id.container_status_btn);
				} catch (Exception e) {

				}
			} else if (message.getType() == CMMessageType.RED_PACKET) {
				try {
					holder.iv = ((ImageView) convertView
							.findViewById(R.id.chatting_content_iv));
					holder.head_iv = (MyImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView
							.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.timeLength = (TextView) convertView
							.findViewById(R.id.create_time_txt);

					holder.chatContainer = (RelativeLayout) convertView
							.findViewById(R.id.red_packet_message_container);
					holder.redPacketMsgView = (TextView) convertView
							.findViewById(R.id.red_pack_content);
					holder.red_pack_status = (TextView) convertView
							.findViewById(R.id.red_pack_status);
					holder.red_packet_text_container = (RelativeLayout) convertView
							.findViewById(R.id.red_packet_text_container);
					holder.redPacketMoneyView = (TextView) convertView
							.findViewById(R.id.red_pack_yuan);
				} catch (Exception e) {

				}
			} else if (message.getType() == CMMessageType.NOTICE) {
				holder.noticeView = (TextView) convertView
						.findViewById(R.id.notice_content);
			} else if (message.getType() == CMMessageType.RED_PACKET_NOTICE) {
				holder.noticeView = (TextView) convertView
						.findViewById(R.id.notice_content);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// VIDEO, and any type not listed, gets no per-type binding here. Those rows only receive
		// the shared avatar and timestamp handling below.
		switch (message.getType()) {
		case IMAGE:
			handleImageMessage(message, holder, position, convertView);
			break;
		case VOICE:
			handleVoiceMessage(message, holder, position, convertView);
			break;
		case RED_PACKET:
			handleRedPackMessage(message, holder, position, convertView);
			break;
		case NOTICE:
			handleNoticeMessage(message, holder, position, convertView);
			break;
		case RED_PACKET_NOTICE:
			handleRedPackNoticeMessage(message, holder, position, convertView);
			break;
		case WORD:
			handleTextMessage(message, holder, position);
			break;

		default:
			break;
		}

		// Every sent-row layout must contain a view with id msg_status, because it is used without
		// a null check. Tapping it opens a resend confirmation carrying the row position. The
		// request code tells ChatActivity which kind of message to resend. Sent RED_PACKET rows
		// match no branch, so tapping their status icon starts nothing.
		if (message.getDirect() == CMMessageDirect.SEND) {
			View statusView = convertView.findViewById(R.id.msg_status);
			statusView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 重发消息
					Intent intent = new Intent(activity, AlertDialog.class);
					intent.putExtra("msg",
							activity.getString(R.string.confirm_resend));
					intent.putExtra("title",
							activity.getString(R.string.resend));
					intent.putExtra("cancel", true);
					intent.putExtra("position", position);
					if (message.getType() == CMMessageType.WORD) {
						activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_TEXT);
					} else if (message.getType() == CMMessageType.VOICE) {
						activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_VOICE);
					} else if (message.getType() == CMMessageType.IMAGE) {
						activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_PICTURE);
					} else if (message.getType() == CMMessageType.VIDEO) {
						activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_VIDEO);
					}
				}
			});
			// The own avatar is reloaded on every bind, from the icon cached in the constructor.
			LoadManager.getInstance().InitImageLoader(holder.head_iv, smallIcon,
					R.drawable.person_default);

		} else {
			// head_iv is null on notice rows, which skips this block. The other user's avatar is
			// loaded only when the icon string is non-empty. Tapping the avatar opens that user's
			// detail screen with the message's target id as "userID".
			if (holder.head_iv != null) {
				// 初始化别人头像
				if (otherUserInfo.getSmallIcon() != null
						&& !otherUserInfo.getSmallIcon().equals("")) {
					LoadManager.getInstance().InitImageLoader(holder.head_iv,
							otherUserInfo.getSmallIcon(),
							R.drawable.person_default);
				}
				holder.head_iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						intent = new Intent(context,
								OthersDetailActivity.class);
						intent.putExtra("userID", message.getTargetId());

						context.startActivity(intent);
					}
				});

			}
		}

		// A row shows its time when it is the first row, or when DateUtil.isCloseEnough says it is
		// not close to the previous message's time. NOTICE rows keep whatever visibility their
		// layout gives them. Past the first row, both this message and the previous one must have
		// a non-null time, because getTime() is dereferenced directly.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		if (timestamp != null) {
			// 判断时间的显示与否
			if (position == 0) {// 第一条消息 时间肯定显示啊
				if (message.getTime() != null
						&& message.getType() != CMMessageType.NOTICE) {
					String time = "";
					time += DateUtil.getTimestampString(message.getTime());
					timestamp.setText(time);
					timestamp.setVisibility(View.VISIBLE);
				}
			} else {
				// 两条消息时间离得如果稍长，显示时间
				if (DateUtil.isCloseEnough(message.getTime().getTime(),
						cMMessages.get(position - 1).getTime().getTime())) {
					if (message.getType() != CMMessageType.NOTICE) {
						timestamp.setVisibility(View.GONE);
					}

				} else {
					if (message.getType() != CMMessageType.NOTICE) {
						timestamp
								.setText(DateUtil.getTimestampString(message
										.getTime()));
						timestamp.setVisibility(View.VISIBLE);
					}

				}
			}
		}
		return convertView;
	}

	private void handleTextMessage(CMMessage message, ViewHolder holder,
			final int position) {
		// The body must be a CMTextMessageBody, because the cast is not checked.
		CMMessageBody txtBody = message.getContent();
		CMTextMessageBody cmTextMessageBody = (CMTextMessageBody) txtBody;

		// 处理表情图片
		SimpleCommonUtils.spannableEmoticonFilter(holder.tv,
				cmTextMessageBody.getWord());

		// A long press opens the ContextMenu activity with the row position and the WORD ordinal.
		// ChatActivity receives the choice under REQUEST_CODE_CONTEXT_MENU.
		holder.tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult((new Intent(activity,
						ContextMenu.class).putExtra("position", position)
						.putExtra("type", CMMessageType.WORD.ordinal())), ChatActivity.REQUEST_CODE_CONTEXT_MENU);
				return true;
			}
		});
		// For sent text, sendMsgInBackground sets the spinner and status icon from the message
		// status.
		if (message.getDirect() == CMMessageDirect.SEND) {
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			sendMsgInBackground(message, holder);
		}
	}

	private void handleImageMessage(CMMessage message, ViewHolder holder,
			int position, View convertView) {
		CMMessageBody cmMessageBody = message.getContent();
		CMImageMessageBody cmImageMessageBody = (CMImageMessageBody) cmMessageBody;

		final String bigImg = cmImageMessageBody.getBigImageUrl();// 图片比较大时的图片
		final String localPath = cmImageMessageBody.getLocalPath();
		Log.e("TAG", "------------11------bigImg=" + bigImg);
		Log.e("121211", "-------------222-----localPath=" + localPath);
		// The spinner is tagged with the row position it was last bound to.
		holder.pb.setTag(position);

		holder.iv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult((new Intent(activity,
						ContextMenu.class).putExtra("position", position)
						.putExtra("type", CMMessageType.IMAGE.ordinal())), ChatActivity.REQUEST_CODE_CONTEXT_MENU);
				return true;
			}
		});

		// A received image that is still downloading shows the spinner and the default image, with
		// no click listener. Once it has finished, it is drawn through showImageView, but only
		// when a big image URL exists.
		if (message.getDirect() == CMMessageDirect.RECEIVE) {
			if (message.getStatus() == CMMessageStatus.INPROGRESS) {
				holder.pb.setVisibility(View.VISIBLE);
				holder.iv.setOnClickListener(null);
				holder.iv.setImageResource(R.drawable.default_image);
			} else {
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				holder.iv.setImageResource(R.drawable.default_image);

				CMImageMessageBody imgBody = (CMImageMessageBody) message
						.getContent();
				if (imgBody.getBigImageUrl() != null) {
					// The local path is mapped through ImageUtils.getImagePath to find the
					// full-size file. The big image URL is what showImageView loads when no local
					// thumbnail can be made.
					String remotePath = imgBody.getLocalPath();
					String filePath = ImageUtils.getImagePath(remotePath);
				
					String thumbRemoteUrl = imgBody.getSmallImageUrl();
					String thumbernailPath = ImageUtils
							.getThumbnailImagePath(thumbRemoteUrl);
					String thumbImBigUrl = imgBody.getBigImageUrl();
					showImageView(thumbImBigUrl, holder.iv,
							holder.iv_sendPicture_layout, filePath, remotePath,
							message);

				}

			}
		} else {
			// 发送的消息
			holder.tv.setVisibility(View.INVISIBLE);
			// A sent image with a local file on disk uses a thumbnail path derived from that file.
			// Otherwise it falls back to the small remote URL, with IMAGE_DIR as the remote
			// directory.
			CMImageMessageBody imgBody = (CMImageMessageBody) message
					.getContent();
			String filePath = imgBody.getLocalPath();
			String smallImageUrl = imgBody.getSmallImageUrl();
			Log.e("TAG", "-------adpter-------filePath=" + filePath);
			if (filePath != null && new File(filePath).exists()) {
				showImageView(ImageUtils.getThumbnailImagePath(filePath),
						holder.iv, null, filePath, null, message);
			} else {
				showImageView(smallImageUrl, holder.iv, null, filePath,
						IMAGE_DIR, message);
			}

			// A null status skips this block, leaving the indicators as they were. Any status
			// other than SUCCESS, FAIL or INPROGRESS goes to sendPictureMessage, which shows the
			// spinner and a "0%" label.
			if (message.getStatus() != null) {
				switch (message.getStatus()) {
				case SUCCESS:
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				case FAIL:
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					holder.staus_iv.setVisibility(View.GONE);
					holder.pb.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.GONE);
					break;
				default:
					sendPictureMessage(message, holder);
					break;
				}
			}

		}
	}

	private void handleRedPackMessage(CMMessage message, ViewHolder holder,
			int position, View convertView) {
		CMMessageBody cmMessageBody = message.getContent();
		// If the body is not a CMRedPackMessageBody, the row's views are left as they are.
		if (cmMessageBody instanceof CMRedPackMessageBody) {
			final CMRedPackMessageBody redPackMessageBody = (CMRedPackMessageBody) cmMessageBody;
			String msg = redPackMessageBody.getRedPacketMessage();
			double money = redPackMessageBody.getRedPacketMoney();
			// The amount is formatted as Chinese currency, so 5.2 is shown with the yuan sign as
			// 5.20.
			String moneyStr = NumberFormat.getCurrencyInstance(Locale.CHINA).format(money);
			holder.redPacketMsgView.setText(msg);
			holder.redPacketMoneyView.setText(moneyStr);
			// 车友打赏红包使用单独的背景
			if(redPackMessageBody.getType() != RedPacketType.CARCOMMEMTAWARD){
				holder.red_packet_text_container
				.setBackgroundResource(R.drawable.chat_send_red_pack);			
			}else{
				holder.red_packet_text_container
				.setBackgroundResource(R.drawable.chat_send_shang_red_pack);
			}
			// Tapping a received packet first asks the server for this user's accept status. If
			// the packet is not yet OPEN, a RedPacketStatusView is shown over the activity's
			// groupChatMainView. If it is OPEN, the accept info screen opens at once.
			if (message.getDirect() == CMMessageDirect.RECEIVE) {
				// 接收到的红包
				holder.chatContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						GetRedPackSelfAcceptStatusApi api = new GetRedPackSelfAcceptStatusApi(
								redPackMessageBody.getRedPacketId());
						api.setApiCallback(new ApiCallback() {
							@Override
							public void onApiReqeustSuccess(BaseApi api,
									Object data) {
								// Any other result type shows a short "wrong return value" toast.
								// A failed status request does nothing at all.
								if (data instanceof RedPacketStatusData) {
									RedPacketStatusData status = (RedPacketStatusData) data;
									// 如果未领取
									if (status.getStatus() != RedPacketAcceptStatus.OPEN) {
										// 显示红包领取界面
										final RedPacketStatusView statusView = new RedPacketStatusView(
												(Activity) context,
												((Activity) context)
														.findViewById(R.id.groupChatMainView),
												new RedPacketStatusView.RedPacketStatusCallback() {
													@Override
													public void onCloseRedPacketStatusView(
															RedPacketStatusView statusView) {
														Log.d(TAG,
																"Close red packet status view");
														statusView.hide();
													}

													@Override
													public void onOpenRedPacket(
															final RedPacketStatusView statusView,
															final String redPacketId) {
														Log.d(TAG,
																"open red packet "
																		+ redPacketId);
														// Opening the packet calls the accept API. On
														// success the view is hidden and the accept info
														// screen opens; on failure the view is only hidden.
														AcceptRedPacketApi acceptApi = new AcceptRedPacketApi(
																redPacketId);
														acceptApi
																.setApiCallback(new ApiCallback() {
																	@Override
																	public void onApiReqeustSuccess(
																			BaseApi api,
																			Object data) {
																		statusView
																				.hide();
																		// redpacket已领取，直接跳转
																		goToAcceptInfoActivity(redPacketId);
																	}

																	@Override
																	public void onApiReqeustFailed(
																			BaseApi api,
																			int errorCode,
																			String errorMsg) {
																		// 直接关闭
																		statusView
																				.hide();
																	}
																});
														acceptApi.start();
													}

													@Override
													public void onViewMoreDetail(
															RedPacketStatusView statusView,
															String redPacketId) {
														Log.d(TAG,
																"View more "
																		+ redPacketId);
														statusView.hide();
														// 直接跳转
														goToAcceptInfoActivity(redPacketId);
													}
												}, status);
										statusView.show();

									} else {
										goToAcceptInfoActivity(status
												.getRedPacket()
												.getRedPacketId());
									}
								} else {
									Toast.makeText(context, "返回值错误",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onApiReqeustFailed(BaseApi api,
									int errorCode, String errorMsg) {
							}
						});
						api.start();
					}
				});
			} else {
				// Sent packets skip the status check and go straight to the accept info screen.
				holder.chatContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToAcceptInfoActivity(redPackMessageBody
								.getRedPacketId());
					}
				});
			}
		}

	}

	private void goToAcceptInfoActivity(String redPacketId) {
		Log.d(TAG, "Go to accept info activity");
		// The packet id travels under the extra key "AcceptInfoRedPacketId".
		Intent intent = new Intent(context, RedPacketAcceptInfoActivity.class);
		intent.putExtra("AcceptInfoRedPacketId", redPacketId);
		context.startActivity(intent);
	}

	private void handleNoticeMessage(CMMessage message, ViewHolder holder,
			int position, View convertView) {
		CMMessageBody cmMessageBody = message.getContent();
		// A missing body, or one of another type, clears the text, so a recycled row never shows a
		// stale notice.
		if (cmMessageBody != null
				&& cmMessageBody instanceof CMNoticeMessageBody) {
			CMNoticeMessageBody content = (CMNoticeMessageBody) cmMessageBody;
			holder.noticeView.setText(content.getNotice());
		} else {
			holder.noticeView.setText("");
		}
	}

	private void handleRedPackNoticeMessage(CMMessage message,
			ViewHolder holder, int position, View convertView) {
		CMMessageBody cmMessageBody = message.getContent();
		if (cmMessageBody != null
				&& cmMessageBody instanceof CMRedPacketNoticeMessageBody) {
			final CMRedPacketNoticeMessageBody content = (CMRedPacketNoticeMessageBody) cmMessageBody;
			holder.noticeView.setText(content.getNotice());
			// Tapping a red-packet notice opens the accept info screen for the packet the notice
			// refers to.
			holder.noticeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					goToAcceptInfoActivity(content.getRedPacketId());
				}
			});
		} else {
			holder.noticeView.setText("");
		}
	}

	private void handleVoiceMessage(CMMessage message, ViewHolder holder,
			int position, View convertView) {
		CMMessageBody cmMessageBody = message.getContent();
		// The body must be a CMVoiceMessageBody, because the cast is not checked. The length label
		// is the voice length followed by a double quote.
		CMVoiceMessageBody voiceBody = (CMVoiceMessageBody) cmMessageBody;
		Log.e("TAG", "-------------voiceBody.getVoiceLength()="
				+ (voiceBody.getVoiceLength()));
		holder.tv.setText(voiceBody.getVoiceLength() + "\"");
		// 语音越长，气泡越宽
		double deltaPadding = 30 * Math.log(voiceBody.getVoiceLength() + 1.0);

		int top = DpToPxUtils.dip2px(context, 7);

		int right = top;
		int bottom = top;
		int left = top;
		int horizontalPadding = DpToPxUtils.dip2px(context, 20
				+ (float) deltaPadding);

		// Received bubbles grow on the right and sent bubbles on the left; the other three sides
		// stay at 7dp.
		if (message.getDirect() == CMMessageDirect.RECEIVE) {

			holder.iv.setPadding(left, top, horizontalPadding, bottom);
		} else {
			holder.iv.setPadding(horizontalPadding, top, right, bottom);
		}
		Log.e("TAG", "-------------------- holder.iv_read_status="
				+ holder.iv_read_status);
		// Every bind installs a fresh VoicePlayClickListener holding this row's message and image
		// views.
		holder.iv.setOnClickListener(new VoicePlayClickListener(message,
				holder.iv, holder.iv_read_status, this, activity, username));
		holder.iv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult((new Intent(activity,
						ContextMenu.class).putExtra("position", position)
						.putExtra("type", CMMessageType.VOICE.ordinal())), ChatActivity.REQUEST_CODE_CONTEXT_MENU);
				return true;
			}
		});
		// The row whose message id matches ChatActivity.playMsgId, while the static isPlaying flag
		// is set, gets the animated drawable again, so a row that scrolls back into view keeps its
		// playing animation. Every other row gets the still icon.
		if (((ChatActivity) activity).playMsgId != null
				&& ((ChatActivity) activity).playMsgId.equals(""
						+ message.getMessageId())
				&& VoicePlayClickListener.isPlaying) {
			AnimationDrawable voiceAnimation;
			if (message.getDirect() == CMMessageDirect.RECEIVE) {
				holder.iv.setImageResource(R.anim.voice_from_icon);
			} else {
				holder.iv.setImageResource(R.anim.voice_to_icon);
			}
			voiceAnimation = (AnimationDrawable) holder.iv.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.getDirect() == CMMessageDirect.RECEIVE) {
				holder.iv.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				holder.iv.setImageResource(R.drawable.chatto_voice_playing);
			}

		}

		// Received voice rows show the unread dot until the message is read, and show the spinner
		// only while the message is in progress. They then return, so only sent voice goes on to
		// sendMsgInBackground.
		if (message.getDirect() == CMMessageDirect.RECEIVE) {
			if (holder.iv_read_status != null) {
				// 显示监听语音消息的控件
				if (message.isRead()) {

					holder.iv_read_status.setVisibility(View.INVISIBLE);
				} else {
					holder.iv_read_status.setVisibility(View.VISIBLE);
				}
			}
			if (message.getStatus() == CMMessageStatus.INPROGRESS) {

				holder.pb.setVisibility(View.VISIBLE);
			} else {

				holder.pb.setVisibility(View.INVISIBLE);
			}

			return;
		}
		// until here, deal with send voice msg
		sendMsgInBackground(message, holder);

	}

	/**
	 * 
	 * 根据消息的发送状态更新进度条和状态图标
	 * 
	 */
	public void sendMsgInBackground(final CMMessage message,
			final ViewHolder holder) {
		// The spinner is shown first as the default. A null status, or one other than the three
		// checked below, leaves it visible with the status icon hidden. SUCCESS hides both, FAIL
		// shows only the status icon, and INPROGRESS shows only the spinner.
		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);
		long messageTimeIntervalTag = System.currentTimeMillis();
		if (message != null) {
			// Video rows also hide their percentage text.
			if (message.getType() == CMMessageType.VIDEO) {
				holder.tv.setVisibility(View.GONE);
			}
			if (message.getStatus() != null) {
				if (message.getStatus() == CMMessageStatus.SUCCESS) {
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
				} else if (message.getStatus() == CMMessageStatus.FAIL) {
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);

				} else if (message.getStatus() == CMMessageStatus.INPROGRESS) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Resets the row to its upload start state: status icon hidden, spinner shown, and the
	 * percentage text set to "0%". Any exception thrown along the way is printed rather than
	 * rethrown.
	 */
	private void sendPictureMessage(CMMessage message, final ViewHolder holder) {
		try {
			message.getTargetId();
			holder.staus_iv.setVisibility(View.GONE);
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("0%");

			final long start = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each layout fills its own subset of these fields when it is inflated. Fields its layout
	 * lacks stay null, so handlers must only touch the fields their message type sets.
	 */
	public static class ViewHolder {
		MyImageView head_iv;
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_read_status;// 语音是否被点击播放了

		LinearLayout ll_container;
		RelativeLayout iv_sendPicture_layout;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView playBtn;
		TextView size;
		TextView timeLength;
		LinearLayout container_status_btn;
		RelativeLayout chatContainer;
		TextView redPacketMsgView; // 红包消息显示的提示消息
		TextView redPacketMoneyView; // 红包领取金额
		TextView noticeView;
		TextView red_pack_status;
		RelativeLayout red_packet_text_container;

	}

	// Refreshes the list on the UI thread.
	public void updateSendedView(final CMMessage message) {
		// Posts the redraw to the UI thread, so it can be called from a background send callback.
		// A null message posts a task that does nothing.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message != null) {
					notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * load image into image view
	 * 
	 * @param thumbernailPath
	 * @param iv
	 * @return always true
	 */
	private boolean showImageView(final String thumbernailPath,
			final ImageView iv, RelativeLayout ivRetivelayout,
			final String localFullSizePath, String remoteDir,
			final CMMessage message) {
		final String remote = remoteDir;
		Log.e("###",
				"--------localFullSizePath=" + localFullSizePath + " remote: "
						+ remote);
		Log.e("TAG", "----------------thumbernailPath=" + thumbernailPath);

		// The first path tries a 100×100 thumbnail made from the local full-size file. When that
		// succeeds, the bitmap's pixel size is used as a dp size for the view; a 100×75 bitmap,
		// for example, gives a view 100dp wide and 75dp tall.
		Bitmap bitmap = ImageThumbnail.createThumbnail(localFullSizePath, 100,
				100);
		if (bitmap != null) {
			// thumbnail created from the local full size image
			Log.e("TAG", "-----------------into  set view-");
			int widthImage = bitmap.getWidth();
			int heightImage = bitmap.getHeight();
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					DpToPxUtils.dip2px(context, widthImage),
					DpToPxUtils.dip2px(context, heightImage));
			iv.setLayoutParams(linearParams);

			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {

				// Tapping opens ShowBigImage. If the full-size file exists at tap time, its file
				// Uri is sent. Otherwise the big image URL is sent as "secret", with the remote
				// directory as "remotepath".
				@Override
				public void onClick(View v) {
					System.err.println("image view on click");
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						System.err
								.println("here need to check why download everytime");
					} else {
						// The local full size pic does not exist yet,
						// pass the remote image url instead.
						intent.putExtra("secret",
								((CMImageMessageBody) message.getContent())
										.getBigImageUrl());
						intent.putExtra("remotepath", remote);
					}
					activity.startActivity(intent);
				}
			});
		} else {

			// With no local bitmap, the view is sized from the stored small image size, capped so
			// that the longer side is at most 100. For example, 400 wide by 300 tall gives 100×75,
			// and 200 by 500 gives 40×100. A square 150×150 takes the width branch and gives
			// 100×100.
			CMMessageBody cmMessageBody = message.getContent();
			CMImageMessageBody cmImageMessageBody = (CMImageMessageBody) cmMessageBody;
			int heightImage = (int) cmImageMessageBody.getSmallImageHeight();
			int widthImage = (int) cmImageMessageBody.getSmallImageWidth();
			if (heightImage > widthImage) {
				if (heightImage > 100) {
					widthImage = (int) ((double) widthImage
							/ Double.valueOf(heightImage) * 100);
					heightImage = 100;
				}
			} else {
				if (widthImage > 100) {
					heightImage = (int) ((double) heightImage
							/ Double.valueOf(widthImage) * 100);
					widthImage = 100;
				}
			}
			// If either side is zero or negative, as when no size was stored, the view keeps its
			// current layout params.
			if (widthImage > 0 && heightImage > 0) {
				iv.setLayoutParams(new RelativeLayout.LayoutParams(
						DpToPxUtils.dip2px(context, widthImage),
						DpToPxUtils.dip2px(context, heightImage)));
			}
			// The image is loaded from thumbernailPath. Tapping passes that same path to
			// ChannelShowBigPicture as "picName".
			LoadManager.getInstance().InitImageLoader(iv, thumbernailPath);
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ChannelShowBigPicture.class);
					intent.putExtra("picName", thumbernailPath);
					activity.startActivity(intent);
				}
			});

		}
		return true;
	}

	/**
	 * 创建图片相框
	 * 
	 * @param x
	 * @param y
	 * @param image
	 * @param mask
	 * @return
	 */
	private Bitmap createFramedPhoto(int x, int y, Bitmap image, Bitmap mask) {
		// The result is an x by y ARGB bitmap showing the image only where the mask is opaque. The
		// mask is first stretched across the whole canvas with the normal blend mode.
		Drawable imageDrawable = new BitmapDrawable(image);
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF outerRect = new RectF(0, 0, x, y);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);

		canvas.drawBitmap(mask, null, outerRect, paint);
		// saveLayer uses the SRC_IN paint, so on restore the layer holding the image is blended
		// onto the mask and keeps only the pixels covered by the mask's alpha. This order is
		// required: with the image drawn straight onto the canvas, the mask would not clip it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		imageDrawable.setBounds(0, 0, x, y);
		canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);
		imageDrawable.draw(canvas);
		canvas.restore();
		return output;
	}

}
