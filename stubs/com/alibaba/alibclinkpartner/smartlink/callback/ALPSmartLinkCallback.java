// Stand-in for the partner launch library's result callback.
package com.alibaba.alibclinkpartner.smartlink.callback;

public interface ALPSmartLinkCallback {

    /**
     * @param isTaobaoLinkUrl whether the target app was started
     * @param target          the target app
     * @param degradeUrl      the H5 page to fall back to
     * @param errorCode       0 on success, 310 when the app is not installed
     */
    void getLinkUrl(boolean isTaobaoLinkUrl, String target, String degradeUrl, int errorCode);
}
