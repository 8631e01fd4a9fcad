// Stand-in for Firebase Auth (not served by the registries): a signed-in user with its uid and an
// ID token generated locally (a new one when a refresh is forced).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private String idToken;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (this) {
            if (idToken == null || forceRefresh) {
                idToken = FirebaseAuth.randomString(64);
            }
            return Tasks.forResult(new GetTokenResult(idToken));
        }
    }
}
