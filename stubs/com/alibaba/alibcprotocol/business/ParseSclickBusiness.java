// Stand-in for the host SDK's short click link parse request.
package com.alibaba.alibcprotocol.business;

import com.alibaba.baichuan.trade.common.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.fastjson.JSONObject;

public class ParseSclickBusiness {
    private static final String API = "applink.sclick.parse";

    public void sendRequest(JSONObject data, NetworkRequestListener listener) {
        AlibcMtop.send(API, data, listener);
    }
}
