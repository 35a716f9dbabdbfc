// Stand-in for the host SDK's protocol helpers.
package com.alibaba.alibcprotocol.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlibcProtocolUtils {
    /**
     * Host: the switch for launching other apps.
     */
    public static boolean launchAllowed = true;

    /**
     * @return a JSON object's entries, null for other text
     */
    public static Map<String, Object> parseParams(String text) {
        try {
            Object value = JSON.parse(text);
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Puts the non-empty pid and adzoneid into the map.
     */
    public static void buildTaokeParams(AlibcTaokeParams taokeParams, Map<String, String> map) {
        if (taokeParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(taokeParams.pid)) {
            map.put("pid", taokeParams.pid);
        }
        if (!TextUtils.isEmpty(taokeParams.adzoneid)) {
            map.put("adzoneid", taokeParams.adzoneid);
        }
    }

    public static boolean verifyAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean allowLaunch() {
        return launchAllowed;
    }

    /**
     * @return whether this app itself is the target app
     */
    public static boolean verifyInSuite(RouteRequest request) {
        Context context = AlibcTradeCommon.context;
        return context != null && "com.taobao.taobao".equals(context.getPackageName());
    }

    /**
     * @return the url's query parameter, "" when absent
     */
    public static String parseTriverParam(String url, String key) {
        String value = Uri.parse(url).getQueryParameter(key);
        return value == null ? "" : value;
    }

    /**
     * @return url with the non-empty entries of both maps as query parameters; with override a parameter
     * the url has is replaced, else kept
     */
    public static String reAssembleUrl(String url, Map<String, String> params, boolean override, Map<String, String> extParams) {
        Map<String, String> added = new LinkedHashMap<>();
        for (Map<String, String> map : Arrays.asList(params, extParams)) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        added.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (override && added.containsKey(name)) {
                continue;
            }
            added.remove(name);
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        for (Map.Entry<String, String> entry : added.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * @return for "shop" a protocol-relative url with "https:", else the url as given
     */
    public static String handleShopUrl(String url, String bizType) {
        return "shop".equals(bizType) && url.startsWith("//") ? "https:" + url : url;
    }

    /**
     * @return the launch parameters that the applink reads: the show params that are set, and the module
     */
    public static Map<String, Object> obj2Map(AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                              String bizType, boolean miniapp, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (showParams != null) {
            putIfSet(map, "backUrl", showParams.getBackUrl());
            putIfSet(map, "clientType", showParams.getClientType());
            putIfSet(map, "degradeType", showParams.getDegradeType());
            putIfSet(map, "degradeH5Url", showParams.getDegradeUrl());
        }
        map.put("module", bizType);
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * @return a short label of the route, for analytics
     */
    public static String getApplinkType(boolean convertH5, boolean miniapp) {
        return (miniapp ? "miniapp" : "h5") + (convertH5 ? "_converted" : "");
    }

    public static void sendTraceLog(boolean success, String owner, String point, String type, String desc, Map<String, String> args) {
        Log.i("AlibcTrace", point + " success=" + success + " " + desc + " " + args);
    }

    /**
     * Asks the gateway to convert a miniapp url to its H5 url.
     */
    public static void convertUrl(String url, NetworkRequestListener listener) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        AlibcMtop.send("applink.miniapp.convert", data, listener);
    }
}
