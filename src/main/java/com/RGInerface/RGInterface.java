/*
 * Declares a one-method callback that hands back a single string result.
 */
package com.RGInerface;

public interface RGInterface {
    interface CallBackFunction {
        void callBackFunc(String result);
    }
}
