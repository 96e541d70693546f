/*
 * Stand-in for the QQ SDK's IUiListener: how a QQ call reports its result, an error or a cancel.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
