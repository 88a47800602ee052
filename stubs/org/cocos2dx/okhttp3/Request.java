/*
 * Replacement for the okhttp that Cocos2d-x bundles (org.cocos2dx.okhttp3), which is not served: it
 * hands on to the served com.squareup.okhttp3:okhttp.
 */
package org.cocos2dx.okhttp3;

public final class Request {
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public static class Builder {
        private final okhttp3.Request.Builder delegate = new okhttp3.Request.Builder();

        public Builder url(HttpUrl url) {
            delegate.url(url.delegate);
            return this;
        }

        public Builder get() {
            delegate.get();
            return this;
        }

        public Request build() {
            return new Request(delegate.build());
        }
    }
}
