/*
 * Holds one uploaded voice file. uploadVoiceFile sets only the path, so voiceSize stays 0 there.
 */
package com.garrenia.baseUtils.uploadoss;

public class VoiceFile {
    private String voicePath;
    private double voiceSize;

    public VoiceFile() {

    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public double getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(double voiceSize) {
        this.voiceSize = voiceSize;
    }

}
