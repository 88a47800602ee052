/*
 * Replacement for the okhttp that Cocos2d-x bundles (org.cocos2dx.okhttp3), which is not served: it
 * hands on to the served com.squareup.okhttp3:okhttp.
 */
package org.cocos2dx.okhttp3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Unlike okhttp, this class has no public no-argument constructor, so clients come only from
 * Builder.
 */
public class OkHttpClient {
    private final okhttp3.OkHttpClient delegate;

    OkHttpClient(okhttp3.OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public Call newCall(Request request) {
        return new Call(delegate.newCall(request.delegate));
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder delegate = new okhttp3.OkHttpClient.Builder();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            delegate.followRedirects(followRedirects);
            return this;
        }

        public Builder followSslRedirects(boolean followSslRedirects) {
            delegate.followSslRedirects(followSslRedirects);
            return this;
        }

        /**
         * A null entry throws NullPointerException here, in the loop, not okhttp's
         * IllegalArgumentException.
         */
        public Builder protocols(List<Protocol> protocols) {
            List<okhttp3.Protocol> list = new ArrayList<>();
            for (Protocol protocol : protocols) {
                list.add(protocol.delegate);
            }
            delegate.protocols(list);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(delegate.build());
        }
    }
}
