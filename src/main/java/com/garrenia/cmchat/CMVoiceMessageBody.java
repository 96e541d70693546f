/*
 * Holds a voice message body, made of a remote URL, a length and a local file path, exchanged as a
 * three-key JSON object. The constructors apply init defaults, the JSON and String forms then run
 * setByJson, and toString writes the same keys back.
 */
package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class CMVoiceMessageBody extends CMMessageBody {
    private String localPath;
    private String voiceUrl;
    private double voiceLength;

    private static final String KEY_VOICE_URL = "voiceUrl";
    private static final String KEY_VOICE_LENGTH = "voiceLength";
    private static final String KEY_LOCAL_PATH = "localPath";
    private static final String WORD_CONTENT = "[语音]";

    public CMVoiceMessageBody() {
        init();
    }

    public CMVoiceMessageBody(JSONObject obj) {
        init();
        setByJson(obj);
    }

    public CMVoiceMessageBody(String obj) {
        init();
        try {
            JSONObject json = new JSONObject(obj);
            setByJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are read in the order URL, length, path. The first missing key throws and is caught,
     * which leaves the later fields untouched, so JSON without localPath still sets voiceUrl and
     * voiceLength.
     */
    private void setByJson(JSONObject json) {
        try {
            voiceUrl = json.getString(KEY_VOICE_URL);
            voiceLength = json.getDouble(KEY_VOICE_LENGTH);
            localPath = json.getString(KEY_LOCAL_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * localPath gets no default here, so it stays null until it is set or parsed.
     */
    private void init() {
        word = WORD_CONTENT;
        voiceUrl = "";
        voiceLength = 0;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public double getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(double voiceLength) {
        this.voiceLength = voiceLength;
    }

    @Override
    public String toString() {
        // org.json drops a key whose value is null, so a null localPath is left out of the output.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_VOICE_URL,voiceUrl);
            json.put(KEY_VOICE_LENGTH,voiceLength);
            json.put(KEY_LOCAL_PATH,localPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
