// Stand-in for the host SDK's trade context, whose fields the host sets.
package com.alibaba.alibcprotocol.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AlibcTradeContext {
    private static final AlibcTradeContext INSTANCE = new AlibcTradeContext();

    public Context context;
    public AlibcShowParams showParams;
    public Map<String, String> trackParams;
    public AlibcTaokeParams taokeParams;
    public WeakReference<Activity> mActivity;
    public WeakReference<Activity> mRawActivity;

    public static AlibcTradeContext getInstance() {
        return INSTANCE;
    }
}
