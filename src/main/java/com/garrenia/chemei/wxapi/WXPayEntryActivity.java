/*
 * Receives WeChat Pay results for red-packet payments. Each pay response shows a success or
 * failure toast and then finishes the activity. On success, it reads extData from the PayResp as
 * JSON. When payReason is 1, it marks the temporary red packet as PAYED in CMChat and reopens the
 * single or group chat named by destType and destId so that chat can refresh. Other reasons are
 * logged, and responses of other types are ignored.
 */
package com.garrenia.chemei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garrenia.chat.ChatActivity;
import com.garrenia.chat.GroupChatActivity;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMRedPackMessageBody;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhifu.utils.weixin.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	// The app id comes from Constants.APP_ID.
    	api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的响应
		if (resp.getType() == 5) {
			// errCode 0 means paid; any other value shows the failure toast.
			if (resp.errCode == 0) {
				Toast.makeText(WXPayEntryActivity.this, "发红包成功", Toast.LENGTH_SHORT).show();
				if (resp instanceof PayResp) {
					PayResp payResp = (PayResp) resp;
					String extData = payResp.extData;
					try {
						// Expected shape:
						// {"payReason":1,"payReasonData":{"redPackId":…,"destType":…,"destId":…}}.
						// A missing key throws, which is caught, so no chat opens, though the
						// activity still finishes.
						JSONObject extDataJson = new JSONObject(extData);
						int payReason = extDataJson.getInt("payReason");
						JSONObject payReasonData = extDataJson.getJSONObject("payReasonData");
						
						if (payReason == 1) {
							String redPackId = payReasonData.getString("redPackId");
							
							CMConversation.ConversationType type = CMConversation.ConversationType.valueOf(payReasonData.getInt("destType"));
							String destId = payReasonData.getString("destId");
							
							// The status is updated before the chat opens so the reopened chat
							// sees the packet as paid.
							CMChat.getInstance().updateTempRedPackStatus(
									redPackId, CMRedPackMessageBody.RedPacketPaymentStatus.PAYED);
							Intent refreshChatActIntent = null;
							// A single chat is keyed by userId, and a group chat by groupId.
							if (type == CMConversation.ConversationType.SINGLE) {
								refreshChatActIntent = new Intent(WXPayEntryActivity.this, ChatActivity.class);
								refreshChatActIntent.putExtra("userId", destId);
							} else if (type == CMConversation.ConversationType.GROUP) {
								refreshChatActIntent = new Intent(WXPayEntryActivity.this, GroupChatActivity.class);
								refreshChatActIntent.putExtra("groupId", destId);
							}
							
							startActivity(refreshChatActIntent);
						} else {
							Log.e(TAG, "Pay reason not found: " + payReason);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(WXPayEntryActivity.this, "发红包失败", Toast.LENGTH_SHORT).show();
			}
			// Runs for every pay response, whether it succeeded or failed.
			this.finish();
		}
	}
}
