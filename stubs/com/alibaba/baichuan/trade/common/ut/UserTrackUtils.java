// Stand-in for the host's analytics service, which is not reachable here: one log line a launch.
package com.alibaba.baichuan.trade.common.ut;

import android.util.Log;

import java.util.Map;

public class UserTrackUtils {

    public static void sendApplinkUserTrack(Map<String, String> args, boolean success, int code, String type, int costTime) {
        Log.i("UserTrackUtils", "applink " + type + " success=" + success + " code=" + code + " " + args);
    }
}
