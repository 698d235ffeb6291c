// Stand-in for the ad network's common library: turns maps, lists and plain values into JSON text.
package com.egrows.sdk.sdk.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public final class JSONSerializer {
    private JSONSerializer() {
    }

    public static String Serialize(Object value) {
        try {
            Object json = toJson(value);
            if (json instanceof String) {
                return JSONObject.quote((String) json);
            }
            return json instanceof Number ? JSONObject.numberToString((Number) json) : json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // JSON has no NaN or Infinity: those go out as strings.
            return Double.isNaN(d) || Double.isInfinite(d) ? value.toString() : value;
        }
        return value.toString();
    }
}
