// Stand-in for Firebase Auth (not served by the registries): makes a credential from a Google ID
// token (the access token is not used).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is dropped; Firebase keeps it in the credential.
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
