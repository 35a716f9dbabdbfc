// Stand-in for the host SDK's route interception center.
package com.alibaba.alibcprotocol.manager;

import android.os.Bundle;

import com.alibaba.alibcprotocol.route.RouteRequest;

public class AlibcInterceptCenter {

    /**
     * A route interceptor; true when it handles the request.
     */
    public interface IUrlInterceptor {
        boolean interceptor(RouteRequest request, Bundle bundle);
    }
}
