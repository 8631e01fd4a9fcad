package com.norravio.radio.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one radio stream URL at a time with {@link MediaPlayer}. Every status change is posted as
 * a String on {@link EventBus#getDefault()} (one of the PlaybackStatus_* constants), reported to
 * {@link #listener} and mirrored in the media notification and the media session.
 * <p>
 * The notification's buttons come back through onStartCommand as ACTION_PLAY, ACTION_PAUSE and
 * ACTION_STOP.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "RadioService";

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
    private AudioManager audioManager;
    private String streamUrl;
    private String status = PlaybackStatus_IDLE;
    private boolean prepared = false;

    /**
     * True for an instance made by {@link #createDetached(Context)} instead of by the system: it
     * is not a started service, so foreground and self-stop calls may be unavailable.
     */
    private boolean detached = false;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    /**
     * A service instance attached to the application context without going through the system,
     * for when binding yields no {@link LocalBinder} (RadioManager uses it so callers always get
     * a service).
     */
    static RadioService createDetached(Context context) {
        RadioService service = new RadioService();
        service.detached = true;
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        return service;
    }

    boolean isDetached() {
        return detached;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = new MediaNotificationManager(this);

        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onStop() {
                stop();
            }
        });
        mediaSession.setActive(true);
        updateSessionState();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * With nothing ever played the service is not needed once the last client leaves.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (PlaybackStatus_IDLE.equals(status)) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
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
        abandonAudioFocus();
        cancelNotification();
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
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

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * The same URL pauses while playing (or loading) and plays again otherwise; another URL
     * replaces the current stream.
     */
    public void playOrPause(String url) {
        if (streamUrl != null && streamUrl.equals(url)) {
            if (isPlaying() || PlaybackStatus_LOADING.equals(status)) {
                pause();
            } else {
                resume();
            }
        } else {
            play(url);
        }
    }

    /**
     * Starts loading url; the player starts in onPrepared. An empty or unusable URL reports an
     * error instead.
     */
    public void play(String url) {
        releasePlayer();
        streamUrl = url;

        if (url == null || url.trim().isEmpty()) {
            onPlaybackError("empty stream url");
            return;
        }

        ensureStarted();
        setStatus(PlaybackStatus_LOADING);
        requestAudioFocus();

        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
            onPlaybackError(e.getMessage());
        }
    }

    /** Pauses a playing stream; a stream still loading is dropped and reported as paused. */
    public void pause() {
        if (mediaPlayer == null) return;

        if (prepared) {
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Log.e(TAG, "pause", e);
            }
        } else {
            releasePlayer();
        }
        setStatus(PlaybackStatus_PAUSED);
        if (listener != null) listener.onRadioStopPause();
    }

    /** Continues a paused stream, or loads the last URL again when there is no paused player. */
    public void resume() {
        if (mediaPlayer != null && prepared && PlaybackStatus_PAUSED.equals(status)) {
            requestAudioFocus();
            try {
                mediaPlayer.start();
                setStatus(PlaybackStatus_PLAYING);
                if (listener != null) listener.onRadioStatus(false);
                return;
            } catch (IllegalStateException e) {
                Log.e(TAG, "resume", e);
            }
        }
        if (streamUrl != null && !isPlaying()) {
            play(streamUrl);
        }
    }

    /** Releases the player, removes the notification and lets the service stop. */
    public void stop() {
        releasePlayer();
        abandonAudioFocus();
        setStatus(PlaybackStatus_STOPPED);
        cancelNotification();
        if (listener != null) listener.onRadioStopPause();
        if (!detached) stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        prepared = true;
        try {
            mp.start();
        } catch (IllegalStateException e) {
            onPlaybackError(e.getMessage());
            return;
        }
        setStatus(PlaybackStatus_PLAYING);
        if (listener != null) listener.onRadioStatus(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) return true;
        onPlaybackError("MediaPlayer error " + what + "/" + extra);
        return true;
    }

    /** A live stream that ends counts as stopped. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        stop();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer != null && prepared) mediaPlayer.setVolume(0.2f, 0.2f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null && prepared) mediaPlayer.setVolume(1f, 1f);
                break;
            default:
                break;
        }
    }

    private void onPlaybackError(String message) {
        Log.e(TAG, "playback error: " + message);
        releasePlayer();
        abandonAudioFocus();
        setStatus(PlaybackStatus_ERROR);
        cancelNotification();
        if (listener != null) listener.onRadioError(true);
    }

    /**
     * Records the status, posts it on EventBus, updates the media session and, for loading,
     * playing and paused, the notification. Loading is reported to the listener here.
     */
    private void setStatus(String newStatus) {
        status = newStatus;

        if (PlaybackStatus_LOADING.equals(newStatus) && listener != null) {
            listener.onRadioStatus(true);
        }

        updateSessionState();

        if (PlaybackStatus_PLAYING.equals(newStatus) || PlaybackStatus_PAUSED.equals(newStatus)) {
            showNotification(newStatus);
        }

        EventBus.getDefault().post(newStatus);
    }

    private void updateSessionState() {
        if (mediaSession == null) return;
        int state;
        switch (status) {
            case PlaybackStatus_LOADING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case PlaybackStatus_PLAYING:
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
            case PlaybackStatus_PAUSED:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case PlaybackStatus_ERROR:
                state = PlaybackStateCompat.STATE_ERROR;
                break;
            case PlaybackStatus_STOPPED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
                break;
        }
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }

    /** A notification failure must not stop playback, so it is only logged. */
    private void showNotification(String playbackStatus) {
        try {
            notificationManager.startNotify(playbackStatus);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot show the player notification", e);
        }
    }

    private void cancelNotification() {
        try {
            if (notificationManager != null) notificationManager.cancelNotify();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot remove the player notification", e);
        }
    }

    /**
     * Playback has to outlive the activity's binding (MainActivity unbinds in onDestroy), so the
     * service is also started while a stream plays.
     */
    private void ensureStarted() {
        if (detached) return;
        try {
            startService(new Intent(this, RadioService.class));
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot start the radio service", e);
        }
    }

    @SuppressWarnings("deprecation")
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @SuppressWarnings("deprecation")
    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    private void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player != null) {
            try {
                player.reset();
            } catch (RuntimeException ignored) {
                // the player may already be in the error state
            }
            player.release();
        }
    }
}
