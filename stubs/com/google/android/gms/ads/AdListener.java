// Stand-in for Google Mobile Ads (not served by the registries): ad lifecycle events; every
// method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
