// Stand-in for the host SDK's web container: opens the url in a browser.
package com.alibaba.alibcprotocol.container;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

public class AlibcContainerManager {

    public static void loadUrl(RouteRequest request, String type, String url, String sessionId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlibcTradeCommon.context.startActivity(intent);
    }
}
