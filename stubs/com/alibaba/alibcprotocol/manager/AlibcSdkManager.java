// Stand-in for the host SDK's component registry.
package com.alibaba.alibcprotocol.manager;

import java.util.HashMap;
import java.util.Map;

public class AlibcSdkManager {
    private static final AlibcSdkManager INSTANCE = new AlibcSdkManager();
    private final Map<String, Boolean> components = new HashMap<>();

    public static AlibcSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Host: registers a component, switched on or off.
     */
    public void register(String component, boolean supported) {
        components.put(component, supported);
    }

    public boolean verifySdkExist(String component) {
        return components.containsKey(component);
    }

    public boolean supportComponent(String component) {
        return Boolean.TRUE.equals(components.get(component));
    }
}
