package com.garrenia.baseUtils.uploadoss;

/**
 * Result of one video upload: the path the store gave it, and its size (UploadOSS passes 0).
 */
public class VideoFile {
    private String videopath;
    private double videoSize;

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public void setVideoSize(double videoSize) {
        this.videoSize = videoSize;
    }

}
