/*
 * Replacement for the okhttp that Cocos2d-x bundles (org.cocos2dx.okhttp3), which is not served: it
 * hands on to the served com.squareup.okhttp3:okhttp.
 */
package org.cocos2dx.okhttp3;

public enum Protocol {
    HTTP_1_1(okhttp3.Protocol.HTTP_1_1),
    HTTP_2(okhttp3.Protocol.HTTP_2);

    final okhttp3.Protocol delegate;

    Protocol(okhttp3.Protocol delegate) {
        this.delegate = delegate;
    }
}
