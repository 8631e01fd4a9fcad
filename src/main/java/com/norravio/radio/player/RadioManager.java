package com.norravio.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide access to {@link RadioService}: {@link #with(Context)} gives the singleton,
 * {@link #bind()}/{@link #unbind()} follow the activity lifecycle and {@link #getService()} returns
 * the bound service the callers configure (listener, notification station name).
 */
public class RadioManager {

    private static RadioManager instance = null;
    /**
     * Static, so getService() works without an instance. unbind() leaves it set; only
     * onServiceDisconnected clears it.
     */
    private static RadioService service = null;

    private final Context context;
    private boolean serviceBound = false;

    private RadioManager(Context context) {
        this.context = context;
    }

    public static RadioManager with(Context context) {
        if (instance == null) {
            // The first context passed is kept for every later call, and contexts passed
            // afterwards are ignored.
            instance = new RadioManager(context);
        }
        return instance;
    }

    /** The bound service; null until the binding has delivered it. */
    public static RadioService getService() {
        return service;
    }

    /** Plays url, or pauses it when that URL is already playing. */
    public void playOrPause(String streamUrl) {
        // Precondition: the binding has connected. Until onServiceConnected runs, service is null.
        service.playOrPause(streamUrl);
    }

    public boolean isPlaying() {
        return service.isPlaying();
    }

    /**
     * Binds the service (creating it if needed) and re-posts the current status on EventBus so a
     * resumed screen shows the right play/pause state.
     */
    public void bind() {
        if (!serviceBound) {
            // bindService returns false when binding fails, so serviceBound stays false and the
            // next bind() tries again.
            serviceBound = context.bindService(new Intent(context, RadioService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (service != null) {
            // On the first bind, onServiceConnected has not run yet, so nothing is posted then.
            EventBus.getDefault().post(service.getStatus());
        }
    }

    /** Unbinds; it is called both by the settings switch and by MainActivity.onDestroy. */
    public void unbind() {
        if (!serviceBound) return;
        // Cleared before unbinding, so a second call (the settings switch, then onDestroy) returns
        // early.
        serviceBound = false;
        context.unbindService(serviceConnection);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
}
