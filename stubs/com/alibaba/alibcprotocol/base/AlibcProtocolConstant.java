// Stand-in for the host SDK's link patterns.
package com.alibaba.alibcprotocol.base;

public class AlibcProtocolConstant {
    /**
     * Short click links, which the gateway parses before they open.
     */
    public static final String[] SCLICK_URL_PATTERNS = {"^(https?:)?//s\\.click\\.[\\w.]+(/.*)?$"};
    /**
     * Affiliate links: short click and landing links.
     */
    public static final String[] TUNION_URL_PATTERNS = {SCLICK_URL_PATTERNS[0], "^(https?:)?//uland\\.[\\w.]+(/.*)?$"};
}
