/*
 * Lets uni-app JavaScript call the static YcSdkOversea methods: each @JSMethod forwards its
 * arguments there and supplies the uni instance's context where one is needed. Asynchronous calls
 * store the JS callback in a field and pass a listener lambda to YcSdkOversea. When a result
 * arrives, the lambda uses getCallback to wrap the CodeEnum and result into a {code, msg, result}
 * object. Each lambda reads its field only when the result arrives. So if a method is called again
 * before an earlier result comes back, that earlier result goes to the newest stored callback.
 */
package com.garrimex.base.oversea;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Collections;
import java.util.List;

/**
 * uni-app 接口实现
 */
public class NativePlus extends UniModule {

    private JSCallback userCb;
    /**
     * Shared by login, loginOffline and logout, so whichever of them ran last receives the results
     * of all three.
     */
    private JSCallback loginCb;
    private JSCallback loadCb;
    private JSCallback showCb;
    private JSCallback loadRewardCb;
    private JSCallback showRewardCb;
    private JSCallback newVersionCb;
    private UniJSCallback testCb;
    /**
     * Set by updateProduct; unlike the other callbacks it is public.
     */
    public JSCallback productCb;

    /**
     * Builds the object every JS callback receives. msg is normally the enum's fixed message. For
     * OTHER_ERROR with a non-null result, msg is the result's own "msg" entry instead. For
     * example, OTHER_ERROR with {"msg":"quota"} gives {code:103, msg:"quota",
     * result:{"msg":"quota"}}, while NETWORK_ERROR gives {code:102, msg:"network error",
     * result:...}.
     */
    private JSONObject getCallback(YcResultListener.CodeEnum code, JSONObject result) {
        JSONObject json = new JSONObject();
        json.put("code", code.getCode());
        json.put("msg", code == YcResultListener.CodeEnum.OTHER_ERROR && result != null ? result.getString("msg") : code.getMessage());
        json.put("result", result);
        return json;
    }

    @JSMethod(uiThread = false)
    public String doShell(String code) {
        return YcSdkOversea.doShell(code);
    }

    @JSMethod(uiThread = false)
    public JSONObject getConfig() {
        return YcSdkOversea.getConfig();
    }

    @JSMethod(uiThread = false)
    public String getOther(String name) {
        return YcSdkOversea.getOther(name);
    }

    @JSMethod(uiThread = false)
    public String getSdkVersion() {
        return YcSdkOversea.getSdkVersion();
    }

    @JSMethod(uiThread = false)
    public void getUserInfo(JSCallback callback) {
        this.userCb = callback;
        YcSdkOversea.getUserInfo((code, result) -> userCb.invoke(getCallback(code, result)));
    }

    @JSMethod(uiThread = false)
    public JSONObject getUserInfoLocal() {
        return YcSdkOversea.getUserInfoLocal();
    }

    @JSMethod(uiThread = false)
    public String getYcId() {
        return YcSdkOversea.getYcId();
    }

    /**
     * Takes the AD_TYPE enum directly, while loadAd and showAd take a string and map it
     * themselves.
     */
    @JSMethod(uiThread = false)
    public boolean hasCacheAd(YcSdkOversea.AD_TYPE adType) {
        return YcSdkOversea.hasCacheAd(adType);
    }

    @JSMethod(uiThread = false)
    public void hasNewVersion(int currentVersionCode, JSCallback callback) {
        this.newVersionCb = callback;
        // The instance context is cast to Activity, so a module hosted by a non-Activity context
        // throws ClassCastException here before YcSdkOversea is reached.
        YcSdkOversea.hasNewVersion(
                (Activity) this.mUniSDKInstance.getContext(),
                currentVersionCode,
                (code, result) -> this.newVersionCb.invoke(getCallback(code, result))
        );
    }

    @JSMethod(uiThread = false)
    public void init(JSONObject data) {
        YcSdkOversea.init(this.mUniSDKInstance.getContext(), data);
    }

