// Stand-in for the host SDK's url check.
package com.alibaba.alibcprotocol.base;

import android.text.TextUtils;

public class AlibcUrlCheck {

    /**
     * @return whether any of the regular expressions matches the whole url; false for an empty url
     */
    public static boolean regularCheck(String[] patterns, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String pattern : patterns) {
            if (url.matches(pattern)) {
                return true;
            }
        }
        return false;
    }
}
