/*
 * Builds the foreground media notification for RadioService, with a pause or play action that
 * matches the playback state, a stop action, and a tap target that opens MainActivity. Each
 * startNotify call cancels the old notification and, on Android O and later, registers a
 * low-importance channel. It then rebuilds the whole notification and hands it to startForeground
 * under one fixed id, so repeated calls replace it rather than stacking. The title is read from
 * strLiveStationName on every call, so it must be set before startNotify to appear. cancelNotify
 * leaves the foreground state and removes the notification.
 */
package com.norravio.radio.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import app.mobihaus.mix.R;

import white.mobihaus.app.Base.View.MainActivity;

public class MediaNotificationManager {

    /**
     * A single id shared by cancel and startForeground, so each rebuilt notification replaces the
     * last one.
     */
    public static final int NOTIFICATION_ID = 555;
    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";

    private RadioService service;
    private NotificationManagerCompat notificationManager;
    private Resources resources;
    public String strLiveStationName;
    private String strLiveBroadcast;

    public MediaNotificationManager(RadioService radioService) {
        service = radioService;
        resources = service.getResources();

        this.strLiveBroadcast = "Streaming ao vivo";
        notificationManager = NotificationManagerCompat.from(radioService);
    }

    public void startNotify(String playbackStatus) {
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.bg_radio_player);

        int resId;
        PendingIntent playPauseAction = null;
        // The label keeps its default wording unless the status is paused.
        String playPauseLabel = "Pausar";

        Intent intent = new Intent(service, RadioService.class);

        switch (playbackStatus) {
            case RadioService.PlaybackStatus_PLAYING:
                resId = R.drawable.ic_pause;
                intent.setAction(RadioService.ACTION_PAUSE);
                // Each service PendingIntent has its own request code: 1 for pause, 2 for play, 3
                // for stop.
                playPauseAction = PendingIntent.getService(service, 1, intent, 0);
                break;
            case RadioService.PlaybackStatus_PAUSED:
                resId = R.drawable.ic_play_rounded;
                playPauseLabel = "Tocar";
                intent.setAction(RadioService.ACTION_PLAY);
                playPauseAction = PendingIntent.getService(service, 2, intent, 0);
                break;
            // Any other status string leaves icon id 0 and a null intent on the first action, with
            // the default label.
            default:
                resId = 0;
                break;
        }

        Intent stopIntent = new Intent(service, RadioService.class);
        stopIntent.setAction(RadioService.ACTION_STOP);
        PendingIntent stopAction = PendingIntent.getService(service, 3, stopIntent, 0);

        Intent activityIntent = new Intent(service, MainActivity.class);
        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher action and category make a tap reopen MainActivity as if it were started
        // from the launcher.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, activityIntent, 0);

        notificationManager.cancel(NOTIFICATION_ID);

        // Channels exist only from Android O; creating one with an id that already exists does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel primaryChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            primaryChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mNotificationManager.createNotificationChannel(primaryChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setAutoCancel(false)
                .setContentTitle(strLiveStationName)
                .setContentText(strLiveBroadcast)
                .setLargeIcon(largeIcon)
                .setContentIntent(contentIntent)
                .setVisibility(android.support.v4.app.NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_icon_radioplayer)
                .addAction(resId, playPauseLabel, playPauseAction)
                .addAction(R.drawable.ic_stop, "Parar", stopAction)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setColor(resources.getColor(R.color.colorPrimary))
                .setColorized(true)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopAction));

        // Posts the notification and keeps the service in the foreground while it is shown.
        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotify() {
        // Passing true also removes the notification, not only the foreground state.
        service.stopForeground(true);
    }
}
