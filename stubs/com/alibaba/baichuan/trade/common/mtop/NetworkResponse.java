// Stand-in for the host's network gateway answer.
package com.alibaba.baichuan.trade.common.mtop;

import java.util.Map;

public class NetworkResponse {
    public Map<String, Object> data;
    public String errorCode;
    public String errorMsg;
}
