/*
 * Replacement for QQ's open SDK (com.tencent.tauth), which is not served: the listener of a login
 * or a share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
