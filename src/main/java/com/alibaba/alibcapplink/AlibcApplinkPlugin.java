/*
 * Handles page JS bridge calls for the applink component: execute checks the component, the
 * arguments and the SDK, maps the API name to an action, and then either opens a native link
 * through the IAlibcApplinkProxy registered with AlibcProxy or hands a URL to every registered
 * listener. Results reach the page only through the AlibcJsCallback, built by buildResult from the
 * shared AlibcJsEnum constants; the FAIL constant's code and message are changed in place for an
 * error, and its code is put back to FAIL_CODE after each such change. The boolean return tells
 * only whether the call was accepted, not whether the link opened, which is reported later through
 * the callback.
 */
package com.alibaba.alibcapplink;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.base.AlibcEventManager;
import com.alibaba.alibcprotocol.base.AlibcJsEnum;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.CommonListener;
import com.alibaba.alibcprotocol.base.ICommonListener;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.jsbridge.AlibcApiPlugin;
import com.alibaba.alibcprotocol.jsbridge.callback.AlibcJsCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.baichuan.trade.common.utils.StringUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * JS Bridge API 扩展接口插件
 */
public class AlibcApplinkPlugin extends AlibcApiPlugin {
    final static String TAG = AlibcApplinkPlugin.class.getSimpleName();
    /**
     * Captured once when the class loads, so the shared FAIL code can be restored after a
     * temporary override.
     */
    final static int FAIL_CODE = AlibcJsEnum.FAIL.getCode();

    /**
     * 处理H5页面的JS Bridge调用
     *
     * @param uri        调用的API名称
     * @param param      JSON格式字符串
     * @param jsCallback 操作完成的回调接口
     * @return 组件不可用或参数错误时返回false
     */
    @Override
    public boolean execute(String uri, String param, AlibcJsCallback jsCallback) {
        // Checked first, so even a malformed call gets the unsupported answer rather than a
        // parameter error.
        if (!AlibcSdkManager.getInstance().supportComponent("applink_sdk")) {
            Map<String, String> resultMap = new HashMap<>(16);
            // AlibcJsEnum.FAIL is a shared constant; its code is set back once the answer is built,
            // its message stays until it is set again.
            AlibcJsEnum.FAIL.setCode(-200);
            AlibcJsEnum.FAIL.setMsg("applink component not support!");
            jsCallback.fail(buildResult(AlibcJsEnum.FAIL, resultMap));
            AlibcJsEnum.FAIL.setCode(FAIL_CODE);
            return false;
        }
        // Past this check, the rest of execute calls jsCallback without testing it for null.
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(uri) || jsCallback == null) {
            Map<String, String> resultData = buildResult(AlibcJsEnum.PARAM_ERR, null);
            if (jsCallback != null) {
                jsCallback.fail(resultData);
            }
            return false;
        }
        // A separate check on the same "applink_sdk" key; failing it is reported to the page as a
        // parameter error.
        if (!AlibcSdkManager.getInstance().verifySdkExist("applink_sdk")) {
            AlibcLogger.e(TAG, "applink is not exist!");
            jsCallback.fail(buildResult(AlibcJsEnum.PARAM_ERR, null));
            return false;
        }

