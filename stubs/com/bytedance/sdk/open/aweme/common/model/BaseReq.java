/*
 * Replacement for Douyin's open SDK (com.bytedance.sdk.open), which is not served: a request to
 * Douyin.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;

    public abstract int getType();
}
