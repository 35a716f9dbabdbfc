// Stand-in for the partner launch library's link description.
package com.alibaba.alibclinkpartner.smartlink.config;

import java.util.HashMap;
import java.util.Map;

public class ALSLUri {
    public String backUrl;
    public String degradeH5Url;
    public String module;
    public String target;
    public String packageName;
    public String action;
    public String url;
    public String bcFlSrc;
    public ALSLdegradeType degradeType = ALSLdegradeType.NONE;
    public Map<String, String> extraParam = new HashMap<>();

    public enum ALSLdegradeType {
        H5, Download, NONE
    }
}
