/*
 * Callback that uploadMyPicture uses to return the uploaded URL, or null.
 */
package com.garrenia.helper;

public interface IUploadImageHelper {

    public void returnUploadResponseUrl(String url);

}
