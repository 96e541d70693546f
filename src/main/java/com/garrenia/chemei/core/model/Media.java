package com.garrenia.chemei.core.model;

/**
 * One picture or video. mediaUrl is the big image or the video file and thumbnailUrl the small
 * image; the sizes are those of the big image and of the small image.
 */
public class Media {

    public enum MediaType {
        PHOTO, VIDEO, CAR_PHOTO, ADD_CAR, CAR_COMMENT, UNKNOWN
    }

    public enum VerifyState {
        NOT_VERIFIED, VERIFIED, VERIFYING, VERIFY_FAIL
    }

    private String mediaId;
    private MediaType type;
    private String mediaUrl;
    private String thumbnailUrl;
    private PhotoSize photoSize;
    private PhotoSize thumbnailSize;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public PhotoSize getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(PhotoSize photoSize) {
        this.photoSize = photoSize;
    }

    public PhotoSize getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(PhotoSize thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }
}
