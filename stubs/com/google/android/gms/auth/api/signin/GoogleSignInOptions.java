// Stand-in for Google Sign-In (not served by the registries): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false, false);

    private final String serverClientId;
    private final boolean email;
    private final boolean id;
    private final boolean profile;

    private GoogleSignInOptions(String serverClientId, boolean email, boolean id, boolean profile) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.id = id;
        this.profile = profile;
    }

    String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean email;
        private boolean id;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            id = options.id;
            profile = options.profile;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, id, profile);
        }
    }
}
