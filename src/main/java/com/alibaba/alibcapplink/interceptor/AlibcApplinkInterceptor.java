/*
 * Launches an external app for a route request that has at least one native action, loading a
 * download page in an H5 container when the launch fails. interceptor takes the activity from the
 * shared trade context and runs its guard checks. It then takes the target url from the native
 * actions and picks a flow by bizType: rewrite and ad-convert the url, ask a server which client
 * type to use first, or look up a url that matches the SCLICK patterns. Every flow ends in
 * executeApplink, which builds the launch params from the trade context and picks one of three
 * opening routes. Most of this work runs in network or SDK callbacks after interceptor has already
 * returned. The activity field is written by interceptor and read later by those callbacks.
 */
package com.alibaba.alibcapplink.interceptor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alibcapplink.SmartLinkUrlBuilder;
import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.business.ParseSclickBusiness;
import com.alibaba.alibcprotocol.business.TBLiteJudgeBusiness;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.manager.AlibcInterceptCenter;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.model.ActionDO;
import com.alibaba.alibcprotocol.route.model.ParamDO;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.baichuan.trade.common.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlibcApplinkInterceptor implements AlibcInterceptCenter.IUrlInterceptor {
    /**
     * Set on each interceptor call and read later by the callbacks, both as the activity handed to
     * openUrl and as the one finished after a successful launch; a second interceptor call before
     * earlier callbacks fire replaces the activity they will use.
     */
    private Activity activity;
    private static final String logTag = AlibcApplinkInterceptor.class.getSimpleName();
    /**
     * Never reassigned in this class, so interceptor returns true whenever it passes every guard
     * check, even when a branch later fails inside a callback or in a caught exception.
     */
    private boolean intercepted = true;

    /**
     * Returns false with no launch for a null request, no usable activity, launch not allowed, a
     * request accepted by verifyInSuite, a missing applink SDK, an empty action list or no native
     * action; otherwise it starts one of three flows, chosen by bizType, and returns the
     * intercepted field.
     */
    @Override
    public boolean interceptor(RouteRequest request, Bundle bundle) {
        if (request == null) {
            return false;
        }
        final AlibcTradeContext tradeContext = AlibcTradeContext.getInstance();
        //获取最上层activity,优先级是默认容器在最上层或者直接传入上层容器内部activity
        activity = tradeContext.mActivity != null ? tradeContext.mActivity.get() : null;
        if (activity == null) {
            // The raw activity is used only when the first reference is missing or its get()
            // returns null; when both yield null nothing can be launched, so the request is
            // declined before any other check runs.
            activity = tradeContext.mRawActivity != null ? tradeContext.mRawActivity.get() : null;
            if (activity == null) {
                AlibcLogger.i(logTag, "activity is null");
                return false;
            }
        }
        // The order matters only for cost: each of these checks returns false before the action
        // list is read, and no state besides the activity field has been touched yet.
        if (!AlibcProtocolUtils.allowLaunch()) {
            return false;
        }
        // A request that verifyInSuite accepts is declined here, even when launching is allowed.
        if (AlibcProtocolUtils.verifyInSuite(request)) {
            return false;
        }
        // The applink SDK must be registered because every route in executeApplink opens through
        // IAlibcApplinkProxy.
        if (!AlibcSdkManager.getInstance().verifySdkExist("applink_sdk")) {
            AlibcLogger.e(logTag, "applink sdk not exist");
            return false;
        }
        List<ActionDO> actions = request.getActionList();
        // A null or empty action list leaves nothing to open natively, so the request is declined.
        if (actions == null || actions.size() <= 0) {
            return false;
        }
        // This loop only tests that some action has open type native; the later loop reads the
        // parameters of those actions.
        boolean shouldProcess = false;
        for (ActionDO ado : actions) {
            if ("native".equals(ado.getOpenType())) {
                shouldProcess = true;
                break;
            }
        }
        //action内未包含native，不做处理
        if (!shouldProcess) {
            return false;
        }
        String bizType = request.getBizType();
        boolean miniapp = "miniapp".equals(request.getPageType());
        //1.提取出主链url
        tradeContext.showParams.setClientType("taobao");
        // Starts from the raw url and replaces it with the targetPath of each native action that
        // has a non-empty one, so the last such action wins; for actions [native with path A, h5,
        // native with path B] the url becomes B, and with no targetPath at all it stays the raw
        // url.
        String urlPath = request.getRawUrl();
        for (ActionDO ado : actions) {
            if ("native".equals(ado.getOpenType())) {
                ParamDO param = ado.getParam();
                if (param != null) {
                    String targetPath = param.getTargetPath();
                    if (!TextUtils.isEmpty(targetPath)) {
                        urlPath = targetPath;
                    }
                }
            }
        }
        // Copied into a final local so the anonymous listeners below can capture it.
        final String url = urlPath;
        // Detail and shop requests are rewritten and launched right here; the lite bizType first
        // waits for a server answer; every other bizType goes through the SCLICK pattern check.
        boolean isDetailOrShop = "detail".equals(bizType) || "shop".equals(bizType);
        if (isDetailOrShop) {
            String targetUrl = null;
            try {
                //1.提取rel/其他需要fallback链接
                String recoveryId = miniapp ? AlibcProtocolUtils.parseTriverParam(url, "recoveryId") : "";
                //2.获取clickId
                String clickId = miniapp ? ((IAlibcAdProxy) AlibcProxy.get(IAlibcAdProxy.class)).getClickId(url, true) : "";
                // For non-miniapp requests recoveryId and clickId are empty strings, and this map
                // is then ignored because buildTargetUrl sends those urls through handleShopUrl.
                Map<String, String> paramMap = createClickIdMap(clickId);
                //3.拼装trace重定向链接
                 targetUrl = buildTargetUrl(miniapp, url, bizType, paramMap);
                //4.执行转链
                if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                    // With the ad SDK present the rewritten url is converted first and
                    // executeApplink runs from the conversion callback; without it the rewritten
                    // url is launched directly with convertH5 false.
                    executeAdConvert(miniapp, bizType, targetUrl, recoveryId, request, tradeContext, bundle);
                } else {
                    executeApplink(request,targetUrl, tradeContext, miniapp, false, bundle);
                }
            } catch (Exception e) {
                // Any exception from parsing, rewriting or the synchronous part of the launch is
                // only logged, and interceptor still returns true.
                AlibcLogger.e(logTag, "[ApplinkInterceptor]url is invalid");
            }
        } else if ("taobaolite".equals(bizType)) {
            // The item id comes from the id query parameter of the target url and is normalized
            // before being sent as itemId.
            String id = SmartLinkUrlBuilder.normalizeItemId(Uri.parse(url).getQueryParameter("id"));
            TBLiteJudgeBusiness business = new TBLiteJudgeBusiness();
            JSONObject data = new JSONObject();
            data.put("itemId", id);
            // The request is asynchronous, so interceptor returns before either callback runs, and
            // the launch is started from whichever callback fires.
            business.sendRequest(data, new NetworkRequestListener() {
                @Override
                public final void onSuccess(int i, NetworkResponse networkResponse) {
                    // The returned data value is compared with the lite bizType string;
                    // String.valueOf turns a missing value into the text null, which takes the
                    // else branch.
                    String data = String.valueOf(networkResponse.data.get("data"));
                    String targetUrl = null;
                    if ("taobaolite".equals(data)) {
                        try {
                            //1.提取rel/其他需要fallback链接
                            String recoveryId = miniapp ? AlibcProtocolUtils.parseTriverParam(url, "recoveryId") : "";
                            //2.获取clickId
                            String clickId = miniapp ? ((IAlibcAdProxy) AlibcProxy.get(IAlibcAdProxy.class)).getClickId(url, true) : "";
                            Map<String, String> paramMap = createClickIdMap(clickId);
                            targetUrl = buildTargetUrl(miniapp, url, bizType, paramMap);

                            // Only this branch changes the client type, to the returned value; it
                            // runs after buildTargetUrl but before the launch, where the params
                            // are built.
                            tradeContext.showParams.setClientType(data);
                            //4.执行转链
                            if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                                executeAdConvert(miniapp, bizType,targetUrl, recoveryId, request, tradeContext, bundle);
                            } else {
                                executeApplink(request,targetUrl, tradeContext, miniapp, false, bundle);
                            }
                        } catch (Exception e) {
                            AlibcLogger.e(logTag, "[ApplinkInterceptor]url is invalid");
                        }
                    } else {
                        // Same steps as the branch above except that the client type keeps the
                        // default set before the request.
                        try {
                            //1.提取rel/其他需要fallback链接
                            String recoveryId = miniapp ? AlibcProtocolUtils.parseTriverParam(url, "recoveryId") : "";
                            //2.获取clickId
                            String clickId = miniapp ? ((IAlibcAdProxy) AlibcProxy.get(IAlibcAdProxy.class)).getClickId(url, true) : "";
                            Map<String, String> paramMap = createClickIdMap(clickId);
                             targetUrl = buildTargetUrl(miniapp, url, bizType, paramMap);
                            //4.执行转链
                            if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                                executeAdConvert(miniapp, bizType, targetUrl, recoveryId, request, tradeContext, bundle);
                            } else {
                                executeApplink(request, targetUrl, tradeContext, miniapp, false, bundle);
                            }
                        } catch (Exception e) {
                            AlibcLogger.e(logTag, "[ApplinkInterceptor]url is invalid");
                        }
                    }
                }

                @Override
                public final void onError(int i, NetworkResponse networkResponse) {
                    // A failed lookup still launches: the code and message are logged and the url
                    // is rewritten and converted exactly as in the success path, with the default
                    // client type.
                    String errCode = networkResponse.errorCode;
                    String errMsg = networkResponse.errorMsg;
                    AlibcLogger.e(logTag, "code=" + errCode + ", msg=" + errMsg);
                    try {
                        String targetUrl = null;
                        //1.提取rel/其他需要fallback链接
                        String recoveryId = miniapp ? AlibcProtocolUtils.parseTriverParam(url, "recoveryId") : "";
                        //2.获取clickId
                        String clickId = miniapp ? ((IAlibcAdProxy) AlibcProxy.get(IAlibcAdProxy.class)).getClickId(url, true) : "";
                        Map<String, String> paramMap = createClickIdMap(clickId);
                        targetUrl = buildTargetUrl(miniapp, url, bizType, paramMap);
                        //4.执行转链
                        if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                            executeAdConvert(miniapp, bizType, targetUrl, recoveryId, request, tradeContext, bundle);
                        } else {
                            executeApplink(request, targetUrl, tradeContext, miniapp, false, bundle);
                        }
                    } catch (Exception e) {
                        AlibcLogger.e(logTag, "[ApplinkInterceptor]url is invalid");
                    }
                }
            });
        } else {
            // Urls matching the SCLICK patterns go to a server lookup before launching; any other
            // url is launched directly, unchanged.
            if (AlibcUrlCheck.regularCheck(AlibcProtocolConstant.SCLICK_URL_PATTERNS, url)) {
                ParseSclickBusiness business = new ParseSclickBusiness();
                JSONObject data = new JSONObject();
                // floorId is a fixed value, and variableMap is sent as a JSON string rather than
                // as a nested object.
                data.put("floorId", "43676");

                Map<String, String> variableMap = new HashMap<String, String>();
                variableMap.put("invokerName", "baichuan");
                // startsWith http also matches https, so only urls without an http scheme get the
                // prefix; for example a url starting with // is sent with https: in front.
                if (url.startsWith("https") || url.startsWith("http")) {
                    variableMap.put("url", url);
                } else {
                    variableMap.put("url", "https:" + url);
                }
                variableMap.put("invokeType", "MTOP");
                data.put("variableMap", JSONObject.toJSONString(variableMap));
                business.sendRequest(data, new NetworkRequestListener() {
                    @Override
                    public final void onSuccess(int i, NetworkResponse networkResponse) {
                        Map dataMap = networkResponse.data;
                        try {
                            if (dataMap != null) {
                                // Scans resultList for the first entry whose paramMap has the
                                // fixed ut value and switches the client type to the lite value; a
                                // missing list, a missing paramMap or any other ut leaves the
                                // default.
                                JSONArray resultList = (JSONArray) dataMap.get("resultList");
                                if (resultList != null && resultList.size() > 0) {
                                    for (Object obj : resultList) {
                                        JSONObject result = (JSONObject) obj;
                                        JSONObject paramMap = result.getJSONObject("paramMap");
                                        if (paramMap != null && "103".equals(paramMap.getString("ut"))) {
                                            tradeContext.showParams.setClientType("taobaolite");
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failed cast or parse is only logged, so the launch below still
                            // runs with whatever client type was set before the failure.
                            AlibcLogger.e(logTag, "parse exception: " + e);
                        }
                        // The original url is launched after both success and error; the lookup
                        // can only change the client type, never the url.
                        executeApplink(request, url, tradeContext, miniapp, false, bundle);
                    }
                    @Override
                    public final void onError(int i, NetworkResponse networkResponse) {
                        String errCode = networkResponse.errorCode;
                        String errMsg = networkResponse.errorMsg;
                        AlibcLogger.e(logTag, "code=" + errCode + ", msg=" + errMsg);
                        executeApplink(request, url, tradeContext, miniapp, false, bundle);
                    }
                });
            } else {
                // Runs synchronously, so executeApplink builds its params before interceptor
                // returns.
                executeApplink(request, url, tradeContext, miniapp, false, bundle);
            }
        }
        // 如果没有失败 直接返回
        return intercepted;
    }

    /**
     * Sized 16 but only ever holds the single clickId entry. A null clickId is stored as-is.
     */
    private static Map<String, String> createClickIdMap(String clickId) {
        Map<String, String> paramMap = new HashMap<String, String>(16);
        // buildTargetUrl reads this map only for miniapp urls, where reAssembleUrl merges it into
        // the url.
        paramMap.put("clickId", clickId);
        return paramMap;

    }

    //execute convert
    private void executeAdConvert(final boolean miniapp, final String bizType,final String url, final String recoveryId, final RouteRequest request,
                                  final AlibcTradeContext tradeContext, final Bundle bundle) {
        // Taken before the SDK call so both callbacks can report how long the conversion took.
        final long startTime = System.currentTimeMillis();
        ((IAlibcAdProxy) AlibcProxy.get(IAlibcAdProxy.class)).executeConvert(miniapp, bizType,url, recoveryId, new CpsCommitCallback() {
            @Override
            public final void onSuccess(Map<String, String> result) {
                // The launch url and status come from the result map; the status is used only in
                // logs, the trace and the alarm payload.
                String convertedUrl = result.get("url");
                String status = result.get("status");
                long costTime = System.currentTimeMillis() - startTime;
                AlibcLogger.i(logTag, "convert success: " + " cost time = " + costTime + ", convertedUrl = " + convertedUrl + ", status = " + status);
                //埋点日志
                Map<String, String> trackMap = new HashMap<>();
                trackMap.put("【方法名】", "AlibcApplinkInterceptor@executeAdConvert");
                trackMap.put("【入参】", "url: " + url + "\n" + "recoveryId: " + recoveryId + "\n" + "bizType: " + bizType + "\n" + "miniappType: " + miniapp);
                trackMap.put("【返回】", "result: " + JSON.toJSONString(result));
                AlibcProtocolUtils.sendTraceLog(true, "baichuan", "APPLINK_INTERCEPTOR@EXECUTE_ADCONVERT_SUCCESS", "BC_API_CALL", "执行转链", trackMap);

                JSONObject obj = new JSONObject();
                obj.put("status", status);
                obj.put("bcRecoveryId", recoveryId);
                obj.put("originalUrl", url);
                obj.put("costTime", String.valueOf(costTime));
                obj.put("resultUrl", convertedUrl);
                // An empty converted url is reported as a failed alarm and falls back to the
                // unconverted url; in both cases convertH5 is true, which makes executeApplink
                // skip the miniapp H5 conversion route.
                if (TextUtils.isEmpty(convertedUrl)) {
                    AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", "code_empty", "url empty", obj);
                    executeApplink(request, url, tradeContext, miniapp, true, bundle);
                } else {
                    AlibcUserTracker.getInstance().trackAlarm(true, "taokeBiz_aliTradesdk", "", "", obj);
                    executeApplink(request, convertedUrl, tradeContext, miniapp, true, bundle);
                }
            }

            @Override
            public final void onFail(String code, String msg) {
                AlibcLogger.e(logTag, "convert fail: cost time = " + (System.currentTimeMillis() - startTime) + ", code = " + code + ", msg = " + msg);
                // Elapsed time is read again here, so the logged cost and the recorded cost can
                // differ slightly.
                long costTime = System.currentTimeMillis() - startTime;
                JSONObject obj = new JSONObject();
                obj.put("originalUrl", url);
                obj.put("costTime", String.valueOf(costTime));
                AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", code, msg, obj);
                // The original url is launched with convertH5 false, so a miniapp url still goes
                // through H5 conversion in executeApplink; the trace log is sent only after this
                // call returns.
                executeApplink(request, url, tradeContext, miniapp, false, bundle);
                //埋点日志
                Map<String, String> trackMap = new HashMap<>();
                trackMap.put("【方法名】", "AlibcApplinkInterceptor@executeAdConvert");
                trackMap.put("【入参】", "url: " + url + "\n" + "recoveryId: " + recoveryId + "\n" + "bizType: " + bizType + "\n" + "miniappType: " + miniapp);
                trackMap.put("【返回】", "code: " + code + "\n" + "msg: " + msg);
                AlibcProtocolUtils.sendTraceLog(true, "baichuan", "APPLINK_INTERCEPTOR@EXECUTE_ADCONVERT_FAIL", "BC_API_CALL", "执行转链", trackMap);

            }
        });
    }

    /**
     * Miniapp urls are reassembled with the clickId map plus a bizType override parameter; other
     * urls go through handleShopUrl with the bizType, and the map is not used.
     */
    private static String buildTargetUrl(boolean miniapp, String url, String bizType, Map<String, String> paramMap) {
        String targetUrl;
        if (miniapp) {
            //创建overrideParams 传入bizType
            HashMap<String, String> extParams = new HashMap<String, String>();
            extParams.put("bizType", bizType);
            //重拼接
            targetUrl = AlibcProtocolUtils.reAssembleUrl(url, paramMap, true, extParams);
        } else {
            targetUrl = AlibcProtocolUtils.handleShopUrl(url, bizType);
        }
        return targetUrl;
    }

    //execute applink
    private void executeApplink(final RouteRequest request, final String url, AlibcTradeContext tradeContext
            , final boolean miniapp, final boolean convertH5, final Bundle bundle) {
        // Params are built once, when this runs, from the shared trade context, so client type
        // changes made earlier in a callback are included, and every route below sends this same
        // map.
        final Map params = AlibcProtocolUtils.obj2Map(tradeContext.showParams, tradeContext.taokeParams, request.getBizType(), miniapp, bundle);
        // Three routes follow: a url matching the TUNION patterns opens directly; a miniapp url
        // not yet converted is first turned into an H5 url by a server call; any other url is
        // parsed and opened only when its scheme is http or https.
        boolean tunionUrl = AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url);
        // The tracking type depends only on convertH5 and miniapp, so a converted miniapp url and
        // a direct one are reported differently.
        final String applinkType = AlibcProtocolUtils.getApplinkType(convertH5, miniapp);
        if (tunionUrl) {
            ((IAlibcApplinkProxy) AlibcProxy.get(IAlibcApplinkProxy.class)).openUrl(activity, url, params, new AppLinkOpenCallback() {
                @Override
                public final void supportFail(String code, String msg) {
                    // When applink support fails, nothing else is loaded and no tracking is sent;
                    // only a log line is written.
                    AlibcLogger.i(logTag, "applink is not exist: how to handle url loading?");
                }

                @Override
                public final void getLinkUrl(boolean isSuccess, String appName, String degradeUrl, int code) {
                    // User tracking is sent for both outcomes before either is handled.
                    UserTrackUtils.sendApplinkUserTrack(null, isSuccess, code, applinkType, -1);
                    if (isSuccess) {
                        AlibcLogger.i(logTag, "launch success");
                        // This repeats the pattern test that chose this route, so after a
                        // successful launch the activity is finished whenever it is still set.
                        if (AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url)) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    } else {
                        // 启动app失败,目标页面选择策略：1.如果url中渠道是tmall,则跳天猫app下载页面;2.如果url中是淘宝渠道,则跳手淘app下载页面
                        AlibcLogger.e(logTag, "launch app fail: code = " + code);
                        // On failure the app name from the callback picks the download page, which
                        // is loaded in an h5 container; an unknown name gets the same page as the
                        // first case, and the session id comes from the bundle or is empty when
                        // there is no bundle.
                        if ("taobao".equals(appName)) {
                            AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                    , bundle != null ? bundle.getString("sessionId") : "");
                        } else if ("tmall".equals(appName)) {
                            AlibcContainerManager.loadUrl(request, "h5", "https://pages.tmall.com/wow/mit/act/download"
                                    , bundle != null ? bundle.getString("sessionId") : "");
                        } else {
                            AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                    , bundle != null ? bundle.getString("sessionId") : "");
                        }
                    }
                    //埋点日志
                    Map<String, String> trackMap = new HashMap<>();
                    // Unlike the other routes, this one also sends a trace log for both outcomes,
                    // with the url, the params and the result; failures carry an error code.
                    trackMap.put("【方法名】", "AlibcApplinkInterceptor@executeApplink");
                    trackMap.put("【入参】", "url: " + url + "\n" + "params: " + JSON.toJSONString(params));
                    trackMap.put("【返回】", "targetClient: " + appName + "\n" + "code: " + code + "\n" + "msg: " + (isSuccess ? "唤端成功" : "唤端失败"));
                    if (!isSuccess) {
                        trackMap.put("错误码", "BC1007");
                    }
                    //只关注成功or失败
                    AlibcProtocolUtils.sendTraceLog(isSuccess, "baichuan", isSuccess ? "APPLINK_INTERCEPTOR@EXECUTE_APPLINK_SUCCESS" : "APPLINK_INTERCEPTOR@EXECUTE_APPLINK_FAIL", "BC_API_CALL", "执行唤端", trackMap);
                }
            });
        } else if (miniapp && !convertH5){
            //获取h5url
            final long startTime = System.currentTimeMillis();
            // The conversion is asynchronous; its start time feeds the cost in the alarm recorded
            // by either callback.
            AlibcProtocolUtils.convertUrl(url, new NetworkRequestListener() {
                @Override
                public final void onSuccess(int i, NetworkResponse networkResponse) {
                    // A null response or a null data map ends this flow without opening anything
                    // or recording an alarm.
                    if (networkResponse != null) {
                        Map dataMap = networkResponse.data;
                        if (dataMap != null) {
                            // A missing "result" stays null, so nothing is opened below.
                            String h5Url = StringUtils.obj2String(dataMap.get("result"));
                            AlibcLogger.i(logTag, "convert h5 url: " + h5Url);
                            long costTime = System.currentTimeMillis() - startTime;
                            JSONObject obj = new JSONObject();
                            obj.put("costTime", String.valueOf(costTime));
                            obj.put("originalUrl", h5Url);
                            // The alarm is recorded as a success whenever a data map is present,
                            // even if the converted url turns out empty, and its originalUrl field
                            // holds the H5 url rather than the input.
                            AlibcUserTracker.getInstance().trackAlarm(true, "api_convertMiniappToH5_aliTradesdk", "", "", obj);
                            // Only a non-empty H5 url is opened; the finish check inside tests the
                            // H5 url, not the original url.
                            if (!TextUtils.isEmpty(h5Url)) {
                                ((IAlibcApplinkProxy) AlibcProxy.get(IAlibcApplinkProxy.class)).openUrl(activity, h5Url, params, new AppLinkOpenCallback() {
                                    @Override
                                    public final void supportFail(String code, String msg) {
                                        AlibcLogger.i(logTag, "applink is not exist: how to handle url loading?");
                                    }

                                    @Override
                                    public final void getLinkUrl(boolean isSuccess, String appName, String degradeUrl, int code) {
                                        UserTrackUtils.sendApplinkUserTrack(null, isSuccess, code, applinkType, -1);
                                        if (isSuccess) {
                                            AlibcLogger.i(logTag, "launch success");
                                            if (AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, h5Url)) {
                                                if (activity != null) {
                                                    activity.finish();
                                                }
                                            }
                                        } else {
                                            // 启动app失败,目标页面选择策略：1.如果url中渠道是tmall,则跳天猫app下载页面;2.如果url中是淘宝渠道,则跳手淘app下载页面
                                            AlibcLogger.e(logTag, "launch app fail: code = " + code);
                                            if ("taobao".equals(appName)) {
                                                AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                                        , bundle != null ? bundle.getString("sessionId") : "");
                                            } else if ("tmall".equals(appName)) {
                                                AlibcContainerManager.loadUrl(request, "h5", "https://pages.tmall.com/wow/mit/act/download"
                                                        , bundle != null ? bundle.getString("sessionId") : "");
                                            } else {
                                                AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                                        , bundle != null ? bundle.getString("sessionId") : "");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public final void onError(int i, NetworkResponse networkResponse) {
                    // On error the miniapp url is opened unconverted, after a failed alarm is
                    // recorded with the server's code and message.
                    AlibcLogger.e(logTag, "covert fail: code = " + networkResponse.errorCode + ", msg = " + networkResponse.errorMsg);
                    long costTime = System.currentTimeMillis() - startTime;
                    JSONObject obj = new JSONObject();
                    obj.put("costTime", String.valueOf(costTime));
                    obj.put("originalUrl", url);
                    AlibcUserTracker.getInstance().trackAlarm(false, "api_convertMiniappToH5_aliTradesdk", networkResponse.errorCode, networkResponse.errorMsg, obj);
                    ((IAlibcApplinkProxy) AlibcProxy.get(IAlibcApplinkProxy.class)).openUrl(activity, url, params, new AppLinkOpenCallback() {
                        @Override
                        public final void supportFail(String code, String msg) {
                            AlibcLogger.i(logTag, "applink is not exist: how to handle url loading?");
                        }

                        @Override
                        public final void getLinkUrl(boolean isSuccess, String appName, String degradeUrl, int code) {
                            UserTrackUtils.sendApplinkUserTrack(null, isSuccess, code, applinkType, -1);
                            if (isSuccess) {
                                AlibcLogger.i(logTag, "launch success");
                                if (AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url)) {
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            } else {
                                // 启动app失败,目标页面选择策略：1.如果url中渠道是tmall,则跳天猫app下载页面;2.如果url中是淘宝渠道,则跳手淘app下载页面
                                AlibcLogger.e(logTag, "launch app fail: code = " + code);
                                if ("taobao".equals(appName)) {
                                    AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                            , bundle != null ? bundle.getString("sessionId") : "");
                                } else if ("tmall".equals(appName)) {
                                    AlibcContainerManager.loadUrl(request, "h5", "https://pages.tmall.com/wow/mit/act/download"
                                            , bundle != null ? bundle.getString("sessionId") : "");
                                } else {
                                    AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                            , bundle != null ? bundle.getString("sessionId") : "");
                                }
                            }
                        }
                    });
                }
            });
        } else {
            //解析出协议
            try {
                String linkKey = null;
                //将协议名前半部分之前的全部内容作为linkKey
                //组装url参数map
                Map<String, String> linkParams = new HashMap<>();
                // The url's scheme becomes linkKey, and each query pair that has a value is added
                // by name; a url with scheme app and query h5Url=a%26b&n=1 gives linkKey app,
                // h5Url a&b and n 1.
                Uri uri = Uri.parse(url);
                linkKey = uri.getScheme();
                if (!TextUtils.isEmpty(linkKey)) {
                    linkParams.put("linkKey", linkKey);
                }
                // The encoded query is split, so an encoded & or = inside a value does not break
                // the pairs; only the h5Url value is decoded afterwards, and every other value
                // stays encoded.
                String query = uri.getEncodedQuery();
                if (!TextUtils.isEmpty(query)) {
                    String[] pairs = query.split("&");
                    for (String pair : pairs) {
                        // A pair with no = or with an empty value yields one element and is
                        // skipped; for a=b=c only b is stored for a, and a repeated key keeps its
                        // last value.
                        String[] keyValue = pair.split("=");
                        if (keyValue.length > 1) {
                            String key = keyValue[0];
                            if ("h5Url".equals(key)) {
                                linkParams.put(key, URLDecoder.decode(keyValue[1], "utf-8"));
                            } else {
                                linkParams.put(key, keyValue[1]);
                            }
                        }
                    }
                }
                // The map is empty only when the url had no scheme and no usable query pair; this
                // return ends executeApplink, not interceptor, which has already returned or will
                // return true.
                if (0 == linkParams.size()) {
                    AlibcLogger.e(logTag, "不满足协议规范");
                    return;
                }
                // Read back from the map, so it is null when the scheme was empty.
                linkKey = linkParams.get("linkKey");
                // Only http and https links are opened here; the callback handles outcomes as in
                // the direct route but sends no trace log.
                if ("https".equals(linkKey) || "http".equals(linkKey)) {
                    ((IAlibcApplinkProxy) AlibcProxy.get(IAlibcApplinkProxy.class)).openUrl(activity, url, params, new AppLinkOpenCallback() {
                        public final void supportFail(String code, String msg) {
                            AlibcLogger.i(logTag, "applink is not exist: how to handle url loading?");
                        }


                        @Override
                        public final void getLinkUrl(boolean isSuccess, String appName, String degradeUrl, int code) {
                            UserTrackUtils.sendApplinkUserTrack(null, isSuccess, code, applinkType, -1);
                            if (isSuccess) {
                                AlibcLogger.i(logTag, "launch success");
                                if (AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url)) {
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            } else {
                                // 启动app失败,目标页面选择策略：1.如果url中渠道是tmall,则跳天猫app下载页面;2.如果url中是淘宝渠道,则跳手淘app下载页面
                                AlibcLogger.e(logTag, "launch app fail: code = " + code);
                                if ("taobao".equals(appName)) {
                                    AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                            , bundle != null ? bundle.getString("sessionId") : "");
                                } else if ("tmall".equals(appName)) {
                                    AlibcContainerManager.loadUrl(request, "h5", "https://pages.tmall.com/wow/mit/act/download"
                                            , bundle != null ? bundle.getString("sessionId") : "");
                                } else {
                                    AlibcContainerManager.loadUrl(request, "h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false"
                                            , bundle != null ? bundle.getString("sessionId") : "");
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Exceptions here, such as an invalid percent escape in the h5Url value or a parse
                // error, are only logged, and nothing is opened.
                AlibcLogger.e(logTag, "解析协议异常: " + e.getMessage());
            }
        }
    }

}
