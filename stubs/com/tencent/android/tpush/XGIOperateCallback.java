/*
 * Replacement for Tencent's XG push SDK (com.tencent.android.tpush), which is not served: the
 * outcome of a push operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
