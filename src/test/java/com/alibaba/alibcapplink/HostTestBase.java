/*
 * Gives each test class a known host state before every test. It clears the component registry,
 * reruns the shared set-up from ApplinkExample, resets the static fields, listener maps, gateway
 * server and launch switch that tests change, and asserts that init returns 0. js and jsCallback
 * collect JS bridge answers, while install, nextStarted and serve let a test add a package, read
 * back a launch and script the gateway.
 */
package com.alibaba.alibcapplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.base.AlibcEventManager;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.jsbridge.callback.AlibcJsCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part before each test as the start does, with no ad component, and initialises AlibcApplink.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    public static final String TAOBAO = "com.taobao.taobao";
    public static final String LITE = "com.taobao.litetao";
    /**
     * The intent action that launched links are expected to carry.
     */
    public static final String GATEWAY = "com.taobao.open.intent.action.GETWAY";

    protected Application application;
    protected Activity activity;
    protected AlibcApplink applink;
    /** What the JS side heard: "success" or "fail", each followed by its map. */
    protected final List<Object> js = new ArrayList<>();
    /**
     * Adds two entries per answer, the marker and then the map; js is a fresh list for each test
     * instance.
     */
    protected final AlibcJsCallback jsCallback = new AlibcJsCallback() {
        @Override
        public void success(Map<String, String> result) {
            js.add("success");
            js.add(result);
        }

        @Override
        public void fail(Map<String, String> result) {
            js.add("fail");
            js.add(result);
        }
    };

    @Before
    public void setUpHost() throws Exception {
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before setUpHost re-registers "applink_sdk", so that components a previous test
        // registered, such as "ad_sdk", do not carry over.
        clearComponents();
        applink = ApplinkExample.setUpHost(application, activity);
        // setUpHost leaves these singleton fields alone, but tests set them, so they are reset
        // here to keep one test's values out of the next.
        AlibcTradeContext.getInstance().trackParams = null;
        AlibcTradeContext.getInstance().taokeParams = null;
        AlibcTradeContext.getInstance().mRawActivity = null;
        // With a null ad proxy, tests run without the ad component unless they register one.
        AlibcProxy.register(IAlibcAdProxy.class, null);
        CommonListenerManager.getListenerMap().clear();
        AlibcEventManager.getListenerMap().clear();
        AlibcMtop.server = null;
        // Tests turn this off to refuse launches; it is switched back on before every test.
        AlibcProtocolUtils.launchAllowed = true;
        // Every test therefore starts with applink initialised once, which is why a second init
        // answers 2.
        assertEquals(0, applink.init().code);
    }

    /** Unregisters every component; the host has no call for it. */
    protected static void clearComponents() throws ReflectiveOperationException {
        // Reads the singleton's private components map by reflection and empties it in place.
        Field components = AlibcSdkManager.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(AlibcSdkManager.getInstance())).clear();
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Robolectric's package manager then finds the package, so lookups by the launcher
        // succeed.
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    /** @return the next started Activity's Intent, null when none was started */
    protected Intent nextStarted() {
        return shadowOf(application).getNextStartedActivity();
    }

    /** Lets the gateway answer every request with this JSON data, keeping each request's data in {@code sent}. */
    protected void serve(String json, List<JSONObject> sent) {
        // Replaces the server for every later request until the next test resets it. Each
        // request's data is appended to sent, and every response carries the same parsed JSON,
        // which must be an object or the cast fails.
        AlibcMtop.server = (api, data) -> {
            sent.add(data);
            NetworkResponse response = new NetworkResponse();
            response.data = (JSONObject) JSON.parse(json);
            return response;
        };
    }
}
