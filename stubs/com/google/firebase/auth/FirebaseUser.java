// Stand-in for Firebase Auth (not served by the registries): a signed-in user with its uid; each
// ID token request gets a new token generated locally (the app always forces a refresh).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Ignores forceRefresh; always a new random token, not a signed JWT.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(FirebaseAuth.randomString(64)));
    }
}
