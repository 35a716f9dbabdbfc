// Stand-in for the partner launch library's set-up: keeps the app key, ttid and debug switch for the launches.
package com.alibaba.alibclinkpartner.linkpartner;

import android.content.Context;
import android.text.TextUtils;

public class ALPTBLinkPartnerSDK {
    public static String appKey;
    public static String ttid;
    /**
     * While on, each started link is logged.
     */
    public static boolean debug;
    public static boolean supportJumpFailedOpenTaobao;

    public static void setDebugStatus(boolean isDebug, boolean showLog) {
        debug = isDebug && showLog;
    }

    public static void setTTID(String id) {
        ttid = id;
    }

    /**
     * @return 301 without a context, 302 without an app key, else 200
     */
    public static int init(Context context, String key) {
        if (context == null) {
            return 301;
        }
        if (TextUtils.isEmpty(key)) {
            return 302;
        }
        appKey = key;
        return 200;
    }

    public static void setSupportJumpFailedOpenTaobao(boolean support) {
        supportJumpFailedOpenTaobao = support;
    }
}
