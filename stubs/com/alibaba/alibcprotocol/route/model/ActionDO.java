// Stand-in for the host SDK's route action.
package com.alibaba.alibcprotocol.route.model;

public class ActionDO {
    private final String openType;
    private final ParamDO param;

    public ActionDO(String openType, ParamDO param) {
        this.openType = openType;
        this.param = param;
    }

    public String getOpenType() {
        return openType;
    }

    public ParamDO getParam() {
        return param;
    }
}
