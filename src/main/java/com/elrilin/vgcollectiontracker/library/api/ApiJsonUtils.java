/*
 * Static helpers for reading org.json values that may be either a single object or an array of
 * objects. readJsonReturn maps one object, or the first array element, through a JsonFunction.
 * readJson feeds every element with its index to a JsonObjectReader. optString tells an explicit
 * JSON null apart from a missing key.
 */
package com.elrilin.vgcollectiontracker.library.api;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonUtils {

    private ApiJsonUtils() {
    }

    public static String optString(JSONObject object, String key, String fallback) {
        // An explicit JSON null yields null, while a missing key yields fallback, so callers can
        // tell the two cases apart.
        return (object.has(key) && object.isNull(key)) ? null : object.optString(key, fallback);
    }

    public static <T> T readJsonReturn(Object obj, JsonFunction<T> reader) throws JSONException {
        if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            if (!Utils.isEmpty(array)) {
                // Only the first element is read; any further elements are ignored.
                return reader.apply(array.getJSONObject(0));
            }
        }
        else if (obj instanceof JSONObject) {
            return reader.apply((JSONObject) obj);
        }
        // Reached for an empty array, a null obj or any type other than the two JSON containers.
        return null;
    }

    public static void readJson(Object obj, JsonObjectReader reader) throws JSONException {
        if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            if (!Utils.isEmpty(array)) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element, which ends the
                    // loop early.
                    reader.onNext(array.getJSONObject(i), i);
                }
            }
        }
        else if (obj instanceof JSONObject) {
            reader.onNext(((JSONObject) obj), 0);
        }
    }


    public interface JsonObjectReader {
        void onNext(JSONObject obj, int index) throws JSONException;
    }

}
