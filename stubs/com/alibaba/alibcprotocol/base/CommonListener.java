// Stand-in for the host SDK's page listener, which opens a url in the host.
package com.alibaba.alibcprotocol.base;

public interface CommonListener {

    void openUrl(String type, String url);
}
