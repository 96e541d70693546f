/*
 * Gives each startActivityForResult call its own request code and listener, so results can be
 * routed without one large switch. The host activity must pass its onActivityResult arguments to
 * onResult, which calls the matching listener once and then forgets it. Codes start after 20000
 * and increase with every call.
 */
package com.garrenia.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class ResultActivityAdaptor {

    private static final int REQUEST_CODE_START = 20000;

    private Activity mActivity;
    private SparseArray requests;
    private int currentReqCode;

    public ResultActivityAdaptor(Activity activity) {
        this.requests = new SparseArray();
        this.currentReqCode = REQUEST_CODE_START;
        this.mActivity = activity;
    }

    public void startActivityForResult(Intent i, ResultActivityListener listener) {
        // Increments before use, so the first request code is 20001.
        this.currentReqCode++;

        this.requests.put(this.currentReqCode, listener);

        this.mActivity.startActivityForResult(i, this.currentReqCode);
    }

    /**
     * Returns false when no listener is registered for the code, so the host can handle that
     * result itself.
     */
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        boolean ret = true;

        ResultActivityListener listener = (ResultActivityListener) this.requests.get(requestCode);

        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);

            this.requests.remove(requestCode);
        } else {
            ret = false;
        }

        return ret;
    }

    public static abstract interface ResultActivityListener {
        public abstract void onResult(int paramInt1, int paramInt2, Intent paramIntent);
    }
}
