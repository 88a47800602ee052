/*
 * Replacement for Douyin's open SDK (com.bytedance.sdk.open), which is not served: the app's client
 * key.
 */
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
