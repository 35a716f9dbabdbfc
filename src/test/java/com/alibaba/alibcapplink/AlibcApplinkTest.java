/*
 * Tests AlibcApplink: its init result codes, its debug switch, and openUrl, called both directly
 * and through the IAlibcApplinkProxy that the host set-up registers. Results come back two ways:
 * the AppLinkOpenCallback appends one line per answer to heard, and the launched Intent is read
 * with nextStarted. The base class has already run init once with code 0 before each test, and
 * several assertions depend on that.
 */
package com.alibaba.alibcapplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcprotocol.TRiverConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcSDKInitResult;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlibcApplinkTest extends HostTestBase {
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each getLinkUrl answer as success flag, target and code separated by spaces, and
     * each supportFail answer with its code, so tests compare plain strings.
     */
    private final AppLinkOpenCallback callback = new AppLinkOpenCallback() {
        @Override
        public void getLinkUrl(boolean isSuccess, String target, String degradeUrl, int errorCode) {
            heard.add(isSuccess + " " + target + " " + errorCode);
        }

        @Override
        public void supportFail(String code, String msg) {
            heard.add("supportFail " + code);
        }
    };

    /** Opens the link as the host does, through the registered proxy, and returns the started link. */
    private Uri open(Context context, String url, String module, String clientType) {
        // module and clientType go into extraParams as given, including a null clientType.
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("module", module);
        extraParams.put("clientType", clientType);
        ((IAlibcApplinkProxy) AlibcProxy.get(IAlibcApplinkProxy.class)).openUrl(context, url, extraParams, callback);
        Intent intent = nextStarted();
        // Null means nothing was started, which lets callers assert that no launch took place.
        return intent == null ? null : intent.getData();
    }

    @Test
    public void initSucceedsOnceThenAnswersTwo() {
        // HostTestBase already initialised this instance with code 0, so a second init is expected
        // to answer 2.
        AlibcSDKInitResult again = applink.init();
        assertEquals(2, again.code);
    }

    @Test
    public void initFailuresGive301Or1AndALaterCallRetries() {
        // A new instance is used because applink is already initialised; the three calls that
        // follow show that a failed init does not block a later retry.
        AlibcApplink fresh = new AlibcApplink();
        AlibcTradeCommon.context = null;
        AlibcSDKInitResult noContext = fresh.init();
        assertEquals(301, noContext.code);
        assertEquals("application is null", noContext.msg);
        AlibcTradeCommon.context = application;
        // An empty app key gives 1, and once a key is set, the same instance reaches 0.
        AlibcTradeCommon.setUp("", false);
        assertEquals(1, fresh.init().code);
        AlibcTradeCommon.setUp("example_appkey", false);
        assertEquals(0, fresh.init().code);
    }

    @Test
    public void debugSwitchLogsEachStartedLinkWhileOn() {
        install(TAOBAO);
        applink.turnOnDebug();
        open(application, "https://item.example.com/item.htm?id=1", "detail", null);
        // The launcher logs under this tag only while debug is on, so the count is still 1 after
        // turnOffDebug and a second launch.
        assertEquals(1, ShadowLog.getLogsForTag("ALSLSmartLinkSDK").size());
        applink.turnOffDebug();
        open(application, "https://item.example.com/item.htm?id=2", "detail", null);
        assertEquals(1, ShadowLog.getLogsForTag("ALSLSmartLinkSDK").size());
    }

    @Test
    public void openUrlStartsTheAppWithTheBuiltLinkOrReportsItMissing() {
        // The pid set in the taoke params is expected back as the pid query parameter of the
        // launched link.
        AlibcTradeContext.getInstance().taokeParams = new AlibcTaokeParams();
        AlibcTradeContext.getInstance().taokeParams.pid = "mm_1_2_3";
        // Before install, nothing starts and the callback hears false with code 310.
        assertNull(open(application, "https://item.example.com/item.htm?id=123", "detail", null));
        assertEquals(Collections.singletonList("false taobao 310"), heard);

        install(TAOBAO);
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("module", "detail");
        // Called on applink directly, not through the proxy, so that every query parameter of the
        // built link can be checked: gateway action, TAOBAO package, itemId from id=123, and the
        // backUrl and appkey from the host set-up.
        applink.openUrl(application, "https://item.example.com/item.htm?id=123", extraParams, callback);
        Intent intent = nextStarted();
        assertEquals(GATEWAY, intent.getAction());
        assertEquals(TAOBAO, intent.getPackage());
        Uri link = intent.getData();
        assertEquals("123", link.getQueryParameter("itemId"));
        assertEquals(TRiverConstant.BC_LINK_CODE, link.getQueryParameter("bcLinkCode"));
        assertEquals("mm_1_2_3", link.getQueryParameter("pid"));
        assertEquals("5.0.1.0", link.getQueryParameter("sdk_version"));
        assertEquals("taobao", link.getQueryParameter("target"));
        assertEquals("example://back", link.getQueryParameter("backUrl"));
        assertEquals("example_appkey", link.getQueryParameter("appkey"));
        // Index 1, because the failed call above wrote the first entry.
        assertEquals("true taobao 0", heard.get(1));
    }

    @Test
    public void openUrlWithTheComponentOffStartsNothing() {
        AlibcSdkManager.getInstance().register("applink_sdk", false);
        install(TAOBAO);
        assertNull(open(application, "https://item.example.com/item.htm?id=1", "detail", null));
        assertEquals(Collections.singletonList("supportFail 5200"), heard);
    }

    @Test
    public void buildUriRules() {
        install(TAOBAO);
        // A shop module reads shop_id into shopId and sets no itemId.
        Uri shop = open(application, "https://shop.example.com/shop.htm?shop_id=77", "shop", null);
        assertEquals("77", shop.getQueryParameter("shopId"));
        assertNull(shop.getQueryParameter("itemId"));

        // An itemId in the track params wins over the id in the url, giving 999 instead of 1.
        AlibcTradeContext.getInstance().trackParams = Collections.singletonMap("itemId", "999");
        assertEquals("999", open(application, "https://item.example.com/item.htm?id=1", "detail", null)
                .getQueryParameter("itemId"));

        // Asking for the lite client while only TAOBAO is installed still yields the taobao
        // target.
        assertEquals("taobao", open(application, "https://item.example.com/item.htm?id=1", "detail", "taobaolite")
                .getQueryParameter("target"));
    }

    @Test
    public void helpers() {
        assertEquals("example://back", SmartLinkUrlBuilder.getBackUrl());
        // Without show params, getBackUrl gives an empty string rather than failing.
        AlibcTradeContext.getInstance().showParams = null;
        assertEquals("", SmartLinkUrlBuilder.getBackUrl());

        // Numeric, alphanumeric and empty ids are all expected back unchanged.
        assertEquals("12345", SmartLinkUrlBuilder.normalizeItemId("12345"));
        assertEquals("AAFxYz", SmartLinkUrlBuilder.normalizeItemId("AAFxYz"));
        assertEquals("", SmartLinkUrlBuilder.normalizeItemId(""));
    }
}
