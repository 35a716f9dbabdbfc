/*
 * Tests how AlibcApplinkInterceptor treats route requests: which it refuses, which it launches,
 * and how it handles short click, lite, miniapp and non-http links. Each request holds a single
 * native action whose param is the target url, while the request's own url is fixed, so the
 * outcome follows the action's url. Gateway answers are scripted with serve, which keeps the
 * request data in sent, and launches are read back with nextStarted.
 */
package com.alibaba.alibcapplink.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcapplink.HostTestBase;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.model.ActionDO;
import com.alibaba.alibcprotocol.route.model.ParamDO;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcAdStandIn;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlibcApplinkInterceptorTest extends HostTestBase {
    private static final String ITEM = "https://item.example.com/item.htm?id=123";
    private final AlibcApplinkInterceptor interceptor = new AlibcApplinkInterceptor();
    private final List<JSONObject> sent = new ArrayList<>();

    private static RouteRequest request(String url, String bizType, String pageType) {
        // The first argument is the request's own url, kept apart from the action's url that the
        // tests look for in the launched link.
        return new RouteRequest("https://raw.example.com/", bizType, pageType,
                Collections.singletonList(new ActionDO("native", new ParamDO(url))));
    }

    /** Routes the request and returns the link the partner app was started with. */
    private Uri launched(RouteRequest request) {
        // Fails unless the request was taken and an Intent with the gateway action was started.
        assertTrue(interceptor.interceptor(request, null));
        Intent intent = nextStarted();
        assertEquals(GATEWAY, intent.getAction());
        return intent.getData();
    }

    @Test
    public void detailRequestLaunchesThroughTheAdComponent() {
        install(TAOBAO);
        // The ad component and proxy registered here last for this test only, because the base
        // class removes both before the next.
        AlibcSdkManager.getInstance().register("ad_sdk", true);
        AlibcProxy.register(IAlibcAdProxy.class, new AlibcAdStandIn());
        Uri link = launched(request(ITEM, "detail", null));
        assertEquals("123", link.getQueryParameter("itemId"));
    }

    @Test
    public void requestsItDoesNotTake() throws Exception {
        // Each refusal covers one case: a null request, a non-native action, launches disallowed,
        // no Activity, and no registered components.
        assertFalse(interceptor.interceptor(null, null));
        assertFalse(interceptor.interceptor(new RouteRequest(ITEM, "detail", null,
                Collections.singletonList(new ActionDO("h5", new ParamDO(ITEM)))), null));
        AlibcProtocolUtils.launchAllowed = false;
        assertFalse(interceptor.interceptor(request(ITEM, "detail", null), null));
        AlibcProtocolUtils.launchAllowed = true;
        AlibcTradeContext.getInstance().mActivity = null;
        assertFalse(interceptor.interceptor(request(ITEM, "detail", null), null));
        // The last refusal comes with mRawActivity set and no components registered.
        AlibcTradeContext.getInstance().mRawActivity = new WeakReference<>(activity);
        clearComponents();
        assertFalse(interceptor.interceptor(request(ITEM, "detail", null), null));
        // None of the refused requests started anything.
        assertNull(nextStarted());
    }

    @Test
    public void sclickLinkParsedAsLiteLaunchesTheLiteAppAndFinishesTheActivity() {
        install(TAOBAO);
        install(LITE);
        // Two scripted results with ut 101 and 103; with both packages installed, the test expects
        // the lite target.
        serve("{\"resultList\":[{\"paramMap\":{\"ut\":\"101\"}},{\"paramMap\":{\"ut\":\"103\"}}]}", sent);
        Uri link = launched(request("https://s.click.example.com/t?e=abc", "other", null));
        assertEquals("taobaolite", link.getQueryParameter("target"));
        // The parse request is expected to send floorId 43676.
        assertEquals("43676", sent.get(0).get("floorId"));
        // This launch finishes the host Activity, whereas failedLaunchLoadsTheDownloadPage leaves
        // it running.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liteBizTypeAsksTheJudgeWithTheItemId() {
        install(TAOBAO);
        // Only the request data is checked: the itemId sent to the judge is 123, taken from the
        // action's url.
        serve("{\"data\":\"taobao\"}", sent);
        launched(request(ITEM, "taobaolite", null));
        assertEquals("123", sent.get(0).get("itemId"));
    }

    @Test
    public void failedLaunchLoadsTheDownloadPage() {
        // With no package installed, the request is still taken, but the started Intent is an
        // ACTION_VIEW of the download page and the Activity keeps running.
        assertTrue(interceptor.interceptor(request(ITEM, "detail", null), null));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false", intent.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void miniappLinkOpensAsTheConvertedH5Url() {
        install(TAOBAO);
        // The gateway's result url replaces the miniapp url, so the launched link keeps its path,
        // and the miniapp url goes out as the url field.
        serve("{\"result\":\"https://h5.example.com/page\"}", sent);
        Uri link = launched(request("https://mini.example.com/app?x=1", "other", "miniapp"));
        assertEquals("/page", link.getPath());
        assertEquals("https://mini.example.com/app?x=1", sent.get(0).get("url"));

        // An answer without a result is still taken but launches nothing.
        serve("{}", sent);
        assertTrue(interceptor.interceptor(request("https://mini.example.com/app?x=1", "other", "miniapp"), null));
        assertNull(nextStarted());
    }

    @Test
    public void linkWithoutHttpSchemeOpensNothing() {
        install(TAOBAO);
        // A link without an http scheme is taken yet starts nothing, even with the package
        // installed.
        assertTrue(interceptor.interceptor(request("tbopen://open?h5Url=https%3A%2F%2Fa.example.com", "other", null), null));
        assertNull(nextStarted());
    }

    @Test
    public void adComponentsConvertedUrlIsLaunched() {
        install(TAOBAO);
        AlibcSdkManager.getInstance().register("ad_sdk", true);
        AlibcProxy.register(IAlibcAdProxy.class, new IAlibcAdProxy() {
            @Override
            public String getClickId(String url, boolean miniapp) {
                return "";
            }

            @Override
            public void executeConvert(boolean miniapp, String bizType, String url, String recoveryId, CpsCommitCallback callback) {
                // Answers at once with a converted url, so the link is built from it: the
                // converted host and itemId 5 instead of 123.
                callback.onSuccess(Collections.singletonMap("url", "https://converted.example.com/item?id=5"));
            }
        });
        Uri link = launched(request(ITEM, "detail", null));
        assertEquals("converted.example.com", link.getHost());
        assertEquals("5", link.getQueryParameter("itemId"));
    }
}
