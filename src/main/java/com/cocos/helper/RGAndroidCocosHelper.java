package com.cocos.helper;

public class RGAndroidCocosHelper {
    /**
     * The platform the player registered with; empty until it is known.
     */
    public static String RegPF = "";
}
