/*
 * Binds a list of group-chat messages to ListView rows, choosing a layout for each message from
 * its kind and direction and filling that layout from the message body. getView inflates a row and
 * caches its subviews in a ViewHolder on first use. It then passes the row to the handler for
 * text, image, voice, red packet, notice or red-packet notice rows, and finally sets the avatar,
 * the resend tap for sent rows and the time header. The message list and the user map belong to
 * the caller and are read on every bind, so the caller changes them and then calls refresh or
 * updateSendedView to redraw. Taps start other screens through the hosting Activity, which must be
 * a GroupChatActivity for voice rows. Red packet taps run a status request, and its callback shows
 * either a status panel or a details screen.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chat.model.RedPacketStatusData;
import com.garrenia.chat.view.RedPacketStatusView;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.ChannelShowBigPicture;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AcceptRedPacketApi;
import com.garrenia.chemei.core.api.user.GetRedPackSelfAcceptStatusApi;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.util.DateUtil;
import com.garrenia.cmchat.CMImageMessageBody;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMMessageBody;
import com.garrenia.cmchat.CMNoticeMessageBody;
import com.garrenia.cmchat.CMRedPackMessageBody;
import com.garrenia.cmchat.CMRedPacketNoticeMessageBody;
import com.garrenia.cmchat.CMTextMessageBody;
import com.garrenia.cmchat.CMVoiceMessageBody;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.ImageUtils;
import com.garrenia.helper.ToastUnityHelper;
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

/**
 * Extends BaseAdapter, so ListView drives it through getCount, getItem, getItemViewType and
 * getView. All of that binding runs on the UI thread; only updateSendedView moves itself there
 * when called from another thread.
 */
public class GroupMessageAdapter extends BaseAdapter {
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";
    /**
     * Passed to showImageView as the remote path when a sent image has no local file. If the
     * full-size file is still missing at tap time, it goes on to the big image screen under the
     * remotepath extra.
     */
    public static final String IMAGE_DIR = "chat/image/";
    private static final String TAG = "msg";
    /**
     * Row view types returned by getItemViewType. Sent and received forms of a kind get separate
     * types because they inflate different layouts whose holders point at different views, and
     * every value must stay below getViewTypeCount.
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
    private Map<String, Timer> timers = new Hashtable<>();
    /**
     * The signed-in user's name, handed to every VoicePlayClickListener built in
     * handleVoiceMessage.
     */
    private String username;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Held by reference, not copied, so the caller's later edits appear on the next refresh or
     * updateSendedView; getView also reads the entry before the current one to decide whether to
     * show the time header.
     */
    private List<CMMessage> cMMessages;
    /**
     * Sender lookup keyed by a received message's target id. A missing key makes the name view
     * INVISIBLE and gives the avatar an empty URL, while a present key is expected to map to a
     * User whose icon is not null.
     */
    private Map<String, User> userMap;
    private Context context;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    /**
     * Both are read once in the constructor from the application's self-info map; smallIcon is the
     * avatar URL put on every sent row, so a changed profile picture only appears in a newly built
     * adapter.
     */
    private String smallIcon = "";
    private String nickName = "";

    /**
     * The context is cast to Activity and kept, because taps start screens and request results
     * through it; passing any other kind of Context throws ClassCastException here.
     */
    public GroupMessageAdapter(Context context, Map<String, User> userMap, List<CMMessage> cMMessages, String
            username, int chatType, ImageLoader imageLoader,
                               DisplayImageOptions options) {
        this.username = username;
        this.context = context;
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
        this.imageLoader = imageLoader;
        this.userMap = userMap;
        this.options = options;
        this.cMMessages = cMMessages;

        Map<String, String> selfInfoMap = CarBeautyApplication.getSelfInfo();
        this.nickName = selfInfoMap.get("nickName");
        this.smallIcon = selfInfoMap.get("smallIcon");
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // notifyDataSetChanged must run on the UI thread, so this is for callers already there;
        // updateSendedView posts the same call from other threads.
        notifyDataSetChanged();
    }

    public int getCount() {
        // The size is read live from the shared list; ListView expects the list to change only on
        // the UI thread and to be followed by a notify call before the next layout.
        return cMMessages.size();
    }

    public CMMessage getItem(int position) {
        return cMMessages.get(position);
    }

