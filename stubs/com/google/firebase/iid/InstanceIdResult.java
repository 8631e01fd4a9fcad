// Stand-in for Firebase Instance ID (not served by the registries): the app instance's messaging
// registration token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
