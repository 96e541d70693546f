/*
 * Wraps a plain text message as a JSON object with a single word key, mapped to and from the
 * inherited word field.
 */
package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class CMTextMessageBody extends CMMessageBody {
    private static final String KEY_WORD = "word";

    public CMTextMessageBody() {
        word = "";
    }

    /**
     * The base class gets the object first; word is then reset to "" and replaced by the word
     * value, so a missing key leaves it as "".
     */
    public CMTextMessageBody(JSONObject obj) {
        super(obj);
        word = "";
        if(obj != null) {
            try {
                word = obj.getString(KEY_WORD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public CMTextMessageBody(String obj) {
        super();
        try {
            word = "";
            if(obj != null) {
                JSONObject json = new JSONObject(obj);
                word = json.getString(KEY_WORD);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // A null word produces {} with no word key.
        if(word == null)
            return json.toString();
        try {
            json.put(KEY_WORD, word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