    /**
     * adType is compared case-insensitively with the names APPOPEN, INTER and REWARD, so "inter"
     * and "INTER" both select INTER. Any other value, null included, makes every equalsIgnoreCase
     * false. That path answers AD_NOT_FILL (903) at once and returns without touching loadCb.
     */
    @JSMethod(uiThread = false)
    public void loadAd(String adType, JSCallback callback) {
        YcSdkOversea.AD_TYPE ad_type;
        if (YcSdkOversea.AD_TYPE.APPOPEN.name().equalsIgnoreCase(adType)) {
            ad_type = YcSdkOversea.AD_TYPE.APPOPEN;
        } else if (YcSdkOversea.AD_TYPE.INTER.name().equalsIgnoreCase(adType)) {
            ad_type = YcSdkOversea.AD_TYPE.INTER;
        } else if (YcSdkOversea.AD_TYPE.REWARD.name().equalsIgnoreCase(adType)) {
            ad_type = YcSdkOversea.AD_TYPE.REWARD;
        } else {
            callback.invoke(getCallback(YcResultListener.CodeEnum.AD_NOT_FILL, null));
            return;
        }
        // Only reached with a valid type, so an unknown type never replaces a callback still
        // waiting for a real load result.
        this.loadCb = callback;
        YcSdkOversea.loadAd(
                (Activity) this.mUniSDKInstance.getContext(),
                ad_type,
                (code, result) -> this.loadCb.invoke(getCallback(code, result))
        );
    }

    @JSMethod(uiThread = false)
    public void loadRewardAd(JSCallback callback) {
        this.loadRewardCb = callback;
        YcSdkOversea.loadRewardAd(
                (Activity) this.mUniSDKInstance.getContext(),
                (code, result) -> this.loadRewardCb.invoke(getCallback(code, result))
        );
    }

    @JSMethod
    public void login(String serverClientId, JSCallback callback) {
        this.loginCb = callback;
        YcSdkOversea.login(
                this.mUniSDKInstance.getContext(),
                serverClientId,
                (code, result) -> this.loginCb.invoke(getCallback(code, result))
        );
    }

    @JSMethod(uiThread = false)
    public void loginOffline(JSCallback callback) {
        this.loginCb = callback;
        YcSdkOversea.loginOffline(
                (Activity) this.mUniSDKInstance.getContext(),
                (code, result) -> this.loginCb.invoke(getCallback(code, result))
        );
    }

    @JSMethod(uiThread = false)
    public void logout(JSCallback callback) {
        this.loginCb = callback;
        YcSdkOversea.logout((code, result) -> this.loginCb.invoke(getCallback(code, result)));
    }

    @JSMethod(uiThread = false)
    public void mmpActive() {
        YcSdkOversea.mmpActive(this.mUniSDKInstance.getContext());
    }

    @JSMethod(uiThread = false)
    public void mmpConversion() {
        YcSdkOversea.mmpConversion(this.mUniSDKInstance.getContext());
    }

    @JSMethod(uiThread = false)
    public void mmpReport(String code) {
        YcSdkOversea.mmpReport(code);
    }

    /**
     * Like openUserPage, this uses the default UI-thread dispatch and the uncast context.
     */
    @JSMethod
    public void openExchangePage() {
        YcSdkOversea.openExchangePage(this.mUniSDKInstance.getContext());
    }

    @JSMethod(uiThread = false)
    public boolean openStore(String packageName) {
        return YcSdkOversea.openStore(packageName);
    }

    @JSMethod
    public void openUserPage() {
        YcSdkOversea.openUserPage(this.mUniSDKInstance.getContext());
    }

    @JSMethod(uiThread = false)
    public void report(String event) {
        YcSdkOversea.report(event);
    }

    @JSMethod(uiThread = false)
    public void setConfig(JSONObject data) {
        YcSdkOversea.setConfig(data);
    }

