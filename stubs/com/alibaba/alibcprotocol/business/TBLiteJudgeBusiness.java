// Stand-in for the host SDK's request that judges whether an item opens in the lite app.
package com.alibaba.alibcprotocol.business;

import com.alibaba.baichuan.trade.common.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.fastjson.JSONObject;

public class TBLiteJudgeBusiness {
    private static final String API = "applink.lite.judge";

    public void sendRequest(JSONObject data, NetworkRequestListener listener) {
        AlibcMtop.send(API, data, listener);
    }
}
