// Stand-in for Google Sign-In (play-services-auth, refused by the registry here): plain, no identity service, called members only.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The sign-in screen: it signs in one fixed stand-in account at once and answers with what the
 * options asked for. A server client id asked with an empty value fails the sign-in.
 */
public class SignInHubActivity extends Activity {
    static final String ACCOUNT = "account";
    static final String ERROR = "error";
    static final String DISPLAY_NAME = "displayName";
    static final String PHOTO_URL = "photoUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle asked = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String idTokenClient = asked.getString(GoogleSignInOptions.ID_TOKEN);
        String authCodeClient = asked.getString(GoogleSignInOptions.SERVER_AUTH_CODE);
        if ("".equals(idTokenClient) || "".equals(authCodeClient)) {
            setResult(RESULT_CANCELED, new Intent().putExtra(ERROR, "10: no server client id"));
            finish();
            return;
        }
        Bundle account = new Bundle();
        if (asked.getBoolean(GoogleSignInOptions.ID)) {
            account.putString(GoogleSignInOptions.ID, "100000000000000000001");
        }
        if (asked.getBoolean(GoogleSignInOptions.PROFILE)) {
            account.putString(DISPLAY_NAME, "Stand-in User");
        }
        if (asked.getBoolean(GoogleSignInOptions.EMAIL)) {
            account.putString(GoogleSignInOptions.EMAIL, "stand-in.user@example.com");
        }
        if (!TextUtils.isEmpty(idTokenClient)) {
            account.putString(GoogleSignInOptions.ID_TOKEN, "id-token." + idTokenClient);
        }
        if (!TextUtils.isEmpty(authCodeClient)) {
            account.putString(GoogleSignInOptions.SERVER_AUTH_CODE, "auth-code." + authCodeClient);
        }
        setResult(RESULT_OK, new Intent().putExtra(ACCOUNT, account));
        finish();
    }
}
