package com.norravio.radio.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one radio stream URL at a time with {@link MediaPlayer}. Every status change is posted as
 * a String on {@link EventBus#getDefault()} (one of the PlaybackStatus_* constants) and reported
 * to {@link #listener}; playing and paused show the media notification, whose buttons come back
 * through onStartCommand as ACTION_PLAY, ACTION_PAUSE and ACTION_STOP.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String ACTION_PLAY = "com.norravio.radio.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.norravio.radio.player.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.norravio.radio.player.ACTION_STOP";

    public static final String PlaybackStatus_IDLE = "PlaybackStatus_IDLE";
    public static final String PlaybackStatus_LOADING = "PlaybackStatus_LOADING";
    public static final String PlaybackStatus_PLAYING = "PlaybackStatus_PLAYING";
    public static final String PlaybackStatus_PAUSED = "PlaybackStatus_PAUSED";
    public static final String PlaybackStatus_STOPPED = "PlaybackStatus_STOPPED";
    public static final String PlaybackStatus_ERROR = "PlaybackStatus_ERROR";

    /** Read by MainActivity to set the station name shown in the notification. */
    public MediaNotificationManager notificationManager;
    /** Set by MainActivity before it plays; told about loading, playing, pause/stop and errors. */
    public RadioPlayerStatusListener listener;

    private final IBinder binder = new LocalBinder();

    private MediaSessionCompat mediaSession;
    private MediaPlayer mediaPlayer;
    private String streamUrl;
    private String status = PlaybackStatus_IDLE;
    /**
     * True only between onPrepared and releasePlayer. pause() and resume() use it to tell a
     * started player from one still loading.
     */
    private boolean prepared = false;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = new MediaNotificationManager(this);
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setActive(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unknown actions are ignored. With START_NOT_STICKY the system does not restart the
        // service with a null intent.
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            resume();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mediaSession.release();
        super.onDestroy();
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /** The current PlaybackStatus_* string. */
    public String getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return PlaybackStatus_PLAYING.equals(status);
    }

    /**
     * The same URL pauses while playing (or loading) and plays again otherwise; another URL
     * replaces the current stream.
     */
    public void playOrPause(String url) {
        // url must not be null. Before the first play streamUrl is null, so any URL goes to
        // play().
        if (!url.equals(streamUrl)) {
            play(url);
        } else if (isPlaying() || PlaybackStatus_LOADING.equals(status)) {
            pause();
        } else {
            resume();
        }
    }

    /** Starts loading url; the player starts in onPrepared. An unusable URL reports an error. */
    private void play(String url) {
        // The old player is released first so only one stream plays, and prepared is reset.
        releasePlayer();
        streamUrl = url;
        setStatus(PlaybackStatus_LOADING);
        // listener must be set before any play. It gets true while loading and false once
        // started().
        listener.onRadioStatus(true);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // Returns at once; playback starts in onPrepared, and failures arrive in onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource throws for an unusable URL. The error path releases the half-built
            // player.
            onPlaybackError("cannot play " + url + ": " + e);
        }
    }

    /** Pauses a playing stream; a stream still loading is dropped and reported as paused. */
    private void pause() {
        // Nothing to pause before the first play, or after stop or an error.
        if (mediaPlayer == null) return;
        if (prepared) {
            mediaPlayer.pause();
        } else {
            // A loading player cannot be paused, so it is dropped, and resume() loads streamUrl
            // again.
            releasePlayer();
        }
        setStatus(PlaybackStatus_PAUSED);
        listener.onRadioStopPause();
    }

    /** Continues a paused stream, or loads the last URL again when there is no paused player. */
    private void resume() {
        // Only a prepared, paused player continues. Otherwise the stream is reloaded unless it is
        // already playing.
        if (prepared && PlaybackStatus_PAUSED.equals(status)) {
            started();
        } else if (!isPlaying()) {
            play(streamUrl);
        }
    }

    /** Releases the player, removes the notification and lets a started service stop. */
    private void stop() {
        releasePlayer();
        setStatus(PlaybackStatus_STOPPED);
        notificationManager.cancelNotify();
        listener.onRadioStopPause();
        // Ends only the started state; a bound service keeps running until it is also unbound.
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        started();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlaybackError("MediaPlayer error " + what + "/" + extra);
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion after
        // it.
        return true;
    }

    /** A live stream that ends counts as stopped. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    /**
     * Precondition: mediaPlayer exists and is prepared.
     */
    private void started() {
        mediaPlayer.start();
        setStatus(PlaybackStatus_PLAYING);
        listener.onRadioStatus(false);
    }

    private void onPlaybackError(String message) {
        Log.e("RadioService", message);
        releasePlayer();
        setStatus(PlaybackStatus_ERROR);
        // Like stop(), the notification is removed, but the service is not stopped.
        notificationManager.cancelNotify();
        listener.onRadioError(true);
    }

    /** Records the status, shows it in the notification when playing or paused, posts it on EventBus. */
    private void setStatus(String newStatus) {
        status = newStatus;
        // Other states leave the notification as it is; stop and error cancel it themselves.
        if (PlaybackStatus_PLAYING.equals(newStatus) || PlaybackStatus_PAUSED.equals(newStatus)) {
            notificationManager.startNotify(newStatus);
        }
        // Posted after the field is set, so a subscriber calling getStatus() sees the new value.
        EventBus.getDefault().post(newStatus);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset even when there was no player.
        prepared = false;
    }
}
