// Stand-in for Google Mobile Ads native formats (not served by the registries): the FrameLayout
// (usable from XML) wrapping a native ad, which records the views showing each asset; the ad
// itself is accepted and not used.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View iconView;
    private View advertiserView;
    private View callToActionView;
    private View bodyView;
    private View storeView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    /**
     * Does nothing here; the real view registers the asset views for clicks and impressions.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
