// Stand-in for the host SDK's applink proxy type, which this component implements.
package com.alibaba.alibcprotocol.route.proxy;

import android.content.Context;

import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;

import java.util.Map;

public interface IAlibcApplinkProxy {

    void openUrl(Context context, String url, Map<String, Object> extraParams, AppLinkOpenCallback callback);
}