    /**
     * The row position doubles as the id, so ids shift whenever messages are inserted above and
     * are not stable.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps each message to a row type from its kind and direction, such as received WORD to 0 or
     * sent IMAGE to 2. NOTICE has one type for both directions. Every other kind, including
     * RED_PACKET_NOTICE, gets IGNORE_ITEM_VIEW_TYPE, so ListView never recycles those rows. Each
     * type here must match the layout chosen in createViewByMessage, because a recycled row keeps
     * the holder built for its first message.
     */
    @Override
    public int getItemViewType(int position) {
        CMMessage message = cMMessages.get(position);
        return message.getType() == CMMessage.CMMessageType.WORD ? message.getDirect() == CMMessage
                .CMMessageDirect.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT : message.getType() == CMMessage
                .CMMessageType.IMAGE ? message
                .getDirect() == CMMessage.CMMessageDirect.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE
                : message.getType()
                ==
                CMMessage.CMMessageType.VOICE ? message.getDirect() == CMMessage.CMMessageDirect.RECEIVE ?
                MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE
                : message.getType() == CMMessage.CMMessageType.VIDEO ? message.getDirect() == CMMessage
                .CMMessageDirect.RECEIVE ?
                MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO : message.getType() == CMMessage.CMMessageType
                .RED_PACKET ? message.getDirect
                () == CMMessage.CMMessageDirect.RECEIVE ?
                MESSAGE_TYPE_RECV_RED_PACKET : MESSAGE_TYPE_SENT_RED_PACKET : message.getType() ==
                CMMessage.CMMessageType.NOTICE ?
                MESSAGE_TYPE_NOTICE : IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * ListView keeps one recycle pool per type, and every type returned other than
     * IGNORE_ITEM_VIEW_TYPE must lie between 0 and this count minus one; the largest in use is
     * MESSAGE_TYPE_NOTICE, 10, so new types up to 19 fit without changing this value.
     */
    @Override
    public int getViewTypeCount() {
        return 20;
    }

    /**
     * Inflates the layout for a message's kind and direction with no parent. Received image,
     * voice, red packet and text rows use the group layouts, which the handlers expect to hold
     * tv_userName. NOTICE and RED_PACKET_NOTICE share row_notice, and any kind not listed falls to
     * the text layouts.
     */
    private View createViewByMessage(CMMessage message, int position) {
        View view = null;
        switch (message.getType()) {
            case IMAGE:
                view = message.getDirect() == CMMessage.CMMessageDirect.RECEIVE ? inflater.inflate(R.layout
                        .row_received_picture_group, null) :
                        inflater.inflate(R.layout.row_sent_picture, null);
                break;
            case VOICE:
                view = message.getDirect() == CMMessage.CMMessageDirect.RECEIVE ? inflater.inflate(R.layout
                        .row_received_voice_group, null) :
                        inflater.inflate(R.layout.row_sent_voice, null);
                break;
            case VIDEO:
                view = message.getDirect() == CMMessage.CMMessageDirect.RECEIVE ? inflater.inflate(R.layout
                        .row_received_video, null) :
                        inflater.inflate(R.layout.row_sent_video, null);
                break;
            case RED_PACKET:
                view = message.getDirect() == CMMessage.CMMessageDirect.RECEIVE ? inflater.inflate(R.layout
                        .row_received_red_packet_group, null) :
                        inflater.inflate(R.layout.row_sent_red_packet, null);
                break;
            case NOTICE:
                view = inflater.inflate(R.layout.row_notice, null);
                break;
            case RED_PACKET_NOTICE:
                view = inflater.inflate(R.layout.row_notice, null);
                break;
            default:
                // 根据消息direct类型inflater出不同的view
                view = message.getDirect() == CMMessage.CMMessageDirect.RECEIVE ? inflater.inflate(R.layout
                        .row_received_message_group, null) :
                        inflater.inflate(R.layout.row_sent_message, null);
        }
        return view;
    }

    /**
     * Binds one row in three stages: build or reuse the holder, let the handler for the kind fill
     * the content, then set the avatar, resend tap and time header that all kinds share. A
     * recycled convertView is trusted to match this message's layout, which holds because
     * getItemViewType gives a separate type to each kind and direction that has its own layout.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CMMessage message = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Holder fields are looked up by the ids each layout uses, so the same field can point
            // at different views for different kinds. Fields a kind does not look up stay null,
            // and each handler must read only the fields its own branch sets here.
            convertView = createViewByMessage(message, position);

            if (message.getType() == CMMessage.CMMessageType.IMAGE) {
                try {
                    // Only the received picture layout is searched for iv_sendPicture_layout; sent
                    // image rows leave it null, and showImageView is given null in its place for
                    // them.
                    if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE)
                        holder.iv_sendPicture_layout = (RelativeLayout) convertView.findViewById(R.id
                                .iv_sendPicture_layout);
                    holder.iv = ((BubbleImageView) convertView.findViewById(R.id.iv_sendPicture));
                    holder.head_iv = (MyImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userNameTextView = (TextView) convertView.findViewById(R.id.tv_userName);
                } catch (Exception e) {
                    Log.e(TAG, "Init image holder exception: ");
                    e.printStackTrace();
                }
            } else if (message.getType() == CMMessage.CMMessageType.WORD) {
                try {
                    // Text rows take pb_sending as their progress bar, while image rows use
                    // progressBar, because the two layouts name it differently.
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.head_iv = (MyImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.userNameTextView = (TextView) convertView.findViewById(R.id.tv_userName);
                } catch (Exception e) {
                    Log.e(TAG, "Init word holder exception: ");
                    e.printStackTrace();
                }
            } else if (message.getType() == CMMessage.CMMessageType.VOICE) {
                try {
                    // Voice rows also look up iv_unread_voice, the unread marker that
                    // handleVoiceMessage shows or hides from the read flag.
                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_voice);
                    holder.head_iv = (MyImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                    holder.userNameTextView = (TextView) convertView.findViewById(R.id.tv_userName);
                } catch (Exception e) {
                    Log.e(TAG, "Init voice holder exception: ");
                    e.printStackTrace();
                }

            } else if (message.getType() == CMMessage.CMMessageType.VIDEO) {
                try {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
                    holder.head_iv = (MyImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id
                            .container_status_btn);

                } catch (Exception e) {
                }

            } else if (message.getType() == CMMessage.CMMessageType.RED_PACKET) {
                try {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
                    holder.head_iv = (MyImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    // In red packet rows timeLength points at the creation-time text, not at a
                    // video length.
                    holder.timeLength = (TextView) convertView.findViewById(R.id.create_time_txt);
                    holder.chatContainer = (RelativeLayout) convertView.findViewById(R.id
                            .red_packet_message_container);
                    holder.redPacketMsgView = (TextView) convertView.findViewById(R.id.red_pack_content);
                    holder.red_pack_status = (TextView) convertView.findViewById(R.id.red_pack_status);
                    holder.red_packet_text_container = (RelativeLayout) convertView.findViewById(R.id
                            .red_packet_text_container);
                    holder.redPacketMoneyView = (TextView) convertView.findViewById(R.id.red_pack_yuan);

                    holder.userNameTextView = (TextView) convertView.findViewById(R.id.tv_userName);

                } catch (Exception e) {
                    Log.e(TAG, "Init redpacket holder exception: ");
                    e.printStackTrace();
                }
            } else if (message.getType() == CMMessage.CMMessageType.NOTICE) {
                // Notice rows fill only noticeView; the avatar, status and progress fields stay
                // null, which is why the avatar code below checks head_iv for null.
                holder.noticeView = (TextView) convertView.findViewById(R.id.notice_content);

            } else if (message.getType() == CMMessage.CMMessageType.RED_PACKET_NOTICE) {
                holder.noticeView = (TextView) convertView.findViewById(R.id.notice_content);
            }

            // The holder is stored on the view tag so that a recycled row skips every lookup
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each handler must set every view it uses on each bind, since a recycled row still shows
        // the previous message of the same type until it is overwritten.
        switch (message.getType()) {
            case IMAGE:
                handleImageMessage(message, holder, position, convertView);
                break;
            case VOICE:
                handleVoiceMessage(message, holder, position, convertView);
                break;
            case VIDEO:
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
                // not supported
        }

        // Every sent row is expected to have a msg_status view. The listener is set again on each
        // bind and replaces the one a recycled row carried, so the captured position always
        // belongs to the current message.
        if (message.getDirect() == CMMessage.CMMessageDirect.SEND) {
            View statusView = convertView.findViewById(R.id.msg_status);

            // Tapping the failed-status icon opens the resend confirm dialog with the row
            // position. The request code tells the host activity the message kind. Any other kind
            // opens no dialog.
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 重发消息
                    Intent intent = new Intent(activity, AlertDialog.class);
                    intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                    intent.putExtra("title", activity.getString(R.string.resend));
                    intent.putExtra("cancel", true);
                    intent.putExtra("position", position);
                    if (message.getType() == CMMessage.CMMessageType.WORD) {
                        activity.startActivityForResult(intent, GroupChatActivity.REQUEST_CODE_TEXT);
                    } else if (message.getType() == CMMessage.CMMessageType.VOICE) {
                        activity.startActivityForResult(intent, GroupChatActivity.REQUEST_CODE_VOICE);
                    } else if (message.getType() == CMMessage.CMMessageType.IMAGE) {
                        activity.startActivityForResult(intent, GroupChatActivity.REQUEST_CODE_PICTURE);
                    } else if (message.getType() == CMMessage.CMMessageType.VIDEO) {
                        activity.startActivityForResult(intent, GroupChatActivity.REQUEST_CODE_VIDEO);
                    }

                }
            });

            // Sent rows always show the user's own avatar from smallIcon, with person_default
            // passed as the fallback drawable.
            LoadManager.getInstance().InitImageLoader(holder.head_iv, smallIcon, R.drawable.person_default);
        } else {
            // Rows without an avatar view, such as notice rows, skip both the avatar load and the
            // profile tap.
            if (holder.head_iv != null) {
                String userId = message.getTargetId();

                if (userMap.containsKey(userId)) {
                    User user = userMap.get(userId);

                    LoadManager.getInstance().InitImageLoader(holder.head_iv, user.getIcon().getThumbnailUrl(),
                            R.drawable.person_default);
                } else {
                    // The load is still made, with an empty URL and person_default, rather than
                    // skipped; skipping it would leave whatever avatar the recycled row last
                    // showed.
                    LoadManager.getInstance().InitImageLoader(holder.head_iv, "", R.drawable.person_default);
                }
                // Tapping the avatar opens the sender's profile, passing the message's target id
                // under userID.
                holder.head_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OthersDetailActivity.class);
                        intent.putExtra("userID", message.getTargetId());
                        context.startActivity(intent);
                    }
                });
            }
        }

        // The time header shows on the first row, and on any later row whose time
        // DateUtil.isCloseEnough does not judge close to the row above; NOTICE rows never change
        // its visibility. Only the first row checks for a null time, so every later message and
        // the one before it need times that are not null.
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        if (timestamp != null) {
            if (position == 0) {
                if (message.getTime() != null && message.getType() != CMMessage.CMMessageType.NOTICE) {
                    String time = "" + DateUtil.getTimestampString(message.getTime());
                    timestamp.setText(time);
                    timestamp.setVisibility(View.VISIBLE);
                }

            } else {
                // 两条消息时间离得如果稍长，显示时间
                if (!DateUtil.isCloseEnough(message.getTime().getTime(), cMMessages.get(position - 1).getTime()
                        .getTime())) {
                    if (message.getType() != CMMessage.CMMessageType.NOTICE) {
                        timestamp.setText(DateUtil.getTimestampString(message.getTime()));
                        timestamp.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (message.getType() != CMMessage.CMMessageType.NOTICE) {
                        timestamp.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Sets the text with emoticons replaced by SimpleCommonUtils. A long press sends the row
     * position and the WORD ordinal to ContextMenu under REQUEST_CODE_CONTEXT_MENU, so the result
     * can be matched to this message.
     */
    private void handleTextMessage(final CMMessage message, final ViewHolder holder, final int position) {
        CMMessageBody txtBody = message.getContent();

        // The cast expects every WORD message to carry a CMTextMessageBody; any other body type
        // throws ClassCastException.
        CMTextMessageBody cmTextMessageBody = (CMTextMessageBody) txtBody;
        SimpleCommonUtils.spannableEmoticonFilter(holder.tv, cmTextMessageBody.getWord());
        holder.tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position",
                        position).putExtra("type", CMMessage.CMMessageType.WORD
                        .ordinal()), GroupChatActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });

        if (message.getDirect() == CMMessage.CMMessageDirect.SEND) {
            // These two hides are overridden straight away: sendMsgInBackground shows the progress
            // bar and then sets both views from the message status.
            holder.pb.setVisibility(View.GONE);
            holder.staus_iv.setVisibility(View.GONE);
            sendMsgInBackground(message, holder);
        }
        // Received rows show the sender's nickname when the user map knows the target id;
        // otherwise the name view becomes INVISIBLE, which still keeps its space in the layout.
        if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
            String userId = message.getTargetId();
            if (userMap.containsKey(userId)) {
                holder.userNameTextView.setVisibility(View.VISIBLE);
                User user = userMap.get(userId);
                holder.userNameTextView.setText(user.getNickName());

            } else {
                holder.userNameTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills an image row in two ways. Received images show a placeholder while their status is
     * INPROGRESS; otherwise the progress views are hidden and showImageView shows the local file
     * or loads the big image URL. Sent images prefer the local file and then show sending, failed
     * or done from the message status.
     */
    private void handleImageMessage(final CMMessage message, final ViewHolder holder, final int position, View
            convertView) {
        CMMessageBody cmMessageBody = message.getContent();
        CMImageMessageBody cmImageMessageBody = (CMImageMessageBody) cmMessageBody;
        // remotePath starts as the big image URL, but the received branch replaces it with the
        // local path before use.
        String remotePath = cmImageMessageBody.getBigImageUrl();

        String localPath = cmImageMessageBody.getLocalPath();
        Log.e(TAG, "Big image localPath=" + localPath);

        holder.pb.setTag(position);
        // The long press sends the IMAGE ordinal with the position under the same request code as
        // text and voice rows, so the type extra is what tells the kinds apart in the result.
        holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position",
                        position).putExtra("type", CMMessage.CMMessageType.IMAGE
                        .ordinal()), GroupChatActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });

        if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {

            String userId = message.getTargetId();
            if (userMap.containsKey(userId)) {
                holder.userNameTextView.setVisibility(View.VISIBLE);
                User user = userMap.get(userId);
                holder.userNameTextView.setText(user.getNickName());

            } else {
                holder.userNameTextView.setVisibility(View.INVISIBLE);
            }

            // While INPROGRESS only the placeholder is set; the progress and percentage views keep
            // whatever visibility the row already had.
            if (message.getStatus() == CMMessage.CMMessageStatus.INPROGRESS) {
                holder.iv.setImageResource(R.drawable.default_image);
            } else {
                holder.pb.setVisibility(View.GONE);
                holder.tv.setVisibility(View.GONE);
                holder.iv.setImageResource(R.drawable.default_image);

                CMImageMessageBody imgBody = (CMImageMessageBody) message.getContent();
                if (imgBody.getBigImageUrl() != null) {
                    // Here the local path, not a URL, becomes remote. ImageUtils.getImagePath
                    // derives from it the full-size path that showImageView tries to decode first,
                    // and the big URL is the fallback it loads when that decode returns nothing.
                    remotePath = imgBody.getLocalPath();
                    String filePath = ImageUtils.getImagePath(remotePath);
                    String thumbRemoteUrl = imgBody.getSmallImageUrl();
                    String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                    String thumbImBigUrl = imgBody.getBigImageUrl();

                    showImageView(thumbImBigUrl, holder.iv, holder.iv_sendPicture_layout, filePath, remotePath,
                            message);
                }
            }
        } else {
            // 发送的消息
            // process send message
            // send pic, show the pic directly
            holder.tv.setVisibility(View.INVISIBLE);
            CMImageMessageBody imgBody = (CMImageMessageBody) message.getContent();
            String filePath = imgBody.getLocalPath();
            String smallImageUrl = imgBody.getSmallImageUrl();
            Log.e("TAG", "-------adpter-------filePath=" + filePath);
            // A local file that still exists is preferred, and its derived thumbnail path reaches
            // the image loader only if decoding the file fails. Without that file, the small image
            // URL is loaded and IMAGE_DIR goes along as remote.
            if (filePath != null && new File(filePath).exists()) {
                showImageView(ImageUtils.getThumbnailImagePath(filePath), holder.iv, null, filePath,
                        null, message);
            } else {
                showImageView(smallImageUrl, holder.iv, null, filePath, IMAGE_DIR, message);
            }

            // A null status leaves the progress, percentage and status views as the recycled row
            // had them. Any other status outside the three listed goes to sendPictureMessage,
            // which shows 0%.
            if (message.getStatus() != null)
                switch (message.getStatus()) {
                    case SUCCESS: // 发送成功
                        holder.pb.setVisibility(View.GONE);
                        holder.tv.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.GONE);
                        break;
                    case FAIL: // 发送失败
                        holder.pb.setVisibility(View.GONE);
                        holder.tv.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                        break;
                    case INPROGRESS: // 发送中
                        holder.staus_iv.setVisibility(View.GONE);
                        holder.pb.setVisibility(View.VISIBLE);
                        holder.tv.setVisibility(View.GONE);

                        break;
                    default:
                        sendPictureMessage(message, holder);
                }
        }
    }

    /**
     * Acts only when the body is a CMRedPackMessageBody; any other body leaves the row untouched.
     * Shows the greeting and the amount, fills in the sender name for received rows, and sets a
     * tap that runs GetRedPackSelfAcceptStatusApi for this packet before deciding what to show.
     */
    private void handleRedPackMessage(final CMMessage message, final ViewHolder holder, final int position, final
    View
            convertView) {
        CMMessageBody cmMessageBody = message.getContent();

        if (cmMessageBody instanceof CMRedPackMessageBody) {
            final CMRedPackMessageBody redPackMessageBody = (CMRedPackMessageBody) cmMessageBody;

            String msg = redPackMessageBody.getRedPacketMessage();
            double money = redPackMessageBody.getRedPacketMoney();

            // The money text is always formatted as yuan. For example, 8.8 becomes "¥8.80".
            String moneyStr = NumberFormat.getCurrencyInstance(Locale.CHINA).format(money);
            holder.redPacketMsgView.setText(msg);
            holder.redPacketMoneyView.setText(moneyStr);

            if (redPackMessageBody.getType() != CMRedPackMessageBody.RedPacketType.CARCOMMEMTAWARD) {
                // The award type gets its own background; every other type, a null type included,
                // uses chat_send_red_pack.
                holder.red_packet_text_container.setBackgroundResource(R.drawable.chat_send_red_pack);
            } else {
                holder.red_packet_text_container.setBackgroundResource(R.drawable.chat_send_shang_red_pack);
            }

            if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
                String userId = message.getTargetId();
                if (userMap.containsKey(userId)) {
                    holder.userNameTextView.setVisibility(View.VISIBLE);
                    User user = userMap.get(userId);
                    holder.userNameTextView.setText(user.getNickName());

                } else {
                    holder.userNameTextView.setVisibility(View.INVISIBLE);
                }
            }

            holder.chatContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 在查看状态的接口调用完毕之后，显示状态view直到对应用户选择完全部操作再关闭
                    v.setEnabled(false);
                    GetRedPackSelfAcceptStatusApi api = new GetRedPackSelfAcceptStatusApi(redPackMessageBody
                            .getRedPacketId());
                    ApiCallback api1callback = new ApiCallback() {
                        @Override
                        public void onApiReqeustSuccess(BaseApi api, Object data) {
                            // Any result that is not RedPacketStatusData shows a short error toast
                            // instead of a panel.
                            if (data instanceof RedPacketStatusData) {
                                final RedPacketStatusData status = (RedPacketStatusData) data;
                                // Any status other than OPEN shows RedPacketStatusView over
                                // groupChatMainView, which must exist in the host activity's
                                // layout. OPEN goes straight to the details screen, using the id
                                // from the returned packet rather than the one in the message
                                // body.
                                if (status.getStatus() != RedPacketStatusData.RedPacketAcceptStatus.OPEN) {
                                    RedPacketStatusView statusView = new RedPacketStatusView((Activity) context,
                                            ((Activity) context).findViewById(R.id.groupChatMainView),
                                            new RedPacketStatusView.RedPacketStatusCallback() {
                                                @Override
                                                public void onCloseRedPacketStatusView(RedPacketStatusView
                                                                                               statusView) {
                                                    Log.d("GroupMessageAdapter", "close red packet status view");

                                                    statusView.hide();
                                                }

                                                @Override
                                                public void onOpenRedPacket(final RedPacketStatusView statusView,
                                                                            final String redPacketId) {
                                                    Log.d("GroupMessageAdapter", "open red packet " + redPacketId);
                                                    // 调用领取红包接口，领取之后打开详情页面
                                                    AcceptRedPacketApi acceptApi = new AcceptRedPacketApi
                                                            (redPacketId);
                                                    // The panel is hidden whether accepting succeeds or
                                                    // fails; only success goes on to the details screen.
                                                    ApiCallback acceptApiCallback = new ApiCallback() {
                                                        @Override
                                                        public void onApiReqeustSuccess(BaseApi api,
                                                                                        Object
                                                                                                data) {

                                                            statusView.hide();
                                                            goToAcceptInfoActivity(redPacketId);
                                                        }

                                                        @Override
                                                        public void onApiReqeustFailed(BaseApi api,
                                                                                       int errorCode,
                                                                                       String errorMsg) {
                                                            statusView.hide();
                                                        }
                                                    };
                                                    acceptApi.setApiCallback(acceptApiCallback);
                                                    acceptApi.start();
                                                }

                                                @Override
                                                public void onViewMoreDetail(RedPacketStatusView statusView,
                                                                             String redPacketId) {
                                                    // Viewing more hides the panel and opens the details
                                                    // without accepting the packet.
                                                    Log.d("GroupMessageAdapter", "view more " + redPacketId);
                                                    // 进入领取详情页面
                                                    statusView.hide();
                                                    goToAcceptInfoActivity(redPacketId);
                                                }
                                            }, status);
                                    statusView.show();
                                } else {
                                    // 显示领取详情界面
                                    goToAcceptInfoActivity(status.getRedPacket().getRedPacketId());
                                }
                            } else {
                                ToastUnityHelper.toastShortShow(context, "返回值错误");
                            }
                            v.setEnabled(true);
                        }

                        @Override
                        public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                            v.setEnabled(true);
                        }
                    };
                    api.setApiCallback(api1callback);
                    api.start();
                }
            });

        }
    }

    /**
     * 跳转到红包领取详情页面
     *
     * @param redPacketId
     */
    private void goToAcceptInfoActivity(String redPacketId) {
        Log.d("GroupMessageAdapter", "go to accept info activity");
        Intent intent = new Intent(context, RedPacketAcceptInfoActivity.class);
        intent.putExtra("AcceptInfoRedPacketId", redPacketId);
        context.startActivity(intent);
    }

    /**
     * Shows the notice text, or an empty string when the body is missing or of another type, so a
     * recycled row never keeps an earlier notice.
     */
    private void handleNoticeMessage(final CMMessage message, final ViewHolder holder, final int position, final View
            convertView) {
        CMMessageBody cmMessageBody = message.getContent();

        if (cmMessageBody != null && cmMessageBody instanceof CMNoticeMessageBody) {
            CMNoticeMessageBody content = (CMNoticeMessageBody) cmMessageBody;
            holder.noticeView.setText(content.getNotice());
        } else {
            holder.noticeView.setText("");
        }
    }

    /**
     * Works like a plain notice, but a tap opens the accept-details screen for the packet the
     * notice names; with a missing or foreign body the text is cleared and no listener is set.
     */
    private void handleRedPackNoticeMessage(final CMMessage message, final ViewHolder holder, final int position, final View
            convertView) {
        CMMessageBody cmMessageBody = message.getContent();

        if (cmMessageBody != null && cmMessageBody instanceof CMRedPacketNoticeMessageBody) {
            final CMRedPacketNoticeMessageBody content = (CMRedPacketNoticeMessageBody) cmMessageBody;
            holder.noticeView.setText(content.getNotice());
            holder.noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToAcceptInfoActivity(content.getRedPacketId());
                }
            });
        } else {
            holder.noticeView.setText("");
        }
    }

    /**
     * Sizes and binds a voice bubble. holder.tv shows the length followed by a double quote, so a
     * length of 5 reads 5".
     */
    private void handleVoiceMessage(CMMessage message, final ViewHolder holder, final int position, View
            convertView) {
        CMMessageBody cmMessageBody = message.getContent();
        CMVoiceMessageBody voiceBody = (CMVoiceMessageBody) cmMessageBody;
        holder.tv.setText(voiceBody.getVoiceLength() + "\"");
        // Extra width grows with the logarithm of the length, so long clips do not widen the
        // bubble in step: 0 seconds gives 30 × ln 1 = 0 and a 20 dp pad, while 5 seconds gives 30
        // × ln 6 ≈ 53.75 and a 73.75 dp pad.
        double deltaPadding = 30 * Math.log(voiceBody.getVoiceLength() + 1.0);
        // The three other sides use a fixed 7 dp.
        int top = DpToPxUtils.dip2px(context, 7.0F);
        int bottom = top;
        int left = top;
        int right = top;

        int horizontalPadding = DpToPxUtils.dip2px(context, 20 + (float)deltaPadding);

        // Received bubbles put the length-based padding on the right and sent ones on the left.
        if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
            holder.iv.setPadding(left, top, horizontalPadding, bottom);

            String userId = message.getTargetId();
            if (userMap.containsKey(userId)) {
                holder.userNameTextView.setVisibility(View.VISIBLE);
                User user = userMap.get(userId);
                holder.userNameTextView.setText(user.getNickName());

            } else {
                holder.userNameTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iv.setPadding(horizontalPadding, top, right, bottom);
        }

        // A new listener on each bind ties the tap to the message now in this row; it also
        // receives the unread marker, this adapter and the user name.
        holder.iv.setOnClickListener(new VoicePlayClickListener(message, holder.iv, holder.iv_read_status, this,
                activity, username));
        holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position",
                        position).putExtra("type", CMMessage.CMMessageType.VOICE
                        .ordinal()), GroupChatActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
        // 正在播放的语音显示动画
        if (((GroupChatActivity) activity).playMsgId != null
                && ((GroupChatActivity) activity).playMsgId.equals("" + message.getMessageId()) && VoicePlayClickListener.isPlaying) {
            if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
                holder.iv.setImageResource(R.anim.voice_from_icon);
            } else {
                holder.iv.setImageResource(R.anim.voice_to_icon);
            }
            // The cast relies on the anim resource just set being an animation list, which yields
            // an AnimationDrawable.
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv.getDrawable();
            voiceAnimation.start();
        } else {
            if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
                holder.iv.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
                holder.iv.setImageResource(R.drawable.chatto_voice_playing);
            }
        }

        // Received clips show the unread marker until read and the progress bar only while
        // INPROGRESS; sent clips take their progress and failure icons from sendMsgInBackground.
        if (message.getDirect() == CMMessage.CMMessageDirect.RECEIVE) {
            if (holder.iv_read_status != null) {
                if (message.isRead()) {
                    holder.iv_read_status.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_read_status.setVisibility(View.VISIBLE);
                }
            }
            if (message.getStatus() == CMMessage.CMMessageStatus.INPROGRESS) {
                holder.pb.setVisibility(View.VISIBLE);

            } else {
                holder.pb.setVisibility(View.INVISIBLE);
            }
        } else {
            sendMsgInBackground(message, holder);
        }


    }

    /**
     * 根据发送状态更新视图
     *
     * @param message
     * @param holder
     */
    public void sendMsgInBackground(final CMMessage message, final ViewHolder holder) {
        // 显示发送中
        holder.staus_iv.setVisibility(View.GONE);
        // Starts from the sending look and lets a known status override it: SUCCESS hides both
        // views, FAIL shows the resend icon, and a null message, a null status or any other status
        // leaves the progress bar visible. VIDEO rows also hide holder.tv.
        holder.pb.setVisibility(View.VISIBLE);

        long time = System.currentTimeMillis();

        if (message != null) {
            if (message.getType() == CMMessage.CMMessageType.VIDEO) {
                holder.tv.setVisibility(View.GONE);
            }
            if (message.getStatus() != null) {
                if (message.getStatus() == CMMessage.CMMessageStatus.SUCCESS) {
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.GONE);
                } else if (message.getStatus() == CMMessage.CMMessageStatus.FAIL) {
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                } else if (message.getStatus() == CMMessage.CMMessageStatus.INPROGRESS) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示图片发送中的进度
     */
    private void sendPictureMessage(final CMMessage message, final ViewHolder holder) {
        // Resets the row to a sending look at 0% with the progress bar showing; any exception is
        // printed and the row keeps whatever was already set.
        try {
            String to = message.getTargetId();

            // before send, update ui
            holder.staus_iv.setVisibility(View.GONE);
            holder.pb.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("0%");

            long time = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void updateSendedView(final CMMessage message) {
        // Posts notifyDataSetChanged to the UI thread, so send callbacks running on other threads
        // can call this; a null message changes nothing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (message != null) {
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 展示聊天图片
     *
     * @param thumbernailPath
     * @param iv
     */
    private boolean showImageView(String thumbernailPath, ImageView iv, RelativeLayout ivRetivelayout,
                                  final String localFullSizePath, final String remote, final CMMessage message) {
        // Always returns true. When a thumbnail can be decoded from localFullSizePath it is shown
        // directly, and a tap opens ShowBigImage; otherwise thumbernailPath is loaded through
        // LoadManager, and a tap opens ChannelShowBigPicture with that path.
        Log.e("###", "--------localFullSizePath=" + localFullSizePath + " remote: " + remote);
        Log.e("TAG", "----------------thumbernailPath=" + thumbernailPath);
        // createThumbnail is given 100 and 100 as its size arguments; a null result sends control
        // to the loader branch.
        Bitmap bitmap = ImageThumbnail.createThumbnail(localFullSizePath, 100, 100);
        if (bitmap != null) {
            Log.e("TAG", "-----------------into  set view-");
            int widthImage = bitmap.getWidth();
            int heightImage = bitmap.getHeight();

            // The bitmap's pixel width and height are handed to dip2px as dp values, so a 100 by
            // 60 thumbnail gives a view of dip2px(100) by dip2px(60).
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(DpToPxUtils.dip2px(context,
                    widthImage), DpToPxUtils.dip2px(context, heightImage));
            iv.setLayoutParams(linearParams);
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.err.println("image view on click");
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    // The file is checked at tap time, not at bind time. If it exists, its Uri
                    // goes under uri; if not, the big image URL goes under secret and remote goes
                    // under remotepath.
                    File file = new File(localFullSizePath);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                        System.err.println("here need to check why download everytime");
                    } else {
                        // The local full size pic does not exist yet.
                        intent.putExtra("secret", ((CMImageMessageBody) message.getContent()).getBigImageUrl());
                        intent.putExtra("remotepath", remote);
                    }
                    activity.startActivity(intent);
                }
            });

        } else {

            CMMessageBody cmMessageBody = message.getContent();
            CMImageMessageBody cmImageMessageBody = (CMImageMessageBody) cmMessageBody;

            int heightImage = (int) cmImageMessageBody.getSmallImageHeight();
            int widthImage = (int) cmImageMessageBody.getSmallImageWidth();
            int imgWidth = 100;
            int imgHight = imgWidth;

            if (heightImage > widthImage) {
                if (heightImage > imgHight) {
                    imgWidth = (int) (heightImage / Double.valueOf(widthImage) * imgHight);
                }
            } else {
                if (widthImage > imgWidth) {
                    imgHight = (int) (widthImage / Double.valueOf(heightImage) * imgWidth);
                }
            }

            LoadManager.getInstance().InitImageLoader(iv, thumbernailPath);

            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap passes thumbernailPath as picName, which for received images is the
                    // big image URL.
                    Intent intent = new Intent(activity, ChannelShowBigPicture.class);
                    intent.putExtra("picName", thumbernailPath);
                    activity.startActivity(intent);
                }
            });

        }

        return true;
    }


    /**
     * Returns a new ARGB_8888 bitmap of the given width and height holding photo cut to the shape
     * of mask, so photo pixels survive only where the mask is opaque. Both bitmaps are scaled to
     * fill the whole output.
     */
    private Bitmap createFramedPhoto(int width, int height,
                                     Bitmap photo, Bitmap mask) {
        Bitmap output = null;
        Drawable drawPhoto = new BitmapDrawable(photo);
        //先创建对应大小的bitmap
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF outerR = new RectF(0, 0, width, height);
        //先画遮罩图片
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawBitmap(mask, null, outerR, paint);
        //设置画笔的 Xfermode 为 SRC_IN 模式，相当于遮罩效果，最终只显示出两张图片的相交部分，
        // 即是想要保留的图片部分。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //把要处理的图片设置为填充整个画布。
        drawPhoto.setBounds(0, 0, width, height);
        // saveLayer with the SRC_IN paint sends the photo into an offscreen layer that is merged
        // onto the mask through SRC_IN at restore, so the mask must be drawn and the mode set
        // before this call.
        canvas.saveLayer(outerR, paint, Canvas.ALL_SAVE_FLAG);
        //画要处理的图片
        drawPhoto.draw(canvas);
        // The masking takes effect here, when the layer is merged back onto the canvas.
        canvas.restore();

        return output;
    }

    /**
     * One holder type serves every row kind; each kind fills only the fields its branch in getView
     * looks up, and the rest stay null.
     */
    public static class ViewHolder {
        MyImageView head_iv;
        ImageView iv;

        RelativeLayout iv_sendPicture_layout;

        RelativeLayout chatContainer;
        TextView redPacketMsgView;
        TextView red_pack_status;
        TextView redPacketMoneyView;
        RelativeLayout red_packet_text_container;
        TextView size;
        /**
         * Holds the video length in video rows and the creation time in red packet rows.
         */
        TextView timeLength;
        ImageView playBtn;
        LinearLayout container_status_btn;
        /**
         * Points at the percentage text in image, video and red packet rows, the message text in
         * text rows and the length in voice rows.
         */
        TextView tv;
        /**
         * Either progressBar or pb_sending, depending on the layout the row was built from.
         */
        ProgressBar pb;
        /**
         * The msg_status icon, shown when a send fails and tapped to resend the message.
         */
        ImageView staus_iv;
        ImageView iv_read_status;

        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        LinearLayout ll_container;

        TextView userNameTextView;

        TextView noticeView;
    }
}
