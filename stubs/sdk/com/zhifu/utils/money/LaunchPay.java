/*
 * Stand-in for the pay library's LaunchPay (Alipay and WeChat Pay). Neither is reachable here, so
 * every payment answers unpaid: Alipay through PayMoneyListenner.returnPayResult(false), WeChat Pay
 * through a failed PayResp delivered to the app's WXPayEntryActivity, as WeChat itself would.
 */
package com.zhifu.utils.money;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrenia.cmchat.CMConversation;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPay {
    private static final String TAG = "LaunchPay";
    /** The payReason of a red packet order in the extra data of a WeChat payment. */
    private static final int PAY_REASON_RED_PACKET = 1;

    private final Activity activity;
    private PayMoneyListenner payMoneyListenner;
    private CMConversation.ConversationType destType;
    private String destId;
    private String redPackId;

    /**
     * Receives whether an Alipay payment went through.
     */
    public interface PayMoneyListenner {
        void returnPayResult(boolean payResult);
    }

    /**
     * @param subject the order's subject
     * @param body the order's description
     * @param price the amount to pay
     * @param orderId the app's order id
     */
    public LaunchPay(String subject, String body, String price, String orderId, Activity activity) {
        this.activity = activity;
    }

    public void setPayMoneyListenner(PayMoneyListenner payMoneyListenner) {
        this.payMoneyListenner = payMoneyListenner;
    }

    /**
     * Pays with Alipay. Alipay is not reachable, so the listener is told, on the main thread, that
     * the order was not paid.
     */
    public void zhiFuBaoPay() {
        final PayMoneyListenner listener = payMoneyListenner;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.returnPayResult(false);
            }
        });
    }

    /**
     * The red packet a WeChat payment is for; it goes into the payment's extra data.
     */
    public void setRedPacketInfo(CMConversation.ConversationType destType, String destId, String redPackId) {
        this.destType = destType;
        this.destId = destId;
        this.redPackId = redPackId;
    }

    /**
     * Pays with WeChat. WeChat is not installed, so the app's WXPayEntryActivity is opened with a
     * PayResp whose error code says the payment is not supported, i.e. not paid.
     */
    public void weiXinPay() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        resp.extData = redPacketExtData();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No WXPayEntryActivity to report the WeChat payment to", e);
        }
    }

    /**
     * {"payReason":1,"payReasonData":{"redPackId":...,"destType":...,"destId":...}}, or null if no
     * red packet was set.
     */
    private String redPacketExtData() {
        if (redPackId == null) {
            return null;
        }
        try {
            JSONObject payReasonData = new JSONObject();
            payReasonData.put("redPackId", redPackId);
            payReasonData.put("destType", destType == null ? 0 : destType.getVal());
            payReasonData.put("destId", destId);
            JSONObject extData = new JSONObject();
            extData.put("payReason", PAY_REASON_RED_PACKET);
            extData.put("payReasonData", payReasonData);
            return extData.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
