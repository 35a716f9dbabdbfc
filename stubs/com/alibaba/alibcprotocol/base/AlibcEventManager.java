// Stand-in for the host SDK's registry of event listeners, which the host fills.
package com.alibaba.alibcprotocol.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlibcEventManager {
    private static final Map<String, ICommonListener> LISTENERS = new LinkedHashMap<>();

    public static Map<String, ICommonListener> getListenerMap() {
        return LISTENERS;
    }
}
