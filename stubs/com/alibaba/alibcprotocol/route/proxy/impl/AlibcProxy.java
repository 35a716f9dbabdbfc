// Stand-in for the host SDK's proxy registry: one implementation a proxy type.
package com.alibaba.alibcprotocol.route.proxy.impl;

import java.util.HashMap;
import java.util.Map;

public class AlibcProxy {
    private static final Map<Class<?>, Object> PROXIES = new HashMap<>();

    /**
     * Host: registers the implementation of a proxy type.
     */
    public static void register(Class<?> type, Object proxy) {
        PROXIES.put(type, proxy);
    }

    public static Object get(Class<?> type) {
        return PROXIES.get(type);
    }
}
