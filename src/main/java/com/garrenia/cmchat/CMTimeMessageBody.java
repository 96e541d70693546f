package com.garrenia.cmchat;

/**
 * Body of a time message (contentType 7). The JSON the server sends is kept as it came, so a
 * stored message reads back with the same content. A null string is kept as "{}".
 */
public class CMTimeMessageBody extends CMMessageBody {
    private String content;

    public CMTimeMessageBody(String content) {
        super(content);
        this.content = content != null ? content : "{}";
    }

    @Override
    public String toString() {
        return content;
    }
}
