/*
 * Polls the server for the status of red packets that CMChat holds as temporary, and writes each
 * reported status back into CMChat. One shared instance owns a Timer whose one-shot task gathers
 * the ids, sends this object as the request when there are any, and then schedules the next run a
 * second later. The instance is its own callback, so the string from parseData is decoded in
 * onApiReqeustSuccess, and cancelCheck ends the loop and drops the instance.
 */
package com.garrenia.chemei.core.api.user;

import android.util.Log;

import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMRedPackMessageBody;
import com.garrenia.cmchat.CMTempRedPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRedPacketStatusApi extends BaseApi implements ApiCallback {

    private static final String TAG = "CheckRedPacketStatusApi";

    private static CheckRedPacketStatusApi instance;
    private List<String> redPacketIds;
    private Timer timer;

    private CheckRedPacketStatusApi(){
        redPacketIds = new ArrayList<>();
        // Because the instance is its own callback, every reply comes back to the two callback
        // methods at the end of this class.
        this.setApiCallback(this);
        timer = new Timer();
        scheduleTimer();
    }

    public static CheckRedPacketStatusApi getInstance(){
        if(instance == null){
            synchronized (CheckRedPacketStatusApi.class){
                if(instance == null){
                    instance = new CheckRedPacketStatusApi();
                }
            }
        }
        return instance;
    }

    public synchronized void cancelCheck(){
        cancelTimer();
        // With timer null, scheduleTimer skips rescheduling, so a task already running ends the
        // loop, and the next getInstance builds a new poller.
        timer = null;
        instance = null;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public String requestUrl() {
        return "user/checkRedPackStatus";
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        if(redPacketIds != null) {
            JSONArray array = new JSONArray(redPacketIds);
            // The ids are sent as one JSON array string; for example, r1 and r2 become
            // ["r1","r2"].
            params.put("redPackIds",array.toString());
        }

        return params;
    }

    @Override
    public Object parseData(Object data) {
        return data.toString();
    }

    private synchronized void scheduleTimer(){
        if(timer != null) {
            cancelTimer();
            // A cancelled java.util.Timer accepts no new tasks, so each run gets a fresh Timer.
            timer = new Timer();
            timer.schedule(new CheckRedPacketStatusTimer(), 1000);
        }
    }

    private void cancelTimer(){
        if(timer != null){
            timer.cancel();
        }
    }

    private class CheckRedPacketStatusTimer extends TimerTask{
        @Override
        public void run() {

            List<CMTempRedPack> list = CMChat.getInstance().getTempRedPackets();
            // When there are no temporary packets nothing is sent, but the loop still reschedules.
            if(list.size() > 0) {
                redPacketIds.clear();
                for (CMTempRedPack t : list) {
                    redPacketIds.add(t.redPacketId);
                }
                CheckRedPacketStatusApi.this.start();
            }

            scheduleTimer();
        }
    }

    /*
    ApiCallback */
    @Override
    public void onApiReqeustSuccess(BaseApi task, Object response) {
        Log.d(TAG,"on api success " + response.toString());
        try {
            if(response != null) {
                // Expects "redPackStatus" to map each id to an int; for example,
                // {"redPackStatus":{"r1":2}} updates r1 with RedPacketPaymentStatus.valueOf(2),
                // and malformed JSON is only printed.
                JSONObject json = new JSONObject((String) response);
                if (json.has("redPackStatus")) {
                    JSONObject redPackStatus = json.getJSONObject("redPackStatus");
                    Iterator<String> iterator = redPackStatus.keys();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        Integer status = redPackStatus.getInt(id);
                        CMRedPackMessageBody.RedPacketPaymentStatus redPacketPaymentStatus = CMRedPackMessageBody.RedPacketPaymentStatus.valueOf(status);
                        CMChat.getInstance().updateTempRedPackStatus(id, redPacketPaymentStatus);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReqeustFailed(BaseApi task, int errCode, String errMsg) {
        // Failures are only logged, and the next timer run retries with fresh ids.
        Log.d(TAG,"on api request failed");
    }
}
