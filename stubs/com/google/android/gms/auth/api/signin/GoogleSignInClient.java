// Stand-in for Google Sign-In (not served by the registries): gives the Intent that starts the
// sign-in screen. It names no installed activity; whoever answers it (a test, or nothing) returns
// the account in the result Intent's extras (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
