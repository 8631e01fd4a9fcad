// Stand-in for Google Mobile Ads (not served by the registries): SDK start-up, which needs no
// work here since ads are made locally.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
