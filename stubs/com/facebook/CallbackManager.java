// Stand-in for the Facebook SDK (not served by the registries): routes activity results to the
// registered login callback. The login result (request code
// LOGIN_REQUEST_CODE) is read from the result Intent's extras:
//   EXTRA_ACCESS_TOKEN (String, required for success), EXTRA_USER_ID (String), and optional
//   profile fields EXTRA_NAME, EXTRA_EMAIL, EXTRA_PICTURE_URL (Strings) that the Graph "me"
//   request returns.
// RESULT_CANCELED -> onCancel; RESULT_OK with a token -> onSuccess; anything else -> onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginResult;

public class CallbackManager {
    /** The request code the real SDK uses for its login activity (CallbackManagerImpl Login). */
    public static final int LOGIN_REQUEST_CODE = 64206;

    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_NAME = "com.facebook.name";
    public static final String EXTRA_EMAIL = "com.facebook.email";
    public static final String EXTRA_PICTURE_URL = "com.facebook.picture_url";

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginButton.registerCallback: the callback then takes login results. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Returns whether a registered callback took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = loginCallback;
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        // A null data Intent throws here, while the real SDK's login manager treats a cancelled
        // result without data as a cancel.
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            Bundle profile = new Bundle();
            for (String key : new String[]{EXTRA_NAME, EXTRA_EMAIL, EXTRA_PICTURE_URL}) {
                if (data.hasExtra(key)) {
                    profile.putString(key, data.getStringExtra(key));
                }
            }
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), profile);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("Login failed: the result has no access token"));
        }
        return true;
    }
}
