// Stand-in for Google Mobile Ads (not served by the registries): ad lifecycle events; the
// method does nothing unless overridden (the local ads never fail).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
