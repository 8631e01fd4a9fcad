// Stand-in for the Facebook SDK login button (not served by the registries): a plain Button
// (usable from XML) that hands its login callback to the CallbackManager; the requested read
// permissions are accepted and not used.
// Clicking it starts nothing external; the login result arrives through the activity's
// onActivityResult -> CallbackManager.onActivityResult (request code
// CallbackManager.LOGIN_REQUEST_CODE).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the real SDK requests these permissions when login starts.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
