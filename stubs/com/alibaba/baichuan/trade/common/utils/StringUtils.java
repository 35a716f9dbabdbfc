// Stand-in for the host's string helpers.
package com.alibaba.baichuan.trade.common.utils;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * @return the object's text, null for null
     */
    public static String obj2String(Object obj) {
        return obj == null ? null : obj.toString();
    }

    /**
     * @return a Map's entries with their keys as text, null for anything that is no Map
     */
    public static Map<String, Object> obj2MapObject(Object obj) {
        if (!(obj instanceof Map)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
            map.put(obj2String(entry.getKey()), entry.getValue());
        }
        return map;
    }
}
