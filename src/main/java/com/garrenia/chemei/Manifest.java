package com.garrenia.chemei;

public final class Manifest {
    public static final class permission {
        /**
         * Name of the app's JPush message permission, available as a string constant in code.
         */
        public final static String JPUSH_MESSAGE="com.garrenia.chemei.permission.JPUSH_MESSAGE";
        /**
         * Signature permission of OrderService's download receiver: only this app's own broadcast
         * reaches it.
         */
        public final static String DOWNLOAD="com.garrenia.chemei.permission.DOWNLOAD";
    }
}
