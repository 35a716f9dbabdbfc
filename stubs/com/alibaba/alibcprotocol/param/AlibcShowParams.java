// Stand-in for the host SDK's show parameters, which the host sets.
package com.alibaba.alibcprotocol.param;

public class AlibcShowParams {
    private String backUrl;
    private String clientType;
    private String degradeUrl;
    /**
     * "H5", "Download" or "NONE".
     */
    private String degradeType;

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getDegradeUrl() {
        return degradeUrl;
    }

    public String getDegradeType() {
        return degradeType;
    }
}
