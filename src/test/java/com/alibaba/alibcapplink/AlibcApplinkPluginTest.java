/*
 * Drives AlibcApplinkPlugin.execute with JS bridge actions and checks both its return value and
 * what the shared jsCallback records in js. Each answer adds a marker and then its map, so after
 * one call index 0 is the outcome and index 1 the map. The TAOBAO package is absent until install
 * is called, and nextStarted reads back what was launched. The listener registries are static maps
 * that the base class empties before each test.
 */
package com.alibaba.alibcapplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.base.AlibcEventManager;
import com.alibaba.alibcprotocol.base.AlibcJsEnum;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlibcApplinkPluginTest extends HostTestBase {
    /**
     * A jumpNative payload with a type, an empty param object and an item url with id 123; the
     * launched link is expected to carry that id as itemId.
     */
    private static final String DETAIL = "{\"type\":\"detail\",\"param\":{},\"url\":\"https://item.example.com/item.htm?id=123\"}";
    private final AlibcApplinkPlugin plugin = new AlibcApplinkPlugin();

    @SuppressWarnings("unchecked")
    private String code(int index) {
        // Reads the code entry of the map at that index; callers pass 1, the map that follows the
        // first marker.
        return ((Map<String, String>) js.get(index)).get("code");
    }

    private void assertParamError(String uri, String param) {
        // Clearing js first puts this one call's answer at indexes 0 and 1, whatever earlier calls
        // in the test recorded.
        js.clear();
        plugin.execute(uri, param, jsCallback);
        assertEquals("fail", js.get(0));
        assertEquals(String.valueOf(AlibcJsEnum.PARAM_ERR.getCode()), code(1));
    }

    @Test
    public void jumpNativeOpensTheLinkAndAnswersSuccess() {
        install(TAOBAO);
        assertTrue(plugin.execute("jumpNative", DETAIL, jsCallback));
        Uri link = nextStarted().getData();
        assertEquals("123", link.getQueryParameter("itemId"));
        assertEquals("taobao", link.getQueryParameter("target"));
        assertEquals("success", js.get(0));
        assertNull(((Map<?, ?>) js.get(1)).get("degradeUrl"));
    }

    @Test
    public void jumpNativeFailures() {
        assertTrue(plugin.execute("jumpNative", DETAIL, jsCallback));
        // Without install, the package lookup fails, so the answer is fail with 310, the code
        // ALSLSmartLinkSDK.openUrl passes when getPackageInfo finds no package, and execute still
        // returns true.
        assertEquals(Arrays.asList("fail", "310"), Arrays.asList(js.get(0), code(1)));

        assertParamError("jumpNative", "");
        assertParamError("jumpNative", "{\"param\":{},\"url\":\"https://item.example.com/item.htm?id=1\"}");
        assertParamError("jumpNative", "{\"type\":\"detail\",\"param\":\"x\"}");
        // From here on the context stays null, and even the otherwise valid DETAIL payload and a
        // navigateToOutside call are expected to answer a parameter error.
        AlibcTradeCommon.context = null;
        assertParamError("jumpNative", DETAIL);
        assertParamError("navigateToOutside", "{\"url\":\"https://example.com/\"}");

        js.clear();
        // With the "applink_sdk" component switched off, execute returns false, answers -200 and
        // starts nothing.
        AlibcSdkManager.getInstance().register("applink_sdk", false);
        assertFalse(plugin.execute("jumpNative", DETAIL, jsCallback));
        assertEquals(Arrays.asList("fail", "-200"), Arrays.asList(js.get(0), code(1)));
        assertNull(nextStarted());
    }

    @Test
    public void pushWindowHandsTheUrlToEveryListener() {
        List<String> opened = new ArrayList<>();
        CommonListenerManager.getListenerMap().put("page", (type, url) -> opened.add(type + " " + url));
        assertTrue(plugin.execute("pushWindow", "{\"url\":\"https://example.com/a\"}", jsCallback));
        assertEquals(Collections.singletonList("pushWindow https://example.com/a"), opened);

        // The successful pushWindow above answered nothing to js, so these two failures land at
        // indexes 0 and 2, and the listener is not called again.
        assertTrue(plugin.execute("pushWindow", "{\"url\":\"\"}", jsCallback));
        assertTrue(plugin.execute("pushWindow", "not json", jsCallback));
        assertEquals(Arrays.asList("fail", "fail"), Arrays.asList(js.get(0), js.get(2)));
        assertEquals(1, opened.size());
    }

    @Test
    public void navigateToOutsideCallsEveryListenerAndAnswersSuccess() {
        List<Object> heard = new ArrayList<>();
        // The listener reads the url key from the data map, so it hears the action name followed
        // by the url from the payload.
        AlibcEventManager.getListenerMap().put("events", (type, data) -> heard.add(type + " " + data.get("url")));
        assertTrue(plugin.execute("navigateToOutside", "{\"url\":\"https://example.com/b\"}", jsCallback));
        assertEquals(Collections.singletonList("navigateToOutside https://example.com/b"), heard);
        assertEquals("success", js.get(0));
    }
}
