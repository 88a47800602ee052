/*
 * Lazily created singleton whose checks give fixed answers: isInChina returns true, and the line
 * test and CDN benchmark return at once.
 */
package com.velvatro.helper;

public class PingHelper {
    private static PingHelper _instance;

    PingHelper() {
    }

    public static PingHelper getInstance() {
        if (_instance == null) {
            _instance = new PingHelper();
        }
        return _instance;
    }

    public boolean isInChina() {
        return true;
    }

    public void startLineTest(String name) {
    }

    public void cdnDownloadBenchmark(String url, String key, String isHome) {
    }
}
