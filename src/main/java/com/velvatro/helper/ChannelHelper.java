/*
 * Holds one public string constant for the channel's app id.
 */
package com.velvatro.helper;

public class ChannelHelper {
    public static final String BuglyAppId = "YOUR_BUGLY_APP_ID";
}
