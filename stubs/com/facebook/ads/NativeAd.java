// Stand-in for Facebook Audience Network (not served by the registries): a native ad request
// answered without network. loadAd makes one plain test ad from the request (placement id) and
// calls the listener's onAdLoaded once; downloadMedia then calls onMediaDownloaded (there is no
// media to fetch). Callbacks run on the main thread, after the call returns, as with the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private String advertiserName;
    private String adBodyText;
    private String adCallToAction;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                advertiserName = "Test ad";
                adBodyText = "Audience Network test ad for placement " + placementId;
                adCallToAction = "Learn more";
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public void downloadMedia() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onMediaDownloaded(NativeAd.this);
            }
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public boolean hasCallToAction() {
        return adCallToAction != null && !adCallToAction.isEmpty();
    }

    /** Clicks on the given views are reported to the listener's onAdClicked. */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        // Only clicks are wired: onLoggingImpression is never called here, unlike the real SDK,
        // which reports an impression once the ad is shown.
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
