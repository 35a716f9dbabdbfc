// Stand-in for the host's common library entry: the app's context, ttid, app key and debug flag.
package com.alibaba.baichuan.trade.common;

import android.content.Context;

/**
 * What the host sets up before it loads its components.
 */
public class AlibcTradeCommon {
    public static Context context;
    public static String ttid;
    private static String appKey;
    private static boolean debug;

    /**
     * Host: sets the app key and the debug flag.
     */
    public static void setUp(String key, boolean isDebug) {
        appKey = key;
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getAppKey() {
        return appKey;
    }
}
