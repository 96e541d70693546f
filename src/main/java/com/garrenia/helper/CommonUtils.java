package com.garrenia.helper;

import android.content.Context;

import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMMessageBody;

public class CommonUtils {

    /**
     * The one-line preview of a chat message: a text message's words, or the tag the body sets
     * for other kinds, e.g. "[图片]" or "[语音]". A message without a body gives "".
     */
    public static String getMessageDigest(CMMessage message, Context context) {
        CMMessageBody body = message.getContent();
        if (body == null || body.getWord() == null) {
            return "";
        }
        return body.getWord();
    }
}
