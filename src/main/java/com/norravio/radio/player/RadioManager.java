package com.norravio.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide access to {@link RadioService}: {@link #with(Context)} gives the singleton,
 * {@link #bind()}/{@link #unbind()} follow the activity lifecycle and {@link #getService()} returns
 * the service the callers configure (listener, notification station name).
 */
public class RadioManager {

    private static final String TAG = "RadioManager";

    private static RadioManager instance = null;
    private static RadioService service = null;

    private final Context context;
    private boolean serviceBound = false;

    private RadioManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RadioManager with(Context context) {
        if (instance == null) {
            instance = new RadioManager(context);
        }
        return instance;
    }

    /**
     * The bound service. Until the binding has delivered it (or when the platform hands back no
     * RadioService binder), a service instance attached to the application context is used, so
     * callers never get null once {@link #with(Context)} has run; the bound service replaces it
     * when it arrives and the fallback is idle.
     */
    public static RadioService getService() {
        if (service == null && instance != null) {
            service = RadioService.createDetached(instance.context);
        }
        return service;
    }

    /** Plays url, or pauses it when that URL is already playing. */
    public void playOrPause(String streamUrl) {
        getService().playOrPause(streamUrl);
    }

    public boolean isPlaying() {
        RadioService current = service;
        return current != null && current.isPlaying();
    }

    /**
     * Binds the service (creating it if needed) and re-posts the current status on EventBus so a
     * resumed screen shows the right play/pause state.
     */
    public void bind() {
        if (!serviceBound) {
            Intent intent = new Intent(context, RadioService.class);
            try {
                serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot bind the radio service", e);
            }
        }
        if (service != null) {
            EventBus.getDefault().post(service.getStatus());
        }
    }

    /** Unbinds; a started service keeps playing until it is stopped. */
    public void unbind() {
        if (!serviceBound) return;
        serviceBound = false;
        try {
            context.unbindService(serviceConnection);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot unbind the radio service", e);
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof RadioService.LocalBinder)) return;
            RadioService bound = ((RadioService.LocalBinder) binder).getService();
            RadioService current = service;
            if (current == bound) return;

            if (current == null) {
                service = bound;
            } else if (current.isDetached() && !current.isPlaying()
                    && !RadioService.PlaybackStatus_LOADING.equals(current.getStatus())) {
                // Carries over what the callers already set on the stand-in, then drops it.
                bound.listener = current.listener;
                bound.notificationManager.strLiveStationName = current.notificationManager.strLiveStationName;
                service = bound;
                current.onDestroy();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
}
