// Stand-in for the host SDK's ad component proxy type.
package com.alibaba.alibcprotocol.route.proxy;

import com.alibaba.alibcprotocol.callback.CpsCommitCallback;

public interface IAlibcAdProxy {

    String getClickId(String url, boolean miniapp);

    void executeConvert(boolean miniapp, String bizType, String url, String recoveryId, CpsCommitCallback callback);
}
