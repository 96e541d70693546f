/*
 * Screen for composing a group red packet: the user enters a packet count, an amount and a
 * message, and toggles between random and fixed-per-packet splitting. onCreate binds the views,
 * attaches one EditTextFilter to each of the count and amount fields and starts in Random mode.
 * The watcher keeps the displayed total and the confirm button's enabled state in step with both
 * fields. On confirm, onSendGroupRedPacket checks the input against count and amount limits and
 * hands it to the payment screen. The shared redPacketType field drives the labels, the limit
 * chosen on send and whether the total is multiplied by the count.
 */
package com.garrenia.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.chat.model.RedPacketNumberType;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.homepage.SendRedPack_PaymentActivity;

import java.text.DecimalFormat;

public class SendGroupRedPacketActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate for the target id; a missing extra becomes an empty
     * string.
     */
    public static final String KEY_TARGET_ID = "sendGroupRedPacketTargetId";

    /**
     * Upper bound on the packet count checked in onSendGroupRedPacket, which also rejects counts
     * below 1.
     */
    private final int MAX_GROUP_RED_PACKET_NUMBER = 100;
    /**
     * Limit for Fix mode, where the amount field holds the value of a single packet and the
     * payment is that value times the count.
     */
    private final double MAX_FIX_GROUP_RED_PACKET_MONEY = 200.0f;
    /**
     * Limit for Random mode, where the entered amount is the whole payment.
     */
    private final double MAX_RANDOM_GROUP_RED_PACKET_MONEY = 5000.0f;
    /**
     * Each format takes its matching limit: %d for the count, %.2f for money, so 200.0 renders as
     * 200.00.
     */
    private final String ERROR_MAX_GROUP_RED_PACKET_NUMBER = "红包个数最大不得超过%d个";
    private final String ERROR_MAX_FIX_GROUP_RED_PACKET_MONEY = "单个红包金额最大不得超过%.2f元";
    private final String ERROR_MAX_RANDOM_GROUP_RED_PACKET_MONEY = "单次金额不得超过%.2f元";
    private final String RED_PACKET_DEFAULT_MESSAGE = "恭喜发财，大吉大利！";

    /**
     * Current split mode; only Random and Fix are ever assigned in this class, and
     * onChangeRedPacketType flips between them.
     */
    private RedPacketNumberType redPacketType;
    /**
     * Target id forwarded to the payment screen; never null after onCreate.
     */
    private String targetId;

    private EditText redPacketNumberEditText;
    private EditText redPacketMoneyEditText;
    private EditText redPacketMessageEditText;

    private TextView redPacketGroupMemberTitleTextView;
    private TextView redPacketTypeTitleTextView;
    private TextView redPacketTypeTextView;
    private TextView redPacketChangeTypeBtn;
    private TextView redPacketDisplayMoneyTextView;

    private Button redPacketConfirmBtn;

    private ImageView redPacketTypeIcon;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_send_group_red_packet;
    }

    @Override
    protected void reloadViewData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavigationBarTitle(R.string.sendGroupRedPacketActivityTitle);

        initView();
        // Prefills the greeting; onSendGroupRedPacket falls back to the same text if the user
        // clears the field.
        redPacketMessageEditText.setText(RED_PACKET_DEFAULT_MESSAGE);
        // Each watcher keeps its own field so onTextChanged can tell, by reference comparison,
        // which field changed.
        redPacketNumberEditText.addTextChangedListener(new EditTextFilter(redPacketNumberEditText));
        redPacketMoneyEditText.addTextChangedListener(new EditTextFilter(redPacketMoneyEditText));
        resetDisplayMoneyLabel();

        targetId = getIntent().getStringExtra(KEY_TARGET_ID);
        if (targetId == null) targetId = "";

        // Random is the starting mode; changeRedPacketNumberType writes to the bound views, so it
        // must run after initView.
        redPacketType = RedPacketNumberType.Random;
        changeRedPacketNumberType();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {

    }

    private void initView() {
        redPacketNumberEditText = (EditText)findViewById(R.id.editTextRedPacketNumber);
        redPacketMoneyEditText = (EditText)findViewById(R.id.editTextRedPacketMoney);
        redPacketGroupMemberTitleTextView = (TextView)findViewById(R.id.redPacketGroupMemberTitle);
        redPacketTypeTitleTextView = (TextView)findViewById(R.id.redPacketMoneyTitle);
        redPacketTypeIcon = (ImageView)findViewById(R.id.redPacketTypeIcon);
        redPacketTypeTextView = (TextView)findViewById(R.id.sendGroupRedPacketTypeLabel);
        redPacketChangeTypeBtn = (TextView)findViewById(R.id.sendGroupRedPacketChangeTypeBtn);
        redPacketMessageEditText = (EditText)findViewById(R.id.groupRedPacketMessageEditText);
        redPacketDisplayMoneyTextView = (TextView)findViewById(R.id.sendRedPacketDisplayMoneyLabel);

        redPacketConfirmBtn = (Button)findViewById(R.id.groupRedPacketConfirmBtn);
        redPacketConfirmBtn.setTextColor(getResources().getColorStateList(com.keyboard.view.R.color.white));
    }

    /**
     * Flips between Fix and Random and refreshes the labels; the displayed total is only
     * recomputed on the next edit of the amount field.
     */
    public void onChangeRedPacketType(View view) {

        if (redPacketType == RedPacketNumberType.Fix) {
            redPacketType = RedPacketNumberType.Random;
        }
        else {
            redPacketType = RedPacketNumberType.Fix;
        }

        changeRedPacketNumberType();
    }

    /**
     * Validates count and amount, then opens the payment screen and closes this one. The count
     * must be 1 to 100, and the amount is checked against the limit for the current mode. If both
     * checks fail, the amount message is the one shown because it is assigned last.
     */
    public void onSendGroupRedPacket(View view) {

        int num = Integer.parseInt(redPacketNumberEditText.getText().toString());
        double money = Double.parseDouble(redPacketMoneyEditText.getText().toString());

        String errorMessage = null;
        if (num > MAX_GROUP_RED_PACKET_NUMBER) {
            errorMessage = String.format(ERROR_MAX_GROUP_RED_PACKET_NUMBER, MAX_GROUP_RED_PACKET_NUMBER);
        }
        else if (num < 1) {
            errorMessage = "红包个数不得少于1个";
        }

        // Chooses the amount ceiling for the current mode: 5000 in Random, 200 in Fix.
        double method = redPacketType == RedPacketNumberType.Random ? MAX_RANDOM_GROUP_RED_PACKET_MONEY : MAX_FIX_GROUP_RED_PACKET_MONEY;
        if (money > method) {
            errorMessage = String.format(redPacketType == RedPacketNumberType.Random ?
                            ERROR_MAX_RANDOM_GROUP_RED_PACKET_MONEY :
                            ERROR_MAX_FIX_GROUP_RED_PACKET_MONEY , method);
        }

        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        else {
            // In Random the entered amount is already the total. In Fix it is per packet, so the
            // total is amount times count rounded to cents. For example, 1.15 × 3 × 100 gives
            // 344.99999999999994, which rounds to 345, so the total is 3.45.
            double needPayMoney = money;
            if (redPacketType == RedPacketNumberType.Fix) {
                needPayMoney = Math.round(needPayMoney * num * 100) / 100.0;
            }
            String content = redPacketMessageEditText.getText().toString();
            if (content.isEmpty()) {
                content = RED_PACKET_DEFAULT_MESSAGE;
            }
            Constant.DefaultSendRedPackType = "1";
            Intent intent = new Intent(this, SendRedPack_PaymentActivity.class);
            intent.putExtra("redPacketNumber", num);
            // The total travels as a string built from the double, so 3.45 becomes "3.45" and
            // 200.0 becomes "200.0".
            intent.putExtra("needPayMoney", "" + needPayMoney);
            intent.putExtra("content", content);
            intent.putExtra("redPacketTargetId", targetId);
            intent.putExtra("isGroup", true);
            // The mode is sent as its int code: 2 for Random, 3 for Fix.
            intent.putExtra("redPacketNumberType", redPacketType.getVal());
            startActivity(intent);
            // Finishing here means backing out of the payment screen does not return to this form.
            finish();

        }
    }

    /**
     * Syncs the title, type label, toggle text and icon to redPacketType; the icon is visible only
     * in Random mode.
     */
    private void changeRedPacketNumberType() {
        if (redPacketType == RedPacketNumberType.Fix) {
            redPacketTypeTitleTextView.setText(R.string.sendGroupRedPacketMoneyTitleFix);
            redPacketTypeTextView.setText(R.string.sendGroupRedPacketTypeFix);
            redPacketChangeTypeBtn.setText(R.string.sendGroupRedPacketTypeFixChange);
            redPacketTypeIcon.setVisibility(View.INVISIBLE);
        }
        else {
            redPacketTypeTitleTextView.setText(R.string.sendGroupRedPacketMoneyTitleRandom);
            redPacketTypeTextView.setText(R.string.sendGroupRedPacketTypeRandom);
            redPacketChangeTypeBtn.setText(R.string.sendGroupRedPacketTypeRandomChange);
            redPacketTypeIcon.setVisibility(View.VISIBLE);
        }
    }

    private void resetDisplayMoneyLabel() {
        // Zero total shown at start and whenever the edited field becomes empty.
        redPacketDisplayMoneyTextView.setText("￥0.00");
    }

    /**
     * Inner (non-static) watcher, so it can read the activity's fields and the current
     * redPacketType.
     */
    class EditTextFilter implements TextWatcher {

        private EditText editText;

        public EditTextFilter(EditText et) {
            this.editText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Runs on every edit of either field. For the amount field it validates the text and then
         * either updates the total or strips the characters just typed. For both fields it then
         * enables the confirm button only when neither field is empty. An emptied field resets the
         * total and disables the button.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (text != null && !text.isEmpty()) {
                if (editText == redPacketMoneyEditText) {
                    if (textFilter(text)) {
                        // The text has passed textFilter here. An empty count field counts as 0,
                        // which makes a Fix total 0.
                        double singleMoney = Double.parseDouble(text);
                        String numberText = redPacketNumberEditText.getText().toString();
                        int redPacketNumber = numberText.isEmpty() ? 0 : Integer.parseInt(numberText);
                        double totalMoney = singleMoney;
                        // Only Fix multiplies by the count: 2.5 with count 4 shows 10, while
                        // Random shows the amount as typed.
                        if (redPacketType == RedPacketNumberType.Fix) {
                            totalMoney *= redPacketNumber;
                        }

                        // The pattern drops trailing zeros and rounds half-even to two places, so
                        // 10.0 shows as ￥10 and 3.456 as ￥3.46.
                        DecimalFormat df = new DecimalFormat("￥####.##");
                        String textString = df.format(totalMoney);
                        redPacketDisplayMoneyTextView.setText(textString);
                    }
                    else {
                        // Drop the characters just typed when they make the amount invalid
                        editText.setText(text.substring(0, start) + text.substring(start + count));
                        // setText above re-enters this watcher with the shortened text, which
                        // either passes the filter or is stripped again; the cursor is then put
                        // back where the removed input began.
                        editText.requestFocus();
                        editText.setSelection(start);
                    }
                }

                // Reached for edits of either field, so the button state tracks both.
                boolean editTextFlag = !redPacketMoneyEditText.getText().toString().isEmpty()
                        && !redPacketNumberEditText.getText().toString().isEmpty();
                int res = editTextFlag ? R.drawable.send_group_red_packet_confirm_btn_enable : R.drawable.send_group_red_packet_confirm_btn_disable;
                redPacketConfirmBtn.setEnabled(editTextFlag);
                redPacketConfirmBtn.setTextColor(getResources().getColorStateList(com.keyboard.view.R.color.white));
                redPacketConfirmBtn.setBackgroundResource(res);
            }
            else {
                resetDisplayMoneyLabel();
                redPacketConfirmBtn.setEnabled(false);
                redPacketConfirmBtn.setTextColor(getResources().getColorStateList(com.keyboard.view.R.color.white));
                redPacketConfirmBtn.setBackgroundResource(R.drawable.send_group_red_packet_confirm_btn_disable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        // Accepts up to 4 integer digits, optionally followed by a dot and up to 2 decimals
        private boolean textFilter(String text) {
            boolean result = false;
            // Blank text is rejected.
            if (text==null || "".equals(text.trim())){
                result = false;
            }
            else if (text.indexOf(".") > 0) {
                // Reached only when the first dot comes after position 0. A trailing dot is
                // allowed so the user can type "12." on the way to "12.5". A leading dot, as in
                // ".5", skips this branch and fails the digits-only pattern below.
                if (text.endsWith(".")) {
                    String start = "^\\d{1,4}\\.$";
                    result = text.matches(start);
                }
                else {
                    String start = "^\\d{1,4}\\.\\d{1,2}$";
                    result = text.matches(start);
                }
            }
            else {
                // No dot: 1 to 4 digits, so typing a fifth digit fails and the caller strips it.
                String start = "^\\d{1,4}$";
                result = text.matches(start);
            }

            return result;
        }

    }

}