        // The name is mapped to an action number first, -1 for unknown names; an unknown name
        // falls through both switches and returns true without calling the callback.
        int realAction = -1;
        switch (uri) {
            case "jumpNative":
                realAction = 0;
                break;
            case "pushWindow":
                realAction = 1;
                break;
            case "navigateToOutside":
                realAction = 2;
                break;
            default:
                break;
        }
        switch (realAction) {
            case 0:
                // Reads type (the module), param, url and linkKey (the target client); type must
                // be non-empty and param must come back non-null from obj2MapObject, otherwise the
                // page gets PARAM_ERR.
                Map<String, Object> paramMap = AlibcProtocolUtils.parseParams(param);
                String module = null;
                Map<String, Object> params = null;
                String url = null;
                String clientType = null;
                if (paramMap != null) {
                    module = StringUtils.obj2String(paramMap.get("type"));
                    params = StringUtils.obj2MapObject(paramMap.get("param"));
                    url = StringUtils.obj2String(paramMap.get("url"));
                    clientType = StringUtils.obj2String(paramMap.get("linkKey"));
                }
                // params is only checked for presence; its contents are not passed on.
                if (TextUtils.isEmpty(module) || params == null) {
                    AlibcLogger.e(TAG, "解析的参数为空: type = " + module + ", param = " + params);
                    jsCallback.fail(buildResult(AlibcJsEnum.PARAM_ERR, null));
                    return false;
                }
                if (AlibcTradeCommon.context == null) {
                    jsCallback.fail(buildResult(AlibcJsEnum.PARAM_ERR, null));
                    return false;
                }
                // These are the keys buildUri reads: module picks the id query parameter,
                // clientType the target, and "Download" selects the Download degrade type; no
                // degradeH5Url is set, so it stays null.
                final Map<String, Object> extraParams = new HashMap<>(16);
                extraParams.put("backUrl", SmartLinkUrlBuilder.getBackUrl());
                extraParams.put("module", module);
                extraParams.put("clientType", clientType);
                extraParams.put("degradeType", "Download");
                // The proxy is looked up on each call; with AlibcApplink as the proxy, bcLinkCode
                // is added to extraParams before the link is built.
                IAlibcApplinkProxy applink = (IAlibcApplinkProxy) AlibcProxy.get(IAlibcApplinkProxy.class);
                // Opens with AlibcTradeContext's context, while the null check above looked at
                // AlibcTradeCommon.context.
                applink.openUrl(AlibcTradeContext.getInstance().context, url, extraParams, new AppLinkOpenCallback() {
                    @Override
                    public void getLinkUrl(boolean isTaobaoLinkUrl, String appName, String degradeUrl, int errorCode) {
                        // Success passes degradeUrl back to the page; on failure the SDK's
                        // errorCode replaces the FAIL code for this one answer, e.g. errorCode 310
                        // is answered with code 310 and its own log line, then FAIL_CODE is
                        // restored.
                        if (isTaobaoLinkUrl) {
                            AlibcLogger.i(TAG, "唤端成功");
                            Map<String, String> map = new HashMap<>(16);
                            map.put("degradeUrl", degradeUrl);
                            jsCallback.success(buildResult(AlibcJsEnum.SUCCESS, map));
                        } else {
                            if (errorCode == 310) {
                                AlibcLogger.e(TAG, "没有安装手淘: code = " + errorCode);
                            } else {
                                AlibcLogger.e(TAG, "唤端失败: code = " + errorCode);
                            }
                            Map<String, String> resultMap = new HashMap<>(16);
                            AlibcJsEnum.FAIL.setCode(errorCode);
                            AlibcJsEnum.FAIL.setMsg("唤端失败");
                            jsCallback.fail(buildResult(AlibcJsEnum.FAIL, resultMap));
                            AlibcJsEnum.FAIL.setCode(FAIL_CODE);
                        }
                    }

                    // Only logged: on this path the page's jsCallback receives neither success nor
                    // fail.
                    @Override
                    public void supportFail(String code, String msg) {
                        AlibcLogger.e(TAG, "code = " + code + "msg = " + msg);
                    }
                });
                break;
            case 1:
                return handlePushWindow(param, jsCallback);
            case 2:  // 路由到外部浏览器
                return handleNavigateToOutside(param, jsCallback);
            default:
                break;
        }
        // Reached by jumpNative as soon as the asynchronous open has been started, and by unknown
        // API names.
        return true;
    }

    /**
     * 获取插件类型的Tag
     *
     * @return 插件类型
     */
    @Override
    public String getPluginTag() {
        return "AliBCAppLink";
    }

    /**
     * Parses param as JSON and gives its url to every non-null CommonListener under the
     * "pushWindow" action. Returns true on every path; the page gets fail only for an empty url or
     * an exception, no success answer is sent when the url is handed on, and a param that yields
     * no map returns without any answer.
     */
    private boolean handlePushWindow(String param, AlibcJsCallback jsCallback) {
        try {
            Map<String, Object> paramMap = StringUtils.obj2MapObject(JSON.parse(param));
            if (paramMap == null) {
                return true;
            }
            String url = StringUtils.obj2String(paramMap.get("url"));
            if (!TextUtils.isEmpty(url)) {
                for (Map.Entry<?, ?> entry : CommonListenerManager.getListenerMap().entrySet()) {
                    // The cast is unchecked; a value of another type throws ClassCastException,
                    // which the catch below turns into a "解析异常" failure, as it does for any
                    // exception thrown by a listener.
                    CommonListener listener = (CommonListener) entry.getValue();
                    if (listener != null) {
                        listener.openUrl("pushWindow", url);
                    }
                }
            } else {
                AlibcJsEnum.FAIL.setMsg("传入的url为空");
                Map<String, String> resultData = buildResult(AlibcJsEnum.FAIL, null);
                if (jsCallback != null) {
                    jsCallback.fail(resultData);
                }
                return true;
            }
        } catch (Throwable e) {
            AlibcLogger.e(TAG, "found class exception: " + e.getMessage());
            AlibcJsEnum.FAIL.setMsg("解析异常");
            Map<String, String> resultData = buildResult(AlibcJsEnum.FAIL, null);
            if (jsCallback != null) {
                jsCallback.fail(resultData);
            }
        }
        return true;
    }

    /**
     * Sends the url to every non-null ICommonListener in AlibcEventManager as a
     * "navigateToOutside" callback whose map holds only url, then answers success once. Returns
     * true on every path, including the missing-context error, so the outcome is known only
     * through jsCallback; a param that yields no map gets no answer.
     */
    private boolean handleNavigateToOutside(String param, AlibcJsCallback jsCallback) {
        if (AlibcTradeCommon.context == null) {
            jsCallback.fail(buildResult(AlibcJsEnum.PARAM_ERR, null));
            return true;
        }

        try {
            Map<String, Object> paramMap = StringUtils.obj2MapObject(JSON.parse(param));
            if (paramMap != null) {
                // url may be null here and is still passed to the listeners as is.
                String url = StringUtils.obj2String(paramMap.get("url"));
                Map<String, Object> jsBridge = new HashMap<>();
                jsBridge.put("url", url);
                // success is called once, after every non-null listener has the URL.
                for (Map.Entry<?, ?> entry : AlibcEventManager.getListenerMap().entrySet()) {
                    ICommonListener listener = (ICommonListener) entry.getValue();
                    if (listener != null) {
                        listener.onCallback("navigateToOutside", jsBridge);
                    }
                }
                Map<String, String> resultMap = new HashMap<>(16);
                jsCallback.success(buildResult(AlibcJsEnum.SUCCESS, resultMap));
            }
        } catch (Exception e) {
            AlibcLogger.e(TAG, "parse params exception: " + e.getMessage());
            AlibcJsEnum.FAIL.setMsg("解析异常");
            jsCallback.fail(buildResult(AlibcJsEnum.FAIL, null));
        }
        return true;
    }
}
