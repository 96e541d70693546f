/*
 * Builds the whole card in code once, in the constructor, and shows it in a full-window
 * PopupWindow that is kept and reused. The status alone chooses the notice and which action, if
 * any, the card offers. Taps never hide the window themselves: show and hide are called from
 * outside, and hide may be called any number of times.
 */
package com.garrenia.chat.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chat.model.RedPacketData;
import com.garrenia.chat.model.RedPacketStatusData;
import com.garrenia.chat.model.RedPacketStatusData.RedPacketAcceptStatus;
import com.garrenia.myview.MyImageView;

/**
 * The red packet card shown over the chat when the user taps a packet they have not opened: the
 * sender's avatar and name, then by status either the packet's message with an open button, or
 * why it can no longer be opened. The choices go back through RedPacketStatusCallback; the
 * callback decides when to hide the card.
 */
public class RedPacketStatusView extends FrameLayout {

    public interface RedPacketStatusCallback {
        /**
         * The close mark was tapped.
         */
        void onCloseRedPacketStatusView(RedPacketStatusView statusView);

        /**
         * The open button of a not yet opened packet was tapped.
         */
        void onOpenRedPacket(RedPacketStatusView statusView, String redPacketId);

        /**
         * The link to everyone's share of a finished or expired packet was tapped.
         */
        void onViewMoreDetail(RedPacketStatusView statusView, String redPacketId);
    }

    private static final int COLOR_CARD = 0xffd95940;
    private static final int COLOR_TEXT = 0xfffbe4b6;
    private static final int COLOR_BUTTON = 0xffe9c571;

    private final View parent;
    private final RedPacketStatusCallback callback;
    private final RedPacketStatusData status;
    private final float density;
    private PopupWindow popupWindow;

    /**
     * @param parent the view the card is shown over; it must be attached to the activity's window
     */
    public RedPacketStatusView(Activity activity, View parent, RedPacketStatusCallback callback,
                               RedPacketStatusData status) {
        super(activity);
        this.parent = parent;
        this.callback = callback;
        this.status = status;
        this.density = activity.getResources().getDisplayMetrics().density;
        // Translucent black across the full-window frame dims the chat behind the card; alpha 0x99
        // is 153 of 255, about 60 percent.
        setBackgroundColor(0x99000000);
        buildCard();
    }

    /**
     * Runs once from the constructor, so a null red packet, sender or sender icon throws there and
     * no card is made. The column is centered horizontally: close mark, avatar, name, message,
     * then the action the status allows.
     */
    private void buildCard() {
        final RedPacketData redPacket = status.getRedPacket();

        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(COLOR_CARD);
        cardBackground.setCornerRadius(dp(8));
        card.setBackgroundDrawable(cardBackground);
        card.setPadding(dp(16), dp(8), dp(16), dp(24));

        TextView close = text("×", 24);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCloseRedPacketStatusView(RedPacketStatusView.this);
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overrides the column's centering so the close mark sits at the card's left edge.
        closeParams.gravity = Gravity.LEFT;
        card.addView(close, closeParams);

        MyImageView head = new MyImageView(getContext());
        head.setScaleType(MyImageView.ScaleType.CENTER_CROP);
        card.addView(head, new LinearLayout.LayoutParams(dp(56), dp(56)));
        LoadManager.getInstance().InitImageLoader(head, redPacket.getSender().getIcon().getThumbnailUrl());

        TextView name = text(redPacket.getSender().getNickName() + "的红包", 16);
        card.addView(name, wrap(dp(8)));

        // A null status throws at the switch. Only three states get fixed notices; NOT_OPEN and
        // any other state show the sender's own message, which shows as an empty line when null.
        RedPacketAcceptStatus acceptStatus = status.getStatus();
        String message;
        switch (acceptStatus) {
            case ALL_OPEN:
                message = "手慢了，红包派完了";
                break;
            case NOT_PAIED:
                message = "该红包尚未支付";
                break;
            case OVERDUE:
                message = "该红包已过期";
                break;
            default:
                message = redPacket.getMessage();
                break;
        }
        TextView messageView = text(message, 20);
        card.addView(messageView, wrap(dp(24)));

        // Only NOT_OPEN gets the open button and ALL_OPEN or OVERDUE the detail link; NOT_PAIED
        // and any other state offer no action beyond the close mark.
        if (acceptStatus == RedPacketAcceptStatus.NOT_OPEN) {
            TextView open = text("開", 32);
            open.setGravity(Gravity.CENTER);
            open.setTextColor(0xff333333);
            // Equal width and height of 88 dp make the oval a circle, 176 px across at density 2.
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(COLOR_BUTTON);
            open.setBackgroundDrawable(round);
            open.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onOpenRedPacket(RedPacketStatusView.this, redPacket.getRedPacketId());
                }
            });
            LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(dp(88), dp(88));
            openParams.topMargin = dp(32);
            card.addView(open, openParams);
        } else if (acceptStatus == RedPacketAcceptStatus.ALL_OPEN
                || acceptStatus == RedPacketAcceptStatus.OVERDUE) {
            TextView more = text("看看大家的手气 >", 14);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onViewMoreDetail(RedPacketStatusView.this, redPacket.getRedPacketId());
                }
            });
            card.addView(more, wrap(dp(48)));
        }

        // A FrameLayout parameter: the card is 280 dp wide, 420 px at density 1.5, as tall as its
        // content, and centered in the dimmed frame.
        LayoutParams cardParams = new LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView(card, cardParams);
    }

    /**
     * Shows the card over the whole window, centered on the parent's window.
     */
    public void show() {
        // Built on the first show and kept, so hiding and showing again reuses the same window and
        // card. It is focusable, and the transparent background lets Back dismiss it, without
        // calling the callback.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void hide() {
        // Checks isShowing so a hide before any show, or a second hide, does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private TextView text(String value, int sp) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextColor(COLOR_TEXT);
        // Sizes are in sp, so text follows the user's font scale; every text starts in COLOR_TEXT
        // and callers change it where needed.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return textView;
    }

    private LinearLayout.LayoutParams wrap(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    /**
     * Converts dp to pixels by truncating: dp(8) at density 1.5 is 12, and at density 1.33 it is
     * 10.64, cut to 10.
     */
    private int dp(float value) {
        return (int) (value * density);
    }
}
