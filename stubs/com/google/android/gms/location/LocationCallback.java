// Stand-in for Google Play Services location (not served by the registries): receives location
// updates.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
