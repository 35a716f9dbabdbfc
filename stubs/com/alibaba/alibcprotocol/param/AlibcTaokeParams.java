// Stand-in for the host SDK's affiliate parameters, which the host sets.
package com.alibaba.alibcprotocol.param;

public class AlibcTaokeParams {
    public String pid;
    public String adzoneid;
}
