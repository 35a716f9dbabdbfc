/*
 * Adapts the link-partner and smart-link SDKs to IAlibcApplinkProxy: init configures and starts
 * the partner SDK once, and openUrl builds a smart-link request through SmartLinkUrlBuilder and
 * relays the SDK's outcome to the caller's AppLinkOpenCallback. The initialized flag is read and
 * written only inside the synchronized init and is set only after a successful start, so a failed
 * start can be retried. openUrl does not look at the flag.
 */
package com.alibaba.alibcapplink;

import android.content.Context;

import com.alibaba.alibclinkpartner.linkpartner.ALPTBLinkPartnerSDK;
import com.alibaba.alibclinkpartner.smartlink.ALSLSmartLinkSDK;
import com.alibaba.alibclinkpartner.smartlink.callback.ALPSmartLinkCallback;
import com.alibaba.alibclinkpartner.smartlink.config.ALSLUri;
import com.alibaba.alibcprotocol.TRiverConstant;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcSDKInitResult;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

import java.util.Map;

/**
 * Applink实现
 */
public class AlibcApplink implements IAlibcApplinkProxy {
    private static final String TAG = AlibcApplink.class.getSimpleName();
    /**
     * Set only by a successful init and never reset in this class.
     */
    private boolean initialized;

    /**
     * Returns code 0 after a successful start, 2 when already started without starting again, and
     * otherwise one of the failure results below; synchronized so two threads cannot both run the
     * start sequence.
     */
    public synchronized AlibcSDKInitResult init() {
        if (initialized) {
            return new AlibcSDKInitResult(2);
        }
        // Both debug flags follow AlibcTradeCommon.isDebug() here; turnOnDebug and turnOffDebug
        // can override them afterwards.
        ALPTBLinkPartnerSDK.setDebugStatus(
                AlibcTradeCommon.isDebug(),
                AlibcTradeCommon.isDebug());
        ALPTBLinkPartnerSDK.setTTID(AlibcTradeCommon.ttid);

        int code = ALPTBLinkPartnerSDK.init(AlibcTradeCommon.context, AlibcTradeCommon.getAppKey());

        // Any code from 200 to 299 counts as success because integer division maps it to 2:
        // 201/100 == 2 passes, while 301/100 == 3 fails and gets the specific message below; every
        // other failure maps to result 1.
        if (2 != (code / 100)) {
            if (301 == code) {
                return new AlibcSDKInitResult(code, "application is null");
            } else {
                return new AlibcSDKInitResult(1);
            }
        }
        // init success
        // 跳转失败时打开淘宝客户端
        ALPTBLinkPartnerSDK.setSupportJumpFailedOpenTaobao(true);
        // Reached only on success, so later calls return at the top.
        initialized = true;
        return new AlibcSDKInitResult(0);
    }

    public void turnOnDebug() {
        ALPTBLinkPartnerSDK.setDebugStatus(
                true, true);
    }

    public void turnOffDebug() {
        ALPTBLinkPartnerSDK.setDebugStatus(
                false, false);
    }

    @Override
    public void openUrl(Context context, String htmlUrl, Map<String, Object> extraParams,
                        final AppLinkOpenCallback callback) {
        // Checked before extraParams is touched, so an unsupported component reports 5200 through
        // supportFail and the smart-link SDK is never called.
        if (!AlibcSdkManager.getInstance().supportComponent("applink_sdk")) {
            callback.supportFail("5200", "applink component not support");
            return;
        }
        // Writes into the caller's map, so extraParams must be non-null and mutable; buildUri
        // copies this bcLinkCode into the link's extraParam.
        extraParams.put("bcLinkCode", TRiverConstant.BC_LINK_CODE);
        ALSLUri uri = SmartLinkUrlBuilder.buildUri(context, htmlUrl, extraParams);

        // The SDK's result is forwarded field for field, so callers see its raw errorCode.
        ALSLSmartLinkSDK.openUrl(context, uri, new ALPSmartLinkCallback() {
            @Override
            public void getLinkUrl(boolean isTaobaoLinkUrl, String appName, String degradeUrl, int errorCode) {
                callback.getLinkUrl(isTaobaoLinkUrl, appName, degradeUrl, errorCode);
            }
        });
    }
}
