// Stand-in for the host SDK's link convert callback.
package com.alibaba.alibcprotocol.callback;

import java.util.Map;

public interface CpsCommitCallback {

    void onSuccess(Map<String, String> result);

    void onFail(String code, String msg);
}
