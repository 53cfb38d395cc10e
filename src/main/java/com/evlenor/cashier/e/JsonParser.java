package com.evlenor.cashier.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that never throw.
 */
public class JsonParser {

    /**
     * Parses a JSON object. Text that is no JSON object (null, empty, malformed) gives an empty
     * object.
     */
    public static JSONObject parseJsonObject(String json) {
        if (json == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * json.put(key, value), ignoring a JSONException (e.g. a null key or a NaN number).
     */
    public static void putJsonSafely(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            AppLog.logError("JsonParser", "put " + key + " failed: " + e);
        }
    }
}
