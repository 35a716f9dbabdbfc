// Stand-in for the host SDK's route request, which the host makes.
package com.alibaba.alibcprotocol.route;

import com.alibaba.alibcprotocol.route.model.ActionDO;

import java.util.List;

public class RouteRequest {
    private final String rawUrl;
    private final String bizType;
    private final String pageType;
    private final List<ActionDO> actionList;

    public RouteRequest(String rawUrl, String bizType, String pageType, List<ActionDO> actionList) {
        this.rawUrl = rawUrl;
        this.bizType = bizType;
        this.pageType = pageType;
        this.actionList = actionList;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getBizType() {
        return bizType;
    }

    public String getPageType() {
        return pageType;
    }

    public List<ActionDO> getActionList() {
        return actionList;
    }
}
