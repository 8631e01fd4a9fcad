/*
 * Fills a recycler row with a Facebook Audience Network native ad. getNativeAd clears the row's ad
 * views, shows the loading indicator, creates a NativeAd with the id from the Ignition ad settings
 * and starts loading. The listener then runs in order: onAdLoaded calls downloadMedia, and
 * onMediaDownloaded fills the row. The two private inflate methods write the text, add an
 * ad-options view and register clickable views; they differ in whether the call to action is used.
 */
package white.mobihaus.app.Base.Ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import white.mobihaus.app.Base.Model.Ignition;

public class FacebookManager {

    private final String TAG = FacebookManager.class.getSimpleName();
    private Context mContext;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private RecyclerAdapter.CustomViewHolder mHolder;
    private Ignition mIgnition;

    public FacebookManager(Context mContext, RecyclerAdapter.CustomViewHolder mHolder, Ignition mIgnition) {
        this.mContext = mContext;
        this.mHolder = mHolder;
        this.mIgnition=mIgnition;
    }

    /**
     * wasBanner is unboxed only when the media arrives, so a null value throws there. True selects
     * inflateAdNative and false selects inflateAdBanner.
     */
    public void getNativeAd(Boolean wasBanner) {
        mHolder.adLoading.setVisibility(View.VISIBLE);
        mHolder.tvAdTitle.setText("");
        mHolder.tvAdBody.setText("");
        mHolder.btnAdCallToAction.setText("");
        mHolder.ivAdIcon.setVisibility(View.INVISIBLE);
        mHolder.mvAdMedia.setVisibility(View.INVISIBLE);
        mHolder.btnAdCallToAction.setVisibility(View.INVISIBLE);
        // Both inflate methods add one options view at index 0, so clearing here leaves a single
        // options view after each load.
        mHolder.adChoicesContainer.removeAllViews();

        // The field is replaced on every call. The callbacks read the field rather than their ad
        // argument, so after repeat calls they act on the most recently created ad.
        nativeAd = new NativeAd(mContext, mIgnition.getAds().getFacebook().getApp_id());
        // Create a NativeAd declaring a listener for events

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == null) {
                    return;
                }

                if (wasBanner) {
                    inflateAdNative(nativeAd);
                } else {
                    inflateAdBanner(nativeAd);
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == null ) {
                    return;
                }

                nativeAd.downloadMedia();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Shows the call-to-action button only when the ad has one. The button counts as clickable
     * along with the icon and media views.
     */
    private void inflateAdNative(NativeAd nativeAd) {
        // Set the Text.
        mHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
        mHolder.tvAdBody.setText(nativeAd.getAdBodyText());
        mHolder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
        mHolder.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Create an AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, mHolder.nativeAdLayout);
        mHolder.adChoicesContainer.addView(adOptionsView, 0);

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mHolder.ivAdIcon);
        clickableViews.add(mHolder.mvAdMedia);
        clickableViews.add(mHolder.btnAdCallToAction);
        nativeAd.registerViewForInteraction(
                mHolder.nativeAdLayout, mHolder.mvAdMedia, mHolder.ivAdIcon, clickableViews);

        // The indicator is hidden and the media and icon are shown only after
        // registerViewForInteraction has attached the ad to nativeAdLayout.
        mHolder.adLoading.setVisibility(View.GONE);
        mHolder.mvAdMedia.setVisibility(View.VISIBLE);
        mHolder.ivAdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the call-to-action button as getNativeAd set it, invisible and empty. Only the icon
     * and media views are registered as clickable.
     */
    private void inflateAdBanner(NativeAd nativeAd) {
        // Set the Text.
        mHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
        mHolder.tvAdBody.setText(nativeAd.getAdBodyText());

        // Create an AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, mHolder.nativeAdLayout);
        mHolder.adChoicesContainer.addView(adOptionsView, 0);

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mHolder.ivAdIcon);
        clickableViews.add(mHolder.mvAdMedia);
        nativeAd.registerViewForInteraction(
                mHolder.nativeAdLayout, mHolder.mvAdMedia, mHolder.ivAdIcon, clickableViews);

        mHolder.adLoading.setVisibility(View.GONE);
        mHolder.mvAdMedia.setVisibility(View.VISIBLE);
        mHolder.ivAdIcon.setVisibility(View.VISIBLE);
    }
}
