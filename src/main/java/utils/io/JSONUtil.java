package utils.io;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single values out of JSON text.
 */
public class JSONUtil {

    /**
     * The value under key in the JSON object text json, as a string (a nested object or array
     * comes back as its JSON text). defaultValue is returned when json is not an object or has
     * no such key.
     */
    public static String getString(String json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            return new JSONObject(json).optString(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
