// Stand-in for the host SDK's JS bridge plugin base.
package com.alibaba.alibcprotocol.jsbridge;

import com.alibaba.alibcprotocol.base.AlibcJsEnum;
import com.alibaba.alibcprotocol.jsbridge.callback.AlibcJsCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class AlibcApiPlugin {

    public abstract boolean execute(String action, String params, AlibcJsCallback callback);

    public abstract String getPluginTag();

    /**
     * @return the given entries (none for null) plus "code" and "msg"
     */
    protected Map<String, String> buildResult(AlibcJsEnum jsEnum, Map<String, String> data) {
        Map<String, String> result = data == null ? new HashMap<>() : new HashMap<>(data);
        result.put("code", String.valueOf(jsEnum.getCode()));
        result.put("msg", jsEnum.getMsg());
        return result;
    }
}
