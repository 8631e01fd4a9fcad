// Stand-in for Google Play Services location (not served by the registries): the location
// requests whose device settings are to be checked (the check looks at the providers only, so the
// requests are accepted and not kept).
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
