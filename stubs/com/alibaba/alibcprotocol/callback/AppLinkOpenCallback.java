// Stand-in for the host SDK's applink result callback.
package com.alibaba.alibcprotocol.callback;

public interface AppLinkOpenCallback {

    void getLinkUrl(boolean isSuccess, String target, String degradeUrl, int errorCode);

    void supportFail(String code, String msg);
}
