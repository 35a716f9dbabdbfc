// Stand-in for the host SDK's JS bridge callback, which answers the page.
package com.alibaba.alibcprotocol.jsbridge.callback;

import java.util.Map;

public interface AlibcJsCallback {

    void success(Map<String, String> result);

    void fail(Map<String, String> result);
}
