// Stand-in for the host's network gateway, which no server answers from here.
package com.alibaba.baichuan.trade.common.mtop;

import com.alibaba.fastjson.JSONObject;

/**
 * Sends a request to {@link #server}; with none, every request fails with "NO_SERVER".
 */
public class AlibcMtop {

    /**
     * Host/test: what answers a request.
     */
    public interface Server {
        NetworkResponse answer(String api, JSONObject data);
    }

    /**
     * Set only by a test's own call.
     */
    public static Server server;

    /**
     * An answer without errorCode goes to onSuccess, one with it to onError.
     */
    public static void send(String api, JSONObject data, NetworkRequestListener listener) {
        NetworkResponse response;
        if (server == null) {
            response = new NetworkResponse();
            response.errorCode = "NO_SERVER";
            response.errorMsg = "no gateway answers " + api;
        } else {
            response = server.answer(api, data);
        }
        if (response.errorCode == null) {
            listener.onSuccess(0, response);
        } else {
            listener.onError(0, response);
        }
    }
}
