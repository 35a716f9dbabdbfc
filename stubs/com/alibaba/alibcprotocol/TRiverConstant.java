// Stand-in for the host SDK's constants.
package com.alibaba.alibcprotocol;

public class TRiverConstant {
    /**
     * The code that marks a link as opened through this SDK.
     */
    public static final String BC_LINK_CODE = "bc_applink";
}
