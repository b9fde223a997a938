// Stand-in for Google Sign-In (play-services-auth, refused by the registry here): plain, no identity service, called members only.
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

/** What a sign-in asks Google for; it travels as the sign-in intent's extras. */
public class GoogleSignInOptions {
    static final String ID = "id";
    static final String PROFILE = "profile";
    static final String EMAIL = "email";
    static final String ID_TOKEN = "idToken";
    static final String SERVER_AUTH_CODE = "serverAuthCode";

    /** The user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder(new Bundle()).requestId().requestProfile().build();

    final Bundle asked;

    private GoogleSignInOptions(Bundle asked) {
        this.asked = asked;
    }

    public static class Builder {
        private final Bundle asked;

        public Builder(GoogleSignInOptions options) {
            this(new Bundle(options.asked));
        }

        private Builder(Bundle asked) {
            this.asked = asked;
        }

        public Builder requestId() {
            asked.putBoolean(ID, true);
            return this;
        }

        public Builder requestProfile() {
            asked.putBoolean(PROFILE, true);
            return this;
        }

        public Builder requestEmail() {
            asked.putBoolean(EMAIL, true);
            return this;
        }

        /** An ID token for the server with this client id. */
        public Builder requestIdToken(String serverClientId) {
            asked.putString(ID_TOKEN, serverClientId == null ? "" : serverClientId);
            return this;
        }

        /** A one-time code that the server with this client id exchanges for tokens. */
        public Builder requestServerAuthCode(String serverClientId) {
            asked.putString(SERVER_AUTH_CODE, serverClientId == null ? "" : serverClientId);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(asked);
        }
    }
}
