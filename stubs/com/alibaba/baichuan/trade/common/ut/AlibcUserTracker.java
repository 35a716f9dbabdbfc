// Stand-in for the host's analytics service, which is not reachable here: one log line an alarm.
package com.alibaba.baichuan.trade.common.ut;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class AlibcUserTracker {
    private static final AlibcUserTracker INSTANCE = new AlibcUserTracker();

    public static AlibcUserTracker getInstance() {
        return INSTANCE;
    }

    public void trackAlarm(boolean success, String point, String errorCode, String errorMsg, JSONObject args) {
        Log.i("AlibcUserTracker", point + " success=" + success + " code=" + errorCode + " msg=" + errorMsg + " " + args);
    }
}
