/*
 * Replacement for the okhttp that Cocos2d-x bundles (org.cocos2dx.okhttp3), which is not served: it
 * hands on to the served com.squareup.okhttp3:okhttp.
 */
package org.cocos2dx.okhttp3;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call delegate;

    Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public Response execute() throws IOException {
        return new Response(delegate.execute());
    }
}
