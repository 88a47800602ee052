/*
 * Replacement for Douyin's open SDK (com.bytedance.sdk.open), which is not served: Douyin's answer;
 * error code 0 is success.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
