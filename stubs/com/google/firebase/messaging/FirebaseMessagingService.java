// Stand-in for Firebase Cloud Messaging (not served by the registries): the service the app
// extends to receive messages; nothing delivers messages by itself, a caller (or test) invokes
// onMessageReceived on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
