package com.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * True when the text is a JSON object.
     */
    public static boolean isJSON2(String str) {
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
