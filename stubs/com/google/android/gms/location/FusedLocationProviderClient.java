// Stand-in for Google Play Services location (not served by the registries): location answered
// by the framework LocationManager, from its first enabled provider (GPS, then network).
// getLastLocation gives that provider's last known location (possibly null). requestLocationUpdates
// delivers the last known location at once (if any) and then forwards the provider's updates to
// the callback on the given looper until removeLocationUpdates. A missing location permission
// fails the task with the SecurityException.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Context context;
    // Shared by every client, as the real service keys requests by callback.
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Picks GPS whenever enabled, even if its fix is older; the real client fuses all sources.
     */
    private static String enabledProvider(LocationManager lm) {
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    public Task<Location> getLastLocation() {
        LocationManager lm = manager();
        String provider = enabledProvider(lm);
        try {
            return Tasks.forResult(provider == null ? null : lm.getLastKnownLocation(provider));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationManager lm = manager();
        String provider = enabledProvider(lm);
        if (provider == null) {
            return Tasks.forResult(null);
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            final Location last = lm.getLastKnownLocation(provider);
            // Priority and fastest interval are not applied here, unlike the real client.
            lm.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            synchronized (listeners) {
                listeners.put(callback, listener);
            }
            if (last != null) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            if (!listeners.containsKey(callback)) {
                                return;
                            }
                        }
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(last)));
                    }
                });
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            manager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
