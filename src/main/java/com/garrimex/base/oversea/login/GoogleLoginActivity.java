/*
 * Runs Google Sign-In for YcSdkOversea.login. It reads the server client id from the Intent, opens
 * the Google sign-in screen with request code 1000, and on return builds a LoginRequest from the
 * account and sends it through ApiClient.login. Cancellation, a Google error and the server's
 * reply are each delivered to the shared OverseaSdk.listener when it is set, and the activity then
 * finishes itself.
 */
package com.garrimex.base.oversea.login;

import app.oversea.sdk.internal.model.LoginRequest;
import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.sdk.internal.api.ApiClient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.garrimex.base.oversea.R;
import com.garrimex.base.oversea.YcResultListener;

public class GoogleLoginActivity extends Activity {

    /**
     * This overload only calls super. The layout and the sign-in launch are in the one-argument
     * onCreate, which a normal launch uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);

        String serverClientId = getIntent().getStringExtra("serverClientId");
        String msg = "===GoogleLoginActivity onCreate, clientId = " + serverClientId;
        Logger.log(msg);

        // Requests the account id, profile, email and a server auth code tied to serverClientId.
        // The id is null if the extra was not supplied.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The request code 1000 must match the check in onActivityResult.
        startActivityForResult(signInIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String msg = "===GoogleLoginActivity onActivityResult, requestCode = " + requestCode;
        Logger.log(msg);
        // Any other request code, or a null result Intent, is reported as LOGIN_CANCEL.
        if (1000 == requestCode && data != null) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            this.handleSignInResult(task);
        } else {
            if (OverseaSdk.listener != null) {
                OverseaSdk.listener.finish(YcResultListener.CodeEnum.LOGIN_CANCEL, null);
            }
            finish();
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block.
            GoogleSignInAccount account = task.getResult(ApiException.class);

            LoginRequest param = new LoginRequest();
            param.platform = "google";
            param.authCode = account.getServerAuthCode();
            param.accountId = account.getId();
            // OverseaSdk.deviceInfo must already be set by init, since it is dereferenced here
            // without a check.
            param.device = OverseaSdk.deviceInfo.toString();
            param.displayName = account.getDisplayName();
            param.email = account.getEmail();
            Uri photoUrl = account.getPhotoUrl();
            // The photo URL is optional and becomes null when the account has none.
            param.photoUrl = photoUrl == null ? null : photoUrl.toString();
            String msg = "===GoogleLoginActivity handleSignInResult, account_id = " + account.getId();
            Logger.log(msg);
            // The activity stays open until the server answers. The callback then passes code and
            // data to the listener unchanged and finishes the activity.
            ApiClient.login(param, (code, data) -> {
                if (OverseaSdk.listener != null) {
                    OverseaSdk.listener.finish(code, data);
                }
                this.finish();
            });
        } catch (ApiException e) {
            if (Logger.enabled) {
                Log.e("yc_sdk_oversea", "google login error");
            }
            Logger.logError(e);
            if (OverseaSdk.listener != null) {
                // The ApiException message is wrapped under the error key and reported with
                // LOGIN_FAIL.
                String err = e.getMessage();
                JSONObject object = new JSONObject();
                object.put("error", err);
                OverseaSdk.listener.finish(YcResultListener.CodeEnum.LOGIN_FAIL, object);
            }
            finish();
        }
    }
}
