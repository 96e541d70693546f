package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.Message;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.util.DateUtil;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMGroup;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.helper.CommonUtils;
import com.garrenia.myview.MyImageView;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;

import java.util.List;

/**
 * Lists conversations. Each row shows a preview of element 0 of the conversation's messages, an
 * unread badge, and a name and avatar chosen by conversation type.
 */
public class MyMessageAdapter extends BaseAdapter {

    private List<Message> messages;
    private Context mcontext;
    private LayoutInflater minflater;
    private final static String TAG = "MyMessageAdapter";
    private boolean isHaveData;

    public MyMessageAdapter(List<Message> messages, Context mcontext, boolean isHaveData) {
        super();
        this.messages = messages;
        this.mcontext = mcontext;
        minflater = LayoutInflater.from(mcontext);
        this.isHaveData = isHaveData;

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int positioin, View contentView, ViewGroup arg2) {
        ViewHolder vh;
        if (contentView == null) {
            vh = new ViewHolder();

            contentView = minflater.inflate(R.layout.my_message_item, null);
            vh.head_photo_view = (RelativeLayout) contentView.findViewById(R.id.head_photo_view);
            vh.head_photo = (MyImageView) contentView.findViewById(R.id.redPacketStatusHeadView);
            vh.name_layout = (RelativeLayout) contentView.findViewById(R.id.name_layout);
            vh.content_txt = (TextView) contentView.findViewById(R.id.content_txt);
            vh.line = contentView.findViewById(R.id.line);
            vh.message_item_layout = (RelativeLayout) contentView.findViewById(R.id.message_item_layout);
            vh.expert_image = (ImageView) contentView.findViewById(R.id.expert_image);
            vh.name_txt = (TextView) contentView.findViewById(R.id.name_txt);
            vh.time_txt = (TextView) contentView.findViewById(R.id.time_txt);
            vh.message_unread = (TextView) contentView.findViewById(R.id.message_unread);

            contentView.setTag(vh);
        } else {
            vh = (ViewHolder) contentView.getTag();
        }
        Message message = messages.get(positioin);
        if (message != null) {

            CMConversation conversation = message.getConversation();
            CMMessage lastMessage = null;
            // Only element 0 is used as the preview. An empty list leaves lastMessage null, and
            // the preview text is then cleared.
            if (conversation.getMessages().size()>0) {
                lastMessage = conversation.getMessages().get(0);
            }
            if (lastMessage != null) {
                SimpleCommonUtils.spannableEmoticonFilter(vh.content_txt, CommonUtils.getMessageDigest(lastMessage, mcontext));
                // An unread voice message shows its preview in red1 and anything else in
                // text_grey. The colour is set on both paths because rows are reused.
                if (lastMessage.getType() == CMMessage.CMMessageType.VOICE && !lastMessage.isRead()) {
                    vh.content_txt.setTextColor(mcontext.getResources().getColor(R.color.red1));
                } else {
                    vh.content_txt.setTextColor(mcontext.getResources().getColor(R.color.text_grey));
                }
                vh.time_txt.setText(DateUtil.getChatListTimeString(lastMessage.getTime()));
            } else {
                vh.content_txt.setText("");
            }

            // A count of zero or less hides the badge with INVISIBLE, so the layout keeps its
            // space.
            if (conversation.getUnreadMessageCount() <= 0) {
                vh.message_unread.setVisibility(View.INVISIBLE);
            } else {
                // Appending "" makes a String. setText(int) would treat the count as a resource
                // id.
                vh.message_unread.setText(conversation.getUnreadMessageCount() + "");
                vh.message_unread.setVisibility(View.VISIBLE);
            }
            CMConversation.ConversationType type = conversation.getType();
            // Single chats take name, avatar, click target and badge from getUser(). A null user
            // leaves all of these as the reused row had them.
            if(type == CMConversation.ConversationType.SINGLE) {
                final User user = message.getUser();
                if(user != null) {
                    vh.name_txt.setText(user.getNickName());

                    // The listener is replaced on every bind, so a reused row opens the current
                    // user's profile, passed as "userID".
                    vh.head_photo_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mcontext, OthersDetailActivity.class);
                            intent.putExtra("userID", user.getUserId());
                            mcontext.startActivity(intent);
                        }
                    });
                    LoadManager.getInstance().InitImageLoader(vh.head_photo, user.getIcon().getThumbnailUrl(),R.drawable.person_default);
                    // 专家判断
                    if (user.getUserType().equals("1")) {
                        vh.expert_image.setVisibility(View.VISIBLE);
                        vh.expert_image.setImageResource(R.drawable.expert_image);
                    } else if (user.getUserType().equals("2")) {
                        vh.expert_image.setVisibility(View.VISIBLE);
                        vh.expert_image.setImageResource(R.drawable.talent_image);
                    } else {
                        vh.expert_image.setVisibility(View.INVISIBLE);
                    }
                }
            } else if(type == CMConversation.ConversationType.GROUP) {
                CMGroup group = message.getGroup();
                // A group without a name gets an empty name, and its avatar is not reloaded.
                if(group != null && group.getGroupName() != null) {
                    vh.name_txt.setText(group.getGroupName());
                    LoadManager.getInstance().InitImageLoader(vh.head_photo, group.getGroupIcon(),R.drawable.person_default);
                } else {
                    vh.name_txt.setText("");
                }
                // Group rows never show the user-type image.
                vh.expert_image.setVisibility(View.INVISIBLE);
            } else {
                // Other types are only logged, and the row's fields are left untouched.
                Log.d(TAG, "unknown conversation type");
            }
        }

        return contentView;
    }

    class ViewHolder {
        RelativeLayout head_photo_view;
        MyImageView head_photo;
        RelativeLayout name_layout;
        TextView content_txt;
        View line;
        RelativeLayout message_item_layout;
        ImageView expert_image;
        TextView name_txt;
        TextView time_txt;
        TextView message_unread;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Only the reference is swapped. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

}
