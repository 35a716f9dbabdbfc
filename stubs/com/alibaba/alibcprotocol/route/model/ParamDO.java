// Stand-in for the host SDK's route action parameters.
package com.alibaba.alibcprotocol.route.model;

public class ParamDO {
    private final String targetPath;

    public ParamDO(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
