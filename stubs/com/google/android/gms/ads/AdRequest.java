// Stand-in for Google Mobile Ads (not served by the registries): an ad request (no targeting is
// used by the app).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
