/*
 * Turns a page URL and an option map into the ALSLUri that the smart-link SDK opens. buildUri
 * reads degradeH5Url, degradeType, module, bcLinkCode and clientType from the map, takes the back
 * URL, track parameters and taoke parameters from the AlibcTradeContext singleton, and fills fixed
 * package, action and source fields. For "detail" and "shop" modules it takes the id from the URL
 * query, sending item ids through normalizeItemId so a non-numeric id can be replaced by the
 * number AlibcSecurityGuard returns.
 */
package com.alibaba.alibcapplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alibclinkpartner.smartlink.config.ALSLUri;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.security.AlibcSecurityGuard;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.baichuan.trade.common.utils.StringUtils;

import java.util.Map;

public class SmartLinkUrlBuilder {
    private static final String TAG = SmartLinkUrlBuilder.class.getSimpleName();

    /**
     * 获取唤端后返回按钮跳转地址
     *
     * @return backUrl地址
     */
    public static String getBackUrl() {
        // Empty string, not null, when no show params are set; a null from showParams.getBackUrl()
        // is returned as is.
        String backUrl = "";
        AlibcShowParams alibcShowParams = AlibcTradeContext.getInstance().showParams;
        if (alibcShowParams != null) {
            backUrl = alibcShowParams.getBackUrl();
        }
        return backUrl;
    }

    static ALSLUri buildUri(Context context, String url, Map<String, Object> extraParams) {
        ALSLUri uri = new ALSLUri();
        uri.backUrl = getBackUrl();
        // obj2String keeps a missing key null, so the isEmpty checks of bcLinkCode and clientType see it.
        uri.degradeH5Url = StringUtils.obj2String(extraParams.get("degradeH5Url"));
        // String.valueOf turns a missing key into "null", which matches no branch, so degradeType
        // is left unset here.
        String degradeType = String.valueOf(extraParams.get("degradeType"));
        if ("H5".equals(degradeType)) {
            uri.degradeType = ALSLUri.ALSLdegradeType.H5;
        } else if ("Download".equals(degradeType)) {
            uri.degradeType = ALSLUri.ALSLdegradeType.Download;
        } else if ("NONE".equals(degradeType)) {
            uri.degradeType = ALSLUri.ALSLdegradeType.NONE;
        }


        // module is always "h5"; the caller's module only decides which id key goes into
        // extraParam.
        uri.module = "h5";

        String type = String.valueOf(extraParams.get("module"));
        // Example: with module "detail" and a url whose query has id=123, extraParam gets
        // itemId=123; module "shop" reads shop_id into shopId instead; other modules add no id.
        String id = extractIdParam(url, type);
        if ("detail".equals(type)) {
            uri.extraParam.put("itemId", id);
        } else if ("shop".equals(type)) {
            uri.extraParam.put("shopId", id);
        }

        String bcLinkCode = StringUtils.obj2String(extraParams.get("bcLinkCode"));
        if (!TextUtils.isEmpty(bcLinkCode)) {
            uri.extraParam.put("bcLinkCode", bcLinkCode);
        }

        AlibcTradeContext tradeContext = AlibcTradeContext.getInstance();
        if (tradeContext != null && tradeContext.trackParams != null) {
            // Entries with an empty key or value are skipped; since these puts come after itemId,
            // shopId and bcLinkCode, a track param with the same key replaces them.
            for (Map.Entry<String, String> trackParam : tradeContext.trackParams.entrySet()) {
                String key = trackParam.getKey();
                String val = trackParam.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    uri.extraParam.put(key, val);
                }
            }
        }

        uri.extraParam.put("sdk_version", "5.0.1.0");
        //对淘客参数进行处理
        AlibcProtocolUtils.buildTaokeParams(AlibcTradeContext.getInstance().taokeParams, uri.extraParam);

        String clientType = StringUtils.obj2String(extraParams.get("clientType"));
        if (TextUtils.isEmpty(clientType)) {
            uri.target = "taobao";
        } else {
            uri.target = clientType;
            // A "taobaolite" target falls back to "taobao" when package com.taobao.litetao is not
            // installed; any other non-empty value is used without checking.
            if ("taobaolite".equals(uri.target) && !AlibcProtocolUtils.verifyAppInstalled(context, "com.taobao.litetao")) {
                uri.target = "taobao";
            }
        }
        // packageName and action are the same whatever the target.
        uri.packageName = "com.taobao.taobao";
        uri.action = "com.taobao.open.intent.action.GETWAY";
        uri.url = url;
        uri.bcFlSrc = "bc_ultimate_android";
        return uri;
    }

    /**
     * Returns "" rather than null for other modules, a missing parameter or a parse exception,
     * which is logged.
     */
    private static String extractIdParam(String url, String module) {
        String id = "";

        if ("detail".equals(module)) {
            try {
                Uri uri = Uri.parse(url);
                id = normalizeItemId(uri == null ? "" : uri.getQueryParameter("id"));
            } catch (Exception e) {
                AlibcLogger.e(TAG, "解析详情url异常: " + e.getMessage());
            }
        } else if ("shop".equals(module)) {
            try {
                Uri uri = Uri.parse(url);
                id = uri == null ? "" : uri.getQueryParameter("shop_id");
            } catch (Exception e) {
                AlibcLogger.e(TAG, "解析店铺url异常: " + e.getMessage());
            }
        }

        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * 解析itemId
     *
     * @param itemId 加密itemId
     * @return 解密itemId
     */
    public static String normalizeItemId(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return "";
        }

        // All-digit ids need no conversion and skip the AlibcSecurityGuard call, e.g. "123" comes
        // back unchanged.
        if (itemId.matches("^\\d+$")) {
            return itemId;
        }

        Long decryptedItemId = 0L;
        try {
            decryptedItemId = AlibcSecurityGuard.getInstance().analyseItemId(itemId);
        } catch (Exception e) {
            AlibcLogger.e(TAG, "入参itemId=" + itemId + ", 异常：" + e.getMessage());
        }

        // A null or zero result, including the 0L kept after an exception, returns the input
        // unchanged, e.g. "abc" stays "abc" when analyseItemId yields 0.
        if (decryptedItemId == null || decryptedItemId == 0L) {
            return itemId;
        }

        return String.valueOf(decryptedItemId);
    }

}