    @JSMethod(uiThread = false)
    public void setLoadOnly(List<String> source) {
        YcSdkOversea.setLoadOnly(source);
    }

    /**
     * Uses the same case-insensitive type mapping and immediate AD_NOT_FILL reply as loadAd.
     * source is passed through unchanged.
     */
    @JSMethod(uiThread = false)
    public void showAd(String adType, String source, JSCallback callback) {
        YcSdkOversea.AD_TYPE ad_type;
        if (YcSdkOversea.AD_TYPE.APPOPEN.name().equalsIgnoreCase(adType)) {
            ad_type = YcSdkOversea.AD_TYPE.APPOPEN;
        } else if (YcSdkOversea.AD_TYPE.INTER.name().equalsIgnoreCase(adType)) {
            ad_type = YcSdkOversea.AD_TYPE.INTER;
        } else if (YcSdkOversea.AD_TYPE.REWARD.name().equalsIgnoreCase(adType)) {
            ad_type = YcSdkOversea.AD_TYPE.REWARD;
        } else {
            callback.invoke(getCallback(YcResultListener.CodeEnum.AD_NOT_FILL, null));
            return;
        }
        this.showCb = callback;
        YcSdkOversea.showAd(
                (Activity) this.mUniSDKInstance.getContext(),
                ad_type,
                source,
                (code, result) -> this.showCb.invoke(getCallback(code, result))
        );
    }

    @JSMethod(uiThread = false)
    public void showRewardAd(String scene, JSCallback callback) {
        this.showRewardCb = callback;
        YcSdkOversea.showRewardAd(
                (Activity) this.mUniSDKInstance.getContext(),
                scene,
                (code, result) -> this.showRewardCb.invoke(getCallback(code, result))
        );
    }

    /**
     * Runs the same path as init, with a fixed config of debug true and source "test", and reports
     * "ok" as soon as init returns.
     */
    @JSMethod(uiThread = false)
    public String test1() {
        JSONObject data = new JSONObject();
        data.put("debug", true);
        data.put("source", "test");
        YcSdkOversea.init(this.mUniSDKInstance.getContext(), data);
        return "ok";
    }

    /**
     * Always returns "success"; x is not read.
     */
    @JSMethod(uiThread = false)
    public String test2(String x) {
        return "success";
    }

    /**
     * Restricts loading to the "inmobi" source, then shows an INTER ad with source "test". The
     * result object is serialized with toJSONString, so this UniJSCallback receives a JSON string
     * rather than an object.
     */
    @JSMethod(uiThread = false)
    public void test3(UniJSCallback callback) {
        this.testCb = callback;
        YcSdkOversea.setLoadOnly(Collections.singletonList("inmobi"));
        YcSdkOversea.showAd(
                (Activity) this.mUniSDKInstance.getContext(),
                YcSdkOversea.AD_TYPE.INTER,
                "test",
                (code, result) -> this.testCb.invoke(getCallback(code, result).toJSONString())
        );
    }

    @JSMethod(uiThread = false)
    public void test4(String serverClientId, UniJSCallback callback) {
        this.testCb = callback;
        // Used only when TextUtils.isEmpty reports serverClientId as null or "".
        String defaultClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        YcSdkOversea.login(
                this.mUniSDKInstance.getContext(),
                TextUtils.isEmpty(serverClientId) ? defaultClientId : serverClientId,
                (code, result) -> this.testCb.invoke(getCallback(code, result).toJSONString())
        );
    }

    @JSMethod(uiThread = false)
    public void updateProduct(JSONObject data, JSCallback callback) {
        this.productCb = callback;
        YcSdkOversea.updateProduct(
                data, (code, result) -> this.productCb.invoke(getCallback(code, result))
        );
    }

    /**
     * Overload of report(String) that also forwards a JSON payload with the event.
     */
    @JSMethod(uiThread = false)
    public void report(String event, JSONObject data) {
        YcSdkOversea.report(event, data);
    }

}
