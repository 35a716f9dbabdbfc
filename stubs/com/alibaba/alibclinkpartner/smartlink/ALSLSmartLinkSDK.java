// Stand-in for the partner launch library: starts the target app with the link, or reports it not installed.
package com.alibaba.alibclinkpartner.smartlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.alibclinkpartner.linkpartner.ALPTBLinkPartnerSDK;
import com.alibaba.alibclinkpartner.smartlink.callback.ALPSmartLinkCallback;
import com.alibaba.alibclinkpartner.smartlink.config.ALSLUri;

import java.util.HashMap;
import java.util.Map;

public class ALSLSmartLinkSDK {
    private static final String TAG = "ALSLSmartLinkSDK";

    /**
     * Starts uri.action on uri.packageName with uri.url and the link's parameters as its query.
     */
    public static void openUrl(Context context, ALSLUri uri, ALPSmartLinkCallback callback) {
        if (TextUtils.isEmpty(uri.url)) {
            callback.getLinkUrl(false, uri.target, uri.degradeH5Url, 311);
            return;
        }
        Map<String, String> params = new HashMap<>(uri.extraParam);
        params.put("backUrl", uri.backUrl);
        params.put("target", uri.target);
        params.put("module", uri.module);
        params.put("bcFlSrc", uri.bcFlSrc);
        params.put("appkey", ALPTBLinkPartnerSDK.appKey);
        params.put("ttid", ALPTBLinkPartnerSDK.ttid);
        Uri.Builder builder = Uri.parse(uri.url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        Uri link = builder.build();
        try {
            context.getPackageManager().getPackageInfo(uri.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.getLinkUrl(false, uri.target, uri.degradeH5Url, 310);
            return;
        }
        Intent intent = new Intent(uri.action, link).setPackage(uri.packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (ALPTBLinkPartnerSDK.debug) {
            Log.i(TAG, "started " + link);
        }
        callback.getLinkUrl(true, uri.target, uri.degradeH5Url, 0);
    }
}
