// Stand-in for Google Sign-In (play-services-auth, refused by the registry here): plain, no identity service, called members only.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

/** The signed-in account: each value is there only when the options asked for it. */
public class GoogleSignInAccount {
    private final Bundle values;

    GoogleSignInAccount(Bundle values) {
        this.values = values;
    }

    public String getId() {
        return values.getString(GoogleSignInOptions.ID);
    }

    public String getDisplayName() {
        return values.getString(SignInHubActivity.DISPLAY_NAME);
    }

    public Uri getPhotoUrl() {
        String photo = values.getString(SignInHubActivity.PHOTO_URL);
        return photo == null ? null : Uri.parse(photo);
    }

    public String getEmail() {
        return values.getString(GoogleSignInOptions.EMAIL);
    }

    public String getIdToken() {
        return values.getString(GoogleSignInOptions.ID_TOKEN);
    }

    public String getServerAuthCode() {
        return values.getString(GoogleSignInOptions.SERVER_AUTH_CODE);
    }
}
