/*
 * Runs the whole flow once under Robolectric for a person to read rather than assert. It does the
 * host set-up, turns on the ad component, sends one jumpNative call through AlibcApplinkPlugin and
 * one route request through AlibcApplinkInterceptor, and prints each answer along with the
 * Activities started after it. System properties choose the url, the bizType and whether the
 * TAOBAO package is installed. setUpHost is shared with HostTestBase, so the tests start from this
 * same host state.
 */
package com.alibaba.alibcapplink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.alibcapplink.interceptor.AlibcApplinkInterceptor;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.jsbridge.callback.AlibcJsCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.model.ActionDO;
import com.alibaba.alibcprotocol.route.model.ParamDO;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcAdStandIn;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: does the host's part, then sends one jumpNative call and one route request, and prints what came back.
 * Run with {@code mvn -B test -Dtest=ApplinkExample [-Durl=...] [-DbizType=...] [-Dinstalled=true]}.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplinkExample {

    @Test
    public void start() {
        // Sends Log output, including the launcher's debug lines, to standard output.
        ShadowLog.stream = System.out;
        String url = System.getProperty("url", "https://item.example.com/item.htm?id=123");
        String bizType = System.getProperty("bizType", "detail");
        Application application = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the installed property reads true; otherwise the
        // package stays absent and launches report it missing.
        if (Boolean.getBoolean("installed")) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.taobao.taobao";
            shadowOf(application.getPackageManager()).installPackage(info);
        }

        // setup() moves the Activity through its lifecycle so it can stand as the trade context's
        // activity.
        AlibcApplink applink = setUpHost(application, Robolectric.buildActivity(Activity.class).setup().get());
        // Unlike HostTestBase, which sets the ad proxy to null, this run registers the ad
        // component and its proxy before any call.
        AlibcSdkManager.getInstance().register("ad_sdk", true);
        AlibcProxy.register(IAlibcAdProxy.class, new AlibcAdStandIn());
        System.out.println("init: " + applink.init().code);

        Map<String, Object> param = new HashMap<>();
        param.put("type", bizType);
        // param is an empty object rather than absent; the plugin tests expect a non-object param
        // to answer a parameter error.
        param.put("param", new HashMap<>());
        param.put("url", url);
        new AlibcApplinkPlugin().execute("jumpNative", JSON.toJSONString(param), new AlibcJsCallback() {
            @Override
            public void success(Map<String, String> result) {
                System.out.println("jumpNative success: " + result);
            }

            @Override
            public void fail(Map<String, String> result) {
                System.out.println("jumpNative fail: " + result);
            }
        });
        // Draining the started Activities here means the second print shows only what the
        // interceptor launched.
        printStarted(application);

        // One action of type native whose param holds the url, and a null pageType.
        RouteRequest request = new RouteRequest(url, bizType, null,
                Collections.singletonList(new ActionDO("native", new ParamDO(url))));
        // Prints whether the interceptor took the request.
        System.out.println("interceptor: " + new AlibcApplinkInterceptor().interceptor(request, null));
        printStarted(application);
    }

    /**
     * The host's part that the tests share: context, app key, ttid, the trade context with show params and the
     * Activity, "applink_sdk" registered and switched on, and a new AlibcApplink registered as the applink proxy.
     */
    static AlibcApplink setUpHost(Application application, Activity activity) {
        // All of this is static or singleton state that lasts across tests in one run, which is
        // why HostTestBase calls this method before each test.
        AlibcTradeCommon.context = application;
        AlibcTradeCommon.ttid = "example_ttid";
        // This app key comes back as the appkey query parameter of launched links.
        AlibcTradeCommon.setUp("example_appkey", false);
        AlibcTradeContext tradeContext = AlibcTradeContext.getInstance();
        tradeContext.context = application;
        tradeContext.showParams = new AlibcShowParams();
        // getBackUrl returns this value, and launched links carry it as backUrl.
        tradeContext.showParams.setBackUrl("example://back");
        // Held through a WeakReference, so the trade context does not keep the Activity from being
        // collected.
        tradeContext.mActivity = new WeakReference<>(activity);
        AlibcSdkManager.getInstance().register("applink_sdk", true);
        AlibcApplink applink = new AlibcApplink();
        // The instance that is registered is also the one returned, so direct calls and proxy
        // lookups of IAlibcApplinkProxy reach the same object.
        AlibcProxy.register(IAlibcApplinkProxy.class, applink);
        return applink;
    }

    private static void printStarted(Application application) {
        Intent intent;
        // getNextStartedActivity removes each Intent it returns, so the loop stops at null once
        // every started Activity has been printed.
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            System.out.println("started: " + intent.getAction() + " " + intent.getPackage() + " " + intent.getData());
        }
    }
}
