/*
 * Collects payment for a red packet whose details arrive in the launching Intent, letting the user
 * pay by WeChat, Alipay or account balance and then completing the send. onCreate reads the extras
 * and fills in defaults, InitData loads the balance from the server, and onClick records the
 * chosen method in payType and, behind the isPay guard, calls Payment. Balance payment posts the
 * packet straight to the red packet endpoint. The other two methods first create a payment order
 * whose response carries the packet id, and that order is handed to LaunchPay. Each path that gets
 * a packet id stores a local temporary red packet, and a paid packet returns the user to the
 * matching single or group chat.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chat.GroupChatActivity;
import com.garrenia.chat.RedPacketHelper;
import com.garrenia.chat.model.RedPacketNumberType;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMRedPackMessageBody;
import com.garrenia.cmchat.CMTempRedPack;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;
import com.zhifu.utils.money.LaunchPay;
import com.zhifu.utils.weixin.Constants;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedPack_PaymentActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context mcontext = this;

    /**
     * Split mode, converted from the integer extra by RedPacketHelper; its getVal() is sent as
     * numtype by the balance path and by the ordinary-packet order.
     */
    private RedPacketNumberType numberType;
    private String needPayMoney;
    private String targetId;
    private String content;
    private int redPacketNumber;
    private boolean isGroup;
    private CMConversation.ConversationType destType;
    /**
     * Empty for packet type "1", otherwise Constant.AwardToTypeId; the balance path sends it as
     * typetoid.
     */
    private String typeToId;
    /**
     * Copy of Constant.DefaultSendRedPackType taken in onCreate; it must parse as an int to
     * produce redPacketType.
     */
    private String type;
    private CMRedPackMessageBody.RedPacketType redPacketType;

    private Map<String, String> selfInfo = new HashMap<String, String>();
    private RelativeLayout wechat_layout;
    private RelativeLayout balance_layout;
    private RelativeLayout alipay_layout;
    private ImageView my_wechat_img;
    private ImageView my_alipay_img;
    private ImageView my_balance_img;
    private TextView amount_num_text;
    private TextView balance_text;
    /**
     * Code of the chosen method: "1" Alipay, "2" WeChat, "3" balance; Payment acts only on these
     * three values.
     */
    private String payType = "";
    private String accountBalance;
    private Button confirm_btn;

    /**
     * InitUserTitle 类实例  基本TitleBar设置
     */
    private InitUserTitle title;
    /**
     * Guards against double submission. Confirm clears it, failure paths set it back to true, and
     * so do onStart and onResume. A tap while it is false only shows a wait toast.
     */
    private boolean isPay = true;

    public static final String TAG = "RedPackPay";
    public static final String KEY_RED_PACKET_TYPE = "keyRedPacketType";
    public static final String KEY_RED_PACKET_PARAM = "keyRedPacketParam";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_pack_payment);

        // Missing extras fall back to one packet here, and below to amount "0", an empty message
        // and the current user's id as target.
        redPacketNumber = getIntent().getIntExtra("redPacketNumber", 1);
        needPayMoney = getIntent().getStringExtra("needPayMoney");
        content = getIntent().getStringExtra("content");
        targetId = getIntent().getStringExtra("redPacketTargetId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // The split mode arrives as an int (default 1) and is mapped to RedPacketNumberType.
        int redPacketNumberType = getIntent().getIntExtra("redPacketNumberType", 1);
        numberType = RedPacketHelper.intToNumberType(redPacketNumberType);

        if (needPayMoney == null) {
            needPayMoney = "0";
        }
        if (content == null) {
            content = "";
        }
        if (targetId == null) {
            targetId = Constant.userID;
        }

        // isGroup picks the conversation type sent as desttype and also decides which chat screen
        // opens after payment.
        if (isGroup == false) {
            destType = CMConversation.ConversationType.SINGLE;
        } else {
            destType = CMConversation.ConversationType.GROUP;
        }

        if (Constant.DefaultSendRedPackType.equals("1")) {
            typeToId = "";
        } else {
            typeToId = Constant.AwardToTypeId;
        }
        type = Constant.DefaultSendRedPackType;
        // Integer.parseInt throws NumberFormatException if the configured type is not numeric,
        // which would fail onCreate.
        int type2 = Integer.parseInt(type);
        redPacketType = CMRedPackMessageBody.RedPacketType.valueOf(type2);

        // 先默认微信支付
        payType = "2";

        title = InitUserTitle.getInstance();
        title.initTitle(this, "确认支付");
        // The title bar's back area closes the page without starting any payment.
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Views must be bound before InitData writes the amount and balance into them.
        InitView();
        InitData();
    }

    private void InitView() {
        amount_num_text = (TextView) findViewById(R.id.amount_num);
        balance_text = (TextView) findViewById(R.id.balance_text);

        wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
        alipay_layout = (RelativeLayout) findViewById(R.id.alipay_layout);
        balance_layout = (RelativeLayout) findViewById(R.id.balance_layout);

        my_wechat_img = (ImageView) findViewById(R.id.my_wechat_img);
        my_alipay_img = (ImageView) findViewById(R.id.my_alipay_img);
        my_balance_img = (ImageView) findViewById(R.id.my_balance_img);

        confirm_btn = (Button) findViewById(R.id.confirm_btn);

        //监听
        wechat_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        balance_layout.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    private void InitData() {
        // Shows the raw amount string with no reformatting; for example "12.5" becomes ￥12.5.
        amount_num_text.setText("￥" + needPayMoney);

        // Fetches the user's own profile. On success it refreshes the application-wide self info
        // and keeps accountBalance for Payment. On failure nothing is set, so the balance path
        // then treats the balance as 0.
        ApiNewPostService getSelfInfo = new ApiNewPostService(null, null, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                CarBeautyApplication.initSelfInfo(jsonObj);
                selfInfo = CarBeautyApplication.getSelfInfo();
                accountBalance = selfInfo.get("accountBalance");
                balance_text.setText("可用余额￥" + accountBalance);
            }

            @Override
            public void onFail(int errCode) {
            }
        });
        getSelfInfo.showDialog(mcontext);
        getSelfInfo.execute(Utils.SELFINFO);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables confirm whenever the activity becomes visible again, for example after
        // returning from an external payment app.
        isPay = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same reset as onStart, covering a return that only resumes the activity.
        isPay = true;
    }

    /**
     * Sets all three method indicators to unselected, so each click can then mark exactly one.
     */
    private void defaultChoose() {
        my_wechat_img.setImageDrawable(getResources().getDrawable(R.drawable.payment_choose_no));
        my_alipay_img.setImageDrawable(getResources().getDrawable(R.drawable.payment_choose_no));
        my_balance_img.setImageDrawable(getResources().getDrawable(R.drawable.payment_choose_no));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_layout:
                defaultChoose();
                my_wechat_img.setImageDrawable(getResources().getDrawable(R.drawable.payment_choose_true));
                payType = "2";
                break;

            case R.id.alipay_layout:
                defaultChoose();
                my_alipay_img.setImageDrawable(getResources().getDrawable(R.drawable.payment_choose_true));
                payType = "1";
                break;

            case R.id.balance_layout:
                defaultChoose();
                my_balance_img.setImageDrawable(getResources().getDrawable(R.drawable.payment_choose_true));
                payType = "3";
                break;

            case R.id.confirm_btn:
                // Only the first tap proceeds. isPay stays false until a payment path sets it back
                // or the activity starts or resumes again.
                if (isPay) {
                    isPay = false;
                    Payment(payType);
                } else {
                    Toast.makeText(SendRedPack_PaymentActivity.this, "请稍候", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * 付款
     * 支付   payType  为 1 ：支付宝  支付   payType  为 2 ：微信  支付   payType  为 3 ：余额  支付
     */
    private void Payment(String payType) {
        // WeChat and Alipay both go through a server order for the full needPayMoney; only the
        // balance path is checked locally.
        if (payType.equals("2")) {
            //微信
            generatePaymentOrders(needPayMoney, "2");
        } else if (payType.equals("1")) {
            //支付宝
            generatePaymentOrders(needPayMoney, "1");
        } else if (payType.equals("3")) {
            //余额
            BigDecimal remainMoney = new BigDecimal(accountBalance == null ? "0" : accountBalance);
            BigDecimal needMoney = new BigDecimal(needPayMoney);

            // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so this test means
            // balance >= amount. For example, balance 10.00 and amount 10 give 0 and payment
            // proceeds, while 9.99 gives -1.
            if (remainMoney.compareTo(needMoney) != -1) {
                //钱够
                PayInsertRedPack();
            } else {
                // Releases the guard so the user can choose another method.
                isPay = true;
                Toast.makeText(mcontext, "余额不足", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 如果是余额支付，直接调用后台红包支付接口
     */
    private void PayInsertRedPack() {
        // The field names and values are paired by position in the two arrays, so both arrays must
        // keep the same order. The response must carry redpackid.
        new ApiNewPostService(
                new String[]{
                        "desttype",
                        "toid",
                        "typetoid",
                        "content",
                        "money",
                        "packnum",
                        "numtype",
                        "type",
                }, new String[]{
                "" + destType.getVal(),
                targetId,
                typeToId,
                content,
                needPayMoney,
                "" + redPacketNumber,
                "" + numberType.getVal(),
                type
        }, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // getString throws JSONException if redpackid is absent; the catch then shows
                    // the message and re-enables payment.
                    String redPacketId = jsonObj.getString("redpackid");
                    insertTempRedPack(redPacketId);
                    // The local record was just inserted as NOT_PAYED and is marked PAYED right
                    // away, because this request already completed the balance payment.
                    CMChat.getInstance().updateTempRedPackStatus(redPacketId, CMRedPackMessageBody.RedPacketPaymentStatus.PAYED);
                    Intent intent;
                    // Opens the single chat keyed by userId or the group chat keyed by groupId,
                    // both set to targetId, and then closes this page.
                    if (!isGroup) {
                        intent = new Intent(SendRedPack_PaymentActivity.this, ChatActivity.class);
                        intent.putExtra("userId", targetId);
                    } else {
                        intent = new Intent(SendRedPack_PaymentActivity.this, GroupChatActivity.class);
                        intent.putExtra("groupId", targetId);
                    }
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    isPay = true;
                    Toast.makeText(mcontext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(int errCode) {
                // A failure code only re-enables the confirm button; no message is shown here.
                isPay = true;
            }
        }).execute(Utils.INSERT_RED_PACK);
    }


    /**
     * 生成付款订单
     *
     * @param remainMoneyString 实际付款的钱
     * @param payType 支付方式
     */
    private void generatePaymentOrders(final String remainMoneyString, String payType) {
        // Order action type; the response's actionType is checked against 1 below.
        String actionType = "1";//actionType  1：红包
        JSONObject payReasonParam = new JSONObject();
        //根据 Constant.DefaultSendRedPackType 分两种发红包：1 为普通红包，其他为专人红包

        try {
            // Ordinary packets (type "1") send the caller's split mode and an empty typetoid.
            // Other types send Constant.AwardToTypeId, a fixed numtype of "1" and the configured
            // type.
            if (Constant.DefaultSendRedPackType.equals("1")) {
                //普通红包
                payReasonParam.put("desttype", destType.getVal());
                payReasonParam.put("toid", targetId);
                payReasonParam.put("typetoid", "");
                payReasonParam.put("content", content);
                payReasonParam.put("money", needPayMoney);
                payReasonParam.put("numtype", numberType.getVal());
                payReasonParam.put("packnum", "" + redPacketNumber);
                payReasonParam.put("type", "1");
            } else {
                //专人红包
                payReasonParam.put("desttype", destType.getVal());
                payReasonParam.put("toid", targetId);
                payReasonParam.put("typetoid", Constant.AwardToTypeId);
                payReasonParam.put("content", content);
                payReasonParam.put("money", needPayMoney);
                payReasonParam.put("numtype", "1");
                payReasonParam.put("packnum", redPacketNumber);
                payReasonParam.put("type", Constant.DefaultSendRedPackType);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // actiondata carries the JSON built above as a string. needpaymoney and realpaymoney get
        // needPayMoney and remainMoneyString, which Payment passes as the same value, and client
        // is fixed at "2".
        new ApiNewPostService(new String[]{
                "actiontype",
                "needpaymoney",
                "realpaymoney",
                "paytype",
                "actiondata",
                "client"
        }, new String[]{
                actionType,
                needPayMoney,
                remainMoneyString,
                payType,
                payReasonParam.toString(),
                "2"
        }, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    Log.i(TAG, "[generatePaymentOrders] jsonObj=" + jsonObj.toString());
                    // When present, the five prepayinfo fields are copied into the static fields
                    // of Constants, so they are set before weiXinPay runs below.
                    if (jsonObj.has("prepayinfo")) {
                        JSONObject prepayinfoOBj = jsonObj.getJSONObject("prepayinfo");
                        String appid = prepayinfoOBj.getString("appid");
                        String mch_id = prepayinfoOBj.getString("mch_id");
                        String nonce_str = prepayinfoOBj.getString("nonce_str");
                        String prepay_id = prepayinfoOBj.getString("prepay_id");
                        String sign = prepayinfoOBj.getString("sign");
                        Constants.APP_ID = appid;
                        Constants.MCH_ID = mch_id;
                        Constants.NONCE_STR = nonce_str;
                        Constants.PREPAY_ID = prepay_id;
                        Constants.SIGN = sign;
                    }

                    //===================
                    //解析并记录接口返回的数据
                    //===================
                    String orderid = jsonObj.getString("orderid");
                    String mypaytype = jsonObj.getString("paytype");
                    String createtime = jsonObj.getString("createtime");

                    Log.i(TAG, String.format("OrderId: %s, payType: %s, createTime: %s",
                            orderid, mypaytype, createtime));
                    // The response uses camel-case keys actionType and actionData, unlike the
                    // lower-case names sent in the request.
                    int actionType = jsonObj.getInt("actionType");

                    // Any other action type stops here with a toast and re-enables payment.
                    if (actionType == 1) {
                        //红包
                        String redPacketId = jsonObj.getJSONObject("actionData").getString("redpackid");
                        // Final copy so the anonymous Alipay listener can read the packet id.
                        final String redPacketConstId = redPacketId;

                        // 创建临时发红包成功后要插入本地数据库
                        insertTempRedPack(redPacketId);

                        // LaunchPay receives the amount actually charged and the server's order
                        // id.
                        LaunchPay launchPay = new LaunchPay("红包", "车评家红包", remainMoneyString, orderid, SendRedPack_PaymentActivity.this);
                        // The paytype returned by the server picks the channel, not the local
                        // payType; any value other than "1" is treated as WeChat.
                        if (mypaytype.equals("1")) {
                            //支付宝

                            launchPay.setPayMoneyListenner(new LaunchPay.PayMoneyListenner() {
                                @Override
                                public void returnPayResult(boolean payResult) {
                                    Log.e("RedPackPay", "支付宝是否支付成功, result=" + payResult);
                                    if (payResult) {
                                        Toast.makeText(mcontext, "发红包成功", Toast.LENGTH_SHORT).show();
                                        // An empty packet id counts as failure even after a
                                        // successful charge: the local record is marked FAILED and
                                        // the button is re-enabled.
                                        if (!redPacketConstId.isEmpty()) {
                                            CMChat.getInstance().updateTempRedPackStatus(redPacketConstId, CMRedPackMessageBody.RedPacketPaymentStatus.PAYED);
                                            Intent intent;
                                            if (!isGroup) {
                                                intent = new Intent(SendRedPack_PaymentActivity.this, ChatActivity.class);
                                                intent.putExtra("userId", targetId);
                                            } else {
                                                intent = new Intent(SendRedPack_PaymentActivity.this, GroupChatActivity.class);
                                                intent.putExtra("groupId", targetId);
                                            }
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            isPay = true;
                                            CMChat.getInstance().updateTempRedPackStatus(redPacketConstId, CMRedPackMessageBody.RedPacketPaymentStatus.FAILED);
                                            Toast.makeText(mcontext, "红包返回值错误", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A failed or cancelled Alipay payment marks the local
                                        // record FAILED and re-enables payment.
                                        isPay = true;
                                        CMChat.getInstance().updateTempRedPackStatus(redPacketConstId, CMRedPackMessageBody.RedPacketPaymentStatus.FAILED);
                                        Toast.makeText(mcontext, "发红包失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            launchPay.zhiFuBaoPay();

                        } else {
                            //微信
                            launchPay.setRedPacketInfo(destType, targetId, redPacketConstId);
                            // For WeChat, the packet details go to LaunchPay and this page
                            // finishes right after the launch. This activity never handles the
                            // result, so it never updates the local record from NOT_PAYED.
                            launchPay.weiXinPay();
                            finish();
                        }
                    } else {
                        isPay = true;
                        Toast.makeText(mcontext, "订单类型不正确", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isPay = true;
                    Toast.makeText(mcontext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int errCode) {
                isPay = true;
            }
        }).execute(Utils.CREATE_ORDER);
    }

    /**
     * Builds a RED_PACKET message whose body holds the id, text, amount, count, type and a PAYED
     * or NOT_PAYED status, then sends it through CMChat to targetId as a single or group message.
     */
    private void sendRedPacketMessage(String redPacketId, String redPacketMoneyStr, int redPacketNum, String redPacketMessage, CMRedPackMessageBody.RedPacketType redPacketType, boolean isPayed) {
        // An amount that does not parse leaves the money at 0 instead of throwing.
        double redPacketMoney = 0;
        try {
            redPacketMoney = Double.parseDouble(redPacketMoneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        CMMessage message = new CMMessage();
        message.setType(CMMessage.CMMessageType.RED_PACKET);

        CMRedPackMessageBody cmRedPackMessageBody = new CMRedPackMessageBody();
        cmRedPackMessageBody.setRedPacketId(redPacketId);
        cmRedPackMessageBody.setRedPacketMessage(redPacketMessage);
        cmRedPackMessageBody.setRedPacketMoney(redPacketMoney);
        cmRedPackMessageBody.setRedPacketNumber(redPacketNum);
        cmRedPackMessageBody.setType(redPacketType);

        if (isPayed) {
            cmRedPackMessageBody.setPaymentStatus(CMRedPackMessageBody.RedPacketPaymentStatus.PAYED);
        } else {
            cmRedPackMessageBody.setPaymentStatus(CMRedPackMessageBody.RedPacketPaymentStatus.NOT_PAYED);
        }

        message.setContent(cmRedPackMessageBody);

        CMChat.getInstance().sendMessage(targetId, message, isGroup);
    }

    /**
     * Stores a local placeholder for the new packet so its status can be updated by id after
     * payment. It always starts NOT_PAYED, with sendCount 0 and the current time in milliseconds.
     */
    private void insertTempRedPack(String redPacketId) {
        CMTempRedPack tempRedPack = new CMTempRedPack();
        tempRedPack.redPacketId = redPacketId;
        tempRedPack.destType = destType;
        tempRedPack.destId = targetId;
        tempRedPack.type = redPacketType;
        tempRedPack.message = content;
        // The amount goes through BigDecimal to double, so "12.50" becomes 12.5; a non-numeric
        // needPayMoney throws NumberFormatException here.
        BigDecimal needMoney = new BigDecimal(needPayMoney);
        tempRedPack.money = needMoney.doubleValue();
        tempRedPack.numType = numberType;
        tempRedPack.num = redPacketNumber;
        tempRedPack.paymentStatus = CMRedPackMessageBody.RedPacketPaymentStatus.NOT_PAYED;
        tempRedPack.createTime = new Date().getTime();
        tempRedPack.sendCount = 0;

        CMChat.getInstance().insertTempRedPacket(tempRedPack);
    }
}
