// Stand-in for Google Sign-In (play-services-auth, refused by the registry here): plain, no identity service, called members only.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Starts SignInHubActivity, which answers with the account. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class).putExtras(options.asked);
    }
}
