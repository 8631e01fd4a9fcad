// Stand-in for the Facebook SDK (not served by the registries): the access token of a login,
// carrying the token string, the user id and the profile fields the login result supplied
// (which GraphRequest.newMeRequest answers with).
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private final String token;
    private final String userId;
    private final Bundle profile;

    AccessToken(String token, String userId, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    Bundle getProfile() {
        return profile;
    }
}
