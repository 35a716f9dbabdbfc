// Stand-in for the host SDK's component init result.
package com.alibaba.alibcprotocol.route.proxy.impl;

public class AlibcSDKInitResult {
    public final int code;
    public final String msg;

    public AlibcSDKInitResult(int code) {
        this(code, null);
    }

    public AlibcSDKInitResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
