// Stand-in for the device's security service, which is not on this machine: it decodes no item id.
package com.alibaba.baichuan.trade.common.security;

public class AlibcSecurityGuard {
    private static final AlibcSecurityGuard INSTANCE = new AlibcSecurityGuard();

    public static AlibcSecurityGuard getInstance() {
        return INSTANCE;
    }

    /**
     * @return the decoded item id; null, as no security service is reachable here
     */
    public Long analyseItemId(String itemId) {
        return null;
    }
}
