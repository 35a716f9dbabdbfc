// Stand-in for the host SDK's registry of page listeners, which the host fills.
package com.alibaba.alibcprotocol;

import com.alibaba.alibcprotocol.base.CommonListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonListenerManager {
    private static final Map<String, CommonListener> LISTENERS = new LinkedHashMap<>();

    public static Map<String, CommonListener> getListenerMap() {
        return LISTENERS;
    }
}
