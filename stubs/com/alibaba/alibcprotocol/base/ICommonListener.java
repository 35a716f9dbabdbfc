// Stand-in for the host SDK's event listener.
package com.alibaba.alibcprotocol.base;

import java.util.Map;

public interface ICommonListener {

    void onCallback(String type, Map<String, Object> data);
}
