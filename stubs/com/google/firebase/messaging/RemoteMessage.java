// Stand-in for Firebase Cloud Messaging (not served by the registries): a received message with
// its data payload. Tests build one from a Map; such a message has no notification part.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        // Always null in this stub; Firebase returns the notification part when the message has
        // one.
        return null;
    }

    public abstract static class Notification {
        public abstract String getBody();
    }
}
