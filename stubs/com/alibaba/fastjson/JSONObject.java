// Stand-in for the fastjson JSON object: a map of names to values.
package com.alibaba.fastjson;

import java.util.HashMap;

/**
 * A JSON object; nested objects are JSONObjects and nested arrays JSONArrays.
 */
public class JSONObject extends HashMap<String, Object> {

    public JSONObject getJSONObject(String key) {
        // A plain Map or text throws here; fastjson converts it.
        return (JSONObject) get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
