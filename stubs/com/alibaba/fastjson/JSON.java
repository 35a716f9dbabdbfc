// Stand-in for the fastjson JSON library's entry class, handing on to org.json of the Android platform.
package com.alibaba.fastjson;

import org.json.JSONException;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * Parses JSON text into {@link JSONObject} and {@link JSONArray}, and writes maps and lists as JSON text.
 */
public abstract class JSON {

    /**
     * @param text JSON text
     * @return a JSONObject for an object, a JSONArray for an array, other values as they are
     * @throws RuntimeException when the text is not JSON
     */
    public static Object parse(String text) {
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            // org.json reads unquoted words and ignores trailing text; JSON allows neither.
            if (tokener.nextClean() != 0 || (value instanceof String && !text.trim().startsWith("\""))) {
                throw new JSONException("not JSON: " + text);
            }
            return convert(value);
        } catch (JSONException e) {
            // fastjson throws its own JSONException, not a plain RuntimeException.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @param object a Map, a List or a plain value
     * @return its JSON text
     */
    public static String toJSONString(Object object) {
        // Unlike fastjson, a String gives unquoted text and a bean null.
        return String.valueOf(org.json.JSONObject.wrap(object));
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject object = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, convert(source.get(key)));
            }
            return object;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray array = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(convert(source.get(i)));
            }
            return array;
        }
        return value == org.json.JSONObject.NULL ? null : value;
    }
}
