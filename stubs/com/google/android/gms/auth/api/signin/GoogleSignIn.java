// Stand-in for Google Sign-In (not served by the registries). The sign-in result Intent carries
// the account in extras: EXTRA_ID_TOKEN (required), EXTRA_DISPLAY_NAME, EXTRA_EMAIL,
// EXTRA_PHOTO_URL (Strings). getSignedInAccountFromIntent returns a completed Task with that
// account, or failed with ApiException (status 12501, sign-in cancelled) when there is no Intent
// or it has no ID token. The last account read this way is what getLastSignedInAccount returns.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.id_token";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.display_name";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.email";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.photo_url";

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED in the real SDK. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /**
     * Kept in memory only, so it is null after a process restart; the real SDK persists the
     * account.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled or no account returned")));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(idToken,
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                photo == null ? null : Uri.parse(photo));
        synchronized (GoogleSignIn.class) {
            lastAccount = account;
        }
        return Tasks.forResult(account);
    }
}
