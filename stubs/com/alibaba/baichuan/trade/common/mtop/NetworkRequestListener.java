// Stand-in for the host's network gateway listener.
package com.alibaba.baichuan.trade.common.mtop;

public interface NetworkRequestListener {

    void onSuccess(int requestType, NetworkResponse response);

    void onError(int requestType, NetworkResponse response);
}
