package com.garrenia.cmchat;

import java.util.UUID;

public class UUIDUtil {
    /**
     * A random (version 4) UUID in its 36-character text form, used as the message uuid that the
     * server echoes back and that DatabaseManager uses to skip duplicates.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
