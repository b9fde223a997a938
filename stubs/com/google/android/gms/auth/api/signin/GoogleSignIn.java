// Stand-in for Google Sign-In (play-services-auth, refused by the registry here): plain, no identity service, called members only.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Reads back what SignInHubActivity answered. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra(SignInHubActivity.ACCOUNT);
        if (account == null) {
            String error = data == null ? null : data.getStringExtra(SignInHubActivity.ERROR);
            return new Task<>(null, new ApiException(error == null ? "sign-in failed" : error));
        }
        return new Task<>(new GoogleSignInAccount(account), null);
    }
}
