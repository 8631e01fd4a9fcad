// Stand-in for the Facebook SDK (not served by the registries): gives the application context,
// which the real SDK picks up automatically at start-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            // The process's Application, as the real SDK's auto-initialisation would record it.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new FacebookException("The SDK has not been initialized");
        }
    }
}
