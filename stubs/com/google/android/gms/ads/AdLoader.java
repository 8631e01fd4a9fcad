// Stand-in for Google Mobile Ads (not served by the registries): loads native ads without network.
// Each loadAds call answers with as many plain test ads as it asks for (maxNumberOfAds), made
// from the request (ad unit id), which the unified-native listener gets; the AdListener is
// accepted (a local ad never fails). Callbacks run on the main thread after the call returns, as
// with the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.unifiedListener = builder.unifiedListener;
    }

    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No upper bound here; the real SDK loads at most five ads per call.
                for (int i = 0; i < maxNumberOfAds; i++) {
                    unifiedListener.onUnifiedNativeAdLoaded(new TestAd(adUnitId));
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The plain text-only ad made for a request: no icon, no images, no store. */
    private static final class TestAd extends UnifiedNativeAd {
        private final String adUnitId;

        TestAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getBody() {
            return "Google Mobile Ads test ad for ad unit " + adUnitId;
        }

        @Override
        public String getAdvertiser() {
            return "Test advertiser";
        }

        @Override
        public String getCallToAction() {
            return "Learn more";
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }
    }
}
