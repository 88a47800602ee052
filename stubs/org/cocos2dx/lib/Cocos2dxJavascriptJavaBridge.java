/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge (org.cocos2dx.lib), which is not served:
 * there is no script engine, so it logs each script as the engine would run it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.d(TAG, value);
        return 0;
    }
}
