package com.RGActivity;

import android.content.Context;

import org.cocos2dx.javascript.AppActivity;

/**
 * The running AppActivity, for helpers that are called from the game's JavaScript.
 */
public class RGActivityHelper {
    public static Context getContext() {
        return AppActivity.getContext();
    }

    public static AppActivity getCurrentActivity() {
        return (AppActivity) AppActivity.getContext();
    }
}
