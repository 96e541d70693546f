package com.garrenia.helper;

import android.graphics.Bitmap;

public interface LoadImageListener {
    public void onSuccess(Bitmap bitmap);

    public void onFail();
}
