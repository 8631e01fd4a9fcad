// Stand-in for Firebase Instance ID (not served by the registries): the app instance id and its
// messaging registration token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
