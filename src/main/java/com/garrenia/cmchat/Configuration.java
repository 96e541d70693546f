package com.garrenia.cmchat;

public class Configuration {
    /**
     * Chat server host and port. The system properties chemei.chat.ip and chemei.chat.port,
     * read when this class loads, override them.
     */
    public static final String SERVER_IP = System.getProperty("chemei.chat.ip", "127.0.0.1");
    public static final int SERVER_PORT = Integer.getInteger("chemei.chat.port", 8080);

    //图片消息最大尺寸设置
    public static final double IMAGE_LARGEST_WIDTH = 512;
    /**
     * Limit for large images. Both limits are doubles to match the largestWidth parameter of
     * ImageUtil.compressImage.
     */
    public static final double BIG_IMAGE_LARGEST_WIDTH = 1280;
}
