// Stand-in for the ad component, which the host registers as "ad_sdk": no ad service is reachable here.
package com.alibaba.alibcprotocol.route.proxy.impl;

import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;

public class AlibcAdStandIn implements IAlibcAdProxy {

    @Override
    public String getClickId(String url, boolean miniapp) {
        return "";
    }

    @Override
    public void executeConvert(boolean miniapp, String bizType, String url, String recoveryId, CpsCommitCallback callback) {
        callback.onFail("AD_UNAVAILABLE", "no ad service is reachable here");
    }
}
