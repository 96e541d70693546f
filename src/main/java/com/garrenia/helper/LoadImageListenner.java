package com.garrenia.helper;

import android.graphics.Bitmap;

public interface LoadImageListenner {

    public void getBitMap(Bitmap bitmap);

    public void getCacheKey(String cacheKey);

}
