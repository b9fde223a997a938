/*
 * Drives the plug-in's account jobs through OverseaTestCase's plus object and local backend,
 * reading each result with lastAnswer. Google login is played out by hand: the started
 * GoogleLoginActivity is built, its sign-in request is run in a SignInHubActivity, and the hub's
 * result is delivered back before waiting for an answer. The tests then check what login stores in
 * PayloadCodec.prefs and OverseaSdk.user. They also cover product, user-info and logout answers
 * with and without a session, the version comparison, and the URLs the web pages load.
 */
package com.garrimex.base.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;
import com.garrimex.base.oversea.login.GoogleLoginActivity;
import com.garrimex.base.oversea.web.WebActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;

/**
 * Login, the user, its product, logout, the version check and the web pages, through the backend.
 */
public class AccountsTest extends OverseaTestCase {

    private int code() {
        // fastjson's getIntValue yields 0 when "code" is missing, so a missing code shows up as a
        // mismatch against the expected enum value.
        return lastAnswer().getIntValue("code");
    }

    /**
     * login, with the activities it starts run and their results handed back as Android would.
     */
    private void login(String clientId) {
        plus.login(clientId, callback());
        // GoogleLoginActivity is started through the application, so the intent is taken from the
        // application's shadow, not the activity's.
        Intent start = shadowOf(activity.getApplication()).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(GoogleLoginActivity.class, start).setup().get();
        // The login activity asks for sign-in with startActivityForResult; that request intent is
        // replayed in a SignInHubActivity.
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        // Hands the hub's result code and intent back to the login activity, the way Android would
        // deliver an activity result.
        shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // The answer can come after a backend round trip, so the helper waits until one is
        // recorded.
        runUntil(() -> !answers.isEmpty());
    }

    @Test
    public void googleLoginSavesTheSessionAndTheUser() {
        init();
        assertNull(plus.getUserInfoLocal());
        // A client id like this one, or "client", lets sign-in succeed; the empty id in the next
        // test leads to LOGIN_FAIL.
        login("client.apps.googleusercontent.com");

        JSONObject answer = lastAnswer();
        assertEquals(CodeEnum.SUCCESS.getCode(), answer.getInteger("code"));
        String session = answer.getJSONObject("result").getString("session");
        // The session in the answer is also persisted in prefs under "session" and copied into the
        // locally stored user info.
        assertEquals(session, PayloadCodec.prefs.getString("session", null));
        assertEquals(OverseaSdk.user.userId, plus.getUserInfoLocal().getString("userId"));
        assertEquals(session, plus.getUserInfoLocal().getString("session"));
    }

    @Test
    public void cancelledAndFailedSignInsAnswerAsTheActivitySays() {
        init();
        plus.login("client", callback());
        Intent start = shadowOf(activity.getApplication()).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(GoogleLoginActivity.class, start).setup().get();
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled result with no data answers LOGIN_CANCEL without running the hub.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CodeEnum.LOGIN_CANCEL.getCode().intValue(), code());

        login("");
        assertEquals(CodeEnum.LOGIN_FAIL.getCode().intValue(), code());
        // A failed sign-in leaves no user set.
        assertNull(OverseaSdk.user);
    }

    @Test
    public void offlineLoginThroughTheDialog() {
        init();
        plus.loginOffline(callback());
        // The dialog is shown through the main looper, so the looper is idled before asking for
        // the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button completes the offline login, which answers SUCCESS and gives the
        // user a session.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CodeEnum.SUCCESS.getCode().intValue(), code());
        assertNotNull(OverseaSdk.user.session);

        // closed with the back key: the caller is told it was cancelled
        plus.loginOffline(callback());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // cancel() is what the back key triggers, and it answers LOGIN_CANCEL.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals(CodeEnum.LOGIN_CANCEL.getCode().intValue(), code());
    }

    @Test
    public void userInfoProductAndLogout() {
        init();
        JSONObject product = new JSONObject();
        product.put("sku", "gold");
        plus.updateProduct(product, callback());
        // Without a logged-in user, updating the product answers LOGIN_EXPIRED.
        assertEquals(CodeEnum.LOGIN_EXPIRED.getCode().intValue(), code());

        login("client");
        // A null product answers PARAM_ERROR even with a session.
        plus.updateProduct(null, callback());
        assertEquals(CodeEnum.PARAM_ERROR.getCode().intValue(), code());
        plus.updateProduct(product, callback());
        assertEquals(CodeEnum.SUCCESS.getCode().intValue(), code());
        plus.getUserInfo(callback());
        // getUserInfo returns the product just saved by updateProduct.
        assertEquals("gold", lastAnswer().getJSONObject("result").getJSONObject("product").getString("sku"));

        plus.logout(callback());
        assertEquals(CodeEnum.SUCCESS.getCode().intValue(), code());
        assertNull(OverseaSdk.user);
        // Logout clears both the in-memory user and the locally stored info, so getUserInfo then
        // answers LOGIN_EXPIRED.
        assertNull(plus.getUserInfoLocal());
        plus.getUserInfo(callback());
        assertEquals(CodeEnum.LOGIN_EXPIRED.getCode().intValue(), code());
    }

    @Test
    public void rewardAdWithAUserAnswersTheBackendsCoin() {
        backend.settings.put("coin_per_usd", 1000000);
        init();
        login("client");
        plus.setLoadOnly(Collections.singletonList("max"));
        plus.showRewardAd("bonus", callback());
        // Waits for one revenue report at the backend and a coin balance saved in prefs.
        runUntil(() -> backend.reports.size() == 1 && PayloadCodec.prefs.getLong("coin", 0) > 0);
        // Closing the ad on screen produces the final answer read below.
        standin.StandInUser.close();

        long coin = backend.reports.getJSONObject(0).getLongValue("revenueMicros");
        assertEquals(coin, lastAnswer().getJSONObject("result").getLongValue("coin"));
    }

    @Test
    public void hasNewVersionComparesWithTheBackendsNewest() {
        // With a newest version of 122, version 121 has a new version and 122 does not, so an
        // equal code counts as up to date.
        backend.settings.put("latest_version_code", 122);
        init();
        plus.hasNewVersion(121, callback());
        assertTrue(lastAnswer().getJSONObject("result").getBooleanValue("has_new"));
        plus.hasNewVersion(122, callback());
        // Comparing with Boolean.FALSE through getBoolean requires "has_new" to be present;
        // getBooleanValue would also give false for a missing key.
        assertEquals(Boolean.FALSE, lastAnswer().getJSONObject("result").getBoolean("has_new"));
    }

    @Test
    public void pagesOpenForTheLoggedInUser() {
        init();
        login("client");
        String session = OverseaSdk.user.session;
        plus.openExchangePage();
        plus.openUserPage();
        for (String page : new String[]{"user", "exchange"}) {
            // The shadow returns the most recently started activity first, so the user page,
            // opened last, is checked first.
            Intent start = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), start.getComponent().getClassName());
            Activity web = Robolectric.buildActivity(WebActivity.class, start).setup().get();
            // WebActivity's content view is the WebView itself, so the shadow can report the last
            // URL loaded.
            WebView view = (WebView) shadowOf(web).getContentView();
            // Each page URL is the backend's /page/<name> with the current session as a query
            // parameter.
            assertEquals("http://127.0.0.1:" + backend.port() + "/page/" + page + "?session=" + session,
                    shadowOf(view).getLastLoadedUrl());
        }
    }
}
