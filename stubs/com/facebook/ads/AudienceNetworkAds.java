// Stand-in for Facebook Audience Network (not served by the registries): SDK start-up, which
// needs no work here since ads are made locally.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
